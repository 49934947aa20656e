/*
 * Runs the step before buying one episode of a product: it reads the product and episode ids from
 * the launching intent, looks up their cached value objects and asks the server for buy info. The
 * response updates the episode's prices and the user's coin amount, then a buy menu is built whose
 * runnables handle normal buy, rental buy, bulk buy, cancel and dismiss. A buy choice opens the
 * payment screen for a result, either episode-only when the coins cover the price or
 * coin-and-episode with a store item picked to cover the shortfall. onActivityResult turns the
 * payment result into a result for the caller, a dialog or a plain finish. The
 * shouldFinishOnDismiss flag is shared by the menu handlers, the dismiss runnable and the saved
 * instance state, and NotificationCenter events both close this screen and ask other screens to
 * reload or close.
 */
package com.telnelor.fr.kotlin.activity.payment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.manager.IntentFactory
import analytics.NotificationCenter
import com.telnelor.fr.manager.UserManager
import bl.AppLog
import eg.DialogHelper
import analytics.Analytics
import analytics.Analytics.EventName
import analytics.Analytics.ParamKey
import fh.StoreItemInfo
import gh.EpisodeVO
import gh.ProductVO
import he.AppBuildConfig
import ke.PaymentModeType
import kg.BannerInfo
import app.payment2.PaymentBuyCoin
import mg.PaymentBuyEpisodeVO
import org.json.JSONArray
import org.json.JSONObject
import rg.StoreItemParser
import network.ApiClient
import network.ApiClient.ResponseStatus
import xf.BuyMenuFactory

/**
 * Every callback receives the activity as beforeBuyActivity, and every caller in this class passes
 * this same instance, so the parameter and the implicit receiver refer to one object.
 */
class BeforeBuyActivity : BaseActivity() {

    /**
     * Both ids come from intent extras and default to 0 when absent. initObject rejects any value
     * of 0 or below, and onBuyInfoResponse compares them with the ids the server echoes back.
     */
    private var productId = 0L
    private var episodeId = 0L

    /**
     * Looked up in AppGlobalApplication by id. After initObject passes they are non-null, which is
     * why later code uses !! on them; episodeVO's price fields are then overwritten from the
     * buy-info response.
     */
    private var productVO: ProductVO? = null
    private var episodeVO: EpisodeVO? = null

    /**
     * Set only when the response reports a positive today_updated_volume_bonus_coin, and read only
     * to log a conversion event after a successful purchase.
     */
    private var hasVolumeBonus = false
    /**
     * True while the menu is the only thing holding the screen open. Each buy or bulk handler sets
     * it to false before leaving the menu, so the dismiss runnable does not finish the activity
     * under the payment screen. It is saved across recreation so a restore does not request buy
     * info again.
     */
    private var shouldFinishOnDismiss = true

    /**
     * Built once per instance and handed to ApiClient in requestBeforeBuy; each simply forwards
     * the response or error to the private handler together with this activity.
     */
    private val volumeSuccessListener: Response.Listener<JSONObject> =
        Response.Listener { response: JSONObject -> onBuyInfoResponse(this, response) }
    private val errorListener: Response.ErrorListener =
        Response.ErrorListener { error: VolleyError -> onBuyInfoError(this, error) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.log("BeforeBuyActivity - onCreate")
        // If finish() was already requested during super.onCreate, it stops here, so no observer
        // is registered and no request is sent.
        if (isFinishing) {
            return
        }

        val stageType = AppBuildConfig.stageType
        // In the two check stage types payment is not allowed, so a message is shown and the
        // screen closes before any observer is registered.
        if (stageType === AppBuildConfig.StageType.STG_CHECK || stageType === AppBuildConfig.StageType.PROD_CHECK) {
            showMessage(R.string.common_error_check_version_app_can_not_payment_message)
            finish()
            return
        }

        // Listener 등록
        registerCloseListener()

        // The buy info is requested on a fresh start, and on a restore unless a buy choice was
        // already made and the payment result is still awaited.
        shouldFinishOnDismiss = savedInstanceState?.getBoolean("shouldFinishOnDismiss", true) ?: true
        if (shouldFinishOnDismiss) {
            requestBeforeBuy()
        }
    }


