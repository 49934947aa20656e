/*
 * Replays unfinished in-app purchases to the server over a fresh billing connection. startBilling
 * builds a BillingClient, connects and arms a one-minute timeout. Once setup succeeds,
 * initRetryProcess queries owned INAPP purchases, onPurchaseHistory queues the non-pending ones,
 * and executeRetry sends the head of the queue to the coin or pack endpoint. Each server response
 * bumps attemptCount and then either consumes the purchase, whose consume callback loops back
 * through checkRetry, or calls checkRetry directly. The queue, counters, current purchase and
 * client are shared singleton state, and endRetryProcess resets them and drops the client.
 */
package analytics

import android.content.Context
import android.os.Handler
import network.ApiClient
import bl.AppLog
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.telnelor.fr.application.AppGlobalApplication
import com.android.volley.Response
import com.android.volley.VolleyError
import org.json.JSONObject

object InAppPurchaseRetryManager {

    /**
     * Built without a looper argument, so it binds to the looper of the thread that first
     * initialises this object; it is used only to schedule and cancel the setup timeout.
     */
    private val mainHandler = Handler()


    /**
     * Null means no retry session is running; most methods below check it and return or end early.
     */
    private var billingClient: BillingClient? = null

    /**
     * Number of purchases queued for this session, after onPurchaseHistory's correction;
     * checkRetry keeps going only while attemptCount is below it.
     */
    private var expectedCount = 0
    /**
     * Incremented once per server response, success or error, so 3 queued purchases give
     * expectedCount 3 and the session ends after the third response.
     */
    private var attemptCount = 0

    /**
     * Set when a purchase leaves the queue and cleared only by endRetryProcess, so startBilling
     * treats a non-null value as a session still in progress.
     */
    private var currentPurchase: Purchase? = null

    /**
     * FIFO queue: executeRetry always takes index 0.
     */
    private val retryDataList = ArrayList<Purchase>()


