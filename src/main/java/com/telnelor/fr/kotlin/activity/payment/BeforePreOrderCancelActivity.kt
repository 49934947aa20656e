/*
 * Runs a two-step cancellation of a volume pre-order. First it asks the server what cancelling
 * would refund and shows that in a confirm dialog. Only after the user confirms does it send the
 * actual cancel. onPostInit reads the product and episode ids from the intent, loads their cached
 * data and rejects anything that is not a valid volume episode; onCreate then sends the preview
 * request. Each reply must echo the ids that were sent. Both requests share one error listener,
 * and success returns the ids to the caller as an activity result.
 */
package com.telnelor.fr.kotlin.activity.payment

import android.content.Intent
import android.os.Bundle
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.application.AppGlobalApplication
import analytics.AppIntents as IntentFactory
import analytics.NotificationCenter
import analytics.UserPreferences as UserManager
import bl.AppLog
import app.popup.CustomAlertDialog as DialogHelper
import analytics.Analytics
import analytics.Analytics.EventName
import analytics.Analytics.ParamKey
import app.product.episode.ProductEpisodeVO as EpisodeVO
import app.product.episode.ProductInfo as ProductVO
import appconfig.AppConfig as AppBuildConfig
import app.usecase.DialogState as BuyMenu
import app.model.UnitType
import org.json.JSONObject
import network.ApiClient
import java.util.HashMap

class BeforePreOrderCancelActivity : BaseActivity() {

    private var productId: Long = 0
    private var episodeId: Long = 0

    private var productVo: ProductVO? = null
    private var episodeVo: EpisodeVO? = null

    /**
     * Both the preview and the cancel request report failures through errorListener, so
     * handleCancelError covers both calls alike.
     */
    private val beforeCancelListener = Response.Listener<JSONObject> { handleBeforeCancelResponse(it) }
    private val cancelListener = Response.Listener<JSONObject> { handleCancelResponse(it) }
    private val errorListener = Response.ErrorListener { handleCancelError(it) }

    /**
     * Decides whether the confirm dialog's onAction callback closes the screen; it stays true
     * until the user confirms.
     */
    private var finishOnDismiss = true

    /**
     * Handles the final cancel reply. A missing or empty data object counts as failure. With
     * productId 12 and episodeId 34, data {product_id:12, episode_id:34} passes, while a reply
     * without episode_id reads it as 0 and fails the check.
     */
    private fun handleCancelResponse(jsonObject: JSONObject) {
        AppLog.log(jsonObject.toString())
        hideProgress()

        val dataObj = jsonObject.optJSONObject("data") ?: JSONObject()

        if (dataObj.length() == 0) {
            showErrorAndFinish()
            Analytics.logEvent(EventName.GET_EPISODES_PRE_ORDER_CANCEL_SUCCESS_EMPTY_DATA)
            return
        }
        val pid = dataObj.optLong("product_id", 0L)
        val eid = dataObj.optLong("episode_id", 0L)

        if (productId == pid && episodeId == eid) {
            // コインの表示を更新する
            UserManager.getInstance().userCoinTotal = dataObj.optInt("user_coin_amt", 0)

            val menu = BuyMenu()
            menu.mode = R.layout.common_custom_dialog_result_alert_normal
            menu.message = AppGlobalApplication.getAppApplication()
                    .getString(R.string.v2_episode_use_type_helper_pre_order_cancel_result_popup_message)
            menu.cancelable = false
            // Closing this non-cancelable result dialog is the only path that returns the success
            // result.
            menu.onPlay = Runnable { onResultDialogDismissed() }
            DialogHelper.show(this@BeforePreOrderCancelActivity, menu)

        } else {
            showErrorAndFinish()
            Analytics.logEvent(EventName.GET_EPISODES_PRE_ORDER_CANCEL_SUCCESS_PRODUCT_EPISODE_ID_VALIDATION_FAIL)
        }
    }

    private fun onResultDialogDismissed() {
        finishWithResult()
    }

    /**
     * Shows the generic error, closes the screen and posts the reload event so the product home
     * refreshes. Callers log their own analytics event after this returns.
     */
    private fun showErrorAndFinish() {
        showMessage(R.string.common_error_message)
        finish()
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD")
    }

    /**
     * Offers a Reload button; pressing it posts the reload event and finishes, which sends the
     * user back to a refreshed product home.
     */
    private fun showReloadDialog() {
        val message = R.string.common_error_message_ticket_use_ticket_type_mismatch
        val resId = R.string.Reload
        showMessageWithPositive(message, resId) { onReloadClicked() }
    }

    private fun onReloadClicked() {
        try {
            NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD")
            finish()
        } catch (e: Exception) {
            AppLog.logError(e)
        }

    }

