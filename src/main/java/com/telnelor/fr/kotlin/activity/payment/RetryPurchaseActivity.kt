/*
 * Reprocesses the in-app purchases the Play Billing client still holds. It connects a
 * BillingClient, queries owned INAPP purchases, sends each non-pending receipt and signature to
 * the app server, and consumes the purchase after the server answers. Control runs from billing
 * setup to startRetryProcess, executeRetryProcess, requestRetry, consumePurchase,
 * consumeResponseListener and retryNextOrFinish, looping until the queue is empty;
 * finishRetryProcess then picks the result screen. The queue retryDataList and the counters
 * expectedRetryCount and completedRetryCount are shared by these steps and reset at the end of
 * each pass. A first pass only builds the queue and waits for a tap, while a retry tap sets
 * retryRequested so later passes run straight through.
 */
package com.telnelor.fr.kotlin.activity.payment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.volley.Response
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.manager.UserManager
import bl.AppLog
import org.json.JSONObject
import network.ApiClient

class RetryPurchaseActivity : BaseActivity() {

    private lateinit var messageTextView: TextView
    private lateinit var descriptionTextView: TextView
    private lateinit var actionTextView: TextView
    /**
     * Null until setupBillingClient runs; every queue step checks it and shows the common error if
     * it is missing.
     */
    private var billingClient: BillingClient? = null
    /**
     * Queue of purchases still to send; executeRetryProcess removes from the head, so its size
     * falls by one per purchase sent.
     */
    private var retryDataList = ArrayList<Purchase>()
    /**
     * Number of non-pending purchases found by the last query; a pass counts as fully done only
     * when completedRetryCount reaches it.
     */
    private var expectedRetryCount: Int = 0
    /**
     * Incremented only in consumeResponseListener, so a purchase counts as done once a consume
     * attempt returns, whatever its response code; server errors that skip consuming leave it
     * unchanged.
     */
    private var completedRetryCount: Int = 0
    /**
     * False on the first pass, which stops at the start screen; the retry button sets it so the
     * next query runs the queue at once.
     */
    private var retryRequested: Boolean = false
    /**
     * Most recent server error code from requestRetry; it is kept across passes and feeds both the
     * error text and the no-retry check in finishRetryProcess.
     */
    private var lastPaymentError: ApiClient.ApiErrorCode? = null

