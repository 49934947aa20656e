/*
 * Runs the step before buying an episode. It reads the product and episode ids from the launching
 * intent and checks them against the cached lookups. It then asks the server for pre-purchase data
 * and writes the returned prices and coin balances into the shared episode object and
 * UserPreferences. A purchase dialog follows, and its callbacks lead to episode payment,
 * coin-plus-episode payment, rental purchase, the bulk-buy list or a pack screen. Both payment
 * screens are started for result with code206, and onActivityResult turns their result codes into
 * a result for the caller, a message, or closing. The shouldFinishOnResume flag is shared between
 * the dialog callbacks and decides whether closing the dialog also finishes the activity.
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
import app.common.utils.DateUtils
import app.common.utils.GsonJsonParser
import bl.AppLog
import app.common.utils.WeeklyMissionParser
import app.gift.popup.ShopEntrySource
import app.model.ReadPermission
import app.model.UnitType
import network.ApiClient
import app.payment2.BulkBuyParams
import app.payment2.PaymentBuyCoin
import app.popup.CustomAlertDialog
import app.product.PurchaseMenuHelper
import app.product.episode.FixedPriceType
import app.product.episode.ProductEpisodeVO
import app.product.episode.ProductInfo
import app.res.IdIds
import app.res.StringRes
import app.usecase.DialogState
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
import app.ixrodor.CoinWaitTimeChecker

class BeforeBuyActivity : BaseActivity() {
    /**
     * Read from the launching intent in onPostInit and defaulted to 0, which the integrity check
     * treats as missing.
     */
    private var productId: Long = 0
    private var episodeId: Long = 0
    /**
     * Looked up from the application cache by id. Code after the checks in onPostInit dereferences
     * both with !!, relying on those checks having passed.
     */
    private var productVO: ProductInfo? = null
    private var episodeVO: ProductEpisodeVO? = null

    /**
     * Filled from the isForceFirstPage extra and handed back unchanged in the success result, so
     * the caller can tell which page it opened from.
     */
    private var isFromBulkBuy = false
    /**
     * Set only when the response carries a positive today_updated_volume_bonus_coin. Its only use
     * is the conversion event logged after a successful purchase.
     */
    private var hasVolumeBonus = false
    /**
     * Read only by finishIfNotHandled, the dialog's onClose path. Every purchase or bulk-buy path
     * clears it so that closing the dialog does not finish the activity while the next screen
     * opens. onPurchaseCompleted sets it back to true.
     */
    private var shouldFinishOnResume = true

    /**
     * Shared parser used to turn store item and banner JSON into value objects in
     * startCoinPaymentActivity.
     */
    private val jsonParser = GsonJsonParser()

    /** async **/
    private val beforeBuyListener = Response.Listener<JSONObject> { res ->
        onBeforeBuyResponse(res)
    }
    private val beforeBuyErrorListener = Response.ErrorListener { err ->
        onBeforeBuyError(err)
    }

    /**
     * Fills the id and VO fields and validates them. Any failure finishes the activity through
     * closeWithError, and onCreate then sees isFinishing and skips the request.
     */
    override fun onPostInit() {
        super.onPostInit()

        AppLog.debug("BeforeBuyActivity - initObject")

        // Get Parameters
        val intent = intent
        productId = intent.getLongExtra(AppIntents.productId, 0)
        episodeId = intent.getLongExtra(AppIntents.productEpisodeId, 0)
        this.isFromBulkBuy = intent.getBooleanExtra(AppIntents.isForceFirstPage, false)

        // Get VO Type from ID
        productVO = AppGlobalApplication.findProductById(productId)
        episodeVO = AppGlobalApplication.findEpisodeById(episodeId)

        //-----------------------------
        // Integrity Check
        //-----------------------------
        if (productId <= 0 || episodeId <= 0) {
            // The event is still logged after closeWithError, because finish only schedules the
            // close. The return stops the VO checks from running on invalid ids.
            closeWithError()
            "initObject - mProductId or mEpisodeId is null".let {
                AppLog.debug(it)
                Analytics.logEventWithParams(
                    Analytics.EventName.BEFORE_BUY_INIT_OBJECT_EXCEPTION, mapOf(
                        Analytics.ParamKey.PARAMS to it
                    )
                )
            }
            return
        }

        // A VO whose type is UNKNOWN counts as a failed lookup, because the request later sends
        // the episode type to the server.
        if (productVO == null || episodeVO == null || (productVO?.productType == UnitType.UNKNOWN) || (episodeVO?.episodeType == UnitType.UNKNOWN)) {
            closeWithError()
            "initObject - mProductVO or mEpisodeVO is null".let {
                AppLog.debug(it)
                Analytics.logEventWithParams(
                    Analytics.EventName.BEFORE_BUY_INIT_OBJECT_EXCEPTION, mapOf(
                        Analytics.ParamKey.PARAMS to it
                    )
                )
            }
            return
        }

        // 타입 불일치는 기록만 하고 계속 진행
        if (productVO?.productType != episodeVO?.episodeType) {
            "initObject - mProductVO , mEpisodeVO episodeSaleType mismatch".let {
                // requestBeforeBuyData sends the episode's type, so on a mismatch the server sees
                // the episode type and not the product type.
                AppLog.debug(it)
                Analytics.logEventWithParams(
                    Analytics.EventName.BEFORE_BUY_INIT_OBJECT_EXCEPTION, mapOf(
                        Analytics.ParamKey.PARAMS to it
                    )
                )
            }
        }
    }

    override fun onSetup() {
        super.onSetup()

        AppLog.debug("BeforeBuyActivity - initUI")

        // UI 구성
        setContentView(IdIds.activityBeforeBuy)
    }

    override fun shouldCheckSession(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLog.debug("BeforeBuyActivity - onCreate")

        // Stops here when validation has already closed the activity, so no observer is registered
        // and no request is sent.
        if (isFinishing) return

        // In the two check environments the screen shows a notice and closes without contacting
        // the purchase API.
        if (AppConfig.environment == AppConfig.Environment.STG_CHECK ||
            AppConfig.environment == AppConfig.Environment.PROD_CHECK
        ) {
            showProgress(StringRes.checkModeMessage)
            finish()
            return
        }

        // The close observer is registered before the request so that a close notification from
        // the coin payment flow can finish this screen at any later point.
        registerCloseListener()
        requestBeforeBuyData()
    }

    private fun registerCloseListener() {
        // The observer is keyed by this event name and this activity, and onDestroy removes it
        // with the same pair.
        NotificationCenter.getInstance().addObserver(
            "ACTIVITY_PAYMENT_BUY_COIN_NOTIFICATION_EVENT_PREPARE_CLOSE_ACTIVITY",
            this@BeforeBuyActivity,
            object : Handler() {
                override fun handleMessage(msg: Message) {
                    finish()
                }
            }
        )
    }

    private fun requestBeforeBuyData() {
        // Clears any dialogs before the request starts.
        dismissAll()

        // The cached weekly mission is cleared first, so a failed request leaves no stale value. A
        // successful response stores a freshly parsed one.
        UserPreferences.getInstance().weeklyMissionJson = null

        val paramMap = HashMap<String, String>()
        paramMap.put("product_id", productId.toString())
        paramMap.put("episode_id", episodeId.toString())
        // Falls back to an empty value when the episode lookup returned null.
        val episodeType = episodeVO?.episodeType?.value ?: ""
        paramMap.put("episode_type", episodeType)

        ApiClient.getInstance().getEpisodeBeforeBuy(paramMap, beforeBuyListener, beforeBuyErrorListener)
    }

    private fun onBeforeBuyError(err: VolleyError) {
        // Maps a network error to one of three outcomes. Unknown or common system errors show a
        // generic message and finish without notifying other screens. NOT_SALE and reload-mode
        // errors show the retry dialog. Every other code goes through closeWithError, which also
        // posts reload and close events. The catch makes sure a failure inside this handling still
        // closes the screen.
        try {
            AppLog.recordThrowable(err)
            hideDialog()

            val errCode = ApiClient.toErrorCode(err)

            when (errCode) {
                ApiClient.ErrorCode.UNKNOWN,
                ApiClient.ErrorCode.SYSTEM_COMMON_ERROR -> {
                    showProgress(StringRes.errorMessage)
                    finish()
                }
                ApiClient.ErrorCode.NOT_SALE,
                ApiClient.ErrorCode.READ_TRY_RELOAD_MODE_ERROR -> {
                    showRetryDialog()
                    val error = "status:" + errCode.name + "(" + errCode.code + ")"
                    Analytics.logEventWithParams(
                        Analytics.EventName.EPISODES_BEFORE_BUY_ERROR, mapOf(
                            Analytics.ParamKey.PARAMS to error
                        )
                    )
                }
                else -> {
                    closeWithError()
                    val error = "status:" + errCode.name + "(" + errCode.code + ")"
                    Analytics.logEventWithParams(
                        Analytics.EventName.EPISODES_BEFORE_BUY_ERROR, mapOf(
                            Analytics.ParamKey.PARAMS to error
                        )
                    )
                }
            }

        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            showProgress(StringRes.errorMessage)
            finish()
        }
    }

    private fun onBeforeBuyResponse(obj: JSONObject) {
        AppLog.debug(obj.toString())
        hideDialog()

        // A missing data object is treated as empty.
        var data: JSONObject? = obj.optJSONObject("data")
        if (data == null) {
            data = JSONObject()
        }

        // This check runs before the status check, so an error response that carries no data is
        // closed as empty data rather than handled by its status code.
        if (data.length() == 0) {
            // 데이터 없을때 이전 화면으로 돌아감
            closeWithError()
            Analytics.logEventWithParams(
                Analytics.EventName.EPISODES_BEFORE_BUY_EMPTY_DATA
            )

            return
        }

        // A missing status falls back to the UNKNOWN code, which fails the SUCCEED comparison.
        val resultCode = obj.optInt("status", ApiClient.ResultCode.UNKNOWN.code)
        if (resultCode != ApiClient.ResultCode.SUCCEED.code) {

            // Only PERMISSION_READABLE gets the retry dialog. Any other non-success status closes
            // the screen with an error.
            if (resultCode == ApiClient.ResultCode.PERMISSION_READABLE.code) {
                val info = ApiClient.ResultCode.PERMISSION_READABLE.name + " Product ID : " + productId + " / Episode ID : " + episodeId + " / Use Type : " + episodeVO?.useType?.value + "  - " + obj
                AppLog.debug(info)
                Analytics.logEventWithParams(
                    Analytics.EventName.EPISODES_BEFORE_BUY_NOT_SUCCEED, mapOf(
                        Analytics.ParamKey.PARAMS to info
                    )
                )
                showRetryDialog()
            } else {
                closeWithError()
                val error = "status:" + resultCode
                Analytics.logEventWithParams(
                    Analytics.EventName.EPISODES_BEFORE_BUY_NOT_SUCCEED, mapOf(
                        Analytics.ParamKey.PARAMS to error
                    )
                )
            }
            return
        }

        // check product_id, episode_id
        if (productId != data.optLong("product_id", 0) || episodeId != data.optLong("episode_id", 0)) {
            // The server must echo back the same ids, so a response that belongs to another
            // request is rejected.
            closeWithError()
            Analytics.logEventWithParams(
                Analytics.EventName.EPISODES_BEFORE_BUY_VALIDATION
            )
            return
        }

        val bannerObj = data.optJSONObject("banner")
        val storeItemArray = data.optJSONArray("store_item_list")

        val weeklyMission = WeeklyMissionParser.parseWeeklyMission(data)
        // Stores the freshly parsed weekly mission, replacing the value cleared in
        // requestBeforeBuyData.
        UserPreferences.getInstance().weeklyMissionJson = weeklyMission

        // get data
        val todayUpdatedVolumeBonusCoin =
            data.optInt("today_updated_volume_bonus_coin", 0)
        val todayUpdatedVolumeBonusExpireHour =
            data.optInt("today_updated_volume_bonus_expire", 0)

        if (todayUpdatedVolumeBonusCoin > 0) {
            hasVolumeBonus = true
        }

        val price = data.optInt("price", 0)
        val volume = data.optInt("original_price", 0)
        val rentalPrice = data.optInt("rental_price", 0)
        val rentalViewPeriod = data.optInt("rental_view_period", 0)
        // These writes go into the shared episode object before BulkBuyParams reads
        // episodeVO.volume and before startCoinPaymentActivity reads price and volume. Those later
        // reads therefore see the server's values.
        episodeVO?.setPrice(price)
        episodeVO?.setVolume(volume)
        episodeVO?.setRentalPrice(rentalPrice)
        episodeVO?.rentalViewPeriod = rentalViewPeriod

        val coinLimit = data.optInt("coin_limit", 0)
        val userCoinAmt = data.optInt("user_coin_amt", 0)
        val userCoinBuyAmt = data.optInt("user_coin_buy_amt", 0)
        val userCoinGiftAmt = data.optInt("user_coin_gift_amt", 0)
        // These balances are saved here and read back in startCoinPaymentActivity to compute how
        // many coins are missing.
        UserPreferences.getInstance().userCoinTotal = userCoinAmt
        UserPreferences.getInstance().userBuyCoinTotal = userCoinBuyAmt
        UserPreferences.getInstance().userGiftCoinTotal = userCoinGiftAmt

        // Starts with only the purchase limit. A matching store item is copied in later, if one is
        // found.
        val paymentBuyCoin = PaymentBuyCoin(buyCoinLimit = coinLimit)

        val bulkBuyParams = BulkBuyParams(
            productId = productId,
            episodeId = episodeId,
            displayOrder = episodeVO!!.displayOrder,
            volume = episodeVO!!.volume,
            todayUpdateVolumeEventBonusCoin = todayUpdatedVolumeBonusCoin,
            todayUpdateVolumeEventBonusCoinExpireDays = todayUpdatedVolumeBonusExpireHour,
            episodeType = episodeVO!!.episodeType,
            rentalViewPeriod = rentalViewPeriod,
            fixedPriceType = productVO?.fixedPriceType ?: FixedPriceType.NONE
        )

        val currentCoin: Int
        // In buy mode only purchased coins count toward the balance. For example, with
        // user_coin_amt 50, user_coin_buy_amt 30 and a price of 40, buy mode sees 30 coins and is
        // sent to coin payment, while other modes see 50 and can pay directly.
        if (bulkBuyParams.isBuyMode) {
            currentCoin = userCoinBuyAmt
        } else {
            currentCoin = userCoinAmt
        }

        // get pack info
        val packObj = data.optJSONObject("pack")
        // Null when the response has no pack object. This null drives autoHide, and the pack
        // callbacks below receive it too.
        val packId = packObj?.let {
            it.optInt("id", 0)
        }

        packObj?.let {
            it.optString("scheme", "")
        }

        val memory = PurchaseMenuHelper.createPurchaseMenu(
            productVO!!,
            episodeVO!!,
            episodeVO!!.volume,
            userCoinBuyAmt,
            userCoinGiftAmt,
            bulkBuyParams.isBuyMode
        )
        // The dialog's extra element is shown only for WAIT_FREE_NOT_CHARGED episodes, and only
        // when the listener allows it and CoinWaitTimeChecker confirms that there are enough coins
        // until the free time.
        memory.mode = IdIds.dialogBeforeBuy
        memory.active = true
        if (memory.reporter!!.useType == ReadPermission.WAIT_FREE_NOT_CHARGED) {
            val enoughChargeForViewingNow = memory.listener!!.canShowDalriVan() &&
                    CoinWaitTimeChecker.isEnoughCoinUntilFree(memory.listener!!.chargedAt)
            memory.visible = enoughChargeForViewingNow
        } else {
            memory.visible = false
        }
        // onBack returns the wait-time result to the caller instead of buying.
        memory.onBack = Runnable {
            onPurchaseCompleted(memory)
        }
        // The primary purchase compares the mode-dependent balance with the regular price.
        memory.onPlay = Runnable {
            proceedPrimaryPurchase(
                currentCoin,
                price,
                bulkBuyParams,
                paymentBuyCoin,
                storeItemArray,
                bannerObj
            )
        }
        // The rental purchase always compares the total coin balance, not the purchased-only
        // balance, with the rental price.
        memory.onNext = Runnable {
            proceedSecondaryPurchase(
                userCoinAmt,
                rentalPrice,
                bulkBuyParams,
                paymentBuyCoin,
                storeItemArray,
                bannerObj
            )
        }
        memory.onHelp = Runnable {
            openBulkBuyPage()
        }
        memory.onAction = Runnable {
            finishOnDismiss()
        }
        memory.onClose = Runnable {
            finishIfNotHandled()
        }

        // Auto-hide is on only when the response included a pack.
        memory.autoHide = packId != null

        memory.onSkip = Runnable {
            logCoinChargeBannerImpression(packId)
        }
        memory.onRetry = Runnable {
            openCoinChargePopup(packId)
        }

        // 볼륨 판매는 코인이 부족하면 바로 코인 구매 화면으로 이동
        if (episodeVO?.episodeType == UnitType.VOLUME) {
            // A volume with too few coins skips the dialog entirely. shouldFinishOnResume stays
            // true on that path.
            if (currentCoin >= price) {
                CustomAlertDialog.show(this, memory)
            } else {
                startCoinPaymentActivity(
                    paymentBuyCoin,
                    bulkBuyParams,
                    storeItemArray,
                    bannerObj
                )
            }
        } else {
            CustomAlertDialog.show(this, memory)
        }
    }

    private fun onPurchaseCompleted(subject: DialogState) {
        // Restores the default so that a later dialog close finishes normally.
        shouldFinishOnResume = true

        val intent = Intent()
        intent.putExtra(AppIntents.productId, productVO!!.productId)
        // The result carries the wait value under the timeTicketCount key, and the episode id
        // under the episodeId key rather than productEpisodeId.
        val waitMinutes = calculateWaitMinutes(subject.listener!!)
        intent.putExtra(AppIntents.timeTicketCount, waitMinutes)
        intent.putExtra(AppIntents.episodeId, episodeId)
        setResult(AppIntents.code200, intent)

        finish()
    }

    private fun calculateWaitMinutes(product: ProductInfo): Int {
        // Divides the minute count by 60 and rounds up any remainder. For example, minutesUntil
        // 120 with secondsUntil 7205 gives 120 / 60 = 2, and 7205 % 60 = 5 bumps it to 3. If the
        // user holds fewer tickets than that result, for example 2, it returns 0.
        val totalMinutes = DateUtils.minutesUntil(product.chargedAt)
        val remainingSeconds = DateUtils.secondsUntil(product.chargedAt)

        var computedWaitMinutes = totalMinutes / 60
        if ((totalMinutes % 60) > 0 || remainingSeconds % 60 > 0) {
            computedWaitMinutes += 1
        }

        if (UserPreferences.getInstance().userDalriVanTicketCount < computedWaitMinutes) {
            computedWaitMinutes = 0
        }
        return computedWaitMinutes
    }

    private fun proceedPrimaryPurchase(
        currentCoin: Int,
        price: Int,
        bulkBuyParams: BulkBuyParams,
        paymentBuyCoin: PaymentBuyCoin,
        array: JSONArray?,
        bannerObj: JSONObject?
    ) {
        // Cleared before navigating so that the dialog's onClose does not finish the activity
        // while the payment screen opens.
        shouldFinishOnResume = false

        if (currentCoin >= price) {
            startEpisodePaymentActivity(bulkBuyParams)
        } else {
            startCoinPaymentActivity(paymentBuyCoin, bulkBuyParams, array, bannerObj)
        }
    }

    // 대여구매
    private fun proceedSecondaryPurchase(
        currentCoin: Int,
        rentalPrice: Int,
        bulkBuyParams: BulkBuyParams,
        paymentBuyCoin: PaymentBuyCoin,
        array: JSONArray?,
        bannerObj: JSONObject?
    ) {
        // Both branches pass a copy flagged as rental. The payment screens then send
        // episodeVO.price as the total, and startCoinPaymentActivity computes the missing coins
        // from price.
        shouldFinishOnResume = false

        if (currentCoin >= rentalPrice) {
            startEpisodePaymentActivity(bulkBuyParams.copy(isRentBuyMode = true))
        } else {
            startCoinPaymentActivity(paymentBuyCoin, bulkBuyParams.copy(isRentBuyMode = true), array, bannerObj)
        }
    }

    private fun openBulkBuyPage() {
        // 묶음 구매 이동
        shouldFinishOnResume = false

        // Opens the bulk-buy list and finishes at once. The cleared flag keeps the dialog's close
        // path from calling finish a second time.
        val intent = AppIntents.bulkBuyListIntent(
            this,
            productId,
            productVO!!.productType.value,
            productVO!!.fixedPriceType
        )
        startActivity(intent)
        Analytics.logEventWithParams(
            Analytics.EventName.CLK_TO_GO_TO_BUY_BULK, mapOf(
                Analytics.ParamKey.FROM to "RECOMMEND_DIALOG"
            )
        )

        finish()
    }

    private fun finishOnDismiss() {
        finish()
    }

    private fun finishIfNotHandled() {
        // Finishes only while no purchase path has cleared the flag.
        if (shouldFinishOnResume)
            finish()
    }

    private fun logCoinChargeBannerImpression(bannerId: Int?) {
        // With no pack, packId is null and the parameter reads null-coin_charge_popup.
        Analytics.logEventWithParams(
            Analytics.EventName.IMP_PACK_BANNER,
            mapOf(Analytics.ParamKey.PARAMS to "$bannerId-coin_charge_popup")
        )
    }

    private fun openCoinChargePopup(bannerId: Int?) {
        // Does nothing when the response had no pack id.
        bannerId?.let { id ->
            startActivity(
                AppIntents.packInfoIntent(
                    this,
                    id,
                ).putExtra(
                    AppIntents.fgaFrom,
                    ShopEntrySource.COIN_CHARGE_POPUP.value
                )
            )

            Analytics.logEventWithParams(
                Analytics.EventName.CLK_PACK_BANNER,
                mapOf(Analytics.ParamKey.PARAMS to "$id-coin_charge_popup")
            )
        }
    }

    // Error
    private fun closeWithError() {
        // Besides closing, this asks the product home to reload and the bulk-buy list to close, so
        // the screens behind it do not keep a stale purchase state.
        showProgress(StringRes.errorMessage)
        finish()
        NotificationCenter.getInstance().postEvent(
            "ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD"
        )
        NotificationCenter.getInstance().postEvent(
            "ACTIVITY_PRODUCT_BULK_BUY_LIST_NOTIFICATION_EVENT_CLOSE"
        )
    }

    override fun finish() {
        // Disables the transition animation on every close path, since all of them go through this
        // override.
        super.finish()
        overridePendingTransition(0, 0)
    }

    private fun showRetryDialog() {
        // Confirming the retry message closes the episode viewer as well as this screen.
        showMessageWithPositive(StringRes.retryMessage, StringRes.confirm) {
            closeEpisodeViewer()
        }
    }

    // 재시도 선택 후 회차 뷰어 종료 처리
    private fun closeEpisodeViewer() {
        // The events are posted before finishing. A failure is only recorded, so in that case the
        // screen may stay open.
        try {
            // 회차 뷰어 종료
            NotificationCenter.getInstance()
                .postEvent("ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_CLOSE_EPISODE_VIEWER")
            // 작품 상세 갱신
            NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD")
            // 구매 화면 종료
            finish()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Both payment screens are started with code206. Any other request code is only logged and
        // leaves the activity open.
        super.onActivityResult(requestCode, resultCode, intent)

        if (requestCode != AppIntents.code206) {
            val info = "BeforeBuyActivity - onActivityResult Error - requestCode : $requestCode resultCode : $resultCode"
            AppLog.debug(info)
            Analytics.logEventWithParams(
                Analytics.EventName.BEFORE_BUY_REQUEST_CODE_NOT_MATCH, mapOf(
                    Analytics.ParamKey.PARAMS to info
                )
            )
            return
        }

        if (resultCode == AppIntents.code200) {
            // A success result is expected to carry an intent, and the !! throws if it does not.
            val extras = intent!!

            // These locals shadow the fields, so the caller receives the ids returned by the
            // payment screen rather than the ones this screen started with.
            val productId = extras.getLongExtra(AppIntents.productId, 0)
            val episodeId = extras.getLongExtra(AppIntents.productEpisodeId, 0)
            val returnRentMode = extras.getBooleanExtra(AppIntents.isRentBuyMode, false)

            if (hasVolumeBonus) {
                Analytics.logEventWithParams(
                    Analytics.EventName.CONVERSION_OBJECT, mapOf(
                        Analytics.ParamKey.PARAMS to "LATEST_VOLUME - $productId - PURCHASE"
                    )
                )
            }

            val retIntent = Intent()
            retIntent.putExtra(AppIntents.productId, productId)
            // The extra defaults to 0, which passes this check, so the id is left out only when it
            // is negative.
            if (episodeId >= 0) {
                retIntent.putExtra(AppIntents.productEpisodeId, episodeId)
            }
            retIntent.putExtra(AppIntents.isRentBuyMode, returnRentMode)
            retIntent.putExtra(AppIntents.isForceFirstPage, this.isFromBulkBuy)

            setResult(AppIntents.code200, retIntent)
            finish()

        } else if (resultCode == AppIntents.codeMinus500) {
            // 에러 코드가 있으면 메시지에 포함 시킨다.
            var message = getString(StringRes.paymentBuyCoinErrorMessage)
            // A non-zero error code is appended to the message. The no-retry code replaces the
            // whole message, which also drops the appended code. For example, code 1234 gives the
            // generic message plus "(error code : 1234)".
            if (intent != null && intent.hasExtra(AppIntents.jsonErrorCode)) {
                val errorCode = intent.getIntExtra(AppIntents.jsonErrorCode, 0)
                if (errorCode != 0) {
                    message += "\n(error code : $errorCode)"
                }
                if (errorCode == ApiClient.ErrorCode.PAYMENT_GOOGLE_SERVER_ERROR_NO_RETRY.code) {
                    message = getString(StringRes.paymentBuyCoinErrorMessageNoRetry)
                }
            }
            AppLog.debug("ACTIVITY_ERROR_RESPONSE_CODE")
            Analytics.logEventWithParams(
                Analytics.EventName.BEFORE_BUY_ERROR_RESPONSE, mapOf(
                    Analytics.ParamKey.PARAMS to "ACTIVITY_ERROR_RESPONSE_CODE"
                )
            )

            // After the user dismisses the message, the product home is told to reload and the
            // screen closes.
            showMessage(message, {
                reloadProductAndFinish(this)
            })

        } else if (resultCode == AppIntents.codeMinus5001) {
            showMessageWithAction(StringRes.paymentNoticeMessage, {
                finishOnCancel(this)
            })
        } else if (resultCode == AppIntents.defaultCode) {
            // The default, -300 and -5101 results close silently with no result set for the
            // caller.
            finish()
        } else if (resultCode == AppIntents.codeMinus300) {
            finish()
        } else if (resultCode == AppIntents.codeMinus5101) {
            finish()
        } else if (resultCode == AppIntents.codeMinus5201) {
            showMessageWithAction(
                StringRes.paymentAlertMessage,
                {
                    finishOnConfirm(this)
                })
        } else {
            // Any other code is treated as unexpected: the screen closes with an error and the
            // case is logged.
            closeWithError()
            "BeforeBuyActivity - onActivityResult / resultCode Error".let {
                AppLog.debug(it)
                Analytics.logEventWithParams(
                    Analytics.EventName.BEFORE_BUY_RESULT_CORNER_CASE, mapOf(
                        Analytics.ParamKey.PARAMS to it
                    )
                )
            }

        }
    }

    /**
     * Each of these helpers finishes the activity passed in, which here is always this one.
     */
    private fun finishOnCancel(subject: BeforeBuyActivity) {
        subject.finish()
    }

    private fun finishOnConfirm(subject: BeforeBuyActivity) {
        subject.finish()
    }

    private fun reloadProductAndFinish(subject: BeforeBuyActivity) {
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD")
        subject.finish()
    }

    override fun onDestroy() {
        // Uses the same event name and owner as registerCloseListener, so the Handler is no longer
        // notified after destruction.
        NotificationCenter.getInstance().removeObserver(
            "ACTIVITY_PAYMENT_BUY_COIN_NOTIFICATION_EVENT_PREPARE_CLOSE_ACTIVITY",
            this@BeforeBuyActivity
        )
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent must be stored before recreate, because the rebuilt activity reads its
        // ids from getIntent().
        setIntent(intent)
        recreate()
    }

    private fun startCoinPaymentActivity(
        paymentBuyCoin: PaymentBuyCoin,
        paymentBuyEpisode: BulkBuyParams,
        storeItemArray: JSONArray?,
        bannerObj: JSONObject?
    ) {
        // Without a store item list there is no coin product to offer, so the flow closes with an
        // error.
        if (storeItemArray == null) {
            closeWithError()
            return
        }

        val userCoinTotal = UserPreferences.getInstance().userCoinTotal
        val currentCoin =
            if (paymentBuyEpisode.isBuyMode) UserPreferences.getInstance().userBuyCoinTotal else userCoinTotal
        // Computes the missing coins, against price instead of volume in rental mode. For example,
        // a volume of 30 with 10 coins in hand needs 20.
        var requiredCoinAmount = episodeVO!!.volume - currentCoin
        if (paymentBuyEpisode.isRentBuyMode) {
            requiredCoinAmount = episodeVO!!.price - userCoinTotal
        }
        var newPaymentBuyCoin = paymentBuyCoin
        // itemlist 에서 대응하는 코인상품 찾기
        for (i in 0 until storeItemArray.length()) {
            val storeItem = storeItemArray.optJSONObject(i)
            val parsed = jsonParser.fromJson(
                storeItem.toString(),
                PaymentStoreItemInfo::class
            ) as PaymentStoreItemInfo?
            if (parsed != null) {
                if (requiredCoinAmount <= parsed.price) {

                    // The item's charge becomes the payment price, and its price becomes the real
                    // coin count.
                    newPaymentBuyCoin = paymentBuyCoin.copy(
                        itemId = parsed.itemId,
                        itemCode = parsed.itemCode,
                        price = parsed.charge,
                        realCoin = parsed.price,
                        bonusCoin = parsed.bonusCoin
                    )
                    break
                }
            }
        }

        // go to buy coin and episode activity
        val intent = AppIntents.buyCoinAndEpisodeIntent(this)

        intent.putExtra(AppIntents.paymentModeType, PurchaseType.COIN_AND_EPISODE.code)
        intent.putExtra(AppIntents.isRentBuyMode, paymentBuyEpisode.isRentBuyMode)
        intent.putExtra(AppIntents.rentalViewPeriod, paymentBuyEpisode.rentalViewPeriod)

        intent.putExtra(AppIntents.productId, productVO!!.productId)
        intent.putExtra(AppIntents.productTitle, productVO!!.title)
        intent.putExtra(AppIntents.fixedPriceType, productVO!!.fixedPriceType)
        intent.putExtra(AppIntents.productEpisodeId, episodeVO!!.id)
        intent.putExtra(AppIntents.episodeType, episodeVO!!.episodeType.value)

        // Rental sends the rental price as both totals. Otherwise volume and displayOrder are sent
        // as the total and original total.
        if (paymentBuyEpisode.isRentBuyMode) {
            intent.putExtra(AppIntents.volumeTotalPrice, episodeVO!!.price)
            intent.putExtra(AppIntents.volumeOriginalTotalPrice, episodeVO!!.price)
        } else {
            intent.putExtra(AppIntents.volumeTotalPrice, episodeVO!!.volume)
            intent.putExtra(AppIntents.volumeOriginalTotalPrice, episodeVO!!.displayOrder)
        }

        intent.putExtra(
            AppIntents.todayUpdateVolumeEventBonusCoin,
            paymentBuyEpisode.todayUpdateVolumeEventBonusCoin
        )
        intent.putExtra(
            AppIntents.todayUpdateVolumeEventBonusCoinExpireDays,
            paymentBuyEpisode.todayUpdateVolumeEventBonusCoinExpireDays
        )

        intent.putExtra(AppIntents.chargeBuyCoinLimit, newPaymentBuyCoin.buyCoinLimit)
        intent.putExtra(AppIntents.chargeItemId, newPaymentBuyCoin.itemId)
        intent.putExtra(AppIntents.chargeItemCode, newPaymentBuyCoin.itemCode)
        intent.putExtra(AppIntents.chargePrice, newPaymentBuyCoin.price)
        intent.putExtra(AppIntents.chargeRealCoin, newPaymentBuyCoin.realCoin)
        intent.putExtra(AppIntents.chargeBonusCoin, newPaymentBuyCoin.bonusCoin)

        if (bannerObj != null) {
            // Promotion banner extras are added only when the banner parses.
            val banner = jsonParser.fromJson(bannerObj.toString(), Banner::class) as Banner?
            if (banner != null) {
                intent.putExtra(
                    AppIntents.promotionBannerImagePath,
                    banner.thumbnailPath
                )
                intent.putExtra(AppIntents.promotionBannerImageTitle, banner.title)
                intent.putExtra(AppIntents.promotionBannerSchemeUri, banner.scheme)
            }
        }

        startActivityForResult(intent, AppIntents.code206)
    }

    private fun startEpisodePaymentActivity(
        paymentBuyEpisode: BulkBuyParams
    ) {
        // Carries the same product, episode and bonus extras as the coin path, with EPISODE mode
        // and no charge item or banner data.
        val intent = AppIntents.buyCoinAndEpisodeIntent(this)

        intent.putExtra(AppIntents.paymentModeType, PurchaseType.EPISODE.code)
        intent.putExtra(AppIntents.isRentBuyMode, paymentBuyEpisode.isRentBuyMode)
        intent.putExtra(AppIntents.rentalViewPeriod, paymentBuyEpisode.rentalViewPeriod)

        intent.putExtra(AppIntents.productId, productVO!!.productId)
        intent.putExtra(AppIntents.productTitle, productVO!!.title)
        intent.putExtra(AppIntents.fixedPriceType, productVO!!.fixedPriceType)
        intent.putExtra(AppIntents.productEpisodeId, episodeVO!!.id)
        intent.putExtra(AppIntents.episodeType, episodeVO!!.episodeType.value)

        if (paymentBuyEpisode.isRentBuyMode) {
            intent.putExtra(AppIntents.volumeTotalPrice, episodeVO!!.price)
            intent.putExtra(AppIntents.volumeOriginalTotalPrice, episodeVO!!.price)
        } else {
            intent.putExtra(AppIntents.volumeTotalPrice, episodeVO!!.volume)
            intent.putExtra(AppIntents.volumeOriginalTotalPrice, episodeVO!!.displayOrder)
        }

        intent.putExtra(
            AppIntents.todayUpdateVolumeEventBonusCoin,
            paymentBuyEpisode.todayUpdateVolumeEventBonusCoin
        )
        intent.putExtra(
            AppIntents.todayUpdateVolumeEventBonusCoinExpireDays,
            paymentBuyEpisode.todayUpdateVolumeEventBonusCoinExpireDays
        )

        // Uses the same request code as the coin path, so onActivityResult handles both alike.
        startActivityForResult(intent, AppIntents.code206)
    }
}
