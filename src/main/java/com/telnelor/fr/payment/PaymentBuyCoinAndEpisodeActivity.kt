/*
 * Runs one purchase screen that, depending on the payment mode read from the launching intent,
 * charges coins through Play billing, spends coins on one episode, several episodes or a
 * pre-order, or chains a coin charge into one of those episode purchases. onPostInit parses and
 * checks the intent extras into coinPurchaseInfo and ixroDorInfo, and onSetup then picks the
 * layout and starts the flow collectors and the billing listener that mode needs. A coin charge
 * moves from the billing connection to a query for unconsumed purchases, then a product details
 * query, the billing flow, a server check of the receipt and finally consumption. The consume
 * result then starts the episode, bulk or pre-order request. Outcomes end in finish helpers that
 * each set their own result code, and shared fields such as lastError, retryCount and the
 * consume-retry flag decide which helper runs.
 */
package com.telnelor.fr.payment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.common.utils.DateUtils
import app.common.utils.DimenUtils
import app.common.utils.GsonJsonParser
import bl.AppLog
import app.common.utils.TextSpanHelper
import app.common.utils.loadImage
import app.db.ProductDataRepositoryHolder
import app.popup.CustomAlertDialog
import app.billing.ConnectionState
import app.billing.ConsumeResult
import app.billing.ProductDetailsResult
import app.billing.PurchasesResult
import app.model.UnitType
import network.ApiClient
import app.payment2.BulkBuyParams
import app.payment2.PaymentBuyCoin
import app.product.PurchaseMenuHelper
import app.sale.model.BuyBulkEpisodeResult
import app.sale.model.BuyEpisodeResult
import app.usecase.DialogState
import app.product.episode.FixedPriceType
import app.product.episode.AccessPermissionParser
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.R
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.PageType
import com.telnelor.fr.base.PurchaseType
import com.telnelor.fr.data.entities.weekly.mission.WeeklyCoinMission
import com.telnelor.fr.view.ResizableCustomImageView
import com.telnelor.fr.view.WeeklyMissionLayout
import com.telnelor.fr.vo.Banner
import com.telnelor.fr.vo.product.ProductEpisodeAccessPermissionData
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.ixrodor.ApplicationViewModelFactory
import app.ixrodor.BuyEpisodeUiState
import app.ixrodor.PaymentBuyCoinAndEpisodeViewModel
import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.AppIntents
import analytics.AppsFlyerManager
import analytics.DeepLinkRouter
import analytics.NotificationCenter
import analytics.UserPreferences
import com.android.billingclient.api.PurchasesUpdatedListener as PurchaseUpdateListener

class PaymentBuyCoinAndEpisodeActivity : BaseActivity() {
    /**
     * Billing connection, purchase queries, consumption and the owned episode purchases all go
     * through this view model, and their answers come back on the flows collected by the observe
     * methods below.
     */
    private val viewModel: PaymentBuyCoinAndEpisodeViewModel by viewModels { ApplicationViewModelFactory(application) }
    /**
     * Built only by parseCoinAndEpisodeIntent and parseBulkBuyIntent. It stays null in other
     * modes, and updateBuyCoinUi then leaves the banner view hidden.
     */
    private var promotionBanner: Banner? = null
    /**
     * Counts the manual retries of the server coin check. At 0 the request sends action normal and
     * above 0 it sends normal_retry. From 2 on, the error dialog also offers a retry-later button.
     */
    private var retryCount: Int = 0
    /**
     * Holds an error code for failures where the purchase is still consumed. The consume collector
     * finishes with this code instead of going on to the episode step. Both buy-coin listeners
     * clear it first.
     */
    private var lastError: ApiClient.ErrorCode? = null
    /**
     * Stays UNKNOWN until onPostInit reads it from the intent. onSetup, the result listeners and
     * finishWithResult all branch on it.
     */
    private var paymentModeType = PurchaseType.UNKNOWN
    /**
     * Replaced by parseBuyCoinIntent in modes that charge coins. In episode-only modes the default
     * instance stays in place.
     */
    private var coinPurchaseInfo = PaymentBuyCoin()
    /**
     * Replaced by parseBuyEpisodeIntent in every mode except COIN, which keeps the default
     * instance.
     */
    private var ixroDorInfo = BulkBuyParams()
    /**
     * Set to false once the user confirms a purchase, so the dialog's close callback
     * (finishIfAllowed) no longer ends the activity while a request is running.
     */
    private var canFinishOnCancel = true

