/*
 * Re-delivers in-app purchases that the billing library still reports as owned. It connects to
 * billing, queries owned in-app items and shows a confirm screen, or starts at once after a retry.
 * It then sends each non-pending purchase's receipt and signature to the server, stores the
 * returned coin totals and consumes the purchase. Each consume response calls decideRetryStep,
 * which sends the next purchase or ends the run in finishRetryFlow. The queue and the two counters
 * are shared by these callbacks, and finishRetryFlow resets all three together.
 */
package com.telnelor.fr.payment

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import analytics.UserPreferences
import app.billing.ConnectionState
import app.billing.ConsumeResult
import app.billing.PurchasesResult
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.base.BaseActivity
import app.ixrodor.RetryPurchaseViewModel
import app.ixrodor.RetryPurchaseViewModelFactory
import kotlinx.coroutines.launch
import bl.AppLog
import network.ApiClient
import org.json.JSONObject
import com.android.billingclient.api.PurchasesUpdatedListener as PurchaseUpdateListener
import app.res.IdIds
import app.res.ResourceIds
import app.res.StringIds
import app.res.StringRes
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Shows one of five outcomes in the same three text views: confirm, completed, retryable error,
 * no-retry error or nothing to retry. Which one depends on where the purchase loop stopped.
 */
class RetryPurchaseActivity : BaseActivity() {

    private lateinit var mMessageTextView: TextView
    private lateinit var mDescriptionTextView: TextView
    private lateinit var mActionTextView: TextView

    /**
     * Number of non-pending purchases this run must consume. It is set from the query result and
     * compared with consumedCount to decide whether the run completed.
     */
    private var expectedCount = 0
    /**
     * Incremented once per consume response, whether or not billing reported OK, so a failed
     * consume still moves the loop forward.
     */
    private var consumedCount = 0

    /**
     * Set by the retry button. While set, a query result starts sending at once instead of showing
     * the confirm screen, and an empty result goes to finishRetryFlow. No method here sets it back
     * to false.
     */
    private var waitingRetry = false
    /**
     * Last server error code from onReceiptError. It selects the no-retry or retryable error
     * screen and is appended to the retryable description. Nothing here clears it.
     */
    private var lastErrorCode: ApiClient.ErrorCode? = null

    /**
     * Queue of purchases still to send. Purchases are taken from the front one at a time, so only
     * one receipt is in flight.
     */
    private val retryPurchases = mutableListOf<Purchase>()

    private val viewModel: RetryPurchaseViewModel by viewModels {
        RetryPurchaseViewModelFactory(application)
    }

    /**
     * Handed to the view model's connect call. Its handler only logs.
     */
    private val purchasesUpdatedListener = PurchaseUpdateListener { billingResult, purchases ->
        onPurchasesUpdated(billingResult, purchases)
    }

