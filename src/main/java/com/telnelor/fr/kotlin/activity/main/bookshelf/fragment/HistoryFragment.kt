/*
 * Shows the user's reading-history bookshelf list, with three filter tabs, server sync and
 * deletion of the selected items. When the fragment first becomes visible it requests a bookshelf
 * sync from the stored last sync time. The response goes to a SplashActivity.BookshelfSyncTask,
 * whose onPostExecute reloads the list and posts an event that resets the edit-mode UI. Pull
 * refresh and auto reload go through requestRefreshServerApi, whose listener runs the same task
 * and then resets the refresh state. Deletion sends the selected items to the server and removes
 * them locally only on a success reply; the chosen tab lives in productListType and is saved in
 * UserManager so initEditMode can restore it.
 */
package com.telnelor.fr.kotlin.activity.main.bookshelf.fragment

import android.graphics.Typeface
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.core.content.ContextCompat
import com.android.volley.Response
import com.telnelor.fr.R
import com.telnelor.fr.activity.SplashActivity
import com.telnelor.fr.application.AppGlobalApplication
import analytics.NotificationCenter
import com.telnelor.fr.manager.UserManager
import com.telnelor.fr.util.DateUtils
import bl.AppLog
import analytics.Analytics
import gh.ProductVO
import je.BookshelfManager
import ke.EditMode
import ke.ProductListType
import network.ApiClient
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

class HistoryFragment constructor(customActionBarFrame: View, editModeFrame: View) : BaseBookshelfProductListFragment(customActionBarFrame, editModeFrame) {

    /**
     * Lazy, so getString runs only when dialogTitle is first read rather than at construction.
     */
    private val deleteConfirmMessage: String by lazy { getString(R.string.main_bookshelf_fragment_edit_menu_history_delete_confirm_message) }