    /**
     * The new intent replaces the old one so that initObject reads the new ids after recreate().
     * Setting the flag to true first means the state saved during recreation carries true, so
     * onCreate requests buy info again for the new episode.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        shouldFinishOnDismiss = true
        recreate()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("shouldFinishOnDismiss", shouldFinishOnDismiss)
    }

    /**
     * 각 Activity의 액션을 구성하기 위한 파라메터 및 객체를 초기화 한다.
     */
    override fun initObject() {
        super.initObject()
        AppLog.log("BeforeBuyActivity - initObject")

        val intent = intent
        // A missing extra yields 0, which the id check below rejects.
        productId = intent.getLongExtra(IntentFactory.PRODUCT_ID, 0)
        episodeId = intent.getLongExtra(IntentFactory.EPISODE_ID, 0)
        // The lookups run before the ids are validated; their results only matter once both ids
        // are positive.
        productVO = AppGlobalApplication.getProductVO(productId)
        episodeVO = AppGlobalApplication.getEpisodeVO(episodeId)

        // The checks run in order: ids first, then presence of the cached objects, then an UNKNOWN
        // sale type. Each failure calls closeWithError, logs an analytics event and returns, so
        // the code after it can rely on both objects existing.
        if (productId <= 0L || episodeId <= 0L) {
            closeWithError()
            AppLog.log("initObject - mProductId or mEpisodeId is null")
            Analytics.logEventWithParams(
                EventName.BEFORE_BUY_INIT_OBJECT_EXCEPTION,
                mapOf(ParamKey.PARAMS to "initObject - mProductId or mEpisodeId is null")
            )
            return
        }

        if (productVO == null || episodeVO == null) {
            closeWithError()
            AppLog.log("initObject - mProductVO or mEpisodeVO is null")
            Analytics.logEventWithParams(
                EventName.BEFORE_BUY_INIT_OBJECT_EXCEPTION,
                mapOf(ParamKey.PARAMS to "initObject - mProductVO or mEpisodeVO is null")
            )
            return
        }
        // The !! is backed by the null check just above.
        if (productVO!!.saleType === EpisodeVO.SaleType.UNKNOWN || episodeVO!!.episodeSaleType === EpisodeVO.SaleType.UNKNOWN) {
            closeWithError()
            AppLog.log("initObject - mProductVO or mEpisodeVO is null")
            Analytics.logEventWithParams(
                EventName.BEFORE_BUY_INIT_OBJECT_EXCEPTION,
                mapOf(ParamKey.PARAMS to "initObject - mProductVO or mEpisodeVO is null")
            )
            return
        }

        // 서비스 타입 체크
        if (productVO!!.saleType !== episodeVO!!.episodeSaleType) {
            AppLog.log("initObject - mProductVO , mEpisodeVO episodeSaleType mismatch")
            Analytics.logEventWithParams(
                EventName.BEFORE_BUY_INIT_OBJECT_EXCEPTION,
                mapOf(
                    ParamKey.PARAMS to
                        "initObject - mProductVO , mEpisodeVO episodeSaleType mismatch"
                )
            )
        }
    }


    /**
     * 각 Activity의 View초기화를 위한 View에 대한 동적 설정을 처리한다.
     */
    override fun initUI() {
        super.initUI()
        AppLog.log("BeforeBuyActivity - initUI")

        // Only an empty frame is set; the buy menu and all dialogs are shown over it.
        setContentView(R.layout.common_activity_frame_layout)
    }


