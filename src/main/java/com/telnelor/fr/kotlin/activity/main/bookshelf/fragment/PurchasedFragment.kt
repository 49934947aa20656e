/*
 * Shows the purchased-products list on the bookshelf, reusing BookmarkFragment's list behaviour
 * with its own sort choices and server sync. On first visibility it requests a purchased sync from
 * the stored purchased sync time. A PurchasedListTask processes the reply, then the list reloads
 * and updatePurchasedDataMigration runs. Refreshes use onReloadSuccess, which also resets the
 * refresh state. Auto reload and switching to edit mode are turned off, and the filter bar shows
 * only a single "all" tab with the item count.
 */
package com.telnelor.fr.kotlin.activity.main.bookshelf.fragment

import android.text.Html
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
import gh.ProductVO
import je.BookshelfManager
import ke.BookmarkSortOrder
import ke.ProductListType
import network.ApiClient
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class PurchasedFragment constructor(customActionBarFrame: View, editModeFrame: View) : BookmarkFragment(customActionBarFrame, editModeFrame) {

    /**
     * Starts from the bookmark sort order saved in UserManager; setting sortType only changes this
     * field and does not write it back.
     */
    private var sortOrder: BookmarkSortOrder = BookmarkSortOrder.fromValue(UserManager.getInstance().bookmarkSortOrder)

    /**
     * The three orders offered through sortTypes.
     */
    private var sortOrders = arrayListOf(BookmarkSortOrder.UPDATE_DATE_DESC, BookmarkSortOrder.READ_DATE_DESC, BookmarkSortOrder.BUY_DATE_DESC)

    /**
     * First-sync listener: after the task's own handling it reloads everything, then runs
     * updatePurchasedDataMigration.
     */
    private val onSyncSuccess = Response.Listener<JSONObject> { jsonObject ->
        try {

            object : SplashActivity.PurchasedListTask() {
                override fun onPostExecute(json: JSONObject) {
                    try {

                        super.onPostExecute(json)

                        // リロード
                        reloadAll()

                        updatePurchasedDataMigration()

                    } catch (e: Exception) {
                        AppLog.logException(e)
                    }

                }
            }.execute(jsonObject)

        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    private val onReloadSuccess = Response.Listener<JSONObject> { jsonObject ->

        try {

            AppLog.logDebug(jsonObject.toString())

            // Unlike the first sync, a refresh reloads only the list and resets the refresh state
            // before the migration update.
            object : SplashActivity.PurchasedListTask() {
                override fun onPostExecute(json: JSONObject) {
                    try {

                        super.onPostExecute(json)
                        reloadList()
                        resetRefreshState()

                        updatePurchasedDataMigration()

                    } catch (e: Exception) {
                        AppLog.logException(e)
                    }

                }
            }.execute(jsonObject)

            // Runs once the task is started, not after it finishes; the catch repeats it so a
            // failure to start still refreshes.
            mainTabActivity?.refreshIfIdle()

        } catch (e: Exception) {
            AppLog.logException(e)
            mainTabActivity?.refreshIfIdle()
        }

    }

    /**
     * Shared by the first sync and refreshes, so a failed refresh also has its refresh state
     * reset.
     */
    private val onSyncError = Response.ErrorListener { volleyError ->
        AppLog.logException(volleyError)
        resetRefreshState()
        mainTabActivity?.refreshIfIdle()
    }

    override var sortType: BookmarkSortOrder
        get() = sortOrder
        set(sort) {
            this.sortOrder = sort
        }

    override val sortTypes: ArrayList<BookmarkSortOrder>
        get() = sortOrders

    /**
     * Hides the two ticket tabs and shows only the "all" tab, labelled through Html.fromHtml with
     * productList.size; its listener is removed, so tapping it does nothing.
     */
    override fun updateFilterMenuTexts() {

        try {

            listFilterMenuForTicketChargeFinished.visibility = View.GONE
            listFilterMenuForHasTicket.visibility = View.GONE
            listFilterMenuForAll.visibility = View.VISIBLE

            listFilterMenuForAll.text = Html.fromHtml(getString(R.string.bookshelf_fragment_list_filter_menu_total_button_title_for_purchased, productList.size))
            listFilterMenuForAll.setTextColor(ContextCompat.getColor(AppGlobalApplication.getInstance(), R.color.app_font_color_black))
            listFilterMenuForAll.setOnClickListener(null)

        } catch (e: Exception) {
            AppLog.logException(e)
        }

    }

    /**
     * BUY_DATE_DESC and UPDATE_DATE_DESC compare rhs to lhs, so the newest comes first: buy dates
     * 1, 3, 2 become 3, 2, 1. READ_DATE_DESC falls to else and keeps the manager's order.
     */
    override fun getDisplayedProducts(): ArrayList<ProductVO> {

        val productList = BookshelfManager.getInstance().selectPurchasedProductList()

        when (sortType) {
            BookmarkSortOrder.BUY_DATE_DESC -> Collections.sort(productList) { lhs, rhs -> rhs.buyDate.compareTo(lhs.buyDate) }
            BookmarkSortOrder.UPDATE_DATE_DESC -> Collections.sort(productList) { lhs, rhs -> rhs.updateDate.compareTo(lhs.updateDate) }
            else -> {
            }
        }

        return productList
    }

    /**
     * Removes the bookmark edit-mode reload observer that the base class registers, so this event
     * no longer reaches this fragment.
     */
    override fun registerEventObservers() {
        super.registerEventObservers()
        NotificationCenter.getInstance().removeObserver("FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_EDIT_MODE_RELOAD_FOR_BOOKMARK", this)
    }

    override fun initEditMode() {
        super.initEditMode()
        // Always the purchased type, whatever type was saved.
        productListType = ProductListType.PURCHASED_PRODUCT_LIST
    }

    override fun onFirstVisible() {

        // サーバAPI 最新情報を問い合わせ
        ApiClient.getInstance().requestPurchasedSync(mapOf("last_sync_time" to DateUtils.getUtcDateString(UserManager.getInstance().purchasedProductListDataLastSyncTime)), onSyncSuccess, onSyncError)
    }

    override fun requestRefreshServerApi(withProgress: Boolean) {

        val header: MutableMap<String, String> = HashMap()
        header["last_sync_time"] = DateUtils.getUtcDateString(UserManager.getInstance().purchasedProductListDataLastSyncTime)

        if (withProgress) mainTabActivity?.showProgress()

        // サーバAPI 購入情報を強制同期
        ApiClient.getInstance().requestPurchasedSync(header, onReloadSuccess, onSyncError)
    }

    /**
     * Empty override: unlike the history list, no sync is forced on auto reload.
     */
    override fun autoReloadServerApi() {}

    /**
     * Empty override: requests to enter edit mode do nothing here.
     */
    override fun switchToEditMode() {}
}
