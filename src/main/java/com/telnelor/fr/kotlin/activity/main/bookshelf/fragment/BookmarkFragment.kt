/*
 * Shows the user's bookmarked products in a three-column grid with full-width header and footer
 * rows, and lets the user filter, sort, delete and sync them. getDisplayedProducts takes the list
 * from BookshelfManager and orders it by the current sortOrder. A filter choice is saved to
 * UserManager and a reload event is posted. Server syncs send the stored last sync time through
 * ApiClient and pass the response to a SplashActivity.BookmarkSyncTask. Deletions go through
 * deleteBookmarkProducts, and on success the adapter's pending-delete map is consumed and the
 * lists are rebuilt. The edit-mode observer added in registerEventObservers is removed in M0.
 */
package com.telnelor.fr.kotlin.activity.main.bookshelf.fragment

import adapter.BookshelfAdapter
import analytics.Analytics
import android.graphics.Typeface
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bookshelf.BookshelfManager
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.R
import com.telnelor.fr.activity.SplashActivity
import com.telnelor.fr.application.AppGlobalApplication
import analytics.NotificationCenter
import com.telnelor.fr.manager.UserManager
import com.telnelor.fr.util.DateUtils
import bl.AppLog
import constant.BookmarkSortOrder
import constant.EditMode
import constant.ProductListType
import com.telnelor.fr.base.ListItemType
import model.ProductVO
import network.ApiClient
import org.json.JSONObject
import java.util.Collections