    /**
     * 등록한 Listener를 해제한다.
     */
    override fun onDestroy() {
        // Removes the observer that registerCloseListener added, using the same event name and
        // owner, before the base teardown runs.
        NotificationCenter.getInstance().removeObserver(
            "ACTIVITY_PAYMENT_BUY_COIN_NOTIFICATION_EVENT_PREPARE_CLOSE_ACTIVITY",
            this
        )
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // A result for any other request code is only logged, and the activity stays open.
        if (requestCode != IntentFactory.REQUEST_CODE_BUY) {
            val logStr = StringBuilder()
            logStr.append("BeforeBuyActivity - onActivityResult Error")
            logStr.append(" - requestCode : ")
            logStr.append(requestCode)
            logStr.append(" resultCode : ")
            logStr.append(resultCode)

            AppLog.log(logStr.toString())
            Analytics.logEventWithParams(
                EventName.BEFORE_BUY_ACTIVITY_RESULT_REQUEST_CODE_NOT_MATCH,
                mapOf(ParamKey.PARAMS to logStr.toString())
            )
        } else {
            // On success the product id, episode id and rental flag returned by the payment screen
            // are passed on to this screen's caller. The !! expects the payment screen to always
            // return a data intent with this code.
            if (resultCode == IntentFactory.RESULT_BUY_SUCCESS) {
                val productId = intent!!.getLongExtra(IntentFactory.PRODUCT_ID, 0)
                val episodeId = intent.getLongExtra(IntentFactory.EPISODE_ID, 0)
                val isRental = intent.getBooleanExtra(IntentFactory.IS_RENTAL, false)
                if (hasVolumeBonus) {
                    Analytics.logEventWithParams(
                        EventName.CONVERSION_OBJECT,
                        mapOf(ParamKey.PARAMS to "LATEST_VOLUME - " + productId + " - PURCHASE")
                    )
                }

                val resultIntent = Intent()
                resultIntent.putExtra(IntentFactory.PRODUCT_ID, productId)
                // The episode id extra is forwarded unless it is negative; a missing value reads
                // as 0 and is still forwarded.
                if (episodeId >= 0) {
                    resultIntent.putExtra(IntentFactory.EPISODE_ID, episodeId)
                }
                resultIntent.putExtra(IntentFactory.IS_RENTAL, isRental)
                setResult(IntentFactory.RESULT_BUY_SUCCESS, resultIntent)
                finish()
            } else if (resultCode == IntentFactory.RESULT_BUY_ERROR) {
                // Builds the dialog text from the generic buy error. A nonzero error code is
                // appended on a new line, and the no-retry code replaces the whole text, appended
                // code included.
                var alertMessage = getString(R.string.payment_buy_coin_activity_buy_coin_error_message)
                if (intent != null && intent.hasExtra(IntentFactory.ERROR_CODE)) {
                    val errorCode = intent.getIntExtra(IntentFactory.ERROR_CODE, 0)
                    if (errorCode != 0) {
                        alertMessage = "$alertMessage\n(error code : $errorCode)"
                    }
                    if (errorCode == ApiClient.ApiErrorCode.PAYMENT_GOOGLE_SERVER_ERROR_NO_RETRY.code) {
                        alertMessage =
                            getString(R.string.payment_buy_coin_activity_buy_coin_error_message_no_retry)
                    }
                }

                AppLog.log("ACTIVITY_ERROR_RESPONSE_CODE")
                Analytics.logEventWithParams(
                    EventName.BEFORE_BUY_ACTIVITY_RESULT_ERROR_RESPONSE,
                    mapOf(ParamKey.PARAMS to "ACTIVITY_ERROR_RESPONSE_CODE")
                )

                // Confirming the dialog posts a product-home reload and then finishes.
                showErrorDialog(alertMessage) {
                    closeAfterReloadMessage(
                        this
                    )
                }
            } else if (resultCode == IntentFactory.RESULT_ALREADY_PAID) {
                // When the item is already paid, an info dialog is shown and confirming it only
                // finishes.
                showInfoDialog(
                    R.string.payment_buy_coin_activity_buy_coin_already_payment_exception_error_message
                ) {
                    closeAfterAlreadyPaidError(
                        this
                    )
                }
            } else if (resultCode == IntentFactory.RESULT_CANCELED) {
                // Cancel, reload and close results finish without this method setting any result
                // for the caller.
                finish()
            } else if (resultCode == IntentFactory.RESULT_RELOAD) {
                finish()
            } else if (resultCode == IntentFactory.RESULT_CLOSE) {
                finish()
            } else if (resultCode == IntentFactory.RESULT_PENDING) {
                // A pending payment shows an info dialog, and confirming it finishes.
                showInfoDialog(
                    R.string.payment_buy_coin_activity_buy_coin_error_pending_state_message
                ) {
                    closeAfterPendingError(
                        this
                    )
                }
            } else {
                // Any other result code is treated as an error: a message is shown, reload and
                // close notifications are posted, and the case is logged.
                closeWithError()

                AppLog.log("BeforeBuyActivity - onActivityResult / resultCode Error")
                Analytics.logEventWithParams(
                    EventName.BEFORE_BUY_ACTIVITY_RESULT_CORNER_CASE,
                    mapOf(
                        ParamKey.PARAMS to
                            "BeforeBuyActivity - onActivityResult / resultCode Error"
                    )
                )
            }
        }
    }

    /**
     * 구매 정보 요청이 실패한 경우를 처리한다.
     */
    private fun onBuyInfoError(beforeBuyActivity: BeforeBuyActivity, error: VolleyError) {
        // Maps the network error to an ApiErrorCode. UNKNOWN and SYSTEM_COMMON_ERROR show a
        // generic message and finish without posting any notification. NOT_SALE and
        // READ_TRY_RELOAD_MODE_ERROR open the ticket-mismatch dialog, whose confirm reloads other
        // screens. Every other code goes through closeWithError. An exception while handling falls
        // back to the generic message and finish.
        try {
            AppLog.error(error)
            hideLoading()

            val errorCode = ApiClient.getApiErrorCode(error)
            if (errorCode == ApiClient.ApiErrorCode.UNKNOWN || errorCode == ApiClient.ApiErrorCode.SYSTEM_COMMON_ERROR) {
                beforeBuyActivity.showMessage(R.string.common_error_message)
                beforeBuyActivity.finish()
            } else if (errorCode == ApiClient.ApiErrorCode.NOT_SALE || errorCode == ApiClient.ApiErrorCode.READ_TRY_RELOAD_MODE_ERROR) {
                beforeBuyActivity.showTicketMismatchDialog()
                Analytics.logEventWithParams(
                    EventName.GET_EPISODES_BEFORE_BUY_ERROR,
                    mapOf(ParamKey.PARAMS to "status:" + errorCode.name + "(" + errorCode.code + ")")
                )
            } else {
                beforeBuyActivity.closeWithError()
                Analytics.logEventWithParams(
                    EventName.GET_EPISODES_BEFORE_BUY_ERROR,
                    mapOf(
                        ParamKey.PARAMS to "status:" + errorCode.name + "(" + errorCode.code + ")"
                    )
                )
            }
        } catch (e: Exception) {
            AppLog.error(e)
            beforeBuyActivity.showMessage(R.string.common_error_message)
            beforeBuyActivity.finish()
        }
    }


