/*
 * Runs an invisible step before a bulk episode purchase: it reads the product and episode ids from
 * the launching intent, asks the server for a bulk-buy quote, and opens either the episode
 * purchase screen or a coin top-up plus purchase screen. The quote request goes through ApiClient
 * with two reusable listeners that lead into handleResponse and handleRequestError. Both of those
 * hide the dialog first, then start the purchase screen for result code208, show a dialog, or
 * finish. onActivityResult maps the purchase screen's result codes to analytics, reload events,
 * messages or finish. Other screens can close this one through a NotificationCenter observer that
 * onCreate registers and onDestroy removes.
 */
package com.telnelor.fr.payment

import analytics.Analytics
import analytics.AppIntents
import analytics.NotificationCenter
import analytics.UserPreferences
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import app.common.utils.GsonJsonParser
import bl.AppLog
import app.common.utils.WeeklyMissionParser
import app.model.UnitType
import network.ApiClient
import app.payment2.BulkBuyParams
import app.payment2.PaymentBuyCoin
import app.product.episode.FixedPriceType
import app.product.episode.ProductInfo
import app.res.IdIds
import app.res.StringRes
import appconfig.AppConfig
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.PurchaseType
import com.telnelor.fr.vo.Banner
import com.telnelor.fr.vo.payment.PaymentStoreItemInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows only a dark page, so everything the user sees comes from progress indicators, dialogs and
 * messages shown over it.
 */
class BeforeBuyBulkActivity : BaseActivity() {
    /**
     * Read from the intent, and 0 stands for a missing extra, which makes onPostInit close the
     * screen. handleResponse also compares it with the server's product_id to reject a quote for
     * another product.
     */
    private var productId: Long = 0
    /**
     * Sent to the server as bulk_bonus_coin. handleResponse declares a local with the same name,
     * read from the response, so this field is not used there.
     */
    private var bulkBonusCoin: Int = 0
    /**
     * Counts only for VOLUME products. When true, the request also carries the product's
     * todayUpdatedVolumeBonusCoin as tuv_bonus_coin.
     */
    private var hasVolumeBonus: Boolean = false
    /**
     * Filled from the isRentBuyMode extra. It picks the rent endpoint over the buy endpoint and is
     * passed on through BulkBuyParams to the purchase screen.
     */
    private var isCoinPurchase: Boolean = false

    /**
     * Found in the application by productId. onPostInit closes the screen when it is null or has
     * an UNKNOWN type, and handleResponse later dereferences it with !!.
     */
    private var episode: ProductInfo? = null
    /**
     * Set to true only when a quote carries a positive today_updated_volume_bonus_coin.
     * onActivityResult reads it to log a conversion after a successful purchase.
     */
    private var hasVolumeBonusPurchased: Boolean = false
    /**
     * Passed unchanged to the server and to the purchase screen, and an empty value makes
     * onPostInit close the screen.
     */
    private var episodeIds: String = ""

    /**
     * Turns store-item and banner JSON into objects in startCoinAndIxroDor.
     */
    private val jsonConverter = GsonJsonParser()

    private val successListener = Response.Listener<JSONObject> { response ->
        handleResponse(response)
    }
    private val errorListener = Response.ErrorListener { error ->
        handleRequestError(error)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLog.debug("BeforeBuyBulkActivity - onCreate")

        // Once the activity is finishing, nothing is registered and nothing is requested, so no
        // observer or network call is left behind.
        if (isFinishing) return

        val environment = AppConfig.environment

        // In the two check environments the screen shows the server error message and closes
        // without sending any request.
        if (
            environment == AppConfig.Environment.STG_CHECK ||
            environment == AppConfig.Environment.PROD_CHECK
        ) {
            showProgress(StringRes.network_server_error_message)

            finish()
            return
        }

        // The observer is registered before the request, so a close event that arrives while the
        // quote is loading still finishes this screen.
        registerCloseEvent()

        requestBulkBuyInfo()
    }