    /**
     * Runs after each consume response and after a retryable receipt error. Example: with two
     * purchases, after the first consume consumedCount is 1, one purchase remains and
     * expectedCount is 2, so the second is sent. After the second, the queue is empty and
     * finishRetryFlow runs.
     */
    @Synchronized
    private fun decideRetryStep() {
        try {
            if (retryPurchases.size > 0 && expectedCount > consumedCount) {
                executeRetryProcess()
            } else {
                finishRetryFlow()
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    @Synchronized
    private fun executeRetryProcess() {

        AppLog.debug("RetryPurchaseActivity - executeRetryProcess")

        try {
            if (retryPurchases.size > 0) {
                // The purchase leaves the queue before sending. If it then gets a retryable error,
                // it is neither consumed nor resent in this run, so consumedCount stays below
                // expectedCount and the run ends on an error screen.
                val purchase = retryPurchases.removeAt(0)
                sendRetryReceipt(purchase)
            } else {
                // With an empty queue there is nothing to send, so the screen closes.
                showProgress(StringRes.retryExitMessage)
                finish()
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    @Synchronized
    private fun finishRetryFlow() {

        hideDialog()

        // Success needs an empty queue and a consume response for every expected purchase.
        // Otherwise lastErrorCode picks the error screen.
        if (retryPurchases.size <= 0 && expectedCount <= consumedCount) {
            showCompleted()
        } else {
            if (lastErrorCode == ApiClient.ErrorCode.PAYMENT_GOOGLE_SERVER_ERROR_NO_RETRY) {
                showNoRetryError()
            } else {
                showRetryableError()
            }
        }

        // Reset so that the next query, after a retry click, counts from zero.
        consumedCount = 0
        expectedCount = 0
        retryPurchases.clear()
    }

    @Synchronized
    private fun consumePurchase(purchase: Purchase) {
        val purchaseToken = purchase.purchaseToken
        // The outcome arrives later through consumeStateFlow and is handled in
        // observeConsumeResult.
        viewModel.consumeItem(purchaseToken)
    }

    private fun registerPurchasesListener() {
        viewModel.connect(purchasesUpdatedListener)
    }

    @Synchronized
    private fun initRetryProcess() {

        AppLog.debug("RetryPurchaseActivity - initRetryProcess")

        try {
            // A query result clears and refills the queue, so no query is requested while
            // purchases are still queued. The screen closes instead.
            if (retryPurchases.size > 0) {
                showProgress(StringRes.retryExitMessage)
                finish()
                return
            }

            // The answer arrives through queryFlow and is handled in observePurchasesQueryResult.
            viewModel.queryPurchasesAsync(BillingClient.SkuType.INAPP)

        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Purchase updates are not processed on this screen. Each one is only logged as an exception.
     */
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        AppLog.recordThrowable(Exception("RetryPurchaseActivity - PurchasesUpdatedListener"))
    }

    private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    private fun observePurchasesQueryResult() {

        lifecycleScope.launch {
            // Collected only while the activity is at least STARTED. A result equal to the
            // previous one is skipped.
            viewModel.queryFlow
                    .flowWithLifecycle(this@RetryPurchaseActivity.lifecycle, Lifecycle.State.STARTED).distinctUntilChanged()
                .collect { queryResult ->
                    when (queryResult) {
                        is PurchasesResult.PurchasesQueryResponse -> {

                            val purchasesResult = queryResult.purchasesResult

                            // Nothing owned: after a retry this ends the run, which shows
                            // completed once the counters are reset. Otherwise the screen says no
                            // retry is needed.
                            if (purchasesResult.purchasesList.isNullOrEmpty()) {
                                if (waitingRetry) {
                                    finishRetryFlow()
                                } else {
                                    showNoRetryNeeded()
                                }
                                return@collect
                            }

                            retryPurchases.clear()

                            purchasesResult.purchasesList?.forEach {

                                // Pending purchases are neither sent nor consumed here.
                                if (it.purchaseState != Purchase.PurchaseState.PENDING) {
                                    retryPurchases.add(it)
                                }
                            }

                            purchasesResult.purchasesList?.let {
                                // Example: three owned purchases with one pending give
                                // expectedCount 3 and a queue of 2. The mismatch is logged and
                                // expectedCount is lowered to 2, so the loop can reach completion.
                                expectedCount = it.size
                            }

                            if (expectedCount != retryPurchases.size) {
                                AppLog.recordThrowable(
                                    Exception(
                                        "RetryPurchaseActivity - initRetryProcess / Count Mismatch ($expectedCount / ${retryPurchases.size})"
                                    )
                                )
                                expectedCount = retryPurchases.size
                            }

                            if (waitingRetry) {
                                executeRetryProcess()
                            } else {
                                showConfirmState()
                            }
                        }
                    }
                }
        }
    }

    private fun observeConsumeResult() {

        lifecycleScope.launch {
            viewModel.consumeStateFlow
                    .flowWithLifecycle(this@RetryPurchaseActivity.lifecycle, Lifecycle.State.STARTED).distinctUntilChanged()
                .collect { consumeResult ->
                    when (consumeResult) {
                        is ConsumeResult.ConsumeResponse -> {
                            val billingResult = consumeResult.billingResult
                            val purchaseToken = consumeResult.purchaseToken

                            AppLog.debug("{${billingResult.responseCode}}")
                            AppLog.debug("{${purchaseToken}}")

                            // A failed consume is only logged. It is still counted below.
                            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                                AppLog.recordThrowable(
                                    Exception(
                                        """
                                            [ RetryPurchaseActivity - ConsumeResponseListener ]
                                            responseCode : ${billingResult.responseCode} \n
                                            purchaseToken : $purchaseToken
                                        """.trimIndent()
                                    )
                                )
                            }
                            consumedCount++
                            decideRetryStep()
                        }
                    }
                }
        }
    }

    private fun observeBillingClientState() {
        lifecycleScope.launch {
            viewModel.purchasesFlow
                    .flowWithLifecycle(this@RetryPurchaseActivity.lifecycle, Lifecycle.State.STARTED).distinctUntilChanged()
                .collect { connectionState ->
                    when (connectionState) {
                        is ConnectionState.Connected -> {
                            val responseCode = connectionState.billingResult.responseCode
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                // Each successful connection starts a fresh query.
                                initRetryProcess()
                            } else {
                                AppLog.recordThrowable(
                                    Exception("RetryPurchaseActivity - onBillingSetupFinished : is Fail - Error Code : $responseCode")
                                )
                                // After a setup failure the retry button calls initRetryProcess
                                // directly, which queries without reconnecting.
                                showRetryableError()
                            }
                        }
                        is ConnectionState.Connecting -> {
                            showLoadingAndHideContent(StringIds.connecting)
                        }
                        is ConnectionState.Disconnected -> {
                            AppLog.recordThrowable(Exception("RetryPurchaseActivity - onBillingServiceDisconnected"))
                        }

                        is ConnectionState.Idle -> {
                            // Idle needs no change on screen.
                            null
                        }
                    }
                }
        }
    }

    @Synchronized
    private fun sendRetryReceipt(purchase: Purchase) {
        // The server gets the raw purchase JSON, its signature and a fixed action value. Both
        // callbacks keep the purchase so it can be consumed or reported.
        val params: MutableMap<String, String> =
                HashMap()

        params["receipt"] = purchase.originalJson
        params["signature"] = purchase.signature
        params["action"] = "custom_scheme_retry"

        val responseListener = Response.Listener<JSONObject> { response ->
            onReceiptSent(purchase, response)
        }

        val errorListener = Response.ErrorListener { error: VolleyError ->
            onReceiptError(purchase, error)
        }

        ApiClient.getInstance().buyCoins(params, responseListener, errorListener)
    }

    private fun onReceiptSent(purchase: Purchase, result: JSONObject) {

        AppLog.debug(result.toString())

        // A missing "data" object is treated as empty, so the coin total falls back to 0.
        val data = result.optJSONObject("data") ?: JSONObject()

        UserPreferences.getInstance().userCoinTotal = data.optInt("user_coin_amt", 0)

        // Buy and gift totals change only when the server sends user_coin_info.
        data.optJSONObject("user_coin_info")?.also {
            UserPreferences.getInstance().userBuyCoinTotal = it.optInt("buy_coin", 0)
            UserPreferences.getInstance().userGiftCoinTotal = it.optInt("gift_coin", 0)
        }

        // The purchase is consumed only after the server accepted its receipt.
        consumePurchase(purchase)
    }

    private fun onReceiptError(purchase: Purchase, error: VolleyError) {

        AppLog.recordThrowable(Exception(error.toString()))

        // Three codes still consume the purchase. NO_RETRY ends the run at once with the queue
        // intact. Any other code skips the purchase, leaving it unconsumed and owned for a later
        // query.
        when (ApiClient.toErrorCode(error)) {
            ApiClient.ErrorCode.UNKNOWN,
            ApiClient.ErrorCode.UNKNOWN_ERROR,
            ApiClient.ErrorCode.PAYMENT_SELF_CANCEL_ERROR -> {
                consumePurchase(purchase)
            }
            ApiClient.ErrorCode.PAYMENT_GOOGLE_SERVER_ERROR_NO_RETRY -> {
                lastErrorCode = ApiClient.toErrorCode(error)
                finishRetryFlow()
            }
            else -> {
                lastErrorCode = ApiClient.toErrorCode(error)
                decideRetryStep()
            }
        }
    }

    private fun showRetryableError() {

        // No views are touched once the activity is closing, for example after initRetryProcess or
        // onConfirmClicked called finish.
        if (isFinishing) {
            return
        }

        try {
            hideProgress()
            hideDialog()

            mMessageTextView.text = getString(StringRes.retryErrorMessage)
            mMessageTextView.visibility = View.VISIBLE

            mDescriptionTextView.text = getString(StringRes.retryErrorDescription)
            mDescriptionTextView.visibility = View.VISIBLE

            // When a code is known, the description becomes the error text, a line break, then
            // "(error code : N)" with the code's number.
            lastErrorCode?.also { code ->
                mDescriptionTextView.text = "${getString(StringRes.retryErrorDescription)}\n(error code : ${code.code})"
            }

            mActionTextView.text = getString(StringRes.retryErrorAction)
            mActionTextView.visibility = View.VISIBLE
            mActionTextView.isClickable = true
            mActionTextView.setOnClickListener(null)
            mActionTextView.setOnClickListener { onRetryClicked(it) }

        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    private fun onRetryClicked(@Suppress("UNUSED_PARAMETER") view: View) {

        // Made non-clickable before waiting, so taps during the delay are ignored.
        mActionTextView.isClickable = false

        cancelAll()

        // Makes the next query result send at once, without the confirm screen.
        waitingRetry = true

        val handler = Handler(Looper.getMainLooper())
        // After 3000 ms on the main looper the purchases are queried again.
        handler.postDelayed({ retryInitAfterDelay() }, 3000)
    }

    private fun retryInitAfterDelay() {
        initRetryProcess()
    }

    /**
     * Terminal screen for the no-retry server error: message only, with no retry action.
     */
    private fun showNoRetryError() {

        if (isFinishing) {
            return
        }

        try {
            hideProgress()
            hideDialog()

            mMessageTextView.text = getString(StringRes.noRetryErrorMessage)
            mMessageTextView.visibility = View.VISIBLE

            mDescriptionTextView.visibility = View.GONE

            mActionTextView.visibility = View.GONE
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Shown when the first query finds no owned purchases.
     */
    private fun showNoRetryNeeded() {

        if (isFinishing) {
            return
        }

        try {
            hideProgress()
            hideDialog()

            mMessageTextView.text = getString(StringRes.noRetryNeededMessage)
            mMessageTextView.visibility = View.VISIBLE

            mDescriptionTextView.visibility = View.GONE
            mActionTextView.visibility = View.GONE
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Shown when finishRetryFlow finds every expected purchase consumed.
     */
    private fun showCompleted() {

        if (isFinishing) {
            return
        }

        try {
            hideProgress()
            hideDialog()

            mMessageTextView.text = getString(StringRes.retryCompletedMessage)
            mMessageTextView.visibility = View.VISIBLE

            mDescriptionTextView.visibility = View.GONE
            mActionTextView.visibility = View.GONE

        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Shown after the first non-empty query. Its button starts the send loop.
     */
    private fun showConfirmState() {

        if (isFinishing) {
            return
        }

        try {
            hideProgress()
            hideDialog()

            mMessageTextView.text = getString(StringRes.retryConfirmMessage)
            mMessageTextView.visibility = View.VISIBLE

            mDescriptionTextView.visibility = View.GONE

            mActionTextView.text = getString(StringRes.retryConfirmAction)
            mActionTextView.visibility = View.VISIBLE
            mActionTextView.isClickable = true
            mActionTextView.setOnClickListener(null)
            mActionTextView.setOnClickListener { onConfirmClicked(it) }

        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    private fun onConfirmClicked(@Suppress("UNUSED_PARAMETER") view: View) {

        // An empty queue means nothing to send, so the screen closes.
        if (retryPurchases.size <= 0) {
            showProgress(StringRes.retryExitMessage)
            finish()
            return
        }

        // Blocks repeated taps from starting a second loop while the first receipt is in flight.
        mActionTextView.isClickable = false

        cancelAll()

        executeRetryProcess()
    }

    override fun onSetup() {
        super.onSetup()

        // If super.onSetup already made the activity finish, no layout, observers or connection
        // are set up.
        if (this.isFinishing) return

        setContentView(IdIds.retryPurchase)

        mMessageTextView = findViewById(ResourceIds.message)
        mMessageTextView.visibility = View.GONE

        mDescriptionTextView = findViewById(ResourceIds.description)
        mDescriptionTextView.visibility = View.GONE

        mActionTextView = findViewById(ResourceIds.action)
        mActionTextView.visibility = View.GONE

        val close = findViewById<View>(ResourceIds.close)
        close.setOnClickListener { onCloseClicked(it) }

        // The three collectors start before the connection request, which drives them.
        observePurchasesQueryResult()
        observeConsumeResult()
        observeBillingClientState()
        registerPurchasesListener()
    }

    override fun onDestroy() {
        // The billing connection is closed before the activity is torn down.
        viewModel.disconnect()
        super.onDestroy()
    }
}