    /**
     * 구매 정보 요청의 응답을 처리하고 구매 메뉴를 구성한다.
     */
    private fun onBuyInfoResponse(beforeBuyActivity: BeforeBuyActivity, response: JSONObject) {
        // The full response is written to the app log before any field is read.
        AppLog.log(response.toString())
        beforeBuyActivity.hideLoading()

        // A missing or empty data object fails before the status is read, so even a non-success
        // status with no data goes through closeWithError and logs the empty-data event.
        val data = response.optJSONObject("data") ?: JSONObject()
        if (data.length() == 0) {
            beforeBuyActivity.closeWithError()
            Analytics.logEventWithParams(EventName.GET_EPISODES_BEFORE_BUY_SUCCESS_EMPTY_DATA)
            return
        }

        // A missing status reads as UNKNOWN and therefore falls to the final else branch.
        val status = response.optInt("status", ResponseStatus.UNKNOWN.code)
        if (status == ResponseStatus.SUCCEED.code) {
            // 구매할 product, episode 체크
            if (beforeBuyActivity.productId != data.optLong("product_id", 0L)
                || beforeBuyActivity.episodeId != data.optLong("episode_id", 0L)
            ) {
                // Missing ids in data read as 0 and so never match the validated positive ids; any
                // mismatch closes with an error.
                beforeBuyActivity.closeWithError()
                Analytics.logEventWithParams(EventName.GET_EPISODES_BEFORE_BUY_SUCCESS_PRODUCT_EPISODE_ID_VALIDATION_FAIL)
                return
            }

            // The banner and the store item list are passed as they are to the coin purchase path;
            // either may be null, and a null store list makes startCoinAndIxroDor close with an
            // error.
            val bannerObj = data.optJSONObject("banner")
            val storeItemArr = data.optJSONArray("store_item_list")
            // The parsed store items replace the null that requestBeforeBuy stored before the
            // request.
            val jsonObject = StoreItemParser.parse(data)
            UserManager.getInstance().storeItemJson = jsonObject


            val todayUpdatedVolumeBonusCoin = data.optInt("today_updated_volume_bonus_coin", 0)

            // 보너스 관련 처리
            val todayUpdatedVolumeBonusExpire = data.optInt("today_updated_volume_bonus_expire", 0)
            if (todayUpdatedVolumeBonusCoin > 0) {
                beforeBuyActivity.hasVolumeBonus = true
            }

            // Every price field missing from data reads as 0.
            val price = data.optInt("price", 0)
            val originalPrice = data.optInt("original_price", 0)

            val rentalPrice = data.optInt("rental_price", 0)
            val rentalViewPeriod = data.optInt("rental_view_period", 0)

            // Writes the server prices into episodeVO; startIxroDor and startCoinAndIxroDor later
            // take the price extras from this object, not from buyEpisodeVO.
            beforeBuyActivity.episodeVO?.let {
                it.price = price
                it.originalPrice = originalPrice
                it.rentalPrice = rentalPrice
                it.rentalViewPeriod = rentalViewPeriod
            }

            val coinLimit = data.optInt("coin_limit", 0)
            val userCoinAmt = data.optInt("user_coin_amt", 0)
            // The coin amount stored here is what startCoinAndIxroDor reads back to compute the
            // shortfall.
            UserManager.getInstance().coinAmount = userCoinAmt

            // At this point buyCoinVO carries only the coin limit; its item fields are filled only
            // when the coin purchase path picks a store item.
            val buyCoinVO = PaymentBuyCoin()
            buyCoinVO.buyCoinLimit = coinLimit

            val buyEpisodeVO = PaymentBuyEpisodeVO()
            buyEpisodeVO.productId = beforeBuyActivity.productId
            buyEpisodeVO.episodeId = beforeBuyActivity.episodeId
            // Copies the prices just written to episodeVO. The rental price is not copied here;
            // both payment launchers read it from episodeVO.
            buyEpisodeVO.originalPrice = beforeBuyActivity.episodeVO!!.originalPrice
            buyEpisodeVO.price = beforeBuyActivity.episodeVO!!.price
            buyEpisodeVO.volumeBonusCoin = todayUpdatedVolumeBonusCoin
            buyEpisodeVO.setVolumeBonusExpire(todayUpdatedVolumeBonusExpire)

            // rent info
            buyEpisodeVO.episodeSaleType = beforeBuyActivity.episodeVO!!.episodeSaleType
            buyEpisodeVO.rentalViewPeriod = rentalViewPeriod

            // 구매화면 1/2 - 서비스 타입별 구매 화면 구성을 위한 공통 세팅
            val buyMenu = BuyMenuFactory.create(beforeBuyActivity.productVO!!, beforeBuyActivity.episodeVO!!, beforeBuyActivity.episodeVO!!.price, userCoinAmt)

            // 구매화면 2/2 - 서비스 타입별 구매 화면 구성을 위한 공통 세팅
            val onClickBuyEpisodeContinueRunnable: Runnable = Runnable {
                // The runnables capture this response's values. The normal buy compares the coins
                // with the normal price.
                beforeBuyActivity.handleBuyDecision(
                    beforeBuyActivity,
                    userCoinAmt,
                    price,
                    buyEpisodeVO,
                    buyCoinVO,
                    storeItemArr,
                    bannerObj
                )
            }
            buyMenu.setNormalBuyMenuRunnable(onClickBuyEpisodeContinueRunnable)
            // The rent runnable passes rentalPrice as price, so its coin check uses the rental
            // price.
            buyMenu.setRentBuyXHourMenuRunnable(Runnable {
                beforeBuyActivity.handleRentBuyDecision(
                    beforeBuyActivity,
                    buyEpisodeVO,
                    userCoinAmt,
                    rentalPrice,
                    buyCoinVO,
                    storeItemArr,
                    bannerObj
                )
            })
            buyMenu.setBulkBuyMenuRunnable(Runnable { beforeBuyActivity.goToBulkBuy(beforeBuyActivity) })
            buyMenu.setCancelMenuRunnable(Runnable { beforeBuyActivity.closeOnCancel(beforeBuyActivity) })
            // Cancel always finishes, while dismiss finishes only while shouldFinishOnDismiss is
            // still true, that is before any buy or bulk choice has been made.
            buyMenu.setDismissRunnable(Runnable { beforeBuyActivity.closeOnDismiss(beforeBuyActivity) })

            // 권 판매 작품에서 코인이 부족하면 구매 메뉴 없이 코인 + 에피소드 구매로 바로 진행한다.
            val isRj: Boolean = (beforeBuyActivity.episodeVO?.episodeSaleType == EpisodeVO.SaleType.VOLUME)

            // Volume sales skip the menu when the coins fall short. For example, with a price of
            // 30 and 10 coins, the coin-and-episode payment opens at once and
            // shouldFinishOnDismiss stays true. With enough coins, the menu is shown as for other
            // sale types.
            if (isRj) {
                if (userCoinAmt >= price) {
                    DialogHelper.showBuyMenu(beforeBuyActivity, buyMenu)
                } else {
                    beforeBuyActivity.startCoinAndIxroDor(
                        beforeBuyActivity.productVO!!,
                        beforeBuyActivity.episodeVO!!,
                        buyCoinVO,
                        buyEpisodeVO,
                        storeItemArr,
                        bannerObj
                    )
                }
            } else {
                // Other sale types always get the menu, even when the coins are short; the chosen
                // handler then picks the payment path.
                DialogHelper.showBuyMenu(beforeBuyActivity, buyMenu)
            }

        } else if (status == ResponseStatus.PERMISSION_READABLE.code) {
            // A readable-permission status is logged with both ids, the episode's status value and
            // the raw response, and then the ticket-mismatch dialog offers a reload.
            val logStr = StringBuilder()
            logStr.append(ResponseStatus.PERMISSION_READABLE.name)
            logStr.append(" Product ID : ")
            logStr.append(beforeBuyActivity.productId)
            logStr.append(" / Episode ID : ")
            logStr.append(beforeBuyActivity.episodeId)
            logStr.append(" / Use Type : ")
            logStr.append(beforeBuyActivity.episodeVO?.status?.value)
            logStr.append("  - ")
            logStr.append(response)

            AppLog.log(logStr.toString())
            Analytics.logEventWithParams(
                EventName.GET_EPISODES_BEFORE_BUY_SUCCESS_STATUS_NOT_SUCCEED,
                mapOf(ParamKey.PARAMS to logStr.toString())
            )

            beforeBuyActivity.showTicketMismatchDialog()
        } else {
            // Any other status closes with an error and logs the numeric status.
            beforeBuyActivity.closeWithError()
            Analytics.logEventWithParams(
                EventName.GET_EPISODES_BEFORE_BUY_SUCCESS_STATUS_NOT_SUCCEED,
                mapOf(ParamKey.PARAMS to "status:" + status)
            )
        }
    }

