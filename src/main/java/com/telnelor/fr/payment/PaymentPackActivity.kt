/*
 * Runs one in-app purchase of a pack item, from checking the item through crediting coins and
 * consuming the store purchase, then closes with a result code for the caller. onCreate reads the
 * pack extras, starts collectors on the view model's flows and asks for a validity check. Each
 * collector reacts to one flow and starts the next step: valid item, billing connection, query of
 * owned purchases, product details, the store purchase screen, the purchase update, the server buy
 * request, the coin credit and the consume. The activity fields purchase, errorCode, packItemBuy,
 * consumeRetryMode and retryAttempts carry state between these steps. The consume collector reads
 * those fields to pick the final result.
 */
package com.telnelor.fr.payment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.pack.domain.PackItem
import com.telnelor.fr.payment.domain.PackItemBuy
import app.billing.ConnectionState
import app.billing.ConsumeResult
import app.billing.ProductDetailsResult
import app.billing.PurchasesResult
import app.sale.model.BuyPackResult
import network.ApiClient.ErrorCode
import bl.AppLog
import app.common.utils.ToastHelper
import app.res.AppResourceIds.StringRes
import analytics.Analytics
import analytics.Analytics.EventName
import analytics.Analytics.ParamKey
import analytics.Analytics.CurrencyParam
import analytics.AppIntents
import analytics.UserPreferences
import pack.usecase.PackType
import com.android.billingclient.api.PurchasesUpdatedListener as PurchaseUpdateListener
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * startBilling registers onPurchasesUpdated with the view model, so the results of the store
 * purchase screen come back through that method.
 */
class PaymentPackActivity : BaseActivity(), PurchaseUpdateListener {
    /**
     * Set by handleBillingResult for server errors that still end in a consume, and read by the
     * consume collector to finish with that code; each new buy result first resets it to null.
     */
    private var errorCode: ErrorCode? = null
    /**
     * The purchase most recently sent to the server; the consume step, the delayed retry and the
     * consume error log all read it.
     */
    private var purchase: Purchase? = null
    /**
     * -1 means the extra was missing, and onCreate then closes at once.
     */
    private var packId: Int = -1
    private var packItem: PackItem? = null
    private var paymentMethod: PackType? = null
    /**
     * Filled only when the server buy succeeds; if it is present after the consume, the consume
     * collector treats the purchase as complete.
     */
    private var packItemBuy: PackItemBuy? = null
    /**
     * Defaults to 0 when the extra is missing, so the limit check in ValidCheckStateCollector
     * rejects any item whose coin amounts add up to more than zero.
     */
    private var coinLimit: Int = 0
    /**
     * Counts failed server buy attempts in handleBillingResult's retry branch; it is never reset
     * while the activity lives.
     */
    private var retryAttempts: Int = 0

    // Set when an already completed purchase is found and only needs to be consumed again.
    private var consumeRetryMode: Boolean = false
    /**
     * Every billing, server and consume call goes through this view model, and each result returns
     * to the activity as a flow emission.
     */
    private val viewModel: PaymentPackViewModel by viewModels()

    private fun startBillingFlow() {
        startBilling()
    }

    /**
     * Logs the start of a purchase with a param of the form "packId-itemCode", for example
     * "12-<itemCode>" when packId is 12.
     */
    private fun trackPurchaseBegin() {
        Analytics
            .logEventWithParams(
                EventName.PURCHASE_PACK_ITEM_BEGIN,
                mapOf(ParamKey.PARAMS to "$packId-${packItem?.itemCode}")
            )
    }

    override fun finish() {
        super.finish()

        // Passing 0 for both animations turns off the transition for every finish path in this
        // activity.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null intent is treated the same as missing extras: the defaults -1, null and 0 apply.
        packId = intent?.getIntExtra(AppIntents.packId, -1) ?: -1
        packItem = intent?.getSerializableExtra(AppIntents.packItem) as? PackItem
        paymentMethod = intent?.getSerializableExtra(AppIntents.packType) as? PackType
        coinLimit = intent?.getIntExtra(AppIntents.packItemUserCoinLimit, 0) ?: 0

        // Without a pack id or a pack item, no collector is started and no result is set before
        // closing.
        if (packId == -1 || packItem == null) {
            finish()
            return
        }

        // The collectors are started before prepareItem, so they are already listening when the
        // validity check emits its state.
        trackPurchaseBegin()
        observeBuyPackResult()
        observeAllFlows()
        observePackItemValidCheckState()

        prepareItem(packId, packItem)
    }