    /**
     * Only logs: this activity never launches a purchase flow, so purchase updates are not acted
     * on here.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        run {
            AppLog.logException(Exception("RetryPurchaseActivity - PurchasesUpdatedListener"))
        }
    }

    private val billingStateListener: BillingClientStateListener = object : BillingClientStateListener {
        // Only logs; the connection is not restarted here.
        override fun onBillingServiceDisconnected() {
            AppLog.logException(Exception("RetryPurchaseActivity - onBillingServiceDisconnected"))

        }

        // Success starts the first pass; any other response code shows the retry-error screen
        // instead.
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                startRetryProcess()
            } else {
                AppLog.logException(Exception("RetryPurchaseActivity - onBillingSetupFinished : is Fail - Error Code : ${billingResult.responseCode}"))
                showRetryErrorState()
            }
        }
    }

    /**
     * Runs after each consume attempt. A failed consume is logged but still counted as completed,
     * so the queue advances to the next purchase or to the final screen.
     */
    private val consumeResponseListener = ConsumeResponseListener { billingResult, purchaseToken ->
        try {
            AppLog.debug("{" + billingResult.responseCode + "}")
            AppLog.debug("{" + purchaseToken + "}")
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                AppLog.logException(
                    Exception(
                        """
                            [ RetryPurchaseActivity - ConsumeResponseListener ]
                            responseCode : ${billingResult.responseCode} \n
                            purchaseToken : $purchaseToken
                        """.trimIndent()
                    )
                )
            }
            completedRetryCount++
            retryNextOrFinish()
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResumeActivity() {
        super.onResumeActivity()
    }

    /**
     * Builds the screen with all three texts hidden behind a progress indicator, then starts the
     * billing connection, whose setup callback drives everything else. Returns early if the
     * activity is already finishing.
     */
    override fun initViews() {
        super.initViews()
        if (isFinishing) return
        setContentView(R.layout.activity_retry_purchase)
        messageTextView = findViewById(R.id.message)
        messageTextView.visibility = View.GONE
        descriptionTextView = findViewById(R.id.description)
        descriptionTextView.visibility = View.GONE
        actionTextView = findViewById(R.id.action)
        actionTextView.visibility = View.GONE
        findViewById<View>(R.id.close).setOnClickListener {
            finish()
        }
        showProgressDialog(0, -1)
        setupBillingClient()
    }

    override fun onDestroy() {
        if (billingClient != null) {
            billingClient?.endConnection()
        }
        super.onDestroy()
    }

    /**
     * Queries the INAPP purchases the client currently holds and rebuilds the queue. A non-empty
     * queue on entry means a pass is still running, so the call is treated as an error and the
     * screen closes. With no purchases, a first visit shows the OK message while a requested retry
     * reaches the finished message.
     */
    @Synchronized
    private fun startRetryProcess() {
        AppLog.debug("RetryPurchaseActivity - initRetryProcess")
        try {
            if (billingClient == null || retryDataList.size > 0) {
                showErrorMessage(R.string.common_error_message)
                finish()
                return
            }
            val purchasesResult = billingClient?.queryPurchases(BillingClient.SkuType.INAPP)
            val purchaseCount = purchasesResult?.purchasesList?.size!!
            if (purchaseCount <= 0) {
                if (retryRequested) {
                    finishRetryProcess(true)
                } else {
                    showOkState()
                }
                return
            }

            retryDataList.clear()
            if (purchasesResult!!.purchasesList != null) {
                for (purchase in purchasesResult.purchasesList!!) {
                    // Pending purchases are skipped
                    if (purchase.purchaseState != Purchase.PurchaseState.PENDING) retryDataList.add(purchase)
                }
            }
            purchasesResult.purchasesList?.let { expectedRetryCount = it.size }
            // Example: 3 purchases with one pending give a queue of 2 but an expectedRetryCount of
            // 3. The mismatch is logged and the expected count is lowered to 2 so the finish check
            // can succeed.
            if (expectedRetryCount != retryDataList.size) {
                AppLog.logException(Exception("RetryPurchaseActivity - initRetryProcess / Count Mismatch ($expectedRetryCount / ${retryDataList.size})"))
                expectedRetryCount = retryDataList.size
            }
            // If every purchase was pending, the queue is empty here, and the next step shows the
            // common error and closes the screen.
            if (retryRequested) {
                executeRetryProcess()
            } else {
                showRetryStartState()
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Sends the head of the queue to the server. The callbacks of requestRetry lead back to
     * retryNextOrFinish or finishRetryProcess, so only one purchase is in flight at a time.
     */
    @Synchronized
    private fun executeRetryProcess() {
        AppLog.debug("RetryPurchaseActivity - executeRetryProcess")
        try {
            if (billingClient == null || retryDataList.size <= 0) {
                showErrorMessage(R.string.common_error_message)
                finish()
                return
            }
            val purchase = retryDataList.removeAt(0)
            requestRetry(purchase)
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Chooses the result screen, then resets the queue and counters so a later startRetryProcess
     * passes its non-empty-queue guard; any purchases still queued are dropped. Example: expected
     * 2 and completed 1 after one server error gives the retry-error screen, or the no-retry
     * screen if that last error was PAYMENT_GOOGLE_SERVER_ERROR_NO_RETRY.
     */
    @Synchronized
    private fun finishRetryProcess(requested: Boolean) {
        hideProgress()
        if (retryDataList.size <= 0 && expectedRetryCount <= completedRetryCount) {
            showFinishState()
        } else {
            if (lastPaymentError?.equals(ApiClient.ApiErrorCode.PAYMENT_GOOGLE_SERVER_ERROR_NO_RETRY) == true) {
                showNoRetryState()
            } else {
                showRetryErrorState()
            }
        }
        completedRetryCount = 0
        expectedRetryCount = 0
        retryDataList.clear()
    }

    /**
     * Continues while purchases remain and fewer than expected have completed; otherwise it ends
     * the pass.
     */
    @Synchronized
    private fun retryNextOrFinish() {
        try {
            if (retryDataList.size > 0 && expectedRetryCount > completedRetryCount) {
                executeRetryProcess()
            } else {
                finishRetryProcess(false)
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Consumes the token asynchronously, with the result arriving in consumeResponseListener. With
     * a null client it returns without reaching the listener, so the queue does not advance.
     */
    @Synchronized
    private fun consumePurchase(purchase: Purchase) {
        try {
            if (billingClient == null) return
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient?.consumeAsync(consumeParams, consumeResponseListener)
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Posts the receipt JSON and signature with the custom_scheme_retry action through ApiClient.
     */
    @Synchronized
    private fun requestRetry(purchase: Purchase) {
        val parameters: MutableMap<String, String> = HashMap()
        parameters["receipt"] = purchase.originalJson
        parameters["signature"] = purchase.signature
        parameters["action"] = "custom_scheme_retry"


        // On success the coin balance from data.user_coin_amt is stored, falling back to 0 when
        // data or the field is absent, and the purchase is then consumed.
        val responseListener = Response.Listener<JSONObject> { response ->

            AppLog.debug(response.toString())

            var d = JSONObject()
            d = response.optJSONObject("data") ?: d


            UserManager.getInstance()
                .setUserCoinAmount(d.optInt("user_coin_amt", 0))

            consumePurchase(purchase)
        }

        val errorListener = Response.ErrorListener { error ->

            AppLog.logException(Exception(error.toString()))
            // UNKNOWN, UNKNOWN_ERROR and PAYMENT_SELF_CANCEL_ERROR still consume the purchase, so
            // it counts as completed. PAYMENT_GOOGLE_SERVER_ERROR_NO_RETRY ends the pass at once.
            // Any other code moves on without consuming, which leaves completedRetryCount short so
            // the pass ends on the retry-error screen.
            when (ApiClient.toApiErrorCode(error)) {
                ApiClient.ApiErrorCode.UNKNOWN, ApiClient.ApiErrorCode.UNKNOWN_ERROR, ApiClient.ApiErrorCode.PAYMENT_SELF_CANCEL_ERROR -> {
                    consumePurchase(purchase)
                }
                ApiClient.ApiErrorCode.PAYMENT_GOOGLE_SERVER_ERROR_NO_RETRY -> {
                    lastPaymentError = ApiClient.toApiErrorCode(error)
                    finishRetryProcess(false)
                }
                else -> {
                    lastPaymentError = ApiClient.toApiErrorCode(error)
                    retryNextOrFinish()
                }
            }
        }
        ApiClient.getInstance()
            .request(parameters, responseListener, errorListener)
    }

    /**
     * Builds the client with the application context and pending purchases enabled, then connects;
     * billingStateListener receives the result.
     */
    private fun setupBillingClient() {
        billingClient = BillingClient.newBuilder(AppGlobalApplication.getContext())
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        billingClient?.startConnection(billingStateListener)
    }

    /**
     * Message-only screen with no action button, reached when the server answers
     * PAYMENT_GOOGLE_SERVER_ERROR_NO_RETRY.
     */
    private fun showNoRetryState() {
        if (isFinishing) return
        try {
            resetViews()
            hideProgress()
            messageTextView.text = getString(R.string.retry_purchase_activity_no_retry_message)
            messageTextView.visibility = View.VISIBLE
            descriptionTextView.visibility = View.GONE
            actionTextView.visibility = View.GONE
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Shown when the first query finds no purchases at all.
     */
    private fun showOkState() {
        if (isFinishing) return
        try {
            resetViews()
            hideProgress()
            messageTextView.text = getString(R.string.retry_purchase_activity_ok_message)
            messageTextView.visibility = View.VISIBLE
            descriptionTextView.visibility = View.GONE
            actionTextView.visibility = View.GONE
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Shown when every queued purchase completed, or when a requested retry finds nothing left.
     */
    private fun showFinishState() {
        if (isFinishing) return
        try {
            resetViews()
            hideProgress()
            messageTextView.text = getString(R.string.retry_purchase_activity_ok_finish_message)
            messageTextView.visibility = View.VISIBLE
            descriptionTextView.visibility = View.GONE
            actionTextView.visibility = View.GONE
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * First-pass screen whose button runs the queue already built by startRetryProcess. The button
     * disables itself, so a second tap cannot start a parallel pass.
     */
    private fun showRetryStartState() {
        if (isFinishing) return
        try {
            resetViews()
            hideProgress()
            messageTextView.text =
                getString(R.string.retry_purchase_activity_retry_start_message)
            messageTextView.visibility = View.VISIBLE
            descriptionTextView.visibility = View.GONE
            actionTextView.text =
                getString(R.string.retry_purchase_activity_update_action_label)
            actionTextView.visibility = View.VISIBLE
            actionTextView.isClickable = true
            actionTextView.setOnClickListener(null)
            actionTextView.setOnClickListener {
                if (billingClient == null || retryDataList.size <= 0) {
                    showErrorMessage(R.string.common_error_message)
                    finish()
                    return@setOnClickListener
                }
                actionTextView.isClickable = false
                showProgress(null, -1)
                executeRetryProcess()
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Failure screen that appends the last server error code when one is recorded. Its button sets
     * retryRequested and queries purchases again after 3000 ms, so the new pass runs without the
     * start screen.
     */
    private fun showRetryErrorState() {
        if (isFinishing) return
        try {
            resetViews()
            hideProgress()
            messageTextView.text =
                getString(R.string.retry_purchase_activity_retry_error_message)
            messageTextView.visibility = View.VISIBLE
            descriptionTextView.text = getString(R.string.retry_purchase_activity_retry_error_description)
            descriptionTextView.visibility = View.VISIBLE
            lastPaymentError?.let {
                descriptionTextView.text = getString(R.string.retry_purchase_activity_retry_error_description) + "\n(error code : " + it.code + ")"
            }
            actionTextView.text = getString(R.string.retry_purchase_activity_retry_action_label)
            actionTextView.visibility = View.VISIBLE
            actionTextView.isClickable = true
            actionTextView.setOnClickListener(null)
            actionTextView.setOnClickListener {
                if (billingClient == null) {
                    showErrorMessage(R.string.common_error_message)
                    finish()
                    return@setOnClickListener
                }

                actionTextView.isClickable = false
                showProgress(null, -1)
                retryRequested = true

                // The no-argument Handler posts to the looper of the thread that creates it, here
                // the UI thread handling the tap.
                Handler().postDelayed({
                    startRetryProcess()
                }, 3000)
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

}