    /**
     * 구매할 정보를 요청한다.
     */
    private fun requestBeforeBuy() {
        // The loading indicator is hidden by whichever response or error handler runs, and the
        // stored store items are cleared so that old values are not kept if the request fails.
        showLoading()
        UserManager.getInstance().setStoreItemJson(null)

        val params = java.util.HashMap<String, String>()
        params["product_id"] = java.lang.String.valueOf(productId)
        params["episode_id"] = java.lang.String.valueOf(episodeId)
        params["episode_type"] = episodeVO?.episodeSaleType?.value ?: ""
        ApiClient.getInstance().requestBuyInfo(params, volumeSuccessListener, errorListener)
    }

    /**
     * 바로 구매 메뉴의 구매 클릭시 이에 해당하는 Action을 수행한다.
     * 별도의 처리 없이 단순히 구매처리를 하게 되는 경우.
     */
    private fun handleBuyDecision(
        beforeBuyActivity: BeforeBuyActivity,
        userCoinAmt: Int,
        price: Int,
        buyEpisodeVO: PaymentBuyEpisodeVO,
        buyCoinVO: PaymentBuyCoin,
        storeItemArr: JSONArray?,
        bannerObj: JSONObject?
    ) {
        // Cleared before the payment screen opens, so that the menu's dismiss does not finish this
        // activity while the result is awaited.
        beforeBuyActivity.shouldFinishOnDismiss = false

        // Equal amounts count as enough. For example, 50 coins against a price of 50 opens the
        // episode-only payment, while 49 coins opens the coin-and-episode payment.
        if (userCoinAmt >= price) {
            beforeBuyActivity.startIxroDor(
                beforeBuyActivity.productVO!!,
                beforeBuyActivity.episodeVO!!,
                buyEpisodeVO
            )
        } else {
            beforeBuyActivity.startCoinAndIxroDor(
                beforeBuyActivity.productVO!!,
                beforeBuyActivity.episodeVO!!,
                buyCoinVO,
                buyEpisodeVO,
                storeItemArr,
                bannerObj
            )
        }
    }