    override fun onDestroy() {
        // Ends the billing connection before the base teardown, whichever finish path led here.
        viewModel.endConnection()
        super.onDestroy()
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // Only OK and USER_CANCELED get their own handling; every other store response code closes
        // the activity with no error code and logs a store failure.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // An OK response with a null list does nothing. Each purchase in the list is sent
                // to the server in turn, and the last one ends up in the purchase field.
                purchases?.forEach { purchase ->
                    handlePurchase(purchase)
                }
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Analytics.logErrorEvent(
                    EventName.PACK_BILLING_RESPONSE_USER_CANCELED,
                    "responseCode (USER_CANCELED) : ${billingResult.responseCode}"
                )
                // Sets the user-cancel result code before logging the failure; the log still runs
                // because finish() does not return early from this method.
                finishWithUserCancel()
                trackPurchaseFailure(FailureReason.USER_CANCEL)
            }

            else -> {
                Analytics.logErrorEvent(
                    EventName.PACK_BILLING_RESPONSE_ETC,
                    "responseCode (ETC) : ${billingResult.responseCode}"
                )
                finishWithResult(null)
                trackPurchaseFailure(FailureReason.STORE)
            }
        }
    }

    /**
     * If the purchase field is null, the !! throws and the catch logs it and closes with no error
     * code, so nothing is consumed.
     */
    private fun consumeCurrentPurchase() {
        try {
            consumeToken(purchase!!)
        } catch (e: Exception) {
            logException(e)
            finishWithResult(null)
        }
    }

    private fun logException(e: Exception) {
        AppLog.recordThrowable(e)
    }

    private fun getViewModelInstance(): PaymentPackViewModel = viewModel

    /**
     * Picks the outcome of a failed server buy: some codes close at once, some still consume the
     * store purchase, and all others offer a retry.
     */
    private fun handleBillingResult(result: BuyPackResult.BuyPackFail) {
        when (result.errorCode) {
            // These codes close with the server's error code and a server failure, and the store
            // purchase is not consumed.
            ErrorCode.TRANSFERRED_USER,
            ErrorCode.MAINTENANCE -> {
                finishWithResult(result.errorCode)
                trackPurchaseFailure(FailureReason.SERVER)
            }

            ErrorCode.PAYMENT_GOOGLE_SERVER_ERROR_NO_RETRY -> {
                // Stored as well as returned. Because the activity closes here, no later consume
                // result reads it.
                errorCode = result.errorCode
                finishWithResult(errorCode)
                trackPurchaseFailure(FailureReason.SERVER)
            }

            // These codes still consume the purchase. Since errorCode is now set, the consume
            // collector later closes with this code and logs a store failure.
            ErrorCode.UNKNOWN,
            ErrorCode.UNKNOWN_ERROR,
            ErrorCode.PAYMENT_SELF_CANCEL_ERROR -> {
                errorCode = result.errorCode

                consumeCurrentPurchase()
            }

            else -> {
                hideDialog()

                // In consume retry mode the purchase already existed, so no retry dialog is shown
                // and the activity closes with the server's code.
                if (consumeRetryMode) {
                    finishWithResult(result.errorCode)
                } else {
                    // Appends the server code to the error text; a null errorCode prints as
                    // "null".
                    val message = getString(StringRes.pack_buy_error_message) + "\n(error code : ${result.errorCode?.code})"
                    val runnable: Runnable = Runnable { retryAfterDelay(this) }
                    // The counter is raised before the check. The first and second failures get a
                    // single retry button. From the third failure on, the dialog also offers
                    // "retry after", which closes through finishWithServerError.
                    retryAttempts++
                    if (retryAttempts < 3) {
                        showDialogWithPositive(message, getString(StringRes.retry_jp), runnable)
                    } else {
                        showConfirmDialogInternal(
                            message,
                            getString(StringRes.retry_jp),
                            getString(StringRes.retry_after_jp),
                            false,
                            true,
                            runnable,
                            Runnable { finishWithServerError(this@PaymentPackActivity) })
                    }
                }
            }
        }
    }

    // Resends the buy pack request for the current purchase after a short delay.
    private fun retryAfterDelay(activity: PaymentPackActivity) {
        val purchase = activity.purchase
        // Only a purchase that already reached handlePurchase can be resent; without one, the flow
        // ends as an app failure.
        if (purchase != null) {
            activity.showLoadingWithoutBackground()
            // Waits 3000 ms on the main looper, then calls handlePurchase again. That call shows
            // the loader again and reissues the buy request.
            Handler(Looper.getMainLooper()).postDelayed({ activity.handlePurchase(purchase) }, 3000L)
        } else {
            Analytics.logErrorEvent(
                EventName.PACK_BUY_API_ERROR_PURCHASE_NOT_EXIST,
                "observePurchasesQueryResult - purchase is null"
            )
            activity.trackPurchaseFailure(FailureReason.APP)
            activity.finishWithResult(null)
        }
    }

    /**
     * Adds the pack's coins to the stored totals before the consume. For example, buy 1000 with
     * real 500 gives 1500, gift 200 with event 50 gives 250, and total 1200 gives 1750.
     */
    private fun creditVirtualCurrency(result: BuyPackResult.BuyPackSuccess, packItem: PackItem) {
        val userBuyCoins = UserPreferences.getInstance().userBuyCoinTotal
        val userGiftCoins = UserPreferences.getInstance().userGiftCoinTotal
        val totalCoins = UserPreferences.getInstance().userCoinTotal

        UserPreferences.getInstance()
            .setUserBuyCoinTotal(userBuyCoins + packItem.realCoinAmount)
        UserPreferences.getInstance()
            .setUserGiftCoinTotal(userGiftCoins + packItem.eventCoinAmount)
        UserPreferences.getInstance()
            .setUserCoinTotal(totalCoins + packItem.realCoinAmount + packItem.eventCoinAmount)
        // Must be stored before the consume so that the consume collector can find it and complete
        // the purchase.
        packItemBuy = result.packItemBuy
        consumeCurrentPurchase()
    }

    /**
     * Handles a purchase that the store already reports as owned for this item. Only a PURCHASED
     * one is resent to the server, and that happens in consume retry mode.
     */
    private fun handlePurchaseState(purchase: Purchase) {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            Analytics.logErrorEvent(
                EventName.PACK_PURCHASE_RETRY_PENDING_OR_UNKNOWN,
                "handleRetryPurchases - purchaseState fail - ${purchase.purchaseState}"
            )
            // A pending purchase closes with the pending result code; any other state that is not
            // PURCHASED closes with no error code.
            if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                finishPurchasePending()
            } else {
                finishWithResult(null)
            }
            return
        }
        dismissAll()
        // Set before handlePurchase, so the buy result and consume collectors treat this as
        // finishing an old purchase: no retry dialogs, and a cancelled result after the consume.
        consumeRetryMode = true
        handlePurchase(purchase)
    }

    private fun consumeToken(purchase: Purchase) {
        val viewModel = getViewModelInstance()
        val purchaseTokenValue = purchase.purchaseToken
        // The consume outcome arrives later on consumeFlow and is handled in
        // ConsumeResultCollector.
        viewModel.consumeItem(purchaseTokenValue)
    }

    private fun launchBillingFlow(productDetails: ProductDetails) {
        val viewModel = getViewModelInstance()
        val userSerialCode = UserPreferences.getInstance().userSerialCode
        // Passes the user's serial code along with the product to the view model's billing flow
        // launch. On OK, the purchase outcome comes back through onPurchasesUpdated, not here.
        val billingResult = viewModel.launchBillingFlow(this, productDetails, userSerialCode)
        // Only a failure to open the purchase screen is handled here; it closes the activity and
        // logs a store failure.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Analytics.logErrorEvent(
                EventName.PACK_IAP_BILLING_FLOW_BILLING_NOT_OK,
                "iapLaunchBillingFlow billing not ok"
            )
            finishWithResult(null)
            trackPurchaseFailure(FailureReason.STORE)
        }
    }

    private fun startBilling() {
        // Connection progress is reported on the purchases flow, which BillingStateCollector
        // observes.
        getViewModelInstance().startBillingConnection(this, this::onPurchasesUpdated)
    }

    private fun prepareItem(packId: Int, packItem: PackItem?) {
        // A repeat of the check in onCreate, so the validity request is never sent without an id
        // and item.
        if (packId == -1 || packItem == null) {
            return
        }
        // The outcome arrives on packStateFlow and is handled by ValidCheckStateCollector.
        getViewModelInstance().checkPackItemValidity(packId, packItem)
    }

    private fun observeBillingClientState() {
        // Each flowWithLifecycle collector here runs only while the activity is at least STARTED.
        // distinctUntilChanged skips an emission equal to the previous one, so a repeated
        // identical result is not handled twice.
        lifecycleScope.launch {
            getViewModelInstance().purchases
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .distinctUntilChanged()
                .collect(BillingStateCollector(this@PaymentPackActivity))
        }
    }

    private fun observeBuyPackResult() {
        lifecycleScope.launch {
            getViewModelInstance().buyPackFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .distinctUntilChanged()
                .collect(BuyPackResultCollector(this@PaymentPackActivity))
        }
    }

    private fun observeConsumeResult() {
        lifecycleScope.launch {
            getViewModelInstance().consumeFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .distinctUntilChanged()
                .collect(ConsumeResultCollector(this@PaymentPackActivity))
        }
    }

    private fun observeAllFlows() {
        observeConsumeResult()
        observeProductDetailsResult()
        observePurchasesQueryResult()
        observeBillingClientState()
    }

    private fun observePackItemValidCheckState() {
        lifecycleScope.launch {
            // Unlike the other flows, this one has no distinctUntilChanged. When collection
            // restarts on STARTED, the current state can be handled again.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                getViewModelInstance().packStateFlow
                    .collect(ValidCheckStateCollector(this@PaymentPackActivity))
            }
        }
    }

    private fun observeProductDetailsResult() {
        lifecycleScope.launch {
            val viewModel = getViewModelInstance()
            viewModel.productDetailsFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .distinctUntilChanged()
                .collect(ProductDetailsCollector(this@PaymentPackActivity))
        }
    }

    private fun observePurchasesQueryResult() {
        lifecycleScope.launch {
            val viewModel = getViewModelInstance()
            viewModel.queryPurchasesFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .distinctUntilChanged()
                .collect(PurchasesQueryCollector(this@PaymentPackActivity))
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        // A pending purchase is not sent to the server; the activity closes with the pending
        // result code.
        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            Analytics.logErrorEvent(
                EventName.PACK_REQUEST_BUY_PACK_PURCHASE_PENDING,
                "requestBuyPackApi Purchase.PurchaseState.PENDING"
            )

            finishPurchasePending()
            return
        }

        // The purchase is stored before the request, so the buy result, retry and consume steps
        // can all reach it.
        showLoadingWithoutBackground()
        this.purchase = purchase
        val viewModel = this.getViewModelInstance()
        viewModel.requestBuyPackApi(purchase)
    }

    /**
     * Used only after a consume in consume retry mode, and it returns the codeMinus5001 result.
     */
    private fun finishCancelledResult() {
        hideDialog()

        val resultIntent: Intent = Intent()
        setResult(AppIntents.codeMinus5001, resultIntent)
        finish()
    }

    /**
     * The error code is added to the result only when it is not null; the result code is always
     * codeMinus500.
     */
    fun finishWithResult(errorCode: ErrorCode?) {
        dismissMessage()

        val resultIntent: Intent = Intent()
        errorCode?.let {
            resultIntent.putExtra(AppIntents.jsonErrorCode, errorCode.code)
        }
        setResult(AppIntents.codeMinus500, resultIntent)
        finish()
    }

    private fun finishPurchasePending() {
        dismissMessage()

        val resultIntent: Intent = Intent()
        setResult(AppIntents.codeMinus5201, resultIntent)
        finish()
    }

    private fun finishWithSuccess() {
        dismissMessage()

        val resultIntent: Intent = Intent()
        setResult(AppIntents.codeMinus5101, resultIntent)
        finish()
    }

    private fun finishWithDismiss() {
        hideDialog()

        val resultIntent: Intent = Intent()
        setResult(AppIntents.code212, resultIntent)
        finish()
    }

    private fun finishWithUserCancel() {
        hideDialog()

        val resultIntent: Intent = Intent()
        setResult(AppIntents.codeMinus300, resultIntent)
        finish()
    }

    /**
     * The param puts the reason first, for example "server-12-<itemCode>" for a server failure on
     * pack 12.
     */
    private fun trackPurchaseFailure(reason: FailureReason) {
        Analytics.logEventWithParams(
            EventName.PURCHASE_PACK_ITEM_FAIL,
            mapOf(ParamKey.PARAMS to "${reason.reason}-$packId-${packItem?.itemCode}")
        )
    }

    /**
     * Logs the success event and, when packItem is set, an earned-currency event. Its value is
     * realCoinAmount + eventCoinAmount, for example 500 + 100 = 600.
     */
    private fun trackPurchaseSuccess() {
        Analytics.logEventWithParams(
            EventName.PURCHASE_PACK_ITEM_SUCCESS,
            mapOf(ParamKey.PARAMS to "$packId-${packItem?.itemCode}")
        )

        packItem?.let {
            Analytics.logEventWithParams(
                EventName.EARN_VIRTUAL_CURRENCY, mapOf(
                    ParamKey.VALUE_CURRENCY_NAME to CurrencyParam.CURRENCY_NAME.value,
                    ParamKey.VALUE to (it.realCoinAmount + it.eventCoinAmount).toLong(),
                    ParamKey.FROM to CurrencyParam.BuyOrigin.PACK.value,
                    ParamKey.ID to it.itemCode
                )
            )
        }
    }

    /**
     * Sets the code200 result with the pack item, pack type and buy record, then shows the
     * completion toast and logs success.
     */
    private fun completePurchase(packItemBuy: PackItemBuy) {
        hideDialog()

        val resultIntent = Intent()
        resultIntent.putExtra(AppIntents.packItem, packItem)
        resultIntent.putExtra(AppIntents.packType, paymentMethod)
        resultIntent.putExtra(AppIntents.packItemBuy, packItemBuy)
        setResult(AppIntents.code200, resultIntent)

        // The count suffix is added only when the item can be bought more than once. For example,
        // a limit of 3 and a purchase count of 1 give "(1/3)" on a new line, and a limit of 1
        // gives no suffix.
        val moreInfo: String = if (packItemBuy.purchaseLimit > 1)
            "${System.lineSeparator()}(${packItemBuy.userPurchaseCount}/${packItemBuy.purchaseLimit})"
        else
            ""

        ToastHelper.showToast(this, getString(StringRes.pack_buy_complete_message) + moreInfo)
        trackPurchaseSuccess()
    }

    /**
     * The reason string becomes the first part of the failure event's param.
     */
    private enum class FailureReason(val reason: String) {
        STORE("store"),
        SERVER("server"),
        USER_CANCEL("user_cancel"),
        APP("APP")
    }

    /**
     * Steps through the billing connection states; a successful connection moves the flow on to
     * querying owned in-app purchases.
     */
    private class BillingStateCollector(
        private val activity: PaymentPackActivity
    ) : FlowCollector<ConnectionState> {

        override suspend fun emit(value: ConnectionState) {
            when (value) {
                is ConnectionState.Connected -> {
                    val billingResponseCode = value.billingResult.responseCode
                    if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                        // Checks for an owned purchase before opening the purchase screen. The
                        // result arrives on queryPurchasesFlow.
                        getViewModel(activity).queryPurchasesAsync(BillingClient.SkuType.INAPP)
                    } else {
                        Analytics.logErrorEvent(
                            EventName.PACK_BILLING_CLIENT_CONNECTION_ERROR,
                            "onBillingSetupFinished - Response Code Fail"
                        )

                        trackPurchaseFailure(activity, FailureReason.STORE)
                        finishWithResult(activity, null)
                    }
                }

                // A disconnect is only logged; the activity stays open and no result is set.
                ConnectionState.Disconnected -> {
                    Analytics.logErrorEvent(
                        EventName.PACK_BILLING_CLIENT_DISCONNECTED,
                        "onBillingServiceDisconnected"
                    )
                }

                ConnectionState.Connecting -> {
                    activity.cancelAll()
                }

                ConnectionState.Idle -> {}
            }
        }

        /**
         * These helpers only forward to the activity's private members, so the collector's when
         * branches stay short.
         */
        companion object {
            private fun getViewModel(activity: PaymentPackActivity) = activity.getViewModelInstance()

            private fun trackPurchaseFailure(
                activity: PaymentPackActivity,
                reason: FailureReason
            ) = activity.trackPurchaseFailure(reason)

            private fun finishWithResult(activity: PaymentPackActivity, errorCode: ErrorCode?) =
                activity.finishWithResult(errorCode)
        }
    }

    /**
     * Opens the store purchase screen once the product details arrive, or closes the activity if
     * they cannot be used.
     */
    private class ProductDetailsCollector(
        private val activity: PaymentPackActivity
    ) : FlowCollector<ProductDetailsResult> {

        override suspend fun emit(value: ProductDetailsResult) {
            when (value) {
                ProductDetailsResult.ProductDetailsIdle -> {}

                is ProductDetailsResult.ProductDetailsResponse -> {
                    val billingResult = value.billingResult
                    val productDetailsList = value.productDetails
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // An OK response with no products closes with no error code and logs a
                        // store failure.
                        if (productDetailsList.isEmpty()) {
                            Analytics.logErrorEvent(
                                EventName.PACK_PRODUCT_DETAILS_EMPTY,
                                "productDetailsList empty"
                            )

                            activity.finishWithResult(null)
                            trackPurchaseFailure(activity, FailureReason.STORE)
                            return
                        }

                        // Only the first product is used, because the query in
                        // PurchasesQueryCollector asks for one item code.
                        val productDetails = productDetailsList[0]
                        launchFlow(activity, productDetails)
                    } else {
                        // Confirming the message closes with no error code, but the failure is
                        // logged right away, before the user responds.
                        activity.showMessage(
                            activity.getString(StringRes.product_details_error_message) + "\nError Code = " + billingResult.responseCode,
                            Runnable { finishActivity(activity) })
                        Analytics.logErrorEvent(
                            EventName.PACK_PRODUCT_DETAILS_BILLING_NOT_OK,
                            """
                                        [ PaymentPackActivity.observeProductDetailsResult ] 
                                        responseCode : ${billingResult.responseCode} \n
                                        productDetailsList : $productDetailsList
                                    """.trimIndent()
                        )
                        trackPurchaseFailure(activity, FailureReason.STORE)
                    }
                }
            }
        }

        companion object {
            fun launchFlow(activity: PaymentPackActivity, productDetails: ProductDetails) =
                activity.launchBillingFlow(productDetails)

            private fun trackPurchaseFailure(
                activity: PaymentPackActivity,
                reason: FailureReason
            ) = activity.trackPurchaseFailure(reason)

            private fun finishActivity(activity: PaymentPackActivity) {
                activity.finishWithResult(null)
            }
        }
    }

    /**
     * Sends each server buy result either to the coin credit or to the failure handling.
     */
    private class BuyPackResultCollector(
        private val activity: PaymentPackActivity
    ) : FlowCollector<BuyPackResult> {

        override suspend fun emit(value: BuyPackResult) {
            // Clears any code left over from an earlier failed attempt, so a later consume is not
            // read as failed.
            setErrorCode(activity, null)
            when (value) {
                is BuyPackResult.BuyPackSuccess -> {
                    // On success without a pack item, only an app failure is logged; nothing is
                    // credited or consumed, and the activity stays open.
                    activity.packItem?.let { creditPackItem(activity, value, it) }
                        ?: run {
                            trackPurchaseFail(activity, FailureReason.APP)
                        }
                }

                is BuyPackResult.BuyPackFail -> {
                    dispatchStateResult(activity, value)
                }

                BuyPackResult.BuyPackIdle -> {}
            }
        }

        companion object {
            fun creditPackItem(
                activity: PaymentPackActivity,
                result: BuyPackResult.BuyPackSuccess,
                packItem: PackItem
            ) =
                activity.creditVirtualCurrency(result, packItem)

            fun setErrorCode(
                activity: PaymentPackActivity,
                errorCode: ErrorCode?
            ) {
                activity.errorCode = errorCode
            }

            fun trackPurchaseFail(
                activity: PaymentPackActivity,
                reason: FailureReason
            ) = activity.trackPurchaseFailure(reason)

            fun dispatchStateResult(
                activity: PaymentPackActivity,
                result: BuyPackResult.BuyPackFail
            ) = activity.handleBillingResult(result)
        }
    }

    private fun finishWithServerError(activity: PaymentPackActivity) {
        activity.finishWithSuccess()
        activity.trackPurchaseFailure(FailureReason.SERVER)
    }

    /**
     * Decides whether this item is already owned. An owned purchase is finished in consume retry
     * mode, and otherwise the product details are requested.
     */
    private class PurchasesQueryCollector(
        private val activity: PaymentPackActivity
    ) : FlowCollector<PurchasesResult> {

        override suspend fun emit(value: PurchasesResult) {
            // Only query responses are handled; other result types pass through with no effect.
            when (value) {
                is PurchasesResult.PurchasesQueryResponse -> {
                    val purchases = value.purchasesResult.purchasesList
                    val packItemCode = activity.packItem?.itemCode
                    // Takes the first owned purchase whose sku list contains this item's code, and
                    // ignores purchases of other items.
                    val purchase = purchases.firstOrNull { packItemCode in it.skus }
                    if (purchase != null) {
                        handlePurchaseUpdate(activity, purchase)
                    } else {
                        activity.packItem?.let {
                            // A single item code is requested, and ProductDetailsCollector takes
                            // the first entry of the reply.
                            getViewModel(activity).queryProductDetails(
                                BillingClient.SkuType.INAPP,
                                listOf(it.itemCode)
                            )
                        } ?: run {
                            Analytics.logErrorEvent(
                                EventName.PACK_PURCHASES_QUERY_PACK_NOT_EXIST,
                                "observePurchasesQueryResult - Response Code Fail"
                            )
                            trackPurchaseFail(activity, FailureReason.APP)
                            finishWithResult(activity, null)
                        }
                    }
                }
            }
        }

        companion object {
            fun getViewModel(activity: PaymentPackActivity) = activity.getViewModelInstance()

            fun trackPurchaseFail(
                activity: PaymentPackActivity,
                reason: FailureReason
            ) = activity.trackPurchaseFailure(reason)

            fun finishWithResult(activity: PaymentPackActivity, errorCode: ErrorCode?) =
                activity.finishWithResult(errorCode)

            fun handlePurchaseUpdate(activity: PaymentPackActivity, purchase: Purchase) =
                activity.handlePurchaseState(purchase)
        }
    }

    /**
     * Picks the final result after a consume, from the activity state that the earlier steps left
     * behind.
     */
    private class ConsumeResultCollector(
        private val activity: PaymentPackActivity
    ) : FlowCollector<ConsumeResult> {

        override suspend fun emit(value: ConsumeResult) {
            when (value) {
                is ConsumeResult.ConsumeResponse -> {
                    val billingResult = value.billingResult
                    val purchaseToken = value.purchaseToken
                    // A response that is not OK is only logged; the decisions below do not depend
                    // on the response code.
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        Analytics.logErrorEvent(
                            EventName.PACK_CONSUME_BILLING_NOT_OK,
                            """
                                        [ PaymentPackActivity.observeConsumeResult - ERROR ]
                                        (responseCode) : ${billingResult.responseCode} \n\n 
                                        (isConsumeRetryMode) : ${isConsumeRetryMode(activity)} \n\n 
                                        (json) : ${getPurchase(activity)?.originalJson} \n\n 
                                        (purchaseToken) : $purchaseToken \n\n 
                                    """.trimIndent()
                        )
                    }
                    // Checked first: an old purchase always ends with the cancelled result, even
                    // if the server buy failed or succeeded.
                    if (isConsumeRetryMode(activity)) {
                        finishCancelled(activity)
                        return
                    }

                    val errorCode = getErrorCode(activity)

                    // A code saved by handleBillingResult means the server buy failed but the
                    // purchase was consumed, so the activity closes with that code.
                    errorCode?.let {
                        finishWithError(activity, errorCode)
                        trackPurchaseFail(activity, FailureReason.STORE)
                        return
                    }

                    val packItemBuy = getPackItemBuy(activity)

                    // A stored buy record means the server buy succeeded and the coins were
                    // credited, so the purchase completes with code200.
                    packItemBuy?.let {
                        completeBuy(activity, packItemBuy)
                        return
                    }

                    // Reaching here means the consume ran with no server outcome recorded, which
                    // is reported as an app failure.
                    Analytics.logErrorEvent(
                        EventName.PACK_CONSUME_PACK_ITEM_BUY_NOT_EXIST,
                        "consume ok but pack item buy not exist"
                    )

                    activity.finishWithResult(null)
                    trackPurchaseFail(activity, FailureReason.APP)
                }
            }
        }

        companion object {
            fun getErrorCode(activity: PaymentPackActivity) = activity.errorCode

            fun getPackItemBuy(activity: PaymentPackActivity) = activity.packItemBuy

            fun isConsumeRetryMode(activity: PaymentPackActivity) = activity.consumeRetryMode

            fun finishCancelled(activity: PaymentPackActivity) = activity.finishCancelledResult()

            fun getPurchase(activity: PaymentPackActivity) = activity.purchase

            fun completeBuy(
                activity: PaymentPackActivity,
                packItemBuy: PackItemBuy
            ) = activity.completePurchase(packItemBuy)

            fun finishWithError(
                activity: PaymentPackActivity,
                errorCode: ErrorCode?
            ) = activity.finishWithResult(errorCode)

            fun trackPurchaseFail(
                activity: PaymentPackActivity,
                reason: FailureReason
            ) = activity.trackPurchaseFailure(reason)
        }
    }

    /**
     * Acts on the pack validity state; only a valid item that fits the coin limit starts the
     * billing connection.
     */
    private class ValidCheckStateCollector(
        private val activity: PaymentPackActivity
    ) : FlowCollector<PackItemState> {

        override suspend fun emit(value: PackItemState) {
            when (value) {
                PackItemState.Error -> {
                    activity
                        .cancelAll()
                }

                PackItemState.Loading -> {}

                PackItemState.Idle -> {}

                // An Empty state closes with the code212 result from finishWithDismiss.
                PackItemState.Empty -> {
                    finishWithCoinLimit(activity)
                }

                is PackItemState.Valid -> {
                    val packItem = value.packItem

                    // The user's coins after this purchase must not exceed the allowed limit.
                    if (packItem.realCoinAmount + packItem.eventCoinAmount + UserPreferences.getInstance().userCoinTotal > activity.coinLimit) {
                        val message = activity.resources.getString(StringRes.coin_limit_error_message)

                        activity
                            .showMessage(
                                String.format(message, activity.coinLimit),
                                Runnable { finishActivity(activity) }
                            )
                        return
                    }
                    // Passing the limit check is the only path that connects to billing. Every
                    // other state either waits or ends the flow.
                    startBillingFlow(activity)
                }
            }
        }

        companion object {
            private fun startBillingFlow(activity: PaymentPackActivity) {
                activity.startBillingFlow()
            }

            private fun finishWithCoinLimit(activity: PaymentPackActivity) {
                activity.finishWithDismiss()
            }

            private fun finishActivity(activity: PaymentPackActivity) {
                // Sets the code213 result, which is separate from the dismiss and error results,
                // so the caller can tell that the coin limit blocked the purchase.
                activity.setResult(AppIntents.code213)
                activity.finish()
            }
        }
    }
}