    private val billingListener = object: BillingClientStateListener{

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            AppLog.debug("GoogleInAppPurchaseRetryManager - onBillingSetupFinished")

            // Only OK moves on to querying purchases; any other code is logged and the session is
            // torn down.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // 정상적으로 준비된 경우. 이때 다시 결제를 처리한다.
                initRetryProcess()

            } else {
                val reason = "GoogleInAppPurchaseRetryManager - onBillingSetupFinished : is Fail - Error Code : ${billingResult.responseCode}"
                AppLog.debug(reason)
                Analytics.logEventWithParams(Analytics.EventName.IN_APP_PURCHASE_SETUP_FAILED, mapOf(Analytics.ParamKey.PARAMS to reason))

                endRetryProcess()
            }
        }

        override fun onBillingServiceDisconnected() {
            AppLog.debug("GoogleInAppPurchaseRetryManager - onBillingServiceDisconnected")
            Analytics.logEventWithParams(Analytics.EventName.IN_APP_PURCHASE_DISCONNECT, mapOf(Analytics.ParamKey.PARAMS to "GoogleInAppPurchaseRetryManager - onBillingServiceDisconnected"))

            // Either continues with the next queued purchase on the same client or ends the
            // session, depending on the queue and counters.
            checkRetry()
        }
    }

    /**
     * Required by the client builder; this manager starts no purchase flow, so updates are only
     * logged.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        onPurchasesUpdated(billingResult, purchases)
    }

    private val queryPurchasesListener = PurchasesResponseListener { billingResult, purchases ->
        onPurchaseHistory(billingResult, purchases)
    }

    private val consumeListener = ConsumeResponseListener { billingResult, purchaseToken ->
        onConsumeResponse(billingResult, purchaseToken)
    }


    private fun clearCurrentPurchase(){
        currentPurchase = null
    }

    private fun setCurrentPurchase(purchase: Purchase){
        currentPurchase = purchase
    }


    private fun onSetupTimeout(){
        // The timeout can fire after the session has already ended; a null client means there is
        // nothing to stop.
        billingClient ?: return

        val reason = when {
            retryDataList.size > 0 -> {
                "GoogleInAppPurchaseRetryManager - Force Finish - mRetryDataList is not empty - Count : ${retryDataList.size}"
            }
            else -> {
                "GoogleInAppPurchaseRetryManager - Force Finish - mBillingClient not finished - Count : ${retryDataList.size}"
            }
        }

        AppLog.debug(reason)
        Analytics.logEventWithParams(Analytics.EventName.IN_APP_PURCHASE_FORCE_FINISH, mapOf(Analytics.ParamKey.PARAMS to reason))
        // Ends the session whatever its progress, including a server request or consume still in
        // flight.
        endRetryProcess()
    }


    @Synchronized
    private fun checkRetry(){
        try{
            // 아래의 경우가 아니라면 재시도 처리가 아닌 완료 처리로 변경
            if(retryDataList.size > 0 && expectedCount > attemptCount)
                executeRetry()
            else
                endRetryProcess()

        }catch (e: Exception){
            AppLog.recordThrowable(e)
        }
    }

    @Synchronized
    private fun executeRetry(){
        try{
            val log = "GoogleInAppPurchaseRetryManager - executeRetryProcess mRetryDataList.size : ${retryDataList.size}"
            AppLog.recordNonFatal(log)

            // Guards against a session ended by the timeout or by a disconnect before this runs.
            if(billingClient == null || retryDataList.size <= 0){
                endRetryProcess()
                return
            }

            // 재시도를 진행할 정보를 가져온다.
            val purchase = retryDataList.removeAt(0)
            // The purchase is removed before the request, so later checkRetry calls see only what
            // is still waiting.
            setCurrentPurchase(purchase)

            // First character of the first product id; an empty product list or empty id throws
            // here and lands in the catch, which only logs.
            val productId = purchase.products[0].first().toString()

            // For example "pack_01" gives "P" and goes to the pack endpoint, while "coin_100"
            // gives "C" and goes to the coin endpoint.
            if (productId.uppercase() == "P") {
                requestBuyPack(purchase)
            } else {
                requestBuyCoin(purchase)
            }

        }catch (e: Exception){
            AppLog.recordThrowable(e)
        }
    }


    @Synchronized
    private fun endRetryProcess(){
        // Safe to call twice: the second call finds a null client, skips the reset and only logs.
        AppLog.debug("GoogleInAppPurchaseRetryManager - finish")

        try{
            // 연결을 종료
            billingClient?.let {
                // 초기화
                attemptCount = 0
                expectedCount = 0

                retryDataList.clear()
                clearCurrentPurchase()

                // The connection is closed only after the queue and counters are cleared.
                it.endConnection()
            }

            // 결제 클라이언트를 해제한다.
            billingClient = null

        }catch (e: Exception){
            AppLog.recordThrowable(e)
        }
    }

    @Synchronized
    private fun consumePurchase(purchase: Purchase){
        try{
            AppLog.recordNonFatal("iapConsumeAsync")

            // Without a client no consume callback arrives, so checkRetry is not reached through
            // this path.
            if (billingClient == null)
                return

            // 결제 완료에 따른 후처리
            val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

            // The outcome arrives in onConsumeResponse, which decides whether the next queued
            // purchase is sent.
            billingClient?.consumeAsync(consumeParams, consumeListener)

        }catch (e: Exception){
            AppLog.recordThrowable(e)
        }
    }

    // 결제 재시도 처리
    @Synchronized
    private fun initRetryProcess(){
        AppLog.debug("GoogleInAppPurchaseRetryManager - initRetryProcess")

        try{
            // A queue that is already filled means the query has run for this session; returning
            // keeps purchases from being queued twice.
            if(billingClient == null || retryDataList.size > 0)
                return

            // 구매 내역 조회
            val queryPurchaseParam = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            // Results go to onPurchaseHistory, which fills the queue and starts the first retry.
            billingClient?.queryPurchasesAsync(queryPurchaseParam, queryPurchasesListener)

        }catch (e: Exception){
            AppLog.recordThrowable(e)
        }
    }

    private fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String){
        try{
            AppLog.recordNonFatal("mConsumeResponseListener responseCode : ${billingResult.responseCode}")
            AppLog.debug("{$purchaseToken}")

            // A failed consume is only logged; the purchase is not queued again.
            if(billingResult.responseCode != BillingClient.BillingResponseCode.OK){
                val log= """
                        [ GoogleInAppPurchaseRetryManager - ConsumeResponseListener ]
                        responseCode : ${billingResult.responseCode} \n
                        purchaseToken : $purchaseToken
                        """.trimIndent()
                AppLog.debug(log)

                Analytics.logEventWithParams(Analytics.EventName.IN_APP_PURCHASE_SUCCESS, mapOf(Analytics.ParamKey.PARAMS to log))
            }


            // 이 후 남아 있는 정보가 있는지 확인 한다.
            checkRetry()

        }catch (e: Exception){
            AppLog.recordThrowable(e)
        }
    }

    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        AppLog.debug("GoogleInAppPurchaseRetryManager - PurchasesUpdatedListener")
        Analytics.logEventWithParams(Analytics.EventName.IN_APP_PURCHASE_UPDATE, mapOf(Analytics.ParamKey.PARAMS to "GoogleInAppPurchaseRetryManager - PurchasesUpdatedListener"))
    }


    private fun onPurchaseHistory(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        // Wraps the listener's arguments only to read them back through purchasesList.
        val result = PurchasesResult(billingResult, purchases)

        result.purchasesList?.let { purchaseList ->
            for (p in purchaseList) {
                // 보류(PENDING) 상태가 아닌 구매만 재시도 대상으로 추가한다.
                if (p.purchaseState != Purchase.PurchaseState.PENDING)
                    retryDataList.add(p)
            }
        }

        // 인앱 등록 건수와 실재 기록 건수를 비교한다.
        result.purchasesList?.let {
            // Counts every returned purchase, pending ones included.
            expectedCount = it.size
        }

        // Example: 3 purchases, 1 pending, gives 2 queued and expectedCount 3; the mismatch is
        // logged and expectedCount drops to 2 so that checkRetry can finish.
        if (expectedCount != retryDataList.size) {
            val reason = "GoogleInAppPurchaseRetryManager - initRetryProcess / Count Mismatch ($expectedCount / ${retryDataList.size})"
            AppLog.debug(reason)
            Analytics.logEventWithParams(Analytics.EventName.IN_APP_PURCHASE_INIT_RETRY_PROCESS, mapOf(Analytics.ParamKey.PARAMS to reason))

            expectedCount = retryDataList.size
        }

        // With nothing queued this ends the session at once.
        executeRetry()

    }


    @Synchronized
    private fun requestBuyCoin(purchase: Purchase){
        // The server receives the receipt JSON and signature as given by the billing library, plus
        // an action marking this request as a retry.
        val jsonMap = HashMap<String, String>().apply {
            put("receipt", purchase.originalJson)
            put("signature", purchase.signature)
            put("action", "retry")
        }

        val successListener = Response.Listener<JSONObject> {
            onBuyCoinSuccess(purchase, it)
        }


        val errorListener = Response.ErrorListener {
            onBuyCoinError(purchase, it)
        }

        // The request is asynchronous, so only the listeners above continue the chain; this method
        // returns right away.
        ApiClient.getInstance().buyCoins(jsonMap, successListener, errorListener)

        // 요청 정보 로깅 처리
        val action = jsonMap["action"]
        val receipt = jsonMap["receipt"]
        AppLog.recordNonFatal("requestBuyCoinApi action : $action , receipt : $receipt")
    }


    // 리트라이 시 수신한 결과 데이터 처리
    private fun onBuyCoinSuccess(purchase: Purchase, json: JSONObject){
        AppLog.recordNonFatal("requestBuyCoinSuccessListener cnt : $attemptCount , json : $json")

        // Counted before the response is parsed or the purchase is consumed.
        attemptCount++

        (json.optJSONObject("data") ?: JSONObject()).let {
            // 사용자 총 코인 액수 저장
            UserPreferences.getInstance().userCoinTotal = it.optInt("user_coin_amt", 0)

            // Without "user_coin_info", the buy and gift totals keep their previous values.
            it.optJSONObject("user_coin_info")?.let { info ->
                UserPreferences.getInstance().userBuyCoinTotal = info.optInt("buy_coin", 0)
                UserPreferences.getInstance().userGiftCoinTotal = info.optInt("gift_coin", 0)
            }
        }

        // 결제 완료에 대한 후처리를 진행한다.
        consumePurchase(purchase)

        try{
            // Only logs an analytics event when an already acknowledged purchase also got a
            // SUCCEED status; the consume above has been requested either way.
            if(purchase.isAcknowledged){
                if(json.optInt("status", ApiClient.ResultCode.UNKNOWN.code) ==  ApiClient.ResultCode.SUCCEED.code){
                    val log = """
                                    [ GoogleInAppPurchaseRetryManager - BuyCoin - OK - isAcknowledged Check ]
                                    (response json) : $json \n\n 
                                    (purchase json) : ${purchase.originalJson} \n\n
                                """.trimIndent()
                    AppLog.debug(log)
                    Analytics.logEventWithParams(Analytics.EventName.IN_APP_PURCHASE_ISKNOWLEDGED, mapOf(Analytics.ParamKey.PARAMS to log))
                }
            }
        }catch (e: Exception){
            AppLog.recordThrowable(e)
        }


    }

    private fun onBuyCoinError(purchase: Purchase, error: VolleyError) {
        logError(error)

        attemptCount++

        when(ApiClient.toErrorCode(error)){
            // 아래의 경우 재시도하지 않고 소비 처리한다.
            ApiClient.ErrorCode.UNKNOWN, ApiClient.ErrorCode.UNKNOWN_ERROR, ApiClient.ErrorCode.PAYMENT_SELF_CANCEL_ERROR -> {
                consumePurchase(purchase)
            }

            else -> {
                checkRetry()
            }
        }
    }


    private fun logError(error: VolleyError) {
        AppLog.recordThrowable(error)
    }

    private fun requestBuyPack(purchase: Purchase){
        // Same receipt and signature as the coin request, without the action field.
        val jsonMap = HashMap<String, String>().apply {
            put("receipt", purchase.originalJson)
            put("signature", purchase.signature)
        }

        val successListener = Response.Listener<JSONObject> {
            onBuyPackSuccess(purchase, it)
        }


        val errorListener = Response.ErrorListener {
            onBuyPackError(purchase, it)
        }

        ApiClient.getInstance().buyPackItem(jsonMap, successListener, errorListener)

        AppLog.recordNonFatal("requestBuyPackApi receipt : ${jsonMap["receipt"]}")
    }


    // 패키지 구매 요청 실패 시 처리
    private fun onBuyPackError(purchase: Purchase, error: VolleyError) {
        logError(error)

        attemptCount++

        when(ApiClient.toErrorCode(error)){
            // 아래의 경우 재시도하지 않고 소비 처리한다.
            ApiClient.ErrorCode.UNKNOWN, ApiClient.ErrorCode.UNKNOWN_ERROR, ApiClient.ErrorCode.PAYMENT_SELF_CANCEL_ERROR -> {
                consumePurchase(purchase)
            }

            else -> {
                checkRetry()
            }
        }
    }


    // 패키지 구매에 대한 네트워크 통신 완료 시 처리
    private fun onBuyPackSuccess(purchase: Purchase, json: JSONObject){
        AppLog.recordNonFatal("requestBuyPackSuccessListener cnt : $attemptCount , json : $json")

        // The response body is not read; every success counts as an attempt and consumes the
        // purchase.
        attemptCount++
        consumePurchase(purchase)
    }

    @Synchronized
    fun startBilling(): Boolean {
        try{
            // 이전 결제 정보가 없다면 신규 연결로 결제 재시도 처리
            if(billingClient != null){
                if(retryDataList.size > 0 || currentPurchase != null) {
                    return false
                }

                endRetryProcess()
            }

            val context: Context = AppGlobalApplication.getInstance()
            billingClient = BillingClient.newBuilder(context)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build()

            billingClient?.startConnection(billingListener)

            // 제한시간(1분) 내에 구매 연결 응답이 오지 않아 자동 종료하기 위한 타이머
            mainHandler.apply {
                // Cancels any earlier timeout so that at most one is pending, then schedules a new
                // one 60,000 ms out.
                removeCallbacksAndMessages(null)
                this.postDelayed({onSetupTimeout()}, 1000 * 60 * 1 )
            }

            return true

        }catch (e: Exception){
            AppLog.recordThrowable(e)
        }

        // Reached only when building or connecting threw.
        return false
    }
}