    /**
     * Used only for the first sync from onFirstVisible; unlike onReloadSuccess it neither resets
     * the refresh state nor calls refreshIfIdle, and it leaves edit mode through the posted event
     * instead.
     */
    private val onSyncSuccess = Response.Listener<JSONObject> { jsonObject ->
        try {

            object : SplashActivity.BookshelfSyncTask() {
                override fun onPostExecute(json: JSONObject) {
                    try {

                        // The base task's handling of the response must run first, so that
                        // reloadAll below sees the state it leaves.
                        super.onPostExecute(json)

                        // リロード
                        reloadAll()

                        // エディットモード終了
                        NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EDIT_MODE_UI_RESET_DEFAULT")

                    } catch (e: Exception) {
                        AppLog.logException(e)
                    }

                }
            }.execute(jsonObject)

        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Handles refresh responses; refreshIfIdle runs right after the task is started, not after it
     * finishes, and again in the catch so the activity is still refreshed if starting the task
     * throws.
     */
    private val onReloadSuccess = Response.Listener<JSONObject> { jsonObject ->

        try {

            AppLog.logDebug(jsonObject.toString())

            object : SplashActivity.BookshelfSyncTask() {
                override fun onPostExecute(json: JSONObject) {
                    try {

                        super.onPostExecute(json)
                        // The refresh state is reset only once the task has processed the
                        // response.
                        resetRefreshState()

                    } catch (e: Exception) {
                        AppLog.logException(e)
                    }

                }
            }.execute(jsonObject)

            mainTabActivity?.refreshIfIdle()

        } catch (e: Exception) {
            AppLog.logException(e)
            mainTabActivity?.refreshIfIdle()
        }

    }


    /**
     * Shared by the first sync and by refreshes, so a refresh that gets no response also has its
     * refresh state reset here.
     */
    private val onRequestError = Response.ErrorListener { volleyError ->
        AppLog.logException(volleyError)
        resetRefreshState()
        mainTabActivity?.refreshIfIdle()
    }

    private val onDeleteSuccess = Response.Listener<JSONObject> { jsonObject ->
        try {

            AppLog.logDebug(jsonObject.toString())

            val status = jsonObject.optString("status")
            val tmpResponseTime = jsonObject.optString("response_time")

            // The reply is accepted only when "status" is non-empty and parses to the SUCCEED
            // code, and "response_time" is non-empty; optInt gives 0 for a non-numeric status such
            // as "ok", so that case shows the common error.
            if (status.isNotEmpty() && jsonObject.optInt("status") == ApiClient.ResponseStatus.SUCCEED.code && tmpResponseTime.isNotEmpty()) {

                // アイテム削除
                removeHistoryProducts(recyclerViewAdapter.selectedProducts)
                // The selection is cleared only after removeHistoryProducts has read the selected
                // map.
                recyclerViewAdapter.clearSelectedItems()

                // リスト処理
                recyclerViewAdapter.notifyDataChanged()
                // Rebuilds the lists from the manager while staying in edit mode, then reloads and
                // refreshes the tab labels.
                initProductLists()
                recyclerViewAdapter.setEditMode(EditMode.EDIT)
                reloadList()
                updateFilterMenuTexts()

                // 商品がなくなったら編集モードを終了する
                if (productList.size == 0) {
                    // Once the last item is deleted, a simulated press of the edit button leaves
                    // edit mode.
                    performEditButtonClick()
                }

                mainTabActivity?.refreshIfIdle()

            } else {
                mainTabActivity.showErrorMessage(R.string.common_error_message)
            }

        } catch (e: Exception) {
            AppLog.logException(e)
            mainTabActivity?.refreshIfIdle()
        }

    }

    private val onDeleteError = Response.ErrorListener { volleyError ->
        AppLog.logException(volleyError)
        mainTabActivity?.refreshIfIdle()
    }

    /**
     * Only the map's values are used; each product is deleted from BookshelfManager one at a time,
     * and an empty map deletes nothing.
     */
    private fun removeHistoryProducts(productSet: HashMap<Long, ProductVO>) {
        for (product in productSet.values) {
            BookshelfManager.getInstance().deleteProduct(product)
        }
    }

    override val dialogTitle: String
        get() = deleteConfirmMessage

    /**
     * Removes the edit-mode reload observer that registerEventObservers adds for this fragment.
     */
    override fun onStartFragment() {

        super.onStartFragment()

        // オブザーバーイベント解除
        NotificationCenter.getInstance().removeObserver("FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_EDIT_MODE_RELOAD", this)
    }

    /**
     * Click listeners for all three tabs are attached again on every call. The current type's tab
     * is then made bold and black and loses its listener, so tapping the active tab does nothing.
     * For any other type, all three tabs stay clickable.
     */
    override fun updateFilterMenuTexts() {
        super.updateFilterMenuTexts()

        listFilterMenuForAll.setOnClickListener { onHistoryTabClick(it) }
        listFilterMenuForTicketChargeFinished.setOnClickListener { onTicketChargeTabClick(it) }
        listFilterMenuForHasTicket.setOnClickListener { onHasTicketTabClick(it) }

        when (productListType) {
            ProductListType.HISTORY_LIST -> {
                listFilterMenuForAll.setTypeface(null, Typeface.BOLD)
                listFilterMenuForAll.setTextColor(ContextCompat.getColor(AppGlobalApplication.getInstance(), R.color.app_font_color_black))
                listFilterMenuForAll.setOnClickListener(null)
            }

            ProductListType.HISTORY_LIST_FOR_TICKET_CHARGE_FINISHED -> {
                listFilterMenuForTicketChargeFinished.setTypeface(null, Typeface.BOLD)
                listFilterMenuForTicketChargeFinished.setTextColor(ContextCompat.getColor(AppGlobalApplication.getInstance(), R.color.app_font_color_black))
                listFilterMenuForTicketChargeFinished.setOnClickListener(null)
            }

            ProductListType.HISTORY_LIST_FOR_HAS_TICKET -> {
                listFilterMenuForHasTicket.setTypeface(null, Typeface.BOLD)
                listFilterMenuForHasTicket.setTextColor(ContextCompat.getColor(AppGlobalApplication.getInstance(), R.color.app_font_color_black))
                listFilterMenuForHasTicket.setOnClickListener(null)
            }

            else -> {
            }
        }

    }

    /**
     * Returns the manager's history list unfiltered and unsorted.
     */
    override fun getDisplayedProducts(): ArrayList<ProductVO> {
        return BookshelfManager.getInstance().selectMyProductHistoryList()
    }

    override fun registerEventObservers() {

        super.registerEventObservers()

        // When this event is posted, the fragment switches to edit mode; the no-argument Handler
        // uses the looper of the thread that registers it.
        NotificationCenter.getInstance().addObserver("FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_EDIT_MODE_RELOAD", this, object : Handler() {
            override fun handleMessage(message: Message) {
                try {

                    AppLog.logDebug("!!!!! Called Observer Event : FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_EDIT_MODE_RELOAD !!!!!")

                    // 編集モードに移行
                    switchToEditMode()

                } catch (e: Exception) {
                    AppLog.logException(e)
                }

            }
        })
    }

    /**
     * Restores the saved list type; a saved value other than the three history types (for example
     * PURCHASED_PRODUCT_LIST) falls back to HISTORY_LIST.
     */
    override fun initEditMode() {

        super.initEditMode()

        // 商品の表示モード初期化
        productListType = ProductListType.fromValue(UserManager.getInstance().bookshelfProductListType)

        // タブの種類によって表示リスト初期化
        when (productListType) {
            ProductListType.HISTORY_LIST, ProductListType.HISTORY_LIST_FOR_TICKET_CHARGE_FINISHED, ProductListType.HISTORY_LIST_FOR_HAS_TICKET -> {
            }

            else -> productListType = ProductListType.HISTORY_LIST
        }
    }

    override fun onFirstVisible() {

        // サーバAPI 最新情報を問い合わせ
        ApiClient.getInstance().requestBookshelfSync(mapOf("last_sync_time" to DateUtils.getUtcDateString(UserManager.getInstance().bookshelfProductListDataLastSyncTime)), onSyncSuccess, onRequestError)
    }

    /**
     * An empty string shows the common error and sends nothing.
     */
    override fun deleteProducts(deleteProductsString: String) {

        if (deleteProductsString.isEmpty()) {
            mainTabActivity.showErrorMessage(R.string.common_error_message)
            return
        }

        val header: MutableMap<String, String> = HashMap()
        header.put("products", deleteProductsString)
        ApiClient.getInstance().requestDeleteProducts(header, onDeleteSuccess, onDeleteError)

        // This event is logged as soon as the request is sent, before the server replies.
        Analytics.logEventWithParams(Analytics.EventName.PARAMS_EVENT, mapOf(
                Analytics.ParamKey.__EVENT_NAME to Analytics.EventName.DELETE_PRODUCT_IN_BOOKSHELF.withStatus("READ")
        ))
    }

    /**
     * After the base auto reload, a sync is forced through requestRefreshServerApi.
     */
    override fun autoReloadServerApi() {

        super.autoReloadServerApi()

        // 強制同期
        requestRefreshServerApi()
    }

    /**
     * Progress is shown only when asked for; the sync is always sent from the stored last sync
     * time and ends in onReloadSuccess or onRequestError.
     */
    override fun requestRefreshServerApi(withProgress: Boolean) {

        val header: MutableMap<String, String> = HashMap()
        header["last_sync_time"] = DateUtils.getUtcDateString(UserManager.getInstance().bookshelfProductListDataLastSyncTime)

        if (withProgress) mainTabActivity?.showProgress()

        // サーバAPI 本棚情報を強制同期
        ApiClient.getInstance().requestBookshelfSync(header, onReloadSuccess, onRequestError)
    }

    /**
     * Each tab handler sets the type, posts the list-reload event, scrolls to the top and saves
     * the type's code for initEditMode, then calls updateFilterMenuTexts to restyle the tabs.
     */
    private fun onHistoryTabClick(view: View) {
        productListType = ProductListType.HISTORY_LIST
        NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_RELOAD")
        recyclerView.scrollToPosition(0)
        UserManager.getInstance().bookshelfProductListType = ProductListType.HISTORY_LIST.code
        updateFilterMenuTexts()
    }

    /**
     * Same steps as onHistoryTabClick, for the ticket-charge-finished filter.
     */
    private fun onTicketChargeTabClick(view: View) {
        productListType = ProductListType.HISTORY_LIST_FOR_TICKET_CHARGE_FINISHED
        NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_RELOAD")
        recyclerView.scrollToPosition(0)
        UserManager.getInstance().bookshelfProductListType = ProductListType.HISTORY_LIST_FOR_TICKET_CHARGE_FINISHED.code
        updateFilterMenuTexts()
    }

    /**
     * Same steps as onHistoryTabClick, for the has-ticket filter.
     */
    private fun onHasTicketTabClick(view: View) {
        productListType = ProductListType.HISTORY_LIST_FOR_HAS_TICKET
        NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_RELOAD")
        recyclerView.scrollToPosition(0)
        UserManager.getInstance().bookshelfProductListType = ProductListType.HISTORY_LIST_FOR_HAS_TICKET.code
        updateFilterMenuTexts()
    }
}