    /**
     * 렌탈구매 메뉴의 구매 클릭시 Action을 수행한다.
     */
    private fun handleRentBuyDecision(
        beforeBuyActivity: BeforeBuyActivity,
        buyEpisodeVO: PaymentBuyEpisodeVO,
        userCoinAmt: Int,
        price: Int,
        buyCoinVO: PaymentBuyCoin,
        storeItemArr: JSONArray?,
        bannerObj: JSONObject?
    ) {
        // Same flag handling as handleBuyDecision; here price is the rental price.
        beforeBuyActivity.shouldFinishOnDismiss = false
        // 대여 플래그 설정
        buyEpisodeVO.isRental = true

        if (userCoinAmt >= price) {
            beforeBuyActivity.startIxroDor(
                beforeBuyActivity.productVO!!,
                beforeBuyActivity.episodeVO!!,
                buyEpisodeVO
            )
        } else {
            beforeBuyActivity.startCoinAndIxroDor(
                beforeBuyActivity.productVO!!,
                beforeBuyActivity.episodeVO!!,
                buyCoinVO,
                buyEpisodeVO,
                storeItemArr,
                bannerObj
            )
        }
    }

    /**
     * 한번에 구매하기 버튼 클릭시 Action을 수행한다.
     */
    private fun goToBulkBuy(beforeBuyActivity: BeforeBuyActivity) {
        // Bulk buy opens the bulk screen with the product's sale type, logs the click and
        // finishes, so no payment result ever comes back to this screen.
        beforeBuyActivity.shouldFinishOnDismiss = false

        val productId = beforeBuyActivity.productId
        val intent = IntentFactory.getBulkBuyIntent(beforeBuyActivity, productId, beforeBuyActivity.productVO!!.saleType.value)
        beforeBuyActivity.startActivity(intent)
        Analytics.logEventWithParams(
            EventName.PARAMS_EVENT,
            mapOf(
                ParamKey.__EVENT_NAME to
                    EventName.CLK_TO_GO_TO_BUY_BULK.withSuffix("RECOMMEND_DIALOG")
            )
        )
        beforeBuyActivity.finish()
    }

    /**
     * 취소 클릭시 Action을 수행한다.
     */
    private fun closeOnCancel(beforeBuyActivity: BeforeBuyActivity) {
        beforeBuyActivity.finish()
    }

    /**
     * 구매 메뉴 Dismiss 시 Action을 수행한다.
     */
    private fun closeOnDismiss(beforeBuyActivity: BeforeBuyActivity) {
        // Runs when the menu is dismissed by any means. Once a buy choice has cleared the flag,
        // the activity is left open for onActivityResult.
        if (beforeBuyActivity.shouldFinishOnDismiss) {
            beforeBuyActivity.finish()
        }
    }

    /**
     * 에러 메시지 확인 버튼 클릭시 Action을 수행한다.
     */
    private fun closeAfterReloadMessage(beforeBuyActivity: BeforeBuyActivity) {
        // Asks the product home to reload before closing, so it can reflect a failed purchase
        // attempt.
        NotificationCenter.getInstance()
            .post("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD")
        beforeBuyActivity.finish()
    }