    /**
     * Swaps in the new intent before recreate, so the rebuilt activity reads the new extras
     * instead of the old ones.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        setIntent(intent)

        recreate()
    }

    override fun onDestroy() {
        // The event name and owner must match registerCloseEvent, otherwise the observer would
        // outlive the activity.
        NotificationCenter.getInstance().removeObserver("ACTIVITY_PAYMENT_BUY_COIN_NOTIFICATION_EVENT_PREPARE_CLOSE_ACTIVITY", this)

        super.onDestroy()
    }

    private fun registerCloseEvent() {
        // Handler() with no argument uses the current thread's looper. Any message posted for this
        // event closes the activity, whatever it contains.
        NotificationCenter.getInstance().addObserver("ACTIVITY_PAYMENT_BUY_COIN_NOTIFICATION_EVENT_PREPARE_CLOSE_ACTIVITY", this, object : Handler() {
            override fun handleMessage(msg: Message) {
                finish()
            }
        })
    }

    override fun onSetup() {
        super.onSetup()

        AppLog.debug("BeforeBuyBulkActivity - initUI")

        setContentView(IdIds.dark_page)
    }

    override fun onPostInit() {
        super.onPostInit()

        AppLog.debug("BeforeBuyBulkActivity - initObject")

        val intent = intent
        // Each extra has a fallback (0, an empty string or false) that the checks below treat as
        // missing.
        productId = intent.getLongExtra(AppIntents.productId, 0)
        episodeIds = intent.getStringExtra(AppIntents.episodeBulkBuyEpisodeIds) ?: ""
        bulkBonusCoin = intent.getIntExtra(AppIntents.episodeBulkBuyBonusCoin, 0)
        hasVolumeBonus = intent.getBooleanExtra(AppIntents.episodeBulkBuyIsTodayUpdatedEventVolumeIxroDor, false)
        isCoinPurchase = intent.getBooleanExtra(AppIntents.isRentBuyMode, false)

        episode = AppGlobalApplication.findProductById(productId)

        // Both failure branches close through finishWithReload, which also reloads the product
        // home and closes the bulk-buy list, and then log an analytics event with a fixed message.
        if(productId <= 0 || episodeIds.isEmpty()) {
            finishWithReload()
            AppLog.debug("initObject - mProductId or mEpisodeIds is null")
            val exceptionCodeList : MutableMap<Analytics.ParamKey, String> = mutableMapOf()
            exceptionCodeList[Analytics.ParamKey.PARAMS] = "initObject - mProductId or mEpisodeIds is null"
            Analytics.logEventWithParams(Analytics.EventName.BEFORE_BUY_BULK_INIT_OBJECT_EXCEPTION, exceptionCodeList)

            return
        } else if(episode?.productType == UnitType.UNKNOWN || episode == null) {
            finishWithReload()
            AppLog.debug("initObject - mProductVO or mEpisodeVO is null")
            val exceptionCodeList : MutableMap<Analytics.ParamKey, String> = mutableMapOf()
            exceptionCodeList[Analytics.ParamKey.PARAMS] = "initObject - mProductVO or mEpisodeVO is null"
            Analytics.logEventWithParams(Analytics.EventName.BEFORE_BUY_BULK_INIT_OBJECT_EXCEPTION, exceptionCodeList)

            return
        }
    }

    override fun finish() {
        super.finish()

        // Turns off the exit animation for every finish in this class, including finishes from
        // dialogs and from the close observer.
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both start methods use code208, so any other request code is treated as unexpected.
        if (requestCode == AppIntents.code208) {
            if (resultCode == AppIntents.code200) {
                // A conversion is logged only when the quote included a today-updated volume
                // bonus.
                if (hasVolumeBonusPurchased) {
                    val conversionCollection : MutableMap<Analytics.ParamKey, String> = mutableMapOf()
                    conversionCollection[Analytics.ParamKey.PARAMS] = "LATEST_VOLUME - ${productId} - PURCHASE"
                    Analytics.logEventWithParams(Analytics.EventName.CONVERSION_OBJECT, conversionCollection)
                }

                NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD")

                finish()
            } else if (resultCode == AppIntents.codeMinus500) {
                // For example, error code 1234 gives the base message plus "\n(error code :
                // 1234)". The no-retry code instead replaces the whole text with the no-retry
                // message.
                val errorMsgBuilder = StringBuilder(getString(StringRes.payment_buy_coin_error_message))

                if (data != null && data.hasExtra(AppIntents.jsonErrorCode)) {
                    val errorCode = data.getIntExtra(AppIntents.jsonErrorCode, 0)

                    if (errorCode != 0) {
                        errorMsgBuilder.append("\n(error code : ").append(errorCode).append(")")
                    }

                    if (errorCode == ApiClient.ErrorCode.PAYMENT_GOOGLE_SERVER_ERROR_NO_RETRY.code) {
                        errorMsgBuilder.delete(0, errorMsgBuilder.length)
                        errorMsgBuilder.append(getString(StringRes.payment_coin_error_message_no_retry))
                    }
                }

                val errorMsg = errorMsgBuilder.toString()

                AppLog.debug("ACTIVITY_ERROR_RESPONSE_CODE")
                val exceptionCodeList : MutableMap<Analytics.ParamKey, String> = mutableMapOf()
                exceptionCodeList[Analytics.ParamKey.PARAMS] = "ACTIVITY_ERROR_RESPONSE_CODE"
                Analytics.logEventWithParams(Analytics.EventName.BEFORE_BUY_BULK_ERROR_RESPONSE, exceptionCodeList)

                // The screen closes through closeAfterReload only after the user dismisses the
                // message.
                showMessage(errorMsg) { closeAfterReload() }
            } else if (resultCode == AppIntents.codeMinus5001) {
                showMessageWithAction(StringRes.payment_coin_invalid_makebuy_user) { finishOnClick() }
            } else if (resultCode == AppIntents.defaultCode) {
                finish()
            } else if (resultCode == AppIntents.codeMinus300) {
                finish()
            } else if (resultCode == AppIntents.codeMinus5101) {
                finish()
            } else if (resultCode == AppIntents.codeMinus5201) {
                showMessageWithAction(StringRes.payment_coin_google_cancel_msg_001) { finishOnCancel() }
            } else {
                // Any result code not matched above is logged as a corner case after a reloading
                // close.
                finishWithReload()
                AppLog.debug("BeforeBuyBulkActivity - onActivityResult / resultCode Error")
                val exceptionCodeList : MutableMap<Analytics.ParamKey, String> = mutableMapOf()
                exceptionCodeList[Analytics.ParamKey.PARAMS] = "BeforeBuyBulkActivity - onActivityResult / resultCode Error"
                Analytics.logEventWithParams(Analytics.EventName.BEFORE_BUY_BULK_CORNER_CASE, exceptionCodeList)
            }
        } else {
            finishWithReload()
            AppLog.debug("BeforeBuyBulkActivity - onActivityResult Error")
            val exceptionCodeList : MutableMap<Analytics.ParamKey, String> = mutableMapOf()
            exceptionCodeList[Analytics.ParamKey.PARAMS] = "BeforeBuyBulkActivity - onActivityResult Error"
            Analytics.logEventWithParams(Analytics.EventName.BEFORE_BUY_BULK_REQUEST_CODE_NOT_MATCH, exceptionCodeList)
        }
    }

    /**
     * Reloads the product home and closes the bulk-buy list before this screen finishes.
     */
    private fun closeAfterReload() {
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD")
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_BULK_BUY_LIST_NOTIFICATION_EVENT_CLOSE")

        finish()
    }