    /**
     * InAppBilling Purchases Updated Listener
     */
    private val purchasesUpdatedListener = PurchaseUpdateListener { billingResult, purchases ->
        AppLog.i("mPurchasesUpdatedListener responseCode : ${billingResult.responseCode}")
        AppLog.d("{$purchases}")
        // Handles the result of launchBillingFlow. A null purchase list on OK does nothing at all,
        // because run is skipped on null.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                purchases?.run {
                    // An OK response with an empty list is treated as a failed purchase.
                    if (isEmpty()) {
                        finishWithError()
                    } else {
                        // Only the first purchase is sent to the server, because a single in-app
                        // product is bought per flow.
                        val purchase: Purchase = purchases[0]
                        requestBuyCoinApi(purchase)
                    }
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Analytics.logErrorEvent(Analytics.EventName.BUY_COIN_AND_EPISODE_USER_CANCELED, "mPurchasesUpdatedListener responseCode (USER_CANCELED) : ${billingResult.responseCode}")
                // The user-cancel result code lets the caller tell a deliberate cancel apart from
                // an error.
                finishWithUserCancel()
            }
            else -> {
                Analytics.logErrorEvent(Analytics.EventName.BUY_COIN_AND_EPISODE_USER_CANCELED_ETC, "mPurchasesUpdatedListener responseCode (ETC) : ${billingResult.responseCode}")
                // Every other billing response code is logged under a separate event and ends as a
                // generic error.
                finishWithError()
            }
        }
    }

    /**
     * 코인 구매요청 결과 리스너
     */
    private val buyCoinSuccessListener = Response.Listener<JSONObject> { response ->
        AppLog.i("requestBuyCoinSuccessListener $response")
        // A success clears any error left from an earlier failed attempt, so the consume collector
        // does not finish with a stale code.
        lastError = null
        // A missing data object becomes an empty one, so each optInt below falls back to its
        // default rather than throwing.
        val data = response.optJSONObject("data") ?: JSONObject()
        try {
            // Status 300 is only logged as an analytics event and does not change the flow. The
            // try keeps a parsing problem from stopping the coin updates.
            val status = response.optInt("status")
            if (status == 300) {
                Analytics.logErrorEvent(Analytics.EventName.BUY_COIN_AND_EPISODE_PURCHASE_300, "requestBuyCoinSuccessListener 300")
            }
        } catch (e: Exception) {
            AppLog.e(e)
        }
        // The buy and gift totals change only when user_coin_info is present. The total on the
        // next line is overwritten in every case and becomes 0 when user_coin_amt is missing.
        val userCoinInfo: JSONObject? = data.optJSONObject("user_coin_info")
        if (userCoinInfo != null) {
            UserPreferences.getInstance().userBuyCoinTotal = userCoinInfo.optInt("buy_coin")
            UserPreferences.getInstance().userGiftCoinTotal = userCoinInfo.optInt("gift_coin")
        }
        UserPreferences.getInstance().userCoinTotal = data.optInt("user_coin_amt", 0)
        when (paymentModeType) {
            PurchaseType.COIN -> {
                // The server's bonus coin count is kept only for a plain coin charge.
                coinPurchaseInfo.serverResponseBonusCoin = data.optInt("bonus_coin", 0)
            }
            else -> Unit
        }
        when (paymentModeType) {
            PurchaseType.COIN_AND_EPISODE,
            PurchaseType.COIN_AND_EPISODE_BULK_BUY,
            PurchaseType.COIN,
            PurchaseType.COIN_AND_EPISODE_PRE_ORDER,
            -> {
                // Consumption is asynchronous and its answer arrives in observeConsumeResult,
                // which decides the next step. The purchase price is logged right after the
                // consume request starts.
                consumePurchase()
                AppsFlyerManager.logPurchase(this, coinPurchaseInfo.price)
            }
            else -> finishWithError()
        }
    }

    private val buyCoinErrorListener = Response.ErrorListener { volleyError ->
        logError(volleyError)
        AppLog.i("requestBuyCoinErrorListener cnt : $retryCount , json: $volleyError")
        // Cleared first so that only the branches below that consume the purchase leave an error
        // behind.
        lastError = null
        when (ApiClient.toErrorCode(volleyError)) {
            ApiClient.ErrorCode.UNKNOWN,
            ApiClient.ErrorCode.UNKNOWN_ERROR,
            ApiClient.ErrorCode.PAYMENT_SELF_CANCEL_ERROR,
            -> {
                // For these codes the purchase is still consumed. The consume collector then sees
                // lastError and finishes with this code rather than buying episodes.
                lastError = ApiClient.toErrorCode(volleyError)
                consumePurchase()
            }
            ApiClient.ErrorCode.PAYMENT_GOOGLE_SERVER_ERROR_NO_RETRY,
            -> {
                // This code finishes at once with its code and does not consume the purchase.
                lastError = ApiClient.toErrorCode(volleyError)
                finishWithError(lastError)
            }
            ApiClient.ErrorCode.TRANSFERRED_USER,
            ApiClient.ErrorCode.MAINTENANCE,
            -> {
                // These codes also finish at once without consuming, and lastError is left null.
                finishWithError(ApiClient.toErrorCode(volleyError))
            }
            else -> {
                hideDialog()
                // In consume-retry mode (a leftover purchase found at startup) no retry dialog is
                // offered and the activity finishes with the error code.
                if (coinPurchaseInfo.isConsumeRetryMode) {
                    finishWithError(ApiClient.toErrorCode(volleyError))
                } else {
                    val errorMessage = getString(R.string.error_retry_buy_coin_message) + "\n(error code : " + ApiClient.toErrorCode(volleyError)!!.code + ")"
                    val onConfirm = Runnable { retryBuyCoin() }
                    // Trace: the first failure has retryCount 0 and shows only a retry button. A
                    // retry sets it to 1, and a second failure still shows only retry. After the
                    // next retry it is 2, so a third failure offers both retry and retry-later,
                    // and retry-later ends through retryBuyCoinFinish.
                    if (retryCount < 2) {
                        showDialogWithPositive(errorMessage, getString(R.string.retry_jp), onConfirm)
                    } else {
                        showConfirmDialog(errorMessage, getString(R.string.retry_jp), getString(R.string.retry_after_jp), false, true, onConfirm, Runnable { retryBuyCoinFinish() })
                    }
                }
            }
        }
    }

    private fun finishWithUserCancel() {
        // Closes the loading dialog, then finishes with the user-cancel result code and an empty
        // intent.
        hideDialog()
        val intent = Intent()
        setResult(AppIntents.codeMinus500, intent)
        finish()
        AppLog.i("resultForUserCancelFinish")
    }

    private fun finishForConsumeRetry() {
        // Reached when a leftover purchase has been verified by the server and consumed. No
        // episode step follows in this case.
        hideDialog()
        val intent = Intent()
        setResult(AppIntents.codeMinus5001, intent)
        finish()
        AppLog.i("resultForConsumeRetryFinish")
    }

    private fun finishWithError(errorCode: ApiClient.ErrorCode? = null) {
        // Generic failure result. The error code extra is added only when a code is passed, so
        // callers that pass nothing return just the result code.
        dismissMessage()
        val intent = Intent()
        if (errorCode != null) {
            intent.putExtra(AppIntents.jsonErrorCode, errorCode.code)
        }
        setResult(AppIntents.codeMinus300, intent)
        finish()
        AppLog.i("resultForErrorFinish")
    }

    private fun finishWithRetryError() {
        // Reached only from the retry-later button of the buy-coin error dialog.
        dismissMessage()
        val intent = Intent()
        setResult(AppIntents.codeMinus5101, intent)
        finish()
        AppLog.i("resultForErrorRetryFinish")
    }

    private fun finishWithPendingState() {
        // Used when Play reports the purchase as pending, whether it comes from a new flow or from
        // a leftover purchase.
        dismissMessage()
        val intent = Intent()
        setResult(AppIntents.codeMinus5201, intent)
        finish()
        AppLog.i("resultForErrorPendingState")
    }

    private fun fetchRecommendWeeklyCoinMissionWithRetry() {
        // Reads the weekly mission JSON stored in preferences. A missing string or a failed parse
        // leaves the mission layout untouched.
        val weeklyMissionJson: String? = UserPreferences.getInstance().weeklyMissionJson
        if (weeklyMissionJson != null) {
            val mission = GsonJsonParser().fromJson(weeklyMissionJson, WeeklyCoinMission::class)
            if (mission != null) {
                val missionLayout = findViewById<WeeklyMissionLayout>(R.id.buy_coin_weekly_mission)

                // Once the mission reports its first range reached, the layout is hidden.
                // Otherwise it is bound to the mission data.
                if (mission.isFirstRangeReached()) {
                    missionLayout.hide()
                } else {
                    missionLayout.bind(mission, this)

                }
            }
        }
    }

    private fun logError(volleyError: VolleyError) {
        AppLog.e(volleyError)
    }

    /**
     * Rental bulk buys go through ApiClient with the Volley listeners below. Owned bulk buys go
     * through the view model and answer in observeBuyBulkEpisodeResult.
     */
    private fun requestBuyBulk() {
        // dismissAll runs first so that no dialog from the confirm step stays over the request.
        dismissAll()
        val params = HashMap<String, String>()
        params["product_id"] = ixroDorInfo.productId.toString()
        // episodeIds stays a comma-separated string here, for example "11,12,13". The view model
        // path below splits it into numbers.
        params["episode_ids"] = ixroDorInfo.episodeIds
        params["total_price"] = ixroDorInfo.totalPrice.toString()
        params["episode_type"] = ixroDorInfo.unitType.value
        params["bulk_bonus_coin"] = ixroDorInfo.bulkBonusCoin.toString()
        params["tuv_bonus_coin"] = ixroDorInfo.todayBonusCoin.toString()
        // 대관 구매 요청
        if (ixroDorInfo.isRentBuyMode) {
            // The rental request answers in buyBulkSuccessListener or buyBulkErrorListener.
            ApiClient.getInstance().rentEpisodeBulk(params, buyBulkSuccessListener, buyBulkErrorListener)
        }
        // 일반 소장 구매 요청
        else {
            // For "11,12,13" the list becomes [11, 12, 13]. Any entry that is not a number makes
            // toLong throw before the request starts.
            viewModel.requestBuyBulkEpisode(ixroDorInfo.productId, ixroDorInfo.title, ixroDorInfo.episodeIds.split(",").map { it.toLong() }, ixroDorInfo.productEpisodes, ixroDorInfo.unitType, ixroDorInfo.totalPrice, ixroDorInfo.bulkBonusCoin, ixroDorInfo.todayBonusCoin)
        }
    }

    private val buyBulkSuccessListener = Response.Listener<JSONObject> { response ->
        AppLog.d(response.toString())
        // A missing data object, like an empty response string, leads to the error branch below.
        val data = response.optJSONObject("data") ?: JSONObject()
        val responseTime = DateUtils.formatResponseDate(response.optString("response_time"))
        when {
            response.toString().isEmpty() || data.length() == 0 -> {
                finishWithError()
            }
            else -> {
                // 컨텐츠 최종 사용일시 업데이트
                UserPreferences.getInstance().addRecentPurchasedProduct(ixroDorInfo.productId.toString())
                UserPreferences.getInstance().addRecentBookmarkedProduct(ixroDorInfo.productId.toString())
                UserPreferences.getInstance().addRecentReadProduct(ixroDorInfo.productId.toString())
                // 사용자 보유 코인 업데이트
                UserPreferences.getInstance().userCoinTotal = data.optInt("user_coin_amt", 0)
                UserPreferences.getInstance().userBuyCoinTotal = data.optInt("user_coin_buy_amt", 0)
                UserPreferences.getInstance().userGiftCoinTotal = data.optInt("user_coin_gift_amt", 0)
                // The cached product may be absent, and then each product update below is skipped.
                val productDevice = AppGlobalApplication.getCachedProduct(ixroDorInfo.productId)
                productDevice?.updateBookmarkFlag()
                productDevice?.isRegistered()
                // response_time is first formatted and then parsed back. The recent episode time
                // is saved only when parsing gives a date and the product is cached.
                val time = DateUtils.parseLocalDate(responseTime)
                if (time != null && productDevice != null) {
                    productDevice.saveRecentEpisode(time.time)
                }
                productDevice?.isBookmarked()
                if (!ixroDorInfo.isRentBuyMode && productDevice != null) {
                    productDevice.claimCoupon(responseTime)
                }
                // finishWithResult runs closeEpisodeListsDelayed before finish(). finish() returns
                // normally, so the preference below is still written.
                finishWithResult(Runnable { closeEpisodeListsDelayed() })
                when (paymentModeType) {
                    PurchaseType.COIN_AND_EPISODE_BULK_BUY -> {
                        // Marks the first combined coin and episode purchase as done, which hides
                        // the terms link and first-time button texts on later screens.
                        UserPreferences.getInstance().isFirstBuyCoinAndTicketComplete = true
                    }
                    else -> Unit
                }
            }
        }
    }

    private val buyBulkErrorListener = Response.ErrorListener { error ->
        Analytics.logErrorEvent(Analytics.EventName.BUY_COIN_AND_BULK_REQUEST_ERROR, error.toString())
        // Any rental error ends with the code taken from the Volley error.
        finishWithError(ApiClient.toErrorCode(error))
    }

    private fun closeEpisodeListsDelayed() {
        // The Handler uses the calling thread's looper. The two close events go out 100 ms later,
        // by which time finish() has already been called on this activity.
        Handler().postDelayed({
            NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_EPISODE_LIST_NOTIFICATION_EVENT_CLOSE")
            NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_BULK_BUY_LIST_NOTIFICATION_EVENT_CLOSE")
        }, 100)
    }

    private fun observeBuyBulkEpisodeResult() {
        lifecycleScope.launch {
            // Owned bulk results arrive here from the view model and are collected only while the
            // activity is at least STARTED.
            viewModel.bulkBuyResults.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).collect { result: BuyBulkEpisodeResult ->
                if (result is BuyBulkEpisodeResult.BuyBulkEpisodeSuccess) {
                    // Success follows the same end as the rental path, but coin totals and recent
                    // lists are left to the view model side.
                    finishWithResult(Runnable { closeEpisodeListsDelayed() })
                    when (paymentModeType) {
                        PurchaseType.COIN_AND_EPISODE_BULK_BUY -> {
                            UserPreferences.getInstance().isFirstBuyCoinAndTicketComplete = true
                        }
                        else -> Unit
                    }
                } else if (result is BuyBulkEpisodeResult.BuyBulkEpisodeFail) {
                    // A failure carries its own error code into the result intent.
                    finishWithError(result.errorCode)
                }
            }
        }
    }

    private fun requestPreOrder() {
        // Pre-order sends a single episode_id, unlike the bulk request, which sends the id list
        // and the total price.
        dismissAll()
        val params = HashMap<String, String>()
        params["product_id"] = ixroDorInfo.productId.toString()
        params["episode_id"] = ixroDorInfo.episodeId.toString()
        params["episode_type"] = ixroDorInfo.unitType.value
        ApiClient.getInstance().preOrderEpisode(params, preOrderSuccessListener, preOrderErrorListener)
    }

    private val preOrderSuccessListener = Response.Listener<JSONObject> { response ->
        AppLog.d(response.toString())
        val data = response.optJSONObject("data") ?: JSONObject()
        when {
            // An empty data object counts as failure even when the request itself succeeded.
            response.toString().isEmpty() || data.length() == 0 -> finishWithError()
            else -> {
                // 사용자 보유 코인 업데이트
                UserPreferences.getInstance().userCoinTotal = data.optInt("user_coin_amt", 0)
                UserPreferences.getInstance().userBuyCoinTotal = data.optInt("user_coin_buy_amt", 0)
                UserPreferences.getInstance().userGiftCoinTotal = data.optInt("user_coin_gift_amt", 0)
                // No runnable is passed, so a pre-order does not post the episode list close
                // events.
                finishWithResult(runnable = null)
                when (paymentModeType) {
                    // The first-purchase flag is set only when the pre-order followed a coin
                    // charge.
                    PurchaseType.COIN_AND_EPISODE_PRE_ORDER -> {
                        UserPreferences.getInstance().isFirstBuyCoinAndTicketComplete = true
                    }
                    else -> Unit
                }
            }
        }
    }

    private val preOrderErrorListener = Response.ErrorListener { error ->
        Analytics.logErrorEvent(Analytics.EventName.BUY_COIN_AND_EPISODE_PREORDER_ERROR, error.toString())
        // Every pre-order error ends with the code taken from the Volley error.
        finishWithError(ApiClient.toErrorCode(error))
    }

    private fun requestBuyCoinApi(purchase: Purchase) {
        // A pending purchase is not sent to the server. The activity ends with the pending result
        // instead.
        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            Analytics.logErrorEvent(Analytics.EventName.BUY_COIN_AND_EPISODE_PURCHASE_PENDING, "requestBuyCoinApi Purchase.PurchaseState.PENDING")
            finishWithPendingState()
        } else {
            showLoading()
            // The purchase is stored so that consumePurchase and retryBuyCoin can reuse it later.
            coinPurchaseInfo.purchase = purchase
            val params = HashMap<String, String>()
            // The action is chosen in order: consume-retry mode sends refresh, otherwise
            // retryCount 0 sends normal and any higher count sends normal_retry.
            when {
                coinPurchaseInfo.isConsumeRetryMode -> {
                    params["action"] = "refresh"
                }
                retryCount <= 0 -> {
                    params["action"] = "normal"
                }
                else -> {
                    params["action"] = "normal_retry"
                }
            }
            // The receipt JSON and the signature are added only when present. The server check
            // answers in the buy-coin listeners.
            if (coinPurchaseInfo.purchase?.originalJson != null) {
                params["receipt"] = coinPurchaseInfo.purchase?.originalJson!!
            }
            if (coinPurchaseInfo.purchase?.signature != null) {
                params["signature"] = coinPurchaseInfo.purchase?.signature!!
            }
            AppLog.i("requestBuyCoinApi action : ${params["action"]} , receipt : ${params["receipt"]}")
            // Success and error both come back on the listeners declared near the top of the
            // class.
            ApiClient.getInstance().buyCoins(params, buyCoinSuccessListener, buyCoinErrorListener)
        }
    }

    private fun consumeRetryPurchase(purchase: Purchase) {
        // A leftover purchase that is not PURCHASED is not sent to the server. Pending ends with
        // the pending result and any other state ends with a generic error.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            Analytics.logErrorEvent(Analytics.EventName.BUY_COIN_AND_EPISODE_PURCHASE_FAIL, "iapQueryPurchasesAndConsumeRetry - purchaseState fail - ${purchase.purchaseState}")
            if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                finishWithPendingState()
            } else {
                finishWithError()
            }
            return
        }
        dismissAll()
        // Consume-retry mode makes the server request send refresh. After consumption the activity
        // ends through finishForConsumeRetry instead of starting a new purchase.
        coinPurchaseInfo.isConsumeRetryMode = true
        requestBuyCoinApi(purchase)
    }

    private fun consumePurchase() {
        try {
            // If no purchase has been stored, the !! throws and the catch turns that into a
            // generic error finish.
            consumeIapPurchase(coinPurchaseInfo, coinPurchaseInfo.purchase!!)
        } catch (e: Exception) {
            logException(e)
            finishWithError()
        }
    }


    private fun observePurchasesQueryResult() {
        lifecycleScope.launch {
            // Answers the purchase query that observeBillingClientState starts once billing
            // connects.
            viewModel.purchaseList.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).filterIsInstance<PurchasesResult.PurchasesQueryResponse>().collect { response ->
                val billingResult = response.purchasesResult.billingResult
                // Only the first returned purchase is looked at.
                val purchase = response.purchasesResult.purchasesList.firstOrNull()
                // An unconsumed purchase is sent to the server again before a new purchase starts
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchase != null) {
                    consumeRetryPurchase(purchase)
                } else {
                    // With no usable leftover purchase, the details for the single item code are
                    // queried. Their answer drives the UI in observeProductDetailsResult.
                    viewModel.queryProductDetails(BillingClient.ProductType.INAPP, listOf(coinPurchaseInfo.itemCode))
                }
            }
        }
    }

    private fun consumeIapPurchase(paymentBuyCoin: PaymentBuyCoin, purchase: Purchase) {
        AppLog.i("iapConsumeAsync")
        // The purchase and its token are saved on the passed PaymentBuyCoin before the view model
        // is asked to consume the token.
        paymentBuyCoin.purchase = purchase
        paymentBuyCoin.purchaseToken = purchase.purchaseToken
        viewModel.consumeItem(paymentBuyCoin.purchaseToken)
    }

    private fun observeConsumeResult() {
        lifecycleScope.launch {
            // Each consume answer decides what follows a verified coin charge.
            viewModel.purchases.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).filterIsInstance<ConsumeResult.ConsumeResponse>().collect { consumeResult ->
                AppLog.i("BILLING ConsumeResult : $consumeResult")
                // A consume failure ends with a generic error, even when the server had already
                // accepted the receipt.
                if (consumeResult.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    finishWithError()
                    return@collect
                }
                // Copied into a local so the null check can smart-cast it.
                val error = lastError
                // Order matters: a recorded error wins, then consume-retry mode, then the payment
                // mode. So with lastError set, a COIN_AND_EPISODE run finishes with that code and
                // buys no episode.
                when {
                    error != null -> finishWithError(error)
                    coinPurchaseInfo.isConsumeRetryMode -> finishForConsumeRetry()
                    else -> when (paymentModeType) {
                        PurchaseType.COIN_AND_EPISODE -> requestBuyEpisode()
                        PurchaseType.COIN_AND_EPISODE_BULK_BUY -> requestBuyBulk()
                        PurchaseType.COIN_AND_EPISODE_PRE_ORDER -> requestPreOrder()
                        else -> finishWithResult()
                    }
                }
            }
        }
    }

    private fun finishWithResult(runnable: Runnable? = null) {
        // Success result: puts the product, episode, rental flag and charged coin figures into the
        // intent with the 200 code.
        hideDialog()
        val intent = Intent()
        intent.putExtra(AppIntents.productId, ixroDorInfo.productId)
        intent.putExtra(AppIntents.productEpisodeId, ixroDorInfo.episodeId)
        intent.putExtra(AppIntents.isRentBuyMode, ixroDorInfo.isRentBuyMode)
        intent.putExtra(AppIntents.chargeRealCoin, coinPurchaseInfo.realCoin)
        intent.putExtra(AppIntents.chargeBonusCoin, coinPurchaseInfo.bonusCoin)
        intent.putExtra(AppIntents.chargeItemCode, coinPurchaseInfo.itemCode)
        setResult(AppIntents.code200, intent)
        // For the listed modes the runnable runs before finish(). Any other mode calls
        // finishWithError, whose later setResult replaces the success code.
        when (paymentModeType) {
            PurchaseType.COIN_AND_EPISODE,
            PurchaseType.COIN_AND_EPISODE_BULK_BUY,
            PurchaseType.COIN,
            PurchaseType.EPISODE,
            PurchaseType.EPISODE_BULK_BUY,
            PurchaseType.EPISODE_PRE_ORDER,
            PurchaseType.COIN_AND_EPISODE_PRE_ORDER,
            -> {
                runnable?.run()
                finish()
            }
            else -> finishWithError()
        }
    }

    private fun updateRemainCoinMessage(totalCoin: Int, buyCoin: Int, giftCoin: Int) {
        // Trace: total 100, bought 60, gift 40, realCoin 500, totalPrice 300, bonus 10 + 5.
        // Remaining total is 100 + 500 − 300 = 300, remaining bought is 60 + 500 − 300 + 40 = 300
        // and bonus is 15. In coin-only mode bought drops to 260 and bonus rises to 55.
        val remainTotalCoin = totalCoin + coinPurchaseInfo.realCoin - ixroDorInfo.totalPrice
        var remainBuyCoin = buyCoin + coinPurchaseInfo.realCoin - ixroDorInfo.totalPrice + giftCoin
        var remainBonusCoin = ixroDorInfo.bulkBonusCoin + ixroDorInfo.todayBonusCoin
        // In coin only mode the gift coins are counted as bonus coins
        if (ixroDorInfo.isCoinOnlyMode) {
            remainBuyCoin -= giftCoin
            remainBonusCoin += giftCoin
        }
        val remainCoinMessage = findViewById<TextView>(R.id.remain_coin_message)
        val message = String.format(getString(R.string.payment_remain_coin_message), remainTotalCoin, remainBuyCoin, remainBonusCoin)
        val drawable = ResourcesCompat.getDrawable(resources, R.drawable.ico_remain_coin, null)
        // If the icon drawable cannot be loaded, the message text is not set at all.
        if (drawable != null) {
            TextSpanHelper.setTextWithImage(remainCoinMessage, drawable, message, iconPosition = 1)
        }
    }

    private fun observeProductDetailsResult() {
        lifecycleScope.launch {
            viewModel.productDetails.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).filterIsInstance<ProductDetailsResult.ProductDetailsResponse>().collect { response ->
                AppLog.i("BILLING InAppBilling ProductDetails Query Result Code : ${response.billingResult.responseCode}")
                // Only the first product details entry is kept, matching the single item code
                // queried. An empty list counts as failure.
                if (response.billingResult.responseCode == BillingClient.BillingResponseCode.OK && response.productDetails.isNotEmpty()) {
                    coinPurchaseInfo.productDetails = response.productDetails[0]
                    // The mode picks which screen is drawn. COIN skips the screen and goes
                    // straight to the billing flow through showCoinOnlyDialog.
                    when (paymentModeType) {
                        PurchaseType.COIN_AND_EPISODE -> updateBuyCoinUi()
                        PurchaseType.COIN_AND_EPISODE_BULK_BUY -> updateEpisodeTitle()
                        PurchaseType.COIN -> showCoinOnlyDialog()
                        PurchaseType.COIN_AND_EPISODE_PRE_ORDER -> updatePreOrderUi()
                        else -> finishWithError()
                    }
                } else {
                    finishWithError()
                }
            }
        }
    }

    private fun observeBillingClientState() {
        lifecycleScope.launch {
            // Null events are filtered out. A connection starts the query for unconsumed in-app
            // purchases, which leads to either a consume retry or a product details query.
            viewModel.billingEvents.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).filterNotNull()
                .collect { event ->
                    when (event) {
                        is ConnectionState.Connected -> {
                            viewModel.queryPurchasesAsync(BillingClient.ProductType.INAPP)
                        }
                        is ConnectionState.Disconnected -> AppLog.i("BILLING Disconnected from Service")
                        is ConnectionState.Error -> finishWithError()
                        else -> Unit
                    }
                }
        }
    }

    private fun observeAllFlows() {
        // These four collectors together carry a coin charge from connection to consumption.
        // onSetup launches them only in modes that charge coins.
        observePurchasesQueryResult()
        observeConsumeResult()
        observeProductDetailsResult()
        observeBillingClientState()
    }

    private fun observeBuyEpisodeResult() {
        lifecycleScope.launch {
            // Answers requestBuyEpisode. A state with a result applies it and finishes with
            // success, and any state without one finishes with its error code.
            viewModel.episodeResults.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED).collect { state: BuyEpisodeUiState ->
                val result = state.result
                if (result != null) {
                    applyBuyEpisodeResult(result)
                    finishWithResult()
                } else {
                    finishWithError(state.errorCode)
                }
            }
        }
    }

    private fun applyBuyEpisodeResult(result: BuyEpisodeResult) {
        // Brings the cached product and episode up to date after a single episode purchase, so
        // other screens see the new access without reloading.
        val productDevice = AppGlobalApplication.getCachedProduct(ixroDorInfo.productId)
        productDevice?.updateBookmarkFlag()
        productDevice?.isRegistered()
        // The recent episode time is saved only when the response time parses and the product is
        // cached.
        val responseTime = DateUtils.parseLocalDate(result.responseTime)
        if (responseTime != null && productDevice != null) {
            productDevice.saveRecentEpisode(responseTime.time)
        }
        // Recent lists, coupon claim and bookmark check run only for an owned purchase, not for a
        // rental.
        if (!ixroDorInfo.isRentBuyMode) {
            UserPreferences.getInstance().addRecentPurchasedProduct(ixroDorInfo.productId.toString())
            UserPreferences.getInstance().addRecentBookmarkedProduct(ixroDorInfo.productId.toString())
            UserPreferences.getInstance().addRecentReadProduct(ixroDorInfo.productId.toString())
            productDevice?.claimCoupon(result.responseTime)
            productDevice?.isBookmarked()
        }
        val episodeDevice = AppGlobalApplication.getCachedEpisode(ixroDorInfo.episodeId)
        // Builds the access permission from the product and episode ids in the result, with the
        // ticket type parsed through AccessPermissionParser.
        val permission = ProductEpisodeAccessPermissionData(result.productId, result.episodeId, AccessPermissionParser.parse(result.ticketType))
        // If the episode is cached, it gets the permission and use type, and its JSON and
        // permission are written to the repository.
        episodeDevice?.run {
            setAccessPermissionData(permission)
            ProductDataRepositoryHolder.getRepository().setEpisodeJsonText(productId2, id, jsonText, status)
            ProductDataRepositoryHolder.getRepository().setEpisodeAccessPermission(productId2, id, isRentableBooleanFlag, accessPermissionData)
            setEpisodeUseType(result.useType)
            ProductDataRepositoryHolder.getRepository().isEpisodeOnSale(productId2, id, getEpisodeType())
        }
        // The episode is put back into the application cache after the updates above.
        AppGlobalApplication.cacheEpisode(episodeDevice)
        if (!ixroDorInfo.isRentBuyMode) {
            // Adds one to the purchased count for the product, for owned purchases only.
            PurchaseMenuHelper.addPurchasedCount(ixroDorInfo.productId, 1)
        }
    }

    private fun registerCloseActivityEvent() {
        // Any post of this event finishes the activity without setting a result here. onDestroy
        // removes the observer with the same key.
        NotificationCenter.getInstance().addObserver("ACTIVITY_PAYMENT_BUY_COIN_NOTIFICATION_EVENT_PREPARE_CLOSE_ACTIVITY", this,
            object : Handler() {
                override fun handleMessage(msg: Message) {
                    finish()
                    AppLog.i("finish by ACTIVITY_PAYMENT_BUY_COIN_NOTIFICATION_EVENT_PREPARE_CLOSE_ACTIVITY")
                }
            }
        )
    }

    // InAppBilling 관련
    private fun initInAppBilling() {
        AppLog.i("initInAppBilling")
        // Only registers the purchase listener. The connection events that start the flow arrive
        // on billingEvents.
        viewModel.registerPurchasesUpdatedListener(purchasesUpdatedListener)
    }

    private fun logException(e: Exception) {
        AppLog.e(e)
    }

    /**
     * BILLING 구매 프로세스 시작
     */
    private fun launchBillingFlow() {
        // Product details are set only by observeProductDetailsResult, so a click before they
        // arrive ends with an error.
        val productDetails = coinPurchaseInfo.productDetails
        if (productDetails == null) {
            AppLog.i("iapLaunchBillingFlow productDetail is null")
            finishWithError()
            return
        }
        // The stored user serial code is passed along with the product details to the view model's
        // billing flow call.
        val billingResult = viewModel.launchBillingFlow(this, productDetails, UserPreferences.getInstance().userSerialCode)
        AppLog.i("iapLaunchBillingFlow responseCode : ${billingResult.responseCode}")
        // ITEM_ALREADY_OWNED returns without finishing, so the activity stays open.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            return
        }
        // Any response other than OK ends with an error. OK waits for purchasesUpdatedListener.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            finishWithError()
        }
    }

    private fun parseBulkBuyIntent() {
        // 동전 충전 오브젝트 복구
        coinPurchaseInfo = parseBuyCoinIntent(intent)
        // 에피소드 구매 오브젝트 복구
        ixroDorInfo = parseBuyEpisodeIntent(intent)
        // for banners
        promotionBanner = Banner(
            title = intent.getStringExtra(AppIntents.productTitle) ?: "",
            thumbnailPath = intent.getStringExtra(AppIntents.promotionBannerImagePath) ?: "",
            scheme = intent.getStringExtra(AppIntents.promotionBannerSchemeUri) ?: ""
        )
        // 오브젝트 오류 제거
        if (coinPurchaseInfo.itemId == 0L || coinPurchaseInfo.price <= 0 || coinPurchaseInfo.realCoin <= 0 || coinPurchaseInfo.itemCode.isEmpty() ||
            ixroDorInfo.productId == 0L || ixroDorInfo.episodeIds.isEmpty() || ixroDorInfo.unitType == UnitType.UNKNOWN
        ) {
            // finishWithError calls finish(), and onSetup checks isFinishing and returns, so no
            // layout or flow is started for bad extras.
            showProgress(R.string.network_error_message)
            finishWithError()
        }
    }

    private fun parseEpisodeBulkIntent() {
        // Bulk buy without a coin charge needs a product, a non-empty id list, a positive total
        // price and a known unit type.
        ixroDorInfo = parseBuyEpisodeIntent(intent)
        if (ixroDorInfo.productId == 0L || ixroDorInfo.episodeIds.isEmpty() || ixroDorInfo.totalPrice <= 0 || ixroDorInfo.unitType == UnitType.UNKNOWN) {
            showProgress(R.string.network_error_message)
            finishWithError()
        }
    }

    private fun parseCoinAndEpisodeIntent() {
        // 동전 충전 오브젝트 복구
        coinPurchaseInfo = parseBuyCoinIntent(intent)
        // 에피소드 구매 오브젝트 복구
        ixroDorInfo = parseBuyEpisodeIntent(intent)
        // for banners
        promotionBanner = Banner(
            title = intent.getStringExtra(AppIntents.productTitle) ?: "",
            thumbnailPath = intent.getStringExtra(AppIntents.promotionBannerImagePath) ?: "",
            scheme = intent.getStringExtra(AppIntents.promotionBannerSchemeUri) ?: ""
        )
        // 오브젝트 오류 제거
        if (coinPurchaseInfo.itemId == 0L || coinPurchaseInfo.price <= 0 || coinPurchaseInfo.realCoin <= 0 || coinPurchaseInfo.itemCode.isEmpty() ||
            ixroDorInfo.productId == 0L || ixroDorInfo.episodeId <= 0 || ixroDorInfo.unitType == UnitType.UNKNOWN
        ) {
            // A single episode needs episodeId above 0, and the coin item must have an id,
            // positive price and coins, and an item code.
            showProgress(R.string.network_error_message)
            finishWithError()
        }
    }

    private fun parseCoinIntent() {
        // 동전 충전 오브젝트 복구
        coinPurchaseInfo = parseBuyCoinIntent(intent)
        // 오브젝트 오류 제거
        if (coinPurchaseInfo.itemId == 0L || coinPurchaseInfo.price <= 0 || coinPurchaseInfo.realCoin <= 0 || coinPurchaseInfo.itemCode.isEmpty()) {
            showProgress(R.string.network_error_message)
            finishWithError()
        }
    }

    private fun parseEpisodeIntent() {
        // 에피소드 구매 오브젝트 복구
        ixroDorInfo = parseBuyEpisodeIntent(intent)
        // 오브젝트 오류 제거
        if (ixroDorInfo.productId == 0L || ixroDorInfo.episodeId <= 0 || ixroDorInfo.totalPrice <= 0 || ixroDorInfo.unitType == UnitType.UNKNOWN) {
            showProgress(R.string.network_error_message)
            finishWithError()
        }
    }

    private fun initEpisodeUi() {
        hideDialog()
        // Both the product and the episode must be in the application cache. If either is missing,
        // the activity ends with a network error.
        val productDevice = AppGlobalApplication.getCachedProduct(ixroDorInfo.productId)
        val episodeDevice = AppGlobalApplication.getCachedEpisode(ixroDorInfo.episodeId)
        if (productDevice != null && episodeDevice != null) {
            // 입력값 검증
            if (ixroDorInfo.productId == 0L || ixroDorInfo.episodeId <= 0 || ixroDorInfo.totalPrice <= 0 || ixroDorInfo.unitType == UnitType.UNKNOWN) {
                finishWithError()
            } else {
                requestBuyEpisode()
            }
        } else {
            showProgress(R.string.network_error_message)
            finishWithError()
        }
    }

    /**
     * Runs in COIN mode once product details arrive.
     */
    private fun showCoinOnlyDialog() {
        hideDialog()
        val totalCoin = UserPreferences.getInstance().userCoinTotal
        val onConfirm = Runnable { onCoinOnlyDialogConfirm() }
        // Cancel closes the activity in every case, while close does so only until a purchase has
        // been confirmed.
        val onCancel = Runnable { closeActivityOnDialog() }
        val onClose = Runnable { finishIfAllowed() }
        val info = DialogState()
        info.showing = false
        info.mode = R.layout.dialog_coin_only
        info.message = getString(R.string.coin_only_dialog_message)
        info.subMessage = String.format(getString(R.string.v2_custom_dialog_coin_info), totalCoin)
        info.detail = String.format(getString(R.string.coin_only_normal_buy_menu_label), coinPurchaseInfo.realCoin)
        info.onPlay = onConfirm
        info.isCoinOnly = true
        info.onAction = onCancel
        info.onClose = onClose
        // The dialog is prepared but not shown; the purchase starts right away
        onConfirm.run()
    }

    private fun onCoinOnlyDialogConfirm() {
        // Checks the coin item again before billing. canFinishOnCancel is cleared before the flow
        // starts, so closing the dialog cannot end the activity in the middle of the purchase.
        if (coinPurchaseInfo.itemId == 0L || coinPurchaseInfo.price <= 0 || coinPurchaseInfo.realCoin <= 0 || coinPurchaseInfo.itemCode.isEmpty()) {
            finishWithError()
        } else {
            canFinishOnCancel = false
            launchBillingFlow()
        }
    }

    private fun updatePreOrderUi() {
        hideDialog()
        val productDevice = AppGlobalApplication.getCachedProduct(ixroDorInfo.productId)
        val episodeDevice = AppGlobalApplication.getCachedEpisode(ixroDorInfo.episodeId)
        val totalCoin = UserPreferences.getInstance().userCoinTotal
        val buyTotalCoin = UserPreferences.getInstance().userBuyCoinTotal
        val giftTotalCoin = UserPreferences.getInstance().userGiftCoinTotal
        // In coin-only mode only bought coins count toward the price, and gift coins are left out.
        val todayCoin = if (ixroDorInfo.isCoinOnlyMode) buyTotalCoin else totalCoin
        if (productDevice != null && episodeDevice != null) {
            findViewById<View>(R.id.buy_coin_option_dd).visibility = View.VISIBLE

            val title = findViewById<TextView>(R.id.buy_coin_title_bb)
            title.text = getString(R.string.CMON_POP_00704)

            findViewById<View>(R.id.buy_coin_option_close_button).setOnClickListener {
                finish()
            }
            val descEp = findViewById<TextView>(R.id.pre_order_event_coin_info)
            descEp.visibility = View.VISIBLE
            // EPISODE_PRE_ORDER and the combined pre-order each have their own text pair. The HTML
            // form, filled with the bonus count, is used only when the today bonus is above 0.
            val descEventCharge = if (paymentModeType == PurchaseType.EPISODE_PRE_ORDER) {
                if (ixroDorInfo.todayBonusCoin <= 0) {
                    getString(R.string.PMT_POP_010)
                } else {
                    HtmlCompat.fromHtml(String.format(getString(R.string.PMT_POP_009), ixroDorInfo.todayBonusCoin), HtmlCompat.FROM_HTML_MODE_LEGACY)
                }
            } else {
                if (ixroDorInfo.todayBonusCoin <= 0) {
                    getString(R.string.PMT_POP_008)
                } else {
                    HtmlCompat.fromHtml(String.format(getString(R.string.PMT_POP_007), ixroDorInfo.todayBonusCoin), HtmlCompat.FROM_HTML_MODE_LEGACY)
                }
            }
            descEp.text = descEventCharge
            val tvComicTitle = findViewById<TextView>(R.id.episode_title)
            val downSymbol = episodeDevice.getIconType()
            // The episode's icon text is followed by its formatted date.
            tvComicTitle.text = downSymbol + String.format(getString(R.string.AMP_ATOM_003), episodeDevice.getFormattedDate())
            val finalRentPriceSum = findViewById<TextView>(R.id.episode_price)
            finalRentPriceSum.text = String.format("%,d", ixroDorInfo.totalPrice)

            val currentTotalCoin = findViewById<TextView>(R.id.buy_coin)
            currentTotalCoin.text = String.format("%,d", buyTotalCoin)

            val currentEventCoin = findViewById<TextView>(R.id.buy_coin_total_event_coin_uu)
            currentEventCoin.text = String.format("%,d", giftTotalCoin)

            if (ixroDorInfo.isCoinOnlyMode) {
                currentEventCoin.setTextColor(ContextCompat.getColor(this, R.color.TEXT_GRAY5))
                val textEventOwedCoin = findViewById<TextView>(R.id.buy_coin_event_coin_label_uu)
                textEventOwedCoin?.setTextColor(ContextCompat.getColor(this, R.color.TEXT_GRAY5))
            }
            val usedCoin = findViewById<TextView>(R.id.insufficient_coin)
            // Trace: price 300 with 120 usable coins shows 180. In coin-only mode with 60 bought
            // coins it shows 240.
            val newOwedCoin = ixroDorInfo.totalPrice - todayCoin
            usedCoin.text = String.format("%,d", newOwedCoin)
            when (paymentModeType) {
                PurchaseType.EPISODE_PRE_ORDER -> {
                    // Without a coin charge, the owned-coin usage row and its label are hidden.
                    findViewById<View>(R.id.buy_coin_usage_total_uu).visibility = View.GONE        // X보유 코인은 사전구매 결제에서는 표시 안함
                    findViewById<View>(R.id.buy_coin_use_coin_label).visibility = View.GONE
                }
                else -> Unit
            }

            val totalCoinToAdd = findViewById<TextView>(R.id.charge_coin)
            totalCoinToAdd.text = String.format("%,d", coinPurchaseInfo.realCoin)
            when (paymentModeType) {
                PurchaseType.EPISODE_PRE_ORDER -> {
                    // Likewise, the added-coin row and its label are hidden when no coins are
                    // charged.
                    findViewById<View>(R.id.buy_coin_add_event_coin_uu).visibility = View.GONE
                    findViewById<View>(R.id.buy_coin_add_event_coin_label).visibility = View.GONE
                }
                else -> Unit
            }
            val descriptionText = findViewById<TextView>(R.id.terms_of_service_link)
            descriptionText.text = fromHtml(getString(R.string.COIN_POP_00693))
            descriptionText.visibility = View.GONE
            // The terms link appears only until the first combined purchase has been completed.
            when {
                !UserPreferences.getInstance().isFirstBuyCoinAndTicketComplete -> {
                    descriptionText.visibility = View.VISIBLE
                    descriptionText.setOnClickListener { startActivity(AppIntents.commonWebViewIntentWithType(this, PageType.TERMS_OF_SERVICE)) }
                }
            }
            updateRemainCoinMessage(totalCoin, buyTotalCoin, giftTotalCoin)
            when {
                ixroDorInfo.isCoinOnlyMode -> {
                    val itemOnlyCoinDescription = findViewById<TextView>(R.id.buy_coin_information_only_coin_desc_label)
                    itemOnlyCoinDescription?.visibility = View.VISIBLE
                }
            }
            val submitButton = findViewById<TextView>(R.id.submit_message)
            val submitButtonText = getString(R.string.CMON_POP_00705)
            // The button text is set up to three times and the last one wins: the default with the
            // price, then the first-purchase text, then for EPISODE_PRE_ORDER the coin icon text
            // with the episode price.
            submitButton.text = fromHtml(String.format(submitButtonText, coinPurchaseInfo.price))
            when {
                !UserPreferences.getInstance().isFirstBuyCoinAndTicketComplete -> {
                    val submitButtonMultilineText = getString(R.string.pre_order_submit_button_for_first)
                    submitButton.text = fromHtml(String.format(submitButtonMultilineText, coinPurchaseInfo.price))
                }
            }
            when (paymentModeType) {
                PurchaseType.EPISODE_PRE_ORDER -> {
                    submitButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ico_coin_01_03), null, null, null)
                    submitButton.compoundDrawablePadding = DimenUtils.dp(7)
                    val submitButtonTextWithRemainingCoins = getString(R.string.COIN_POP_00697)
                    submitButton.text = fromHtml(String.format(submitButtonTextWithRemainingCoins, ixroDorInfo.totalPrice))
                }
                else -> Unit
            }
            // The click listener is attached to the whole submit layout, not only to the text.
            findViewById<View>(R.id.submit_layout).setOnClickListener { onPreOrderSubmitClick(it) }
        } else {
            showProgress(R.string.network_error_message)
            finishWithError()
        }
    }

    private fun parseBuyEpisodeIntent(intent: Intent): BulkBuyParams {
        // Missing extras become 0, an empty string or false. The parse methods' checks catch the
        // values that matter.
        val productId = intent.getLongExtra(AppIntents.productId, 0)
        val episodeId = intent.getLongExtra(AppIntents.productEpisodeId, 0)
        // 요금정보
        val originalPrice: Int = intent.getIntExtra(AppIntents.volumeOriginalTotalPrice, 0)
        val totalPrice: Int = intent.getIntExtra(AppIntents.volumeTotalPrice, 0)
        val todayBonusCoin: Int = intent.getIntExtra(AppIntents.todayUpdateVolumeEventBonusCoin, 0)
        val todayBonusExpireDays: Int = intent.getIntExtra(AppIntents.todayUpdateVolumeEventBonusCoinExpireDays, 0)
        val episodeIds: String = intent.getStringExtra(AppIntents.productEpisodeIds) ?: ""
        val bulkBonusCoin: Int = intent.getIntExtra(AppIntents.episodeBulkBuyBonusCoin, 0)
        val bulkBonusExpireDays: Int = intent.getIntExtra(AppIntents.episodeBulkBuyBonusCoinExpireDays, 0)
        // 대관 구매 관련
        val isRentBuyMode: Boolean = intent.getBooleanExtra(AppIntents.isRentBuyMode, false)
        val rentalViewPeriod: Int = intent.getIntExtra(AppIntents.rentalViewPeriod, 0)
        // A missing episode type is looked up as an empty string. The callers reject the result if
        // it is UNKNOWN.
        val unitType = UnitType.findByValue(intent.getStringExtra(AppIntents.episodeType) ?: "")
        // A missing extra, or one that is not a FixedPriceType, falls back to NONE.
        val fixedPriceType =
            intent.getSerializableExtra(AppIntents.fixedPriceType) as? FixedPriceType
                ?: FixedPriceType.NONE
        return BulkBuyParams(
            productId = productId,
            episodeId = episodeId,
            volumeTotalPrice = totalPrice,
            volumeOriginalTotalPrice = originalPrice,
            episodeBulkBuyBonusCoin = bulkBonusCoin,
            episodeBulkBuyBonusCoinExpireDays = bulkBonusExpireDays,
            todayUpdateVolumeEventBonusCoin = todayBonusCoin,
            todayUpdateVolumeEventBonusCoinExpireDays = todayBonusExpireDays,
            episodeType = unitType,
            episodeIds = episodeIds,
            isRentBuyMode = isRentBuyMode,
            rentalViewPeriod = rentalViewPeriod,
            fixedPriceType = fixedPriceType
        )
    }

    private fun parseBuyCoinIntent(intent: Intent): PaymentBuyCoin {
        // The mode code is read again here and stored on the coin object along with the item
        // fields.
        val paymentModeTypeCode: Int = intent.getIntExtra(AppIntents.paymentModeType, PurchaseType.UNKNOWN.code)
        return PaymentBuyCoin(
            itemId = intent.getLongExtra(AppIntents.chargeItemId, 0),
            itemCode = intent.getStringExtra(AppIntents.chargeItemCode) ?: "",
            price = intent.getDoubleExtra(AppIntents.chargePrice, 0.0),
            realCoin = intent.getIntExtra(AppIntents.chargeRealCoin, 0),
            bonusCoin = intent.getIntExtra(AppIntents.chargeBonusCoin, 0),
            buyCoinLimit = intent.getIntExtra(AppIntents.buyCoinLimit, 0),
            paymentModeType = PurchaseType.fromCode(paymentModeTypeCode),
        )
    }

    private fun onPreOrderSubmitClick(view: View) {
        // The view is unclickable for 1000 ms, so a quick second tap cannot start a second
        // request.
        view.isClickable = false
        when (paymentModeType) {
            // A pre-order paid with owned coins goes straight to the server. A combined pre-order
            // first charges coins through billing, and the consume result then calls
            // requestPreOrder.
            PurchaseType.EPISODE_PRE_ORDER -> {
                requestPreOrder()
            }
            PurchaseType.COIN_AND_EPISODE_PRE_ORDER -> {
                launchBillingFlow()
            }
            else -> {
                Analytics.logErrorEvent(Analytics.EventName.BUY_COIN_AND_EPISODE_INIT_OBJECT_ERROR, "initObject - mPaymentModeType Error")
                showProgress(R.string.network_error_message)
                finishWithError()
            }
        }
        view.postDelayed({ view.isClickable = true }, 1000)
    }

    override fun onSetup() {
        super.onSetup()
        // onPostInit may already have finished the activity over bad extras, and then no layout or
        // flow is set up.
        if (isFinishing) return
        // Both pre-order modes use their own layout. The other layout starts with the option panel
        // hidden until updateBuyCoinUi shows it.
        when (paymentModeType) {
            PurchaseType.EPISODE_PRE_ORDER,
            PurchaseType.COIN_AND_EPISODE_PRE_ORDER,
            -> {
                setContentView(R.layout.activity_payment_buy_coin_preorder_episode)
            }
            else -> {
                setContentView(R.layout.activity_payment_buy_coin_episode)
                findViewById<View>(R.id.buy_coin_option_dd).visibility = View.GONE
            }
        }

        // Started in every mode, although only owned bulk buys send results on this flow.
        observeBuyBulkEpisodeResult()
        when (paymentModeType) {
            // The coin modes launch their collectors before the purchase listener is registered.
            PurchaseType.COIN_AND_EPISODE -> {
                observeAllFlows()
                observeBuyEpisodeResult()
                initInAppBilling()
            }
            PurchaseType.COIN_AND_EPISODE_BULK_BUY -> {
                observeAllFlows()
                initInAppBilling()
            }
            PurchaseType.COIN -> {
                observeAllFlows()
                initInAppBilling()
            }
            PurchaseType.EPISODE -> {
                observeBuyEpisodeResult()
                initEpisodeUi()
            }
            // Bulk buy with owned coins shows the confirm dialog without any billing.
            PurchaseType.EPISODE_BULK_BUY -> showBuyDialog()
            // A pre-order paid with owned coins draws its screen straight away.
            PurchaseType.EPISODE_PRE_ORDER -> updatePreOrderUi()
            PurchaseType.COIN_AND_EPISODE_PRE_ORDER -> {
                observeAllFlows()
                initInAppBilling()
            }
            else -> {
                Analytics.logErrorEvent(Analytics.EventName.BUY_COIN_AND_EPISODE_INIT_UI_ERROR, "initUI - mPaymentModeType Error")
                showProgress(R.string.network_error_message)
                finishWithError()
            }
        }
    }

    override fun onPostInit() {
        super.onPostInit()
        // Registered before parsing, so the close event is observed even when parsing finishes the
        // activity.
        registerCloseActivityEvent()
        // Everything that follows, including onSetup, branches on this value.
        paymentModeType = PurchaseType.fromCode(intent.getIntExtra(AppIntents.paymentModeType, PurchaseType.UNKNOWN.code))
        when (paymentModeType) {
            PurchaseType.COIN_AND_EPISODE -> {
                parseCoinAndEpisodeIntent()
            }
            PurchaseType.COIN_AND_EPISODE_BULK_BUY -> {
                parseBulkBuyIntent()
            }
            PurchaseType.COIN -> {
                parseCoinIntent()
            }
            PurchaseType.EPISODE -> {
                parseEpisodeIntent()
            }
            PurchaseType.EPISODE_BULK_BUY -> {
                parseEpisodeBulkIntent()
            }
            PurchaseType.EPISODE_PRE_ORDER -> {
                // Pre-order with owned coins uses the same checks as a single episode.
                parseEpisodeIntent()
            }
            PurchaseType.COIN_AND_EPISODE_PRE_ORDER -> {
                parseCoinAndEpisodeIntent()
            }
            else -> {
                Analytics.logErrorEvent(Analytics.EventName.BUY_COIN_AND_EPISODE_INIT_OBJECT_ERROR, "initObject - mPaymentModeType Error")
                // Unknown modes show the network error message and finish with an error.
                showProgress(R.string.network_error_message)
                finishWithError()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // On recreation the mode extra is removed before super.onCreate. onPostInit then reads the
        // UNKNOWN default code rather than restarting the flow from the original intent.
        if (savedInstanceState != null) {
            intent.removeExtra(AppIntents.paymentModeType)
        }
        super.onCreate(savedInstanceState)
        AppLog.i("PaymentBuyCoinAndEpisodeActivity - onCreate")
    }

    override fun onResume() {
        super.onResume()
        // Only the two combined coin and episode modes log a screen view.
        when (paymentModeType) {
            PurchaseType.COIN_AND_EPISODE -> {
                Analytics.logScreenView(this, Analytics.ScreenName.BUY_COIN_AND_EPISODE)
            }
            PurchaseType.COIN_AND_EPISODE_BULK_BUY -> {
                Analytics.logScreenView(this, Analytics.ScreenName.BUY_COIN_AND_EPISODES)
            }
            else -> Unit
        }
        AppLog.i("PaymentBuyCoinAndEpisodeActivity - onResume")
    }

    override fun onDestroy() {
        // The billing connection is ended and the close observer is removed before the base class
        // tears down.
        viewModel.endBillingConnection()
        NotificationCenter.getInstance().removeObserver("ACTIVITY_PAYMENT_BUY_COIN_NOTIFICATION_EVENT_PREPARE_CLOSE_ACTIVITY", this)
        super.onDestroy()
        AppLog.i("PaymentBuyCoinAndEpisodeActivity - onDestroy")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLog.i("onActivityResult requestCode : $requestCode , resultCode : $resultCode , data : $data")
    }

    private fun showBuyDialog() {
        hideDialog()
        // Needs the product in the cache. Without it, the activity ends with a network error.
        val productDevice = AppGlobalApplication.getCachedProduct(ixroDorInfo.productId)
        UserPreferences.getInstance().userCoinTotal
        if (productDevice != null) {
            val onConfirm = Runnable { onBuyDialogConfirm() }
            val onCancel = Runnable { closeActivityOnDialog() }
            val onClose = Runnable { finishIfAllowed() }
            // The count comes from the comma-separated ids, for example "11,12,13" gives 3.
            val bookCount = ixroDorInfo.episodeIds.split(",").size
            val info = DialogState()
            info.cancelText = String.format(AppGlobalApplication.getAppApplication().getString(R.string.CMON_POP_00702), UserPreferences.getInstance().userBuyCoinTotal)
            // The gift coin text is set only when gift coins may be spent, that is, outside
            // coin-only mode.
            if (!ixroDorInfo.isCoinOnlyMode) {
                info.confirmText = String.format(AppGlobalApplication.getAppApplication().getString(R.string.CMON_POP_00699), UserPreferences.getInstance().userGiftCoinTotal)
            }
            // Volume units and other units use different message texts, each filled with the
            // count.
            info.message = if (ixroDorInfo.unitType == UnitType.VOLUME) {
                String.format(getString(R.string.IDCMON_POP_107), bookCount)
            } else {
                String.format(getString(R.string.IDCMON_POP_105), bookCount)
            }
            var description = String.format(getString(R.string.IDCMON_POP_111), ixroDorInfo.totalPrice)
            // The discounted text showing both prices is used only when an original price is set
            // and is above the total price.
            if (ixroDorInfo.originalPrice > 0 && ixroDorInfo.originalPrice > ixroDorInfo.totalPrice) {
                description = String.format(AppGlobalApplication.getAppApplication().getString(R.string.CMON_POP_00805), ixroDorInfo.totalPrice, ixroDorInfo.originalPrice)
            }
            info.detail = description
            info.onPlay = onConfirm
            info.onAction = onCancel
            info.onClose = onClose
            // A rental replaces the message and turns the dialog non-cancelable and locked. It
            // shows a hint with the price and viewing period, and its next action also confirms.
            if (ixroDorInfo.isRentBuyMode) {
                val rentalMessage = String.format(getString(R.string.IDCMON_POP_85), bookCount)
                info.message = rentalMessage
                info.cancelable = false
                info.locked = true
                val rentalHint = String.format(getString(R.string.IDCMON_POP_89), ixroDorInfo.totalPrice, ixroDorInfo.rentalViewPeriod)
                info.hint = rentalHint
                info.onNext = onConfirm
            }
            CustomAlertDialog.show(this, info)
        } else {
            showProgress(R.string.network_error_message)
            finishWithError()
        }
    }

    private fun onBuyDialogConfirm() {
        // Same checks as parseEpisodeBulkIntent, made again at confirm time. canFinishOnCancel is
        // then cleared so closing the dialog cannot end the activity during the request.
        if (ixroDorInfo.productId == 0L || ixroDorInfo.episodeIds.isEmpty() || ixroDorInfo.totalPrice <= 0 || ixroDorInfo.unitType == UnitType.UNKNOWN) {
            finishWithError()
        } else {
            canFinishOnCancel = false
            requestBuyBulk()
        }
    }

    private fun requestBuyEpisode() {
        // A loading dialog is shown, and the answer arrives in observeBuyEpisodeResult.
        showLoadingProgress()
        viewModel.requestBuyEpisode(ixroDorInfo.productId, ixroDorInfo.episodeId, ixroDorInfo.unitType, ixroDorInfo.isRentBuyMode)
    }

    private fun closeActivityOnDialog() {
        // Dialog cancel action: finishes without setting any result here.
        finish()
    }

    private fun finishIfAllowed() {
        // Dialog close action: ignored once the user has confirmed a purchase.
        if (canFinishOnCancel) {
            finish()
        }
    }

    private fun fromHtml(text: String): Spanned {
        // Uses the legacy mode of HtmlCompat for all the HTML texts on this screen.
        return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    private fun updateEpisodeTitle() {
        // The bulk screen reuses the single episode screen and then replaces the episode title
        // with a count. For example, "5,6,7,8" with the episode unit type gives 4 with the episode
        // title text.
        updateBuyCoinUi()
        val descriptionBuyCount = findViewById<TextView>(R.id.episode_title)
        val descriptionBookType = if(ixroDorInfo.unitType== UnitType.EPISODE) getString(R.string.payment_bulk_buy_episode_title) else getString(R.string.payment_bulk_buy_volume_title)
        descriptionBuyCount.text = String.format(descriptionBookType, ixroDorInfo.episodeIds.split(",").size)
    }

    private fun updateBuyCoinUi() {
        hideDialog()
        // The episode may be missing from the cache for bulk buys. Only the product is required,
        // and the episode title then stays empty.
        val productDevice = AppGlobalApplication.getCachedProduct(ixroDorInfo.productId)
        val episodeDevice = AppGlobalApplication.getCachedEpisode(ixroDorInfo.episodeId)
        val freeTotalCoin = UserPreferences.getInstance().userCoinTotal
        val chargedCoin = UserPreferences.getInstance().userBuyCoinTotal
        val eventCoin = UserPreferences.getInstance().userGiftCoinTotal
        // In coin-only mode only bought coins count toward the shortfall shown below.
        val totalCoin = if (ixroDorInfo.isCoinOnlyMode) chargedCoin else freeTotalCoin

        if (productDevice != null) {
            findViewById<View>(R.id.buy_coin_option_dd).visibility = View.VISIBLE
            val title = findViewById<TextView>(R.id.buy_coin_title_bb)
            title.text = getString(R.string.IDCMON_POP_253)
            findViewById<View>(R.id.buy_coin_option_close_button).setOnClickListener { finish() }

            val banner = findViewById<ResizableCustomImageView>(R.id.promotion_banner_image_view)
            banner.visibility = View.GONE
            // The banner is shown only when it has a thumbnail URL, and it is clickable only when
            // it also has a scheme, which opens through DeepLinkRouter and is logged.
            promotionBanner?.let {
                if (!it.getThumbnailImageUrl().isNullOrEmpty()) {
                    banner.visibility = View.VISIBLE
                    banner.loadImage(promotionBanner?.getThumbnailImageUrl())
                    promotionBanner?.run {
                        if (!scheme.isNullOrEmpty()) {
                            banner.setOnClickListener {
                                DeepLinkRouter.openLink(this@PaymentBuyCoinAndEpisodeActivity, promotionBanner?.scheme)
                                Analytics.logErrorEvent(Analytics.EventName.CLK_BANNER, "BUY_COIN_AND_EPISODES - onepiece - ${promotionBanner?.title}")
                            }
                        }
                    }
                }
            }
            val descriptionBookType = findViewById<TextView>(R.id.episode_title)
            descriptionBookType.text = episodeDevice?.getIconType()
            val picCommissionPrice = findViewById<TextView>(R.id.episode_price)
            picCommissionPrice.text = String.format("%,d", ixroDorInfo.totalPrice)
            val picCommission = findViewById<View>(R.id.campaign_price_info_layout)
            picCommission.visibility = View.GONE
            if (ixroDorInfo.originalPrice > ixroDorInfo.totalPrice) { // 해당 에피소드 결제가 할인 적용가능한 상태 일때만... originalPrice 는 작품 정가를 의미.
                // When a discount applies, the plain price is hidden and the layout with the
                // original and discounted prices takes its place.
                picCommissionPrice.visibility = View.GONE
                picCommission.visibility = View.VISIBLE
                findViewById<TextView>(R.id.campaign_original_episode_price).text = String.format("%,d", ixroDorInfo.originalPrice)
                findViewById<TextView>(R.id.campaign_episode_price).text = String.format("%,d", ixroDorInfo.totalPrice)
            }
            val currentTotalCoin = findViewById<TextView>(R.id.buy_coin)
            currentTotalCoin.text = String.format("%,d", chargedCoin)
            val currentEventCoin = findViewById<TextView>(R.id.buy_coin_total_event_coin_uu)
            currentEventCoin.text = String.format("%,d", eventCoin)
            if (ixroDorInfo.isCoinOnlyMode) {
                currentEventCoin.setTextColor(ContextCompat.getColor(this, R.color.TEXT_GRAY5))
                val textEventOwedCoin = findViewById<TextView>(R.id.buy_coin_event_coin_label_uu)
                textEventOwedCoin?.setTextColor(ContextCompat.getColor(this, R.color.TEXT_GRAY5))
            }
            val usedCoin = findViewById<TextView>(R.id.insufficient_coin)
            // Trace: price 300 and 120 usable coins shows 180, and in coin-only mode with 60
            // bought coins it shows 240.
            usedCoin.text = String.format("%,d", ixroDorInfo.totalPrice - totalCoin)
            val totalCoinToAdd = findViewById<TextView>(R.id.charge_coin)
            totalCoinToAdd.text = String.format("%,d", coinPurchaseInfo.realCoin)

            val eventTargetLayoutUi = findViewById<View>(R.id.today_bonus_coin_info_layout)
            val eventTargetLayoutLabel = findViewById<View>(R.id.today_bonus_coin_info_layout_divider)
            // Both bonus rows start hidden, and each appears only when its bonus count is above 0,
            // with its expiry days.
            eventTargetLayoutUi.visibility = View.GONE
            eventTargetLayoutLabel.visibility = View.GONE
            if (ixroDorInfo.todayBonusCoin > 0) {
                eventTargetLayoutLabel.visibility = View.VISIBLE
                eventTargetLayoutUi.visibility = View.VISIBLE
                findViewById<TextView>(R.id.today_volume_event_bonus_coin).text = String.format("%,d", ixroDorInfo.todayBonusCoin)  //있으면 보여주고, 없으면 사라지고.
                findViewById<TextView>(R.id.today_bonus_coin_expired_days).text = String.format(getString(R.string.ALERT_MSG_004), ixroDorInfo.todayBonusExpireDays)
            }
            val bulkEventTargetLayoutUi = findViewById<View>(R.id.bulk_buy_bonus_coin_info_layout)
            val bulkEventTargetLayoutLabel = findViewById<View>(R.id.bulk_buy_bonus_coin_info_layout_divider)
            bulkEventTargetLayoutUi.visibility = View.GONE
            bulkEventTargetLayoutLabel.visibility = View.GONE
            if (ixroDorInfo.bulkBonusCoin > 0) {
                bulkEventTargetLayoutLabel.visibility = View.VISIBLE
                bulkEventTargetLayoutUi.visibility = View.VISIBLE
                findViewById<TextView>(R.id.bulk_buy_bonus_coin).text = String.format("%,d", ixroDorInfo.bulkBonusCoin)  //있으면 보여주고, 없으면 사라지고.
                findViewById<TextView>(R.id.bulk_buy_bonus_coin_expired_date).text = String.format(getString(R.string.ALERT_MSG_004), ixroDorInfo.bulkBonusExpireDays)
            }
            val descriptionText = findViewById<TextView>(R.id.terms_of_service_link)
            descriptionText.text = fromHtml(getString(R.string.COIN_POP_00693))
            // The terms link is shown and clickable only until the first combined purchase has
            // been completed.
            descriptionText.visibility = View.GONE
            when {
                !UserPreferences.getInstance().isFirstBuyCoinAndTicketComplete -> {
                    descriptionText.visibility = View.VISIBLE
                    descriptionText.setOnClickListener { startActivity(AppIntents.commonWebViewIntentWithType(this, PageType.TERMS_OF_SERVICE)) }
                }
            }
            // Uses the full total here. updateRemainCoinMessage handles the coin-only split
            // itself.
            updateRemainCoinMessage(freeTotalCoin, chargedCoin, eventCoin)
            when {
                ixroDorInfo.isCoinOnlyMode -> {
                    val itemOnlyCoinDescription = findViewById<TextView>(R.id.buy_coin_information_only_coin_desc_label)
                    itemOnlyCoinDescription?.visibility = View.VISIBLE
                }
            }
            val submitButton = findViewById<TextView>(R.id.submit_message)
            // The default text carries the coin item price, and the first-purchase text replaces
            // it until the first combined purchase is done.
            submitButton.text = fromHtml(String.format(getString(R.string.COIN_POP_00689), coinPurchaseInfo.price))
            when {
                !UserPreferences.getInstance().isFirstBuyCoinAndTicketComplete -> {
                    submitButton.text = fromHtml(String.format(getString(R.string.COIN_POP_00691), coinPurchaseInfo.price))
                }
            }
            // The click starts the billing flow, which needs the product details stored in
            // observeProductDetailsResult.
            submitButton.setOnClickListener { onBuyButtonClick(it) }

            // The weekly mission section is drawn from stored data after the rest of the screen.
            fetchRecommendWeeklyCoinMissionWithRetry()
        } else {
            showProgress(R.string.network_error_message)
            finishWithError()
        }
    }

    private fun onBuyButtonClick(view: View) {
        // The button is unclickable for 1000 ms, so a double tap cannot launch two billing flows.
        view.isClickable = false
        launchBillingFlow()
        view.postDelayed({ view.isClickable = true }, 1000)
    }

    private fun retryBuyCoin() {
        // Retrying needs the purchase stored by requestBuyCoinApi. Without it, the activity ends
        // with an error.
        val thisRun = coinPurchaseInfo.purchase
        if (thisRun != null) {
            // Counted before the delayed request, so the resent request sends normal_retry.
            retryCount++
            showLoading()
            // The server check is resent after 3000 ms, with a loading dialog shown in the
            // meantime.
            Handler().postDelayed({ requestBuyCoinApi(thisRun) }, 3000)
        } else {
            finishWithError()
        }
    }

    private fun retryBuyCoinFinish() {
        // Ends with the retry-error result code when the user picks retry-later after repeated
        // failures.
        finishWithRetryError()
    }
}