    /**
     * Returns the product and episode ids with the success result code, so the caller can tell
     * which pre-order was cancelled.
     */
    private fun finishWithResult() {
        val it = Intent()
        it.putExtra(IntentFactory.EXTRA_PRODUCT_ID, productId)
        it.putExtra(IntentFactory.EXTRA_EPISODE_ID, episodeId)
        setResult(IntentFactory.resultCodeSuccess, it)
        finish()
    }

    /**
     * Maps the server error to one of three outcomes. System and unknown errors show the generic
     * message and finish without a reload event. Lock status shows a blocking dialog. Every other
     * code offers Reload and logs "status:" plus the enum name and its code in parentheses. A null
     * code falls to the else branch, where the !! throws; the catch then shows the generic message
     * and finishes.
     */
    private fun handleCancelError(error: VolleyError) {
        try {
            AppLog.logError(error)
            hideProgress()
            val errorCode = ApiClient.toErrorCode(error)
            when (errorCode) {
                ApiClient.ErrorCode.SYSTEM_COMMON_ERROR, ApiClient.ErrorCode.UNKNOWN -> {
                    showMessage(R.string.common_error_message)
                    finish()
                }
                ApiClient.ErrorCode.NOT_SALE
                    , ApiClient.ErrorCode.NOT_EXIST
                    , ApiClient.ErrorCode.PRE_ORDER_ALREADY_PURCHASED
                    , ApiClient.ErrorCode.PRE_ORDER_NOT_FOUND_EPISODE
                -> {
                    showReloadDialog()
                    Analytics.logEventWithParams(
                        EventName.GET_EPISODES_PRE_ORDER_CANCEL_ERROR,
                        mapOf(
                            ParamKey.PARAMS to "status:" + errorCode!!.name + "(" + errorCode.code + ")"
                        )
                    )
                }
                // Lock status leads to a non-cancelable dialog whose dismissal posts the reload
                // event and finishes.
                ApiClient.ErrorCode.PRE_ORDER_LOCK_STATUS
                -> {
                    val menu = BuyMenu()
                    menu.mode = R.layout.common_custom_dialog_result_alert_normal
                    menu.message =
                        AppGlobalApplication.getAppApplication().getString(R.string.v2_episode_use_type_helper_pre_order_661_error_message)
                    menu.cancelable = false
                    menu.onPlay = Runnable { onErrorDialogDismissed() }
                    DialogHelper.show(this@BeforePreOrderCancelActivity, menu)
                }
                else -> {
                    showReloadDialog()
                    Analytics.logEventWithParams(
                        EventName.GET_EPISODES_PRE_ORDER_CANCEL_ERROR,
                        mapOf(
                            ParamKey.PARAMS to "status:" + errorCode!!.name + "(" + errorCode.code + ")"
                        )
                    )
                }
            }
        } catch (e: Exception) {
            AppLog.logError(e)
            showMessage(R.string.common_error_message)
            finish()
        }

    }

    private fun onErrorDialogDismissed() {
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_HOME_NOTIFICATION_EVENT_UI_RELOAD")
        finish()
    }

    /**
     * Clears pendingCancel, then asks the server for the refund preview. episode_type falls back
     * to an empty string when no cached episode was loaded.
     */
    private fun requestBeforePreOrderCancel() {
        showLoading()
        UserManager.getInstance().pendingCancel = null

        val param = HashMap<String, String>()
        param["product_id"] = productId.toString()
        param["episode_id"] = episodeId.toString()

        val type = episodeVo?.episodeType?.value ?: ""
        param["episode_type"] = type

        ApiClient.getInstance().requestBeforeCancel(param, beforeCancelListener, errorListener)
    }

    /**
     * Handles the preview reply with the same empty-data and id-echo checks as the cancel reply.
     * refund_coin defaults to 0 when absent and is formatted into the sub-message, so a missing
     * value still shows a refund of 0.
     */
    private fun handleBeforeCancelResponse(jsonObject: JSONObject) {
        AppLog.log(jsonObject.toString())
        hideProgress()

        val dataObj = jsonObject.optJSONObject("data") ?: JSONObject()

        if (dataObj.length() == 0) {
            showErrorAndFinish()
            Analytics.logEvent(EventName.GET_EPISODES_BEFORE_PRE_ORDER_CANCEL_SUCCESS_EMPTY_DATA)
            return
        }

        val pid = dataObj.optLong("product_id", 0L)
        val eid = dataObj.optLong("episode_id", 0L)
        val refundCoin = dataObj.optInt("refund_coin", 0)

        if (productId == pid && episodeId == eid) {
            val menu = BuyMenu()
            menu.mode = R.layout.dialog_pre_order_cancel
            menu.message =
                AppGlobalApplication.getAppApplication().getString(R.string.v2_episode_use_type_helper_pre_order_cancel_popup_message)
            menu.confirmText = (AppGlobalApplication.getAppApplication().getString(R.string.cancel_jp))
            menu.subMessage = (
                String.format(
                    AppGlobalApplication.getAppApplication()
                        .getString(R.string.v2_episode_use_type_helper_pre_order_refund_coin),
                    refundCoin
                )
            )
            menu.detail = (
                AppGlobalApplication.getAppApplication()
                    .getString(R.string.v2_episode_use_type_helper_pre_order_refund_coin_desc)
            )
            menu.visible = false
            menu.cancelText = (AppGlobalApplication.getAppApplication().getString(R.string.Close))
            // onAction goes to the dismiss handler and onPlay to the confirm handler; only the
            // confirm handler starts the real cancel.
            menu.onAction = Runnable { onBeforeCancelDismissed() }
            menu.onPlay = Runnable { onBeforeCancelConfirmed() }
            DialogHelper.show(this@BeforePreOrderCancelActivity, menu)

        } else {
            showErrorAndFinish()
            Analytics.logEvent(
                EventName.GET_EPISODES_BEFORE_PRE_ORDER_CANCEL_SUCCESS_PRODUCT_EPISODE_ID_VALIDATION_FAIL
            )
        }
    }