    private fun finishOnClick() {
        finish()
    }

    private fun finishOnCancel() {
        finish()
    }

    /**
     * Shown for OVERFLOW_BULK_BUY_ONE_TIME_LIMIT_COIN, and confirming it closes the screen without
     * reload events.
     */
    private fun showCloseDialog() {
        showMessageWithPositive(StringRes.product_overflow_episode_ids, StringRes.confirm) { finishQuietly() }
    }

    private fun finishQuietly() {
        try {
            finish()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Shown for NOT_SALE, READ_TRY_RELOAD_MODE_ERROR and PERMISSION_READABLE. Its button closes
     * the episode viewer and reloads the product home.
     */
    private fun showRetryDialog() {
        showMessageWithPositive(StringRes.product_need_re_login_title, StringRes.login) { closeDialogAndReload() }
    }

    private fun closeDialogAndReload() {
        try {
            NotificationCenter.getInstance().postEvent("ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_CLOSE_EPISODE_VIEWER")
            NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD")

            finish()
        } catch (ex: Exception) {
            AppLog.recordThrowable(ex)
        }
    }

    /**
     * finish() does not return early, so the two events below are still posted after the progress
     * indicator is shown and the close is requested.
     */
    private fun finishWithReload() {
        showProgress(StringRes.please_wait)

        finish()

        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD")
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_BULK_BUY_LIST_NOTIFICATION_EVENT_CLOSE")
    }

    private fun requestBulkBuyInfo() {
        // Clears any open dialogs before the request so the response handlers start from a clean
        // screen.
        dismissAll()

        val params = HashMap<String, String>()
        params["product_id"] = productId.toString()
        params["episode_ids"] = episodeIds
        // Sends an empty episode_type when the episode could not be found.
        params["episode_type"] = episode?.productType?.value ?: ""
        params["bulk_bonus_coin"] = bulkBonusCoin.toString()

        if (episode?.productType == UnitType.VOLUME) {
            if (hasVolumeBonus) {
                params["tuv_bonus_coin"] = episode?.todayUpdatedVolumeBonusCoin.toString()
            }
        }

        // Cleared before every request. Only the SUCCEED and NOT_ENOUGH_COIN branches of
        // handleResponse write it back, so every other outcome leaves it null.
        UserPreferences.getInstance().weeklyMissionJson = null

        if (isCoinPurchase) {
            ApiClient.getInstance().getEpisodeBeforeRentBulk(params, successListener, errorListener)
        } else {
            ApiClient.getInstance().getEpisodeBeforeBuyBulk(params, successListener, errorListener)
        }
    }

    /**
     * Handles every network failure of the quote request. The surrounding catch makes sure an
     * exception here still ends in recording the error and closing the screen.
     */
    private fun handleRequestError(e: VolleyError) {
        try {
            AppLog.recordThrowable(e)

            hideDialog()

            val errorCode = ApiClient.toErrorCode(e)

            when (errorCode) {
                // Generic failures close the screen quietly, without reload events or analytics.
                ApiClient.ErrorCode.UNKNOWN, ApiClient.ErrorCode.SYSTEM_COMMON_ERROR -> {
                    showProgress(StringRes.please_wait)

                    finish()
                }
                // These codes keep the screen open behind the retry dialog and log the code as
                // "status:NAME(code)".
                ApiClient.ErrorCode.NOT_SALE, ApiClient.ErrorCode.READ_TRY_RELOAD_MODE_ERROR -> {
                    showRetryDialog()

                    val exceptionCodeList : MutableMap<Analytics.ParamKey, String> = mutableMapOf()
                    exceptionCodeList[Analytics.ParamKey.PARAMS] = "status:" + errorCode.name + "(" + errorCode.code + ")"
                    Analytics.logEventWithParams(Analytics.EventName.EPISODES_BEFORE_BUY_BULK_ERROR, exceptionCodeList)
                }
                else -> {
                    finishWithReload()

                    val exceptionCodeList : MutableMap<Analytics.ParamKey, String> = mutableMapOf()
                    exceptionCodeList[Analytics.ParamKey.PARAMS] = "status:" + errorCode!!.name + "(" + errorCode.code + ")"
                    Analytics.logEventWithParams(Analytics.EventName.EPISODES_BEFORE_BUY_BULK_ERROR, exceptionCodeList)
                }
            }
        } catch (ex: Exception) {
            // Fallback for any exception thrown above: the error is recorded, a progress indicator
            // is shown and the screen closes.
            AppLog.recordThrowable(ex)

            showProgress(StringRes.please_wait)

            finish()
        }
    }

    private fun handleResponse(response: JSONObject) {
        AppLog.debug(response.toString())

        hideDialog()

        // A missing "data" object becomes an empty one, which the check below treats as no data.
        val data = response.optJSONObject("data") ?: JSONObject()

        if (data.length() == 0) {
            finishWithReload()

            Analytics.logEventWithParams(Analytics.EventName.EPISODES_BEFORE_BUY_BULK_EMPTY_DATA)

            return
        }

        // A missing status counts as UNKNOWN and falls through to the last else branch.
        val status = response.optInt("status", ApiClient.ResultCode.UNKNOWN.code)

        // Both statuses share the checks and parsing below and split only when the purchase screen
        // is chosen.
        if (status == ApiClient.ResultCode.SUCCEED.code || status == ApiClient.ResultCode.NOT_ENOUGH_COIN.code) {
            val originalProductId = data.optLong("product_id", 0)

            // For example, a request for product 42 with a response that has no product_id reads
            // 0, does not match, and closes the screen.
            if (productId != originalProductId) {
                finishWithReload()

                Analytics.logEventWithParams(Analytics.EventName.EPISODES_BEFORE_BUY_BULK_VALIDATION)

                return
            }

            // Buy episode
            val groupId = data.optLong("product_id", 0)
            val totalPrice = data.optInt("total_price", 0)
            val userCoin = data.optInt("user_coin_amt", 0)
            val userBuyCoin = data.optInt("user_coin_buy_amt", 0)
            val userGiftCoin = data.optInt("user_coin_gift_amt", 0)
            val coinLimit = data.optInt("coin_limit", 0)

            // Balances must be stored before startCoinAndIxroDor runs, because it reads them
            // back from UserPreferences to work out the missing coins.
            UserPreferences.getInstance().userCoinTotal = userCoin
            UserPreferences.getInstance().userBuyCoinTotal = userBuyCoin
            UserPreferences.getInstance().userGiftCoinTotal = userGiftCoin
            // Stores the weekly mission parsed from this response, replacing the null set in
            // requestBulkBuyInfo.
            UserPreferences.getInstance().weeklyMissionJson = WeeklyMissionParser.parseWeeklyMission(data)

            val originalTotalPrice = data.optInt("original_total_price", 0)
            val todayUpdateEventCoin = data.optInt("today_updated_volume_bonus_coin", 0)
            val todayUpdateEventCoinExpiration = data.optInt("today_updated_volume_bonus_expire", 0)

            if (todayUpdateEventCoin > 0) {
                hasVolumeBonusPurchased = true
            }

            // These local values shadow the bulkBonusCoin field, so the purchase screen gets the
            // server's bonus and expiry, not the values from the intent.
            val bulkBonusCoin = data.optInt("buy_bulk_bonus_coin", 0)
            val bulkBonusCoinExpiration = data.optInt("buy_bulk_bonus_expire", 0)
            val rentalViewPeriod = data.optInt("rental_view_period", 0)
            val buyCoin = PaymentBuyCoin(buyCoinLimit = coinLimit)
            // The arguments are positional, so their order must follow the BulkBuyParams
            // constructor. The fixed price type falls back to NONE when the episode has none.
            val bulkBuyParams = BulkBuyParams(null, productId, 0L, 0, null, originalTotalPrice, totalPrice, todayUpdateEventCoin, todayUpdateEventCoinExpiration, episode!!.productType, episodeIds, bulkBonusCoin, bulkBonusCoinExpiration, isCoinPurchase, rentalViewPeriod, episode?.fixedPriceType ?: FixedPriceType.NONE)

            val responseStatus = response.optInt("status", ApiClient.ResultCode.UNKNOWN.code)

            if (responseStatus == ApiClient.ResultCode.SUCCEED.code) {
                startEpisodeBulkBuy(episode!!, bulkBuyParams)
            } else if (responseStatus == ApiClient.ResultCode.NOT_ENOUGH_COIN.code) {
                // store_item_list may be absent, in which case startCoinAndIxroDor closes the
                // screen with a reload.
                startCoinAndIxroDor(episode!!, buyCoin, bulkBuyParams, data.optJSONArray("store_item_list"), data.optJSONObject("banner"))
            } else {
                finishWithReload()

                return
            }
        } else if (status == ApiClient.ResultCode.PERMISSION_READABLE.code) {
            showRetryDialog()

            val exceptionCodeList : MutableMap<Analytics.ParamKey, String> = mutableMapOf()
            exceptionCodeList[Analytics.ParamKey.PARAMS] = ApiClient.ResultCode.PERMISSION_READABLE.name
            Analytics.logEventWithParams(Analytics.EventName.EPISODES_BEFORE_BUY_BULK_NOT_SUCCEED, exceptionCodeList)
        } else if (status == ApiClient.ResultCode.OVERFLOW_BULK_BUY_ONE_TIME_LIMIT_COIN.code) {
            showCloseDialog()

            val exceptionCodeList : MutableMap<Analytics.ParamKey, String> = mutableMapOf()
            exceptionCodeList[Analytics.ParamKey.PARAMS] = ApiClient.ResultCode.OVERFLOW_BULK_BUY_ONE_TIME_LIMIT_COIN.name
            Analytics.logEventWithParams(Analytics.EventName.EPISODES_BEFORE_BUY_BULK_NOT_SUCCEED, exceptionCodeList)
        } else {
            finishWithReload()

            val exceptionCodeList : MutableMap<Analytics.ParamKey, String> = mutableMapOf()
            exceptionCodeList[Analytics.ParamKey.PARAMS] = "status:$status"
            Analytics.logEventWithParams(Analytics.EventName.EPISODES_BEFORE_BUY_BULK_NOT_SUCCEED, exceptionCodeList)
        }
    }

    /**
     * Opens the purchase screen in EPISODE_BULK_BUY mode with the quote's prices and bonuses. The
     * extras are the same as in the top-up path, without the charge item or banner.
     */
    private fun startEpisodeBulkBuy(episode: ProductInfo, bulkBuyParams: BulkBuyParams) {
        val intent = AppIntents.buyCoinAndEpisodeIntent(this@BeforeBuyBulkActivity)
        intent.putExtra(AppIntents.paymentModeType, PurchaseType.EPISODE_BULK_BUY.code)
        intent.putExtra(AppIntents.isRentBuyMode, bulkBuyParams.isRentBuyMode)
        intent.putExtra(AppIntents.rentalViewPeriod, bulkBuyParams.rentalViewPeriod)

        intent.putExtra(AppIntents.productId, episode.productId)
        intent.putExtra(AppIntents.productTitle, episode.title)
        intent.putExtra(AppIntents.fixedPriceType, episode.fixedPriceType)
        intent.putExtra(AppIntents.productEpisodeIds, bulkBuyParams.episodeIds)
        intent.putExtra(AppIntents.episodeType, episode.productType.value)
        intent.putExtra(AppIntents.volumeTotalPrice, bulkBuyParams.volumeTotalPrice)
        intent.putExtra(AppIntents.volumeOriginalTotalPrice, bulkBuyParams.volumeOriginalTotalPrice)

        intent.putExtra(AppIntents.todayUpdateVolumeEventBonusCoin, bulkBuyParams.todayUpdateVolumeEventBonusCoin)
        intent.putExtra(AppIntents.todayUpdateVolumeEventBonusCoinExpireDays, bulkBuyParams.todayUpdateVolumeEventBonusCoinExpireDays)

        intent.putExtra(AppIntents.episodeBulkBuyBonusCoin, bulkBuyParams.episodeBulkBuyBonusCoin)
        intent.putExtra(AppIntents.episodeBulkBuyBonusCoinExpireDays, bulkBuyParams.episodeBulkBuyBonusCoinExpireDays)
        // The purchase screen's result comes back to onActivityResult under code208.
        startActivityForResult(intent, AppIntents.code208)
    }

    /**
     * Opens the purchase screen in COIN_AND_EPISODE_BULK_BUY mode. Along with the quote, it passes
     * the store item that should cover the missing coins and an optional promotion banner.
     */
    private fun startCoinAndIxroDor(episode: ProductInfo, buyCoin: PaymentBuyCoin, bulkBuyParams: BulkBuyParams, bulkBuyCoinJsonArray: JSONArray?, bulkBuyBannerJsonObject: JSONObject?) {
        if (bulkBuyCoinJsonArray == null) {
            finishWithReload()

            return
        }

        val intent = AppIntents.buyCoinAndEpisodeIntent(this@BeforeBuyBulkActivity)
        intent.putExtra(AppIntents.paymentModeType, PurchaseType.COIN_AND_EPISODE_BULK_BUY.code)
        intent.putExtra(AppIntents.isRentBuyMode, bulkBuyParams.isRentBuyMode)
        intent.putExtra(AppIntents.rentalViewPeriod, bulkBuyParams.rentalViewPeriod)

        intent.putExtra(AppIntents.productId, episode.productId)
        intent.putExtra(AppIntents.productTitle, episode.title)
        intent.putExtra(AppIntents.fixedPriceType, episode.fixedPriceType)
        intent.putExtra(AppIntents.productEpisodeIds, bulkBuyParams.episodeIds)
        intent.putExtra(AppIntents.episodeType, episode.productType.value)
        intent.putExtra(AppIntents.volumeTotalPrice, bulkBuyParams.volumeTotalPrice)
        intent.putExtra(AppIntents.volumeOriginalTotalPrice, bulkBuyParams.volumeOriginalTotalPrice)

        intent.putExtra(AppIntents.todayUpdateVolumeEventBonusCoin, bulkBuyParams.todayUpdateVolumeEventBonusCoin)
        intent.putExtra(AppIntents.todayUpdateVolumeEventBonusCoinExpireDays, bulkBuyParams.todayUpdateVolumeEventBonusCoinExpireDays)

        intent.putExtra(AppIntents.episodeBulkBuyBonusCoin, bulkBuyParams.episodeBulkBuyBonusCoin)
        intent.putExtra(AppIntents.episodeBulkBuyBonusCoinExpireDays, bulkBuyParams.episodeBulkBuyBonusCoinExpireDays)

        var chargeBuyCoin = buyCoin

        // Picks which stored balance written by handleResponse is compared with the price,
        // depending on the flag in the params.
        val userCoin = if(bulkBuyParams.isBuyCoinMode) UserPreferences.getInstance().userBuyCoinTotal else UserPreferences.getInstance().userCoinTotal

        // For example, a total price of 120 and a balance of 45 give 75 missing coins. With items
        // priced 50, 100 and 200, the loop picks 100, the first one in list order whose price is
        // at least 75.
        var userNeedCoin = bulkBuyParams.volumeTotalPrice - userCoin
        val count = bulkBuyCoinJsonArray.length()

        // Take the first store item that covers the missing coins
        for (index in 0 until count) {
            val jsonObject = bulkBuyCoinJsonArray.optJSONObject(index)
            val pscItem = jsonConverter.fromJson(jsonObject.toString(), PaymentStoreItemInfo::class)

            // Items that fail to parse are skipped. If no item is big enough, chargeBuyCoin stays
            // as the buyCoin built from coin_limit alone.
            if (pscItem != null && userNeedCoin <= pscItem.price) {
                chargeBuyCoin = buyCoin.copy(pscItem.itemId, pscItem.itemCode, pscItem.charge, pscItem.price, pscItem.bonusCoin)

                break
            }
        }

        // The charge extras come from whichever PaymentBuyCoin was chosen, so they hold default
        // values when no store item matched.
        intent.putExtra(AppIntents.chargeBuyCoinLimit, chargeBuyCoin.buyCoinLimit)
        intent.putExtra(AppIntents.chargeItemId, chargeBuyCoin.itemId)
        intent.putExtra(AppIntents.chargeItemCode, chargeBuyCoin.itemCode)
        intent.putExtra(AppIntents.chargePrice, chargeBuyCoin.price)
        intent.putExtra(AppIntents.chargeRealCoin, chargeBuyCoin.realCoin)
        intent.putExtra(AppIntents.chargeBonusCoin, chargeBuyCoin.bonusCoin)

        // The banner is optional: a missing banner or one that fails to parse just leaves out the
        // three promotion extras.
        bulkBuyBannerJsonObject?.let {
            val banner = jsonConverter.fromJson(it.toString(), Banner::class)

            banner?.let {
                intent.putExtra(AppIntents.promotionBannerImagePath, banner.thumbnailPath)
                intent.putExtra(AppIntents.promotionBannerImageTitle, banner.title)
                intent.putExtra(AppIntents.promotionBannerSchemeUri, banner.scheme)
            }
        }

        startActivityForResult(intent, AppIntents.code208)
    }
}