class BookmarkFragment(customActionBarFrame: View, editModeFrame: View) :
    BaseBookshelfProductListFragment(customActionBarFrame, editModeFrame) {
    // Number of grid columns; the header and footer rows span all of them.
    private val spanCount = 3
    /**
     * Restored from UserManager when the fragment is constructed. setSortType changes only this
     * field and does not write it back.
     */
    private var sortOrder: BookmarkSortOrder =
        BookmarkSortOrder.fromCode(UserManager.getInstance().bookmarkProductListSortOrder)

    /**
     * Options offered to the base class's sort menu, in display order.
     */
    private val sortOrderOptions: ArrayList<BookmarkSortOrder> = arrayListOf(
        BookmarkSortOrder.UPDATE_DATE_DESC,
        BookmarkSortOrder.READ_DATE_DESC,
        BookmarkSortOrder.BOOKMARK_DATE_DESC
    )
    /**
     * Lazy, so the string lookup runs on the first getDialogTitle call rather than during
     * construction.
     */
    private val deleteConfirmMessage: String by lazy {
        i0(R.string.main_bookshelf_fragment_edit_menu_bookmark_delete_confirm_message)
    }

    override fun getSortType(): BookmarkSortOrder {
        return sortOrder
    }

    override fun setSortType(sortType: BookmarkSortOrder) {
        sortOrder = sortType
    }

    override fun getDialogTitle(): String? {
        return deleteConfirmMessage
    }

    override fun getSortTypes(): ArrayList<BookmarkSortOrder> {
        return sortOrderOptions
    }

    /**
     * Unregisters the edit-mode observer added in registerEventObservers under the same key and
     * owner, after the base class's own M0 work.
     */
    override fun M0() {
        super.M0()
        NotificationCenter.getInstance().removeObserver(
            "FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_EDIT_MODE_RELOAD_FOR_BOOKMARK",
            this
        )
    }

    /**
     * Attaches a click listener to all three filter entries, then bolds and blackens only the
     * active one and removes its listener. Tapping the current filter therefore does nothing. This
     * order matters: setting the listeners after the when block would make the active entry
     * clickable again.
     */
    override fun updateFilterMenuTexts() {
        super.updateFilterMenuTexts()
        // Each listener sets the new type, posts the list reload event and calls
        // recyclerView.j1(0). It then stores the type's code so initEditMode can restore it, and
        // recurses to restyle the menu and move the null listener to the new choice.
        listFilterMenuForAll.setOnClickListener { view: View? ->
            productListType = ProductListType.BOOKMARK_PRODUCT_LIST
            NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_RELOAD")
            recyclerView.j1(0)
            UserManager.getInstance().setBookmarkProductListType(productListType.code)
            updateFilterMenuTexts()
        }
        listFilterMenuForTicketChargeFinished.setOnClickListener { view: View? ->
            productListType = ProductListType.BOOKMARK_PRODUCT_LIST_FOR_TICKET_CHARGE_FINISHED
            NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_RELOAD")
            recyclerView.j1(0)
            UserManager.getInstance().setBookmarkProductListType(productListType.code)
            updateFilterMenuTexts()
        }
        listFilterMenuForHasTicket.setOnClickListener { view: View? ->
            productListType = ProductListType.BOOKMARK_PRODUCT_LIST_FOR_HAS_TICKET
            NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_RELOAD")
            recyclerView.j1(0)
            UserManager.getInstance().setBookmarkProductListType(productListType.code)
            updateFilterMenuTexts()
        }
        // Any type other than these three leaves every entry unstyled here. initEditMode normally
        // prevents that.
        when (productListType) {
            ProductListType.BOOKMARK_PRODUCT_LIST -> {
                listFilterMenuForAll.setTypeface(null, Typeface.BOLD)
                listFilterMenuForAll.setTextColor(
                    ContextCompat.getColor(
                        AppGlobalApplication.getAppContext(),
                        R.color.app_font_color_black
                    )
                )
                listFilterMenuForAll.setOnClickListener(null)
            }
            ProductListType.BOOKMARK_PRODUCT_LIST_FOR_TICKET_CHARGE_FINISHED -> {
                listFilterMenuForTicketChargeFinished.setTypeface(
                    null,
                    Typeface.BOLD
                )
                listFilterMenuForTicketChargeFinished.setTextColor(
                    ContextCompat.getColor(
                        AppGlobalApplication.getAppContext(),
                        R.color.app_font_color_black
                    )
                )
                listFilterMenuForTicketChargeFinished.setOnClickListener(null)
            }
            ProductListType.BOOKMARK_PRODUCT_LIST_FOR_HAS_TICKET -> {
                listFilterMenuForHasTicket.setTypeface(null, Typeface.BOLD)
                listFilterMenuForHasTicket.setTextColor(
                    ContextCompat.getColor(
                        AppGlobalApplication.getAppContext(),
                        R.color.app_font_color_black
                    )
                )
                listFilterMenuForHasTicket.setOnClickListener(null)
            }
            else -> {
            }
        }
    }

    override fun updateSortChangePopup() {
        super.updateSortChangePopup()
        // Forces the sort menu frame visible after the base class updates the popup.
        sortChangeMenuFrame.visibility = View.VISIBLE
    }

    /**
     * Sorts the list from BookshelfManager in place and returns that same list object.
     * READ_DATE_DESC, and any other order, falls to else, so the list stays in the order
     * BookshelfManager gives it.
     */
    override fun getDisplayedProducts(): ArrayList<ProductVO> {
        val products = BookshelfManager.getInstance().bookmarkProductList
        when (getSortType()) {
            BookmarkSortOrder.UPDATE_DATE_DESC -> Collections.sort(
                products
            ) { product: ProductVO, product2: ProductVO ->
                compareByUpdateDate(
                    product,
                    product2
                )
            }
            BookmarkSortOrder.BOOKMARK_DATE_DESC -> Collections.sort(
                products
            ) { product: ProductVO, product2: ProductVO ->
                compareByBookmarkDate(
                    product,
                    product2
                )
            }
            else -> {
            }
        }
        return products
    }

    override fun registerEventObservers() {
        super.registerEventObservers()
        // Whenever the bookmark edit-mode reload event is posted, the handler switches this
        // fragment to edit mode. An exception is logged instead of propagating out of
        // handleMessage.
        NotificationCenter.getInstance().addObserver(
            "FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_EDIT_MODE_RELOAD_FOR_BOOKMARK",
            this,
            object : Handler() {
                override fun handleMessage(msg: Message) {
                    try {
                        AppLog.debug("!!!!! Called Observer Event : AppObserverNotificationManager.FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_EDIT_MODE_RELOAD_FOR_BOOKMARK !!!!!")
                        switchToEditMode()
                    } catch (e: Exception) {
                        AppLog.error(e)
                    }
                }
            })
    }

    override fun initEditMode() {
        super.initEditMode()
        // Restores the saved filter. Any stored code that maps to a non-bookmark type is replaced
        // by BOOKMARK_PRODUCT_LIST, so one filter entry is always highlighted.
        productListType =
            ProductListType.fromCode(UserManager.getInstance().bookmarkProductListType)
        when (productListType) {
            ProductListType.BOOKMARK_PRODUCT_LIST,
            ProductListType.BOOKMARK_PRODUCT_LIST_FOR_TICKET_CHARGE_FINISHED,
            ProductListType.BOOKMARK_PRODUCT_LIST_FOR_HAS_TICKET -> {
            }
            else -> productListType = ProductListType.BOOKMARK_PRODUCT_LIST
        }
    }

    override fun setupRecyclerView(view: View) {
        val gridLayoutManager = GridLayoutManager(activity, spanCount)
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // Header at 0 and footer at size + 1 take the whole row, and products take one cell
            // each. Example: with 5 products, positions 1–5 fill a row of 3 and a row of 2, and
            // position 6 is the footer spanning 3.
            override fun getSpanSize(position: Int): Int {
                return if (position == 0 || position == productListByType.size + 1) {
                    spanCount
                } else {
                    1
                }
            }
        })
        // The adapter is given the shared item list, view-type map, current list type, edit state
        // and edit frame. initItemViewTypes must already have filled the map.
        recyclerViewAdapter = BookshelfAdapter(
            activity, itemList, itemViewTypeMap, productListType, editModeState,
            editModeFrame
        )
        recyclerView = view.findViewById<View>(R.id.list_recycler_view_bookshelf) as RecyclerView
        recyclerView.setLayoutManager(gridLayoutManager)
        recyclerView.setAdapter(recyclerViewAdapter)
        val sidePadding =
            b0().getDimension(R.dimen.common_tile_type_thumbnail_list_margin_both_side).toInt()
        recyclerView.setPadding(sidePadding, 0, sidePadding, 0)
        recyclerView.setVisibility(View.VISIBLE)
        // Any touch on the grid closes the sort popup. Returning false leaves the event
        // unconsumed, so scrolling and item taps still work.
        recyclerView.setOnTouchListener { v: View?, event: MotionEvent? ->
            resetSortPopup()
            false
        }
    }

    /**
     * Maps each row kind to its layout. Clearing first means repeated calls never keep stale
     * entries.
     */
    override fun initItemViewTypes() {
        itemViewTypeMap.clear()
        itemViewTypeMap[ListItemType.COMM_HEADER] =
            R.layout.v2_bookshelf_fragment_bookmark_recycler_view_header
        itemViewTypeMap[ListItemType.COMM_FOOTER] =
            R.layout.v2_bookshelf_fragment_bookmark_recycler_view_footer
        itemViewTypeMap[ListItemType.COMM_LIST_ITEM] =
            R.layout.v2_bookmark_frgment_bookmark_recycler_view_normal
    }

    /**
     * First sync when the fragment is first shown, using the stored last sync time as a UTC
     * string. Success goes to lastSyncListener, and failure goes to the same syncErrorListener
     * used by manual refreshes.
     */
    override fun onFirstVisible() {
        val params = mapOf(
            "last_sync_time" to DateUtils.getUtcDateString(UserManager.getInstance().bookmarkProductListDataLastSyncTime)
        )
        ApiClient.getInstance()
            .requestBookmarkProductList(params, lastSyncListener, syncErrorListener)
    }

    private val lastSyncListener =
        Response.Listener<JSONObject> { response: JSONObject? ->
            try {
                // The response is handed to the shared BookmarkSyncTask. The full reload and the
                // edit-mode UI reset event happen only in onPostExecute, after the base task's
                // post-processing has run.
                object : SplashActivity.BookmarkSyncTask() {
                    override fun onPostExecute(response: JSONObject) {
                        try {
                            super.onPostExecute(response)
                            reloadAll()
                            NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EDIT_MODE_UI_RESET_DEFAULT")
                        } catch (e: Exception) {
                            AppLog.error(e)
                        }
                    }
                }.execute(response)
            } catch (e: Exception) {
                AppLog.error(e)
            }
        }

    override fun deleteProducts(deleteProductsString: String) {
        // An empty product string shows an error and sends no request and no analytics event.
        if ("" == deleteProductsString) {
            activity.showMessage(R.string.common_error_message)
            return
        }
        val params: MutableMap<String, String> = HashMap()
        params["products"] = deleteProductsString
        ApiClient.getInstance().deleteBookmarkProducts(params, deleteListener, deleteErrorListener)

        // tracking
        val map = mapOf(
            Analytics.Param.__EVENT_NAME to
                    Analytics.Event.DELETE_PRODUCT_IN_BOOKSHELF.format(
                        "BOOKMARK"
                    )
        )
        // Logged as soon as the request is sent, whether or not the deletion later succeeds.
        Analytics.logEventWithParams(Analytics.Event.PARAMS_EVENT, map)
    }

    private val deleteListener =
        Response.Listener<JSONObject> { response: JSONObject ->
            try {
                AppLog.debug(response.toString())
                val status = response.optString("status")
                // A missing or empty status, or a numeric status other than SUCCEED's code, is
                // treated as failure. Either way the UI is left unchanged.
                if ("" == status || response.optInt("status") != ApiClient.ResponseStatus.SUCCEED.code) {
                    activity.showMessage(R.string.common_error_message)
                    return@Listener
                }
                val responseTime = response.optString("response_time")
                if ("" == responseTime) {
                    activity.showMessage(R.string.common_error_message)
                    return@Listener
                }
                // Must run before clearDeleteProductMap, which empties the map this reads.
                // Afterwards the lists are rebuilt and the adapter is returned to EDIT mode before
                // the grid and filter menu are redrawn.
                resetSyncTimes(recyclerViewAdapter.deleteProductMap)
                recyclerViewAdapter.clearDeleteProductMap()
                recyclerViewAdapter.resetItems()
                initProductLists()
                recyclerViewAdapter.setEditMode(EditMode.EDIT)
                reloadList()
                updateFilterMenuTexts()
                // If nothing is left after deletion, the edit button click is performed
                // programmatically.
                if (productList.size == 0) {
                    performEditButtonClick()
                }
                // Called on both the success and the exception path, but not on the early-return
                // error paths above.
                activity?.refreshIfIdle()
            } catch (e: Exception) {
                AppLog.error(e)
                activity?.refreshIfIdle()
            }
        }
    private val deleteErrorListener =
        Response.ErrorListener { error: VolleyError ->
            AppLog.error(error)
            activity?.refreshIfIdle()
        }

    /**
     * Writes the same fixed timestamp string into every product queued for deletion. An empty map
     * does nothing.
     */
    private fun resetSyncTimes(deleteProductMap: HashMap<Long, ProductVO>) {
        for ((_, product) in deleteProductMap) {
            product.setSyncTime("0000-00-00 00:00:00")
        }
    }

    /**
     * Periodic refresh, which runs without the loading indicator.
     */
    override fun autoReloadServerApi() {
        super.autoReloadServerApi()
        requestRefreshServerApi(false)
    }

    /**
     * Sends the stored last sync time, converted to a UTC string. The loading indicator is shown
     * only when the caller asks for it.
     */
    override fun requestRefreshServerApi(isShowLoading: Boolean) {
        val params: MutableMap<String, String> = HashMap()
        val lastSyncTime = DateUtils.getUtcDateString(UserManager.getInstance().bookmarkProductListDataLastSyncTime)
        params["last_sync_time"] = lastSyncTime

        if (isShowLoading) {
            activity?.showLoading()
        }
        ApiClient.getInstance()
            .requestBookmarkProductList(params, refreshListener, syncErrorListener)
    }

    private val refreshListener =
        Response.Listener<JSONObject> { response: JSONObject ->
            try {
                AppLog.debug(response.toString())
                // resetRefreshState runs only after the sync task finishes. refreshIfIdle, below,
                // is called as soon as the task is started and does not wait for it.
                object : SplashActivity.BookmarkSyncTask() {
                    override fun onPostExecute(response: JSONObject) {
                        try {
                            super.onPostExecute(response)
                            resetRefreshState()
                        } catch (e: Exception) {
                            AppLog.error(e)
                        }
                    }
                }.execute(response)
                activity?.refreshIfIdle()
            } catch (e: Exception) {
                AppLog.error(e)
                activity?.refreshIfIdle()
            }
        }
    /**
     * Shared by the first-visible sync and the refresh request, so it clears the refresh state
     * even when that state was not set.
     */
    private val syncErrorListener =
        Response.ErrorListener { error: VolleyError ->
            AppLog.error(error)
            resetRefreshState()
            activity?.refreshIfIdle()
        }

    companion object {
        /**
         * Reversing the arguments gives descending order: a product with the later updateDate
         * sorts before the other. Example: dates 5 and 9 give compareTo(9, 5) > 0, so the product
         * dated 9 comes first.
         */
        private fun compareByUpdateDate(product: ProductVO, product2: ProductVO): Int {
            return product2.updateDate.compareTo(product.updateDate)
        }

        /**
         * Same reversed comparison as compareByUpdateDate, applied to bookmarkDate, so the most
         * recently bookmarked products come first.
         */
        private fun compareByBookmarkDate(product: ProductVO, product2: ProductVO): Int {
            return product2.bookmarkDate.compareTo(product.bookmarkDate)
        }
    }
}