    /**
     * 이미 결제된 상태 에러 메시지 확인 버튼 클릭시 Action을 수행한다.
     */
    private fun closeAfterAlreadyPaidError(beforeBuyActivity: BeforeBuyActivity) {
        beforeBuyActivity.finish()
    }

    /**
     * PENDING 상태 에러 메시지 확인 버튼 클릭시 Action을 수행한다.
     */
    private fun closeAfterPendingError(beforeBuyActivity: BeforeBuyActivity) {
        beforeBuyActivity.finish()
    }

    /**
     * 작품 이용권 티켓타입과 앱에서 사용하는 티켓타입이 다를 경우 노출하는 다이얼로그를 표시한다.
     */
    private fun showTicketMismatchDialog() {
        // Offers a Reload button; its action closes the episode viewer, reloads the product home
        // and finishes.
        showConfirmDialog(
            R.string.common_error_message_ticket_use_ticket_type_mismatch,
            R.string.Reload
        ) {
            reloadAndClose(this)
        }
    }

    /**
     * 에피소드 뷰어를 닫고 작품 홈을 리로드 시킨 뒤 종료한다.
     */
    private fun reloadAndClose(beforeBuyActivity: BeforeBuyActivity) {
        // Exceptions from posting or finishing are logged and not rethrown.
        try {
            NotificationCenter.getInstance()
                .post("ACTIVITY_IMAGE_VIEWER_NOTIFICATION_EVENT_CLOSE_EPISODE_VIEWER")
            NotificationCenter.getInstance()
                .post("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD")
            beforeBuyActivity.finish()
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * 에러 메시지를 표시하고 종료하며, 작품 홈 리로드와 일괄 구매 목록 종료를 알린다.
     */
    private fun closeWithError() {
        // finish() does not stop this method, so both notifications are still posted after it: the
        // product home reloads and the bulk buy list closes.
        showMessage(R.string.common_error_message)
        finish()
        NotificationCenter.getInstance()
            .post("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD")
        NotificationCenter.getInstance()
            .post("ACTIVITY_PRODUCT_BULK_BUY_LIST_NOTIFICATION_EVENT_CLOSE")
    }


    /**
     * Listener를 등록한다.
     */
    private fun registerCloseListener() {
        // Any message posted under this event name finishes the activity. It is registered in
        // onCreate and removed in onDestroy.
        NotificationCenter.getInstance().addObserver(
            "ACTIVITY_PAYMENT_BUY_COIN_NOTIFICATION_EVENT_PREPARE_CLOSE_ACTIVITY",
            this,
            object : Handler() {
                override fun handleMessage(msg: Message) {
                    finish()
                }
            })
    }


    /**
     * Requires the store item list, opens the payment screen in coin-and-episode mode with the
     * same episode extras as startIxroDor, picks a store item that covers the missing coins, and
     * adds the coin and optional banner extras.
     */
    private fun startCoinAndIxroDor(
        product: ProductVO,
        episode: EpisodeVO,
        buyCoinVO: PaymentBuyCoin,
        buyEpisodeVO: PaymentBuyEpisodeVO,
        storeItemArr: JSONArray?,
        bannerObj: JSONObject?
    ) {
        // Without a store item list no coin item can be picked, so the screen closes with an
        // error.
        if (storeItemArr == null) {
            closeWithError()
            return
        }

        val paymentIntent = IntentFactory.getPaymentIntent(this)
        paymentIntent.putExtra(
            IntentFactory.PAYMENT_MODE,
            PaymentModeType.COIN_AND_EPISODE.value
        )
        paymentIntent.putExtra(IntentFactory.BUY_EPISODE_VO, buyEpisodeVO)
        paymentIntent.putExtra(IntentFactory.IS_RENTAL, buyEpisodeVO.getIsRental())
        paymentIntent.putExtra(IntentFactory.RENTAL_VIEW_PERIOD, buyEpisodeVO.getRentalViewPeriod())
        paymentIntent.putExtra(IntentFactory.PRODUCT_ID, product.id)
        paymentIntent.putExtra(IntentFactory.PRODUCT_TITLE, product.title)
        paymentIntent.putExtra(IntentFactory.EPISODE_ID, episode.id)
        paymentIntent.putExtra(IntentFactory.PRODUCT_SALE_TYPE, episode.getEpisodeSaleType().value)
        if (buyEpisodeVO.getIsRental()) {
            paymentIntent.putExtra(IntentFactory.PRICE, episode.rentalPrice)
            // For a rental, both the price and the original price extras carry the rental price.
            paymentIntent.putExtra(IntentFactory.ORIGINAL_PRICE, episode.rentalPrice)
        } else {
            paymentIntent.putExtra(IntentFactory.PRICE, episode.price)
            paymentIntent.putExtra(IntentFactory.ORIGINAL_PRICE, episode.originalPrice)
        }
        paymentIntent.putExtra(IntentFactory.START_VOLUME, buyEpisodeVO.getStartVolume())
        paymentIntent.putExtra(IntentFactory.END_VOLUME, buyEpisodeVO.getEndVolume())

        // The shortfall uses the coin amount that onBuyInfoResponse stored. For example, a price
        // of 30 with 10 coins gives 20; as a rental with a rental price of 15, it gives 5.
        val currentCoinAmount: Int = UserManager.getInstance().getCoinAmount()
        var purchaseCoin = episode.price - currentCoinAmount
        // 대여인 경우 대여 가격 기준으로 부족한 코인 계산
        if(buyEpisodeVO.isRental) {
            purchaseCoin = episode.rentalPrice - currentCoinAmount
        }

        // 부족한 코인 이상을 충전하는 첫 번째 상품을 선택한다.
        for (idx in 0 until storeItemArr.length()) {
            val obj = storeItemArr.optJSONObject(idx)
            val storeItem = StoreItemInfo()
            storeItem.initFromJson(obj)
            if (purchaseCoin <= storeItem.chargeCoin) {
                buyCoinVO.itemId = storeItem.itemId
                buyCoinVO.itemCode = storeItem.itemCode
                buyCoinVO.price = storeItem.price
                buyCoinVO.chargeCoin = storeItem.chargeCoin
                break
            }
        }

        // The whole buyCoinVO is sent along with its individual fields as separate extras.
        paymentIntent.putExtra(IntentFactory.BUY_COIN_VO, buyCoinVO)
        paymentIntent.putExtra(IntentFactory.COIN_LIMIT, buyCoinVO.buyCoinLimit)
        paymentIntent.putExtra(IntentFactory.ITEM_ID, buyCoinVO.itemId)
        paymentIntent.putExtra(IntentFactory.ITEM_CODE, buyCoinVO.itemCode)
        paymentIntent.putExtra(IntentFactory.ITEM_PRICE, buyCoinVO.price)
        paymentIntent.putExtra(IntentFactory.CHARGE_COIN, buyCoinVO.chargeCoin)

        // 배너 정보 전달
        if (bannerObj != null) {
            val bannerInfo = BannerInfo()
            bannerInfo.initFromJson(bannerObj)

            paymentIntent.putExtra(IntentFactory.BANNER_IMAGE_URL, bannerInfo.serverImageUrl)
            paymentIntent.putExtra(IntentFactory.BANNER_TITLE, bannerInfo.imageTitle)
            paymentIntent.putExtra(IntentFactory.BANNER_SCHEME_URI, bannerInfo.schemeUri)
        }

        // The payment result returns to onActivityResult under REQUEST_CODE_BUY.
        startActivityForResult(paymentIntent, IntentFactory.REQUEST_CODE_BUY)
    }


    /**
     * Used when the coins already cover the price. It opens the payment screen in episode-only
     * mode with the same episode and price extras as startCoinAndIxroDor, but with no coin item or
     * banner extras.
     */
    private fun startIxroDor(
        product: ProductVO,
        episode: EpisodeVO,
        buyEpisodeVO: PaymentBuyEpisodeVO
    ) {
        val paymentIntent = IntentFactory.getPaymentIntent(this)
        paymentIntent.putExtra(IntentFactory.PAYMENT_MODE, PaymentModeType.EPISODE.value)
        paymentIntent.putExtra(IntentFactory.BUY_EPISODE_VO, buyEpisodeVO)
        paymentIntent.putExtra(IntentFactory.IS_RENTAL, buyEpisodeVO.getIsRental())
        paymentIntent.putExtra(IntentFactory.RENTAL_VIEW_PERIOD, buyEpisodeVO.getRentalViewPeriod())
        paymentIntent.putExtra(IntentFactory.PRODUCT_ID, product.id)
        paymentIntent.putExtra(IntentFactory.PRODUCT_TITLE, product.title)
        paymentIntent.putExtra(IntentFactory.EPISODE_ID, episode.id)
        paymentIntent.putExtra(IntentFactory.PRODUCT_SALE_TYPE, episode.getEpisodeSaleType().value)
        if (buyEpisodeVO.getIsRental()) {
            paymentIntent.putExtra(IntentFactory.PRICE, episode.rentalPrice)
            paymentIntent.putExtra(IntentFactory.ORIGINAL_PRICE, episode.rentalPrice)
        } else {
            paymentIntent.putExtra(IntentFactory.PRICE, episode.price)
            paymentIntent.putExtra(IntentFactory.ORIGINAL_PRICE, episode.originalPrice)
        }
        paymentIntent.putExtra(IntentFactory.START_VOLUME, buyEpisodeVO.getStartVolume())
        paymentIntent.putExtra(IntentFactory.END_VOLUME, buyEpisodeVO.getEndVolume())

        startActivityForResult(paymentIntent, IntentFactory.REQUEST_CODE_BUY)
    }


}