    private fun onBeforeCancelDismissed() {
        if (finishOnDismiss) {
            finish()
        }
    }

    /**
     * The flag is cleared before the request starts, so a later onAction call cannot close the
     * screen while the cancel is in flight.
     */
    private fun onBeforeCancelConfirmed() {
        finishOnDismiss = false
        requestPreOrderCancel()
    }

    /**
     * Sends the same parameters as the preview request, but to the cancel endpoint, with replies
     * routed to handleCancelResponse.
     */
    private fun requestPreOrderCancel() {
        showLoadingProgress()
        UserManager.getInstance().pendingCancel = null

        val param = HashMap<String, String>()
        param["product_id"] = productId.toString()
        param["episode_id"] = episodeId.toString()

        val type = episodeVo?.episodeType?.value ?: ""
        param["episode_type"] = type

        ApiClient.getInstance().requestCancel(param, cancelListener, errorListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLog.log("BeforePreOrderCancelActivity - onCreate")

        // If finish() has already been called, for example by a failed check in onPostInit, no
        // request is sent.
        if (isFinishing) {
            return
        }

        // Check-version builds cannot make payments and close right after the message.
        if (AppBuildConfig.environment == AppBuildConfig.Environment.STG_CHECK || AppBuildConfig.environment == AppBuildConfig.Environment.PROD_CHECK) {
            showMessage(R.string.common_error_check_version_app_can_not_payment_message)
            finish()
        } else {
            // The before-cancel request is sent on every create, a restore included, because its
            // dialog is not kept when the activity is recreated.
            requestBeforePreOrderCancel()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent before recreate lets the new extras be read again and a fresh
        // preview request be sent.
        setIntent(intent)
        recreate()
    }

    override fun onPostInit() {
        super.onPostInit()
        AppLog.log("BeforePreOrderCancelActivity - initObject")

        val intent = intent

        // Missing extras read as 0 and are rejected by the first check below.
        productId = intent.getLongExtra(IntentFactory.EXTRA_PRODUCT_ID, 0)
        episodeId = intent.getLongExtra(IntentFactory.EXTRA_EPISODE_ID, 0)

        productVo = AppGlobalApplication.getCachedProduct(productId)
        episodeVo = AppGlobalApplication.getCachedEpisode(episodeId)

        if (productId <= 0 || episodeId <= 0) {
            showErrorAndFinish()

            val errorMessage = "initObject - mProductId or mEpisodeId is null"
            AppLog.log(errorMessage)

            Analytics.logEventWithParams(
                EventName.BEFORE_PRE_ORDER_CANCEL_INIT_OBJECT_EXCEPTION,
                mapOf(ParamKey.PARAMS to errorMessage)
            )
            return
        }

        // 作品の販売種別がUNKNOWNの場合も同じエラーとして扱う
        if (productVo == null || episodeVo == null || productVo!!.productType == UnitType.UNKNOWN) {
            showErrorAndFinish()

            val errorMessage = "initObject - mProductVO or mEpisodeVO is null"
            AppLog.log(errorMessage)

            Analytics.logEventWithParams(
                EventName.BEFORE_PRE_ORDER_CANCEL_INIT_OBJECT_EXCEPTION,
                mapOf(ParamKey.PARAMS to errorMessage)
            )
            return
        }

        // Any episode type other than VOLUME ends the screen with the generic error.
        if (episodeVo!!.episodeType != UnitType.VOLUME) {
            showErrorAndFinish()

            val errorMessage = "initObject - episodeSaleType is not VOLUME"
            AppLog.log(errorMessage)

            Analytics.logEventWithParams(
                EventName.BEFORE_PRE_ORDER_CANCEL_INIT_OBJECT_EXCEPTION,
                mapOf(ParamKey.PARAMS to errorMessage)
            )
            return
        }
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.log("BeforePreOrderCancelActivity - initUI")

        // Only a bare frame layout is set; the flow's prompts appear as dialogs over it.
        setContentView(R.layout.common_activity_frame_layout)
    }
}
