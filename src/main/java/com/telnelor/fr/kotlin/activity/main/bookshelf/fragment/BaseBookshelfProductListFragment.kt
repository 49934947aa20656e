/*
 * Base fragment for one bookshelf tab that shows products in a RecyclerView and manages the
 * controls around that list. Subclasses supply the products through getDisplayedProducts;
 * initProductLists derives the wait-free and has-ticket subsets from them, and productListType
 * picks which of the three lists becomes header, item and footer rows for BookshelfAdapter in
 * reloadList. Around the list it drives the filter counts, the sort popup, swipe refresh, the
 * empty-state panels with recommended products, the today-update banner and edit/delete mode.
 * onCreateView wires the views in a fixed order, reloadAll recomputes the lists and redraws, and
 * NotificationCenter events trigger reloads from elsewhere. Server refresh, deletion and the
 * first-visible load are hooks that subclasses override.
 */
package com.telnelor.fr.kotlin.activity.main.bookshelf.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.telnelor.fr.R
import com.telnelor.fr.activity.main.BaseMainTabFragment
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.manager.IntentFactory
import analytics.NotificationCenter
import com.telnelor.fr.manager.UserManager
import com.telnelor.fr.util.DateUtils
import bl.AppLog
import com.telnelor.fr.view.CustomSwipeRefreshLayout
import com.telnelor.fr.view.ResizableCustomImageView
import ef.BookshelfAdapter
import analytics.Analytics
import analytics.Analytics.EventName
import analytics.Analytics.ParamKey
import gh.ProductEpisodeVO
import gh.ProductVO
import ke.BookmarkSortOrder
import ke.EditMode
import ke.ProductListType
import ke.SettingItem
import com.telnelor.fr.base.ListItemType
import ke.ShelfType
import network.ApiClient
import org.json.JSONArray
import java.util.Calendar
import java.util.Random

abstract class BaseBookshelfProductListFragment : BaseMainTabFragment {

    /**
     * Used on its own, this constructor leaves customActionBarFrame null and editModeFrame
     * unassigned, so setupRecyclerView, which reads editModeFrame, would throw before any list is
     * shown.
     */
    constructor() : super() {
        AppLog.log("BaseBookshelfProductListFragment")
    }

    /**
     * Attaches the action bar and edit-mode frame that are needed before onCreateView runs. The
     * edit button label is set and the edit frame is hidden here.
     */
    constructor(customActionBarFrame: View, editModeFrame: View) : this() {
        setupCustomActionBar(customActionBarFrame)
        setupEditModeFrame(editModeFrame)
    }

    protected lateinit var swipeRefreshLayout: CustomSwipeRefreshLayout
    private var appBarLayout: AppBarLayout? = null
    private lateinit var statusInfoFrame: View
    protected lateinit var listFilterMenuForAll: TextView
    protected lateinit var listFilterMenuForTicketChargeFinished: TextView
    protected lateinit var listFilterMenuForHasTicket: TextView
    protected lateinit var sortChangeMenuFrame: View
    private lateinit var sortChangeButton: TextView
    private lateinit var sortChangePopup: View
    private lateinit var sortChangePopupMenu1: TextView
    private lateinit var sortChangePopupMenu2: TextView
    private lateinit var sortChangePopupMenu3: TextView

    private var tutorialLayout: View? = null
    private var tutorialLayoutForBookmarkDescription: View? = null
    private var tutorialLayoutForNoDataMessage: View? = null
    private var tutorialLayoutForRecommendProduct: View? = null
    private val tutorialLayoutForRecommendProductInfoViews = ArrayList<View>()
    private var purchasedDataMigrationLayout: View? = null
    private var todayUpdateVolumeEventFrame: View? = null
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var recyclerViewAdapter: BookshelfAdapter
    private var rootView: View? = null
    private var customActionBarFrame: View? = null
    protected lateinit var editModeFrame: View

    /**
     * Set once onFirstVisible has run, so the first-visible load happens at most once for each
     * fragment instance.
     */
    private var hasRefreshed = false

    /**
     * Only updateProductListType changes this. setupRecyclerView passes the value current at that
     * moment to the adapter, so set it before onCreateView. Every per-type branch in this class
     * keys off it: which list is shown, which empty texts appear and where the sort choice is
     * stored.
     */
    protected var productListType: ProductListType = ProductListType.HISTORY_LIST
        private set
    var editMode: EditMode = EditMode.NORMAL
        private set
    /**
     * Current sort order. applySortType changes it, and updateSortChangePopup reads it to mark the
     * selected entry.
     */
    open var sortType: BookmarkSortOrder = BookmarkSortOrder.READ_DATE_DESC
    /**
     * Empty in this base class, so no sort entries get labelled. Subclasses fill it, and it may
     * hold at most three entries because updateSortChangePopup indexes the three popup TextViews
     * with the same positions.
     */
    open val sortTypes = ArrayList<BookmarkSortOrder>()
    private val sortChangePopupMenus = ArrayList<TextView>()

    /**
     * Maps each list item type to its layout id. The map is filled by initItemViewTypes and handed
     * to the adapter when it is created.
     */
    protected val itemViewTypeMap = HashMap<ListItemType, Int>()
    /**
     * The same list instance is given to the adapter in setupRecyclerView and again in setItems.
     * reloadList clears and refills it in place, then calls notifyDataSetChanged.
     */
    protected val itemList = ArrayList<SettingItem>()
    /**
     * Reassigned by initProductLists from getDisplayedProducts. The two ticket lists below are
     * subsets derived from it, so all three must be recomputed together.
     */
    protected var productList = ArrayList<ProductVO>()
    private val todayUpdateVolumeEventProducts = ArrayList<ProductVO>()
    private var waitFreeTicketProducts = ArrayList<ProductVO>()
    private var hasTicketProducts = ArrayList<ProductVO>()

    fun updateProductListType(v: ProductListType) {
        productListType = v
    }

    protected fun getCurrentEditMode(): EditMode = editMode

    /**
     * Returns null until setupRecyclerView has run, so callers can check for the list without
     * hitting the lateinit exception.
     */
    fun getRecyclerViewIfInitialized(): RecyclerView? = if (this::recyclerView.isInitialized) recyclerView else null

    /**
     * Throws UninitializedPropertyAccessException if it is called before onCreateView has created
     * the adapter.
     */
    fun getListAdapter(): BookshelfAdapter = recyclerViewAdapter

    @Synchronized
    open fun deleteProductsLegacy(deleteProductsString: String) { }

    /**
     * Called from the auto-reload observer after the local reload. The base version only logs.
     */
    @Synchronized
    open fun autoReloadServerApi() { AppLog.log("[ Data Sync - autoReloadRequestServerApi ]") }

    /**
     * Called from pull-to-refresh. The base version only logs, and showAd defaults to true for the
     * swipe path.
     */
    @Synchronized
    open fun requestRefreshServerApi(showAd: Boolean = true) { AppLog.log("[ Data Sync - requestRefreshServerApi ]") }

    /**
     * Empty-state panel for the purchased list. It does nothing if setupDataMigrationLayout has
     * not found the layout yet.
     */
    private fun showPurchasedDataMigrationView() {
        val purchasedDataMigrationLayout = purchasedDataMigrationLayout ?: return

        purchasedDataMigrationLayout.visibility = View.VISIBLE
        val dataMigrationImageView = purchasedDataMigrationLayout.findViewById<ImageView>(R.id.data_migration_image)
        val dataMigrationTitleView = purchasedDataMigrationLayout.findViewById<TextView>(R.id.data_migration_titile)

        dataMigrationImageView.setImageDrawable(ContextCompat.getDrawable(AppGlobalApplication.getAppContext(), R.drawable.bookshelf_ico_empty))
        dataMigrationTitleView.setText(R.string.bookshelf_fragment_data_migration_no_data_message_1)
    }

    private fun hidePurchasedDataMigrationView() {
        val purchasedDataMigrationLayout = purchasedDataMigrationLayout ?: return
        purchasedDataMigrationLayout.visibility = View.INVISIBLE
    }

    /**
     * Refreshes the sort button caption and, for each entry in sortTypes, the matching popup
     * label, bold and check icon, and click handler. In this base version the sort frame and popup
     * are hidden even though their labels are filled. An index past the three popup menus throws;
     * the exception is caught and logged.
     */
    open fun updateSortChangePopup() {
        try {
            sortChangeMenuFrame.visibility = View.GONE
            sortChangePopup.visibility = View.GONE
            sortChangeButton.text = sortType.title

            sortTypes.forEachIndexed { i, type ->
                sortChangePopupMenus[i].text = type.title
                if (sortType == type) {
                    sortChangePopupMenus[i].setTypeface(null, Typeface.BOLD)
                    sortChangePopupMenus[i].setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activity, R.drawable.bookshelf_ico_sort_check), null)
                } else {
                    sortChangePopupMenus[i].setTypeface(null, Typeface.NORMAL)
                    sortChangePopupMenus[i].setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }

                sortChangePopupMenus[i].setOnClickListener(View.OnClickListener {
                    onSortTypeClick(this, type, it)
                })
            }
        } catch (ex: Exception) {
            AppLog.error(ex)
        }
    }

    /**
     * Records the chosen order, then stores it in UserManager for bookmark lists
     * (bookmarkSortType) or the purchased list (purchasedSortType). History lists do not store it.
     * reloadAll already ends with reloadList, so the list is rebuilt twice before the edit-mode
     * reset event is posted.
     */
    private fun onSortTypeClick(fragment: BaseBookshelfProductListFragment, bookShelfSortType: BookmarkSortOrder, view: View) {
        fragment.applySortType(bookShelfSortType)

        when(fragment.productListType) {
            ProductListType.HISTORY_LIST -> {}
            ProductListType.HISTORY_LIST_FOR_TICKET_CHARGE_FINISHED -> {}
            ProductListType.HISTORY_LIST_FOR_HAS_TICKET -> {}
            ProductListType.BOOKMARK_PRODUCT_LIST -> UserManager.getInstance().bookmarkSortType = bookShelfSortType.value
            ProductListType.BOOKMARK_PRODUCT_LIST_FOR_TICKET_CHARGE_FINISHED -> UserManager.getInstance().bookmarkSortType = bookShelfSortType.value
            ProductListType.BOOKMARK_PRODUCT_LIST_FOR_HAS_TICKET -> UserManager.getInstance().bookmarkSortType = bookShelfSortType.value
            ProductListType.PURCHASED_PRODUCT_LIST -> UserManager.getInstance().purchasedSortType = bookShelfSortType.value
        }
        fragment.updateSortChangePopup()
        fragment.reloadAll()
        fragment.reloadList()
        NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EDIT_MODE_UI_RESET_DEFAULT")
    }

    /**
     * Shows the description block of the empty state. Only bookmark lists get an image and
     * message; history and purchased lists have both cleared, so the block stays visible but
     * blank.
     */
    private fun updateBookmarkTutorialView() {
        try {
            val tutorialLayout = tutorialLayout ?: return
            val tutorialLayoutForBookmarkDescription = tutorialLayoutForBookmarkDescription ?: return

            tutorialLayout.visibility = View.VISIBLE
            tutorialLayoutForBookmarkDescription.visibility = View.VISIBLE

            when (productListType) {
                ProductListType.HISTORY_LIST -> {
                    tutorialLayoutForBookmarkDescription.findViewById<ImageView>(R.id.description_image).setImageBitmap(null)
                    tutorialLayoutForBookmarkDescription.findViewById<TextView>(R.id.description_message).setText("")
                }
                ProductListType.HISTORY_LIST_FOR_TICKET_CHARGE_FINISHED -> {
                    tutorialLayoutForBookmarkDescription.findViewById<ImageView>(R.id.description_image).setImageBitmap(null)
                    tutorialLayoutForBookmarkDescription.findViewById<TextView>(R.id.description_message).setText("")
                }
                ProductListType.HISTORY_LIST_FOR_HAS_TICKET -> {
                    tutorialLayoutForBookmarkDescription.findViewById<ImageView>(R.id.description_image).setImageBitmap(null)
                    tutorialLayoutForBookmarkDescription.findViewById<TextView>(R.id.description_message).setText("")
                }
                ProductListType.BOOKMARK_PRODUCT_LIST -> {
                    tutorialLayoutForBookmarkDescription.findViewById<ImageView>(R.id.description_image).setImageDrawable(ContextCompat.getDrawable(AppGlobalApplication.getAppContext(), R.drawable.book_empty_thum))
                    tutorialLayoutForBookmarkDescription.findViewById<TextView>(R.id.description_message).setText(R.string.bookmark_fragment_not_found_data_error_message_for_zero)
                }
                ProductListType.BOOKMARK_PRODUCT_LIST_FOR_TICKET_CHARGE_FINISHED -> {
                    tutorialLayoutForBookmarkDescription.findViewById<ImageView>(R.id.description_image).setImageDrawable(ContextCompat.getDrawable(AppGlobalApplication.getAppContext(), R.drawable.book_empty_thum))
                    tutorialLayoutForBookmarkDescription.findViewById<TextView>(R.id.description_message).setText(R.string.bookmark_fragment_not_found_data_error_message_for_zero)
                }
                ProductListType.BOOKMARK_PRODUCT_LIST_FOR_HAS_TICKET -> {
                    tutorialLayoutForBookmarkDescription.findViewById<ImageView>(R.id.description_image).setImageDrawable(ContextCompat.getDrawable(AppGlobalApplication.getAppContext(), R.drawable.book_empty_thum))
                    tutorialLayoutForBookmarkDescription.findViewById<TextView>(R.id.description_message).setText(R.string.bookmark_fragment_not_found_data_error_message_for_zero)
                }
                ProductListType.PURCHASED_PRODUCT_LIST -> {
                    tutorialLayoutForBookmarkDescription.findViewById<ImageView>(R.id.description_image).setImageBitmap(null)
                    tutorialLayoutForBookmarkDescription.findViewById<TextView>(R.id.description_message).setText("")
                }
            }
        } catch (ex: Exception) {
            AppLog.error(ex)
        }
    }

    /**
     * Removes the empty-state container's margins and sets the no-data text for the current
     * filter. For bookmark lists the message is hidden again when getDisplayedProducts is empty,
     * leaving only the bookmark description. For example, with five bookmarks of which none has a
     * ticket, the has-ticket filter still shows its message.
     */
    private fun updateNoDataMessageView() {
        val tutorialLayout = tutorialLayout ?: return
        val tutorialLayoutForNoDataMessage = tutorialLayoutForNoDataMessage ?: return

        tutorialLayoutForNoDataMessage.visibility = View.VISIBLE
        val mlp = tutorialLayout.layoutParams as ViewGroup.MarginLayoutParams
        mlp.setMargins(0, 0, 0, 0)
        tutorialLayout.layoutParams = mlp

        val noDataMessageView = tutorialLayoutForNoDataMessage.findViewById<TextView>(R.id.no_data_message)

        when (productListType) {
            ProductListType.HISTORY_LIST -> noDataMessageView.setText(R.string.main_bookshelf_fragment_not_found_data_error_message)
            ProductListType.HISTORY_LIST_FOR_TICKET_CHARGE_FINISHED -> noDataMessageView.setText(R.string.main_bookshelf_fragment_not_found_data_error_message_filter_1)
            ProductListType.HISTORY_LIST_FOR_HAS_TICKET -> noDataMessageView.setText(R.string.main_bookshelf_fragment_not_found_data_error_message_filter_2)
            ProductListType.BOOKMARK_PRODUCT_LIST -> noDataMessageView.setText(R.string.bookmark_fragment_not_found_data_error_message)
            ProductListType.BOOKMARK_PRODUCT_LIST_FOR_TICKET_CHARGE_FINISHED -> noDataMessageView.setText(R.string.bookmark_fragment_not_found_data_error_message_filter_1)
            ProductListType.BOOKMARK_PRODUCT_LIST_FOR_HAS_TICKET -> noDataMessageView.setText(R.string.bookmark_fragment_not_found_data_error_message_filter_2)
            ProductListType.PURCHASED_PRODUCT_LIST -> noDataMessageView.setText(R.string.bookmark_fragment_not_found_data_error_message)
        }

        when (productListType) {
            ProductListType.HISTORY_LIST -> {}
            ProductListType.HISTORY_LIST_FOR_TICKET_CHARGE_FINISHED -> {}
            ProductListType.HISTORY_LIST_FOR_HAS_TICKET -> {}
            ProductListType.BOOKMARK_PRODUCT_LIST -> {
                if (getDisplayedProducts().size <= 0) {
                    tutorialLayoutForNoDataMessage.visibility = View.GONE
                }
            }
            ProductListType.BOOKMARK_PRODUCT_LIST_FOR_TICKET_CHARGE_FINISHED -> {
                if (getDisplayedProducts().size <= 0) {
                    tutorialLayoutForNoDataMessage.visibility = View.GONE
                }
            }
            ProductListType.BOOKMARK_PRODUCT_LIST_FOR_HAS_TICKET -> {
                if (getDisplayedProducts().size <= 0) {
                    tutorialLayoutForNoDataMessage.visibility = View.GONE
                }
            }
            ProductListType.PURCHASED_PRODUCT_LIST -> {}
        }
    }

    /**
     * Marks an empty recommendation source so that the failure branch logs it as a warning rather
     * than as an error.
     */
    private class RecommendEmptyException : Exception("Recommend production list is 0")

    /**
     * Fills up to three recommendation frames from the JSON array cached in UserManager. An empty
     * string or an empty array throws RecommendEmptyException, and any failure leaves the whole
     * recommendation panel INVISIBLE, while success makes it VISIBLE. Each frame gets a ticket
     * badge, a type icon, a count text from volumeCount, a thumbnail and a click handler.
     */
    private fun updateRecommendProducts() {
        val tutorialLayout = tutorialLayout ?: return
        val tutorialLayoutForRecommendProduct = tutorialLayoutForRecommendProduct ?: return

        tutorialLayout.visibility = View.VISIBLE

        runCatching {
            val rawData = UserManager.getInstance().recommendProductListJson
            if (rawData.isEmpty()) throw RecommendEmptyException()

            val jsonArray = JSONArray(rawData)
            if (jsonArray.length() == 0) throw RecommendEmptyException()

            // The loop runs at most three times and stops after index length-1. For example, a
            // two-element array fills frames 0 and 1 and leaves frame 2 in whatever state it was
            // set before.
            jsonArray.length().let { length ->
                if (length <= 0) return@let

                // At most three recommended products are shown
                for (i in 0 until 3) {
                    tutorialLayoutForRecommendProductInfoViews[i].let { frame ->
                        val jsonObject = jsonArray.optJSONObject(i)
                        val productVO = ProductVO().apply {
                            parseJson(jsonObject)
                        }

                        frame.visibility = View.VISIBLE
                        val productTcType = frame.findViewById<ImageView>(R.id.bm_type_badge)
                        when (productVO.ticketType) {
                            ProductVO.TicketType.WAIT_FREE -> productTcType.setImageResource(R.drawable.common_ico_mateba_m)
                            ProductVO.TicketType.FREE_PLUS -> productTcType.setImageResource(R.drawable.common_ico_0_m)
                            else -> productTcType.setImageDrawable(null)
                        }

                        val novelOrSmartoonOrAudioIcon = frame.findViewById<ImageView>(R.id.band_type)
                        novelOrSmartoonOrAudioIcon.visibility = View.GONE
                        when (productVO.productBadgeType) {
                            ProductVO.ProductBadgeType.SMARTOON -> {
                                novelOrSmartoonOrAudioIcon.visibility = View.VISIBLE
                                novelOrSmartoonOrAudioIcon.setImageResource(R.drawable.common_ico_smartoon_m)
                            }
                            ProductVO.ProductBadgeType.NOVEL -> {
                                novelOrSmartoonOrAudioIcon.visibility = View.VISIBLE
                                novelOrSmartoonOrAudioIcon.setImageResource(R.drawable.common_ico_novel)
                            }
                            ProductVO.ProductBadgeType.AUDIOBOOK -> {
                                novelOrSmartoonOrAudioIcon.visibility = View.VISIBLE
                                novelOrSmartoonOrAudioIcon.setImageResource(R.drawable.common_ico_audio)
                            }
                            else -> {}
                        }

                        val countTextView = frame.findViewById<TextView>(R.id.count)
                        countTextView.text = String.format(getString(R.string.bookmark_fragment_not_found_data_error_message_recommend_product_added_count), productVO.volumeCount)

                        val productImageView = frame.findViewById<ImageView>(R.id.product_image)
                        ApiClient.getInstance().loadImageWithSize(productVO.thumbnailUrl, productImageView, 0, 0, true)

                        frame.setOnClickListener { view -> onRecommendProductClick(this, productVO, view) }
                    }
                    if (i + 1 >= length) break
                }
            }
        }.onFailure { ex ->
            when (ex) {
                is RecommendEmptyException -> AppLog.warn(ex)
                else -> AppLog.error(ex)
            }
        }.let { result ->
            tutorialLayoutForRecommendProduct.visibility = if (result.isSuccess) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Opens the product's scheme URI, if IntentFactory can build an intent for it, and tags the
     * intent's source by list family. Purchased lists send an empty source, and nothing happens
     * when no intent is returned.
     */
    private fun onRecommendProductClick(fragment: BaseBookshelfProductListFragment, productVO: ProductVO, view: View) {
        IntentFactory.createSchemeIntent(fragment.H(), productVO.schemeUri)?.let { intent ->
            val source = when (fragment.productListType) {
                ProductListType.BOOKMARK_PRODUCT_LIST,
                ProductListType.BOOKMARK_PRODUCT_LIST_FOR_TICKET_CHARGE_FINISHED,
                ProductListType.BOOKMARK_PRODUCT_LIST_FOR_HAS_TICKET -> "bookshelf_bookmark_recommend"
                ProductListType.HISTORY_LIST_FOR_HAS_TICKET,
                ProductListType.HISTORY_LIST_FOR_TICKET_CHARGE_FINISHED,
                ProductListType.HISTORY_LIST -> "bookshelf_read_recommend"
                else -> ""
            }
            intent.putExtra(IntentFactory.INTENT_EXTRA_SOURCE, source)
            fragment.startActivity(intent)
        }
    }

    /**
     * Only history lists post this event. It carries the size of the currently filtered list and
     * the user's dalriVanTicketCount, both as strings; for example, 4 products with 2 tickets
     * sends "4" and "2".
     */
    private fun updateDalriVanTicketNotification() {
        when (productListType) {
            ProductListType.HISTORY_LIST,
            ProductListType.HISTORY_LIST_FOR_HAS_TICKET,
            ProductListType.HISTORY_LIST_FOR_TICKET_CHARGE_FINISHED -> {
                val productCount = getProductListByType().count()
                val data = HashMap<String, String?>().apply {
                    put("product_count", productCount.toString())
                    put("time_saving_ticket_count", UserManager.getInstance().dalriVanTicketCount.toString())
                }
                NotificationCenter.getInstance().postEventWithData("FRAGMENT_MAIN_BOOKSHELF_UPDATE_TIME_SAVING_TICKET_NOTIFICATION_MESSAGE", data)
            }
            else -> { }
        }

    }

    private fun onDataMigrationClick(view: View) {
    }

    /**
     * Opens the product home for volume sales with the banner source and logs the CLICK conversion
     * that pairs with the IMP logged when the banner is shown.
     */
    private fun onTodayVolumeEventClick(fragment: BaseBookshelfProductListFragment, productVO: ProductVO, view: View) {
        IntentFactory.getProductHomeIntent(fragment.H(), productVO.productId, "", "", ProductEpisodeVO.EpisodeSaleType.VOLUME, "", "bookshelf_volume_banner").let(fragment::startActivity)
        Analytics.logEventWithParams(EventName.CONVERSION_OBJECT, mapOf(ParamKey.PARAMS to "LATEST_VOLUME - ${productVO.productId} - CLICK"))
    }

    private fun hideTutorialLayout() {
        val tutorialLayout = tutorialLayout ?: return
        tutorialLayout.visibility = View.INVISIBLE
    }

    /**
     * Runs when the chosen list is empty. The order matters: the bookmark description and
     * recommendations make the container visible first, then the no-data text and the ticket
     * notification are updated.
     */
    private fun updateEmptyViews() {
        updateBookmarkTutorialView()
        updateRecommendProducts()
        updateNoDataMessageView()
        updateDalriVanTicketNotification()
    }

    /**
     * Pull-to-refresh is allowed only when the app bar is fully expanded. The offset is 0 when
     * expanded and negative once collapsed, so scrolling it up by 120 px gives -120 and disables
     * refresh. The listener guards against firing before swipeRefreshLayout exists.
     */
    private fun setupAppBarLayout(view: View) {
        appBarLayout = view.findViewById(R.id.app_bar_layout_bookshelf)
        appBarLayout!!.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (!this@BaseBookshelfProductListFragment::swipeRefreshLayout.isInitialized) return
                swipeRefreshLayout.isEnabled = verticalOffset >= 0
            }
        })
    }

    /**
     * Stops the spinner at once instead of waiting for the refresh result, then hands off to the
     * overridable refresh hook.
     */
    private fun onSwipeRefresh(fragment: BaseBookshelfProductListFragment) {
        fragment.swipeRefreshLayout.isRefreshing = false
        fragment.requestRefreshServerApi()
    }

    /**
     * Joins the keys of the adapter's selected map into a comma-separated string in map iteration
     * order; for example, ids 12 and 34 give "12,34". The values are ignored.
     * showDeleteConfirmDialog returns early on an empty selection, so this is not reached with an
     * empty string from that path.
     */
    private fun onDeleteConfirmed(fragment: BaseBookshelfProductListFragment) {
        var products = ""
        fragment.recyclerViewAdapter.selectedProducts.entries.forEach { entry ->
            val id = entry.key
            val value = entry.value
            if (products.isEmpty()) {
                products = "$id"
            } else {
                products += ",$id"
            }
        }
        fragment.deleteProductsLegacy(products)
    }

    /**
     * The button's click behaviour is not set here. performEditButtonClick triggers whatever
     * handler is attached elsewhere.
     */
    private fun setupCustomActionBar(actionBarFrame: View) {
        customActionBarFrame = actionBarFrame

        actionBarFrame.findViewById<Button>(R.id.custom_action_bar_edit_button).let{ button ->
            button.text = AppGlobalApplication.getAppContext().getString(R.string.main_bookshelf_fragment_normal_menu_layout_edit)
        }
    }

    private fun setupEditModeFrame(view: View) {
        editModeFrame = view
        editModeFrame.visibility = View.GONE
    }

    /**
     * Also called again from reloadAll. It re-reads the filter buttons and refreshes their counts,
     * so the lists from initProductLists must be current before it runs.
     */
    private fun setupTopStatusMenu(view: View) {
        val statusInfoFrame = view.findViewById(R.id.top_status_menu_layout) as View
        this.statusInfoFrame = statusInfoFrame

        view.findViewById(R.id.list_filter_layout) as View

        listFilterMenuForAll = view.findViewById(R.id.list_filter_menu_total_button)
        listFilterMenuForTicketChargeFinished = view.findViewById(R.id.list_filter_menu_wait_free_ticket_button)
        listFilterMenuForHasTicket = view.findViewById(R.id.list_filter_menu_has_ticket_button)

        updateFilterMenuTexts()
    }

    /**
     * Hides the migration panel first, then shows it only for the purchased list when productList
     * is empty, so it never stays visible after switching to another list type.
     */
    protected fun updatePurchasedDataMigration() {
        hidePurchasedDataMigrationView()
        if (productListType == ProductListType.PURCHASED_PRODUCT_LIST) {
            if (productList.size <= 0) {
                showPurchasedDataMigrationView()
            } else {
                hidePurchasedDataMigrationView()
            }
        }
    }

    /**
     * A missing layout makes the !! throw, which is caught and logged. The panel then stays null
     * and the show and hide helpers do nothing.
     */
    private fun setupDataMigrationLayout(view: View) {
        try {
            purchasedDataMigrationLayout = view.findViewById(R.id.data_migration_layout)
            purchasedDataMigrationLayout!!.setOnClickListener{ this.onDataMigrationClick(it) }
            updatePurchasedDataMigration()
        } catch (ex: Exception) {
            AppLog.error(ex)
        }
    }

    /**
     * Reads the popup state before reloadAll, because reloadAll calls resetSortPopup, which hides
     * the popup. Without this, the button could never close an open popup; it would always reopen
     * it. It then toggles the popup and swaps the arrow icon.
     */
    private fun onSortChangeButtonClick(fragment: BaseBookshelfProductListFragment, view: View) {
        val isSortPopupShowed = fragment.sortChangePopup.visibility == View.VISIBLE
        NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EDIT_MODE_UI_RESET_DEFAULT")
        fragment.reloadAll()
        if (isSortPopupShowed) {
            fragment.sortChangePopup.visibility = View.GONE
            fragment.sortChangeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(fragment.activity, R.drawable.bookshelf_ico_sort_arrow), null)
        } else {
            fragment.sortChangePopup.visibility = View.VISIBLE
            fragment.sortChangeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(fragment.activity, R.drawable.bookshelf_ico_sort_arrow_close_open), null)
        }
    }

    /**
     * Clears sortChangePopupMenus before adding the three menus so that a repeated setup does not
     * grow the list. updateSortChangePopup relies on index i matching sortTypes[i].
     */
    private fun setupSortChange(view: View) {
        sortChangeMenuFrame = view.findViewById(R.id.sort_change_layout)
        sortChangeButton = view.findViewById(R.id.sort_change_button)
        sortChangePopup = view.findViewById(R.id.sort_change_popup)

        sortChangePopupMenu1 = view.findViewById(R.id.sort_change_popup_menu_1)
        sortChangePopupMenu2 = view.findViewById(R.id.sort_change_popup_menu_2)
        sortChangePopupMenu3 = view.findViewById(R.id.sort_change_popup_menu_3)

        sortChangePopupMenus.clear()
        sortChangePopupMenus.add(sortChangePopupMenu1)
        sortChangePopupMenus.add(sortChangePopupMenu2)
        sortChangePopupMenus.add(sortChangePopupMenu3)

        sortChangeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activity, R.drawable.bookshelf_ico_sort_arrow), null)
        sortChangeMenuFrame.setOnClickListener(View.OnClickListener {
            onSortChangeButtonClick(this, it)
        })

        updateSortChangePopup()
    }

    private fun setupSwipeRefresh(view: View) {
        swipeRefreshLayout = view.findViewById<CustomSwipeRefreshLayout>(R.id.swipe_refresh_layout)

        swipeRefreshLayout.setOnRefreshListener {
            onSwipeRefresh(this)
        }
    }

    private fun refreshDalriVanTicket(view: View) {
        updateDalriVanTicketNotification()
    }

    // Shows one randomly chosen, recently updated product in the today update volume event frame
    open fun updateTodayUpdateVolumeEvent() {
        try {
            val todayUpdateVolumeEventFrame = todayUpdateVolumeEventFrame ?: return
            todayUpdateVolumeEventFrame.visibility = View.GONE
            when (productListType) {
                ProductListType.HISTORY_LIST -> { }
                ProductListType.HISTORY_LIST_FOR_HAS_TICKET -> { }
                ProductListType.HISTORY_LIST_FOR_TICKET_CHARGE_FINISHED -> { }
                ProductListType.PURCHASED_PRODUCT_LIST -> return
                ProductListType.BOOKMARK_PRODUCT_LIST -> return
                ProductListType.BOOKMARK_PRODUCT_LIST_FOR_HAS_TICKET -> return
                ProductListType.BOOKMARK_PRODUCT_LIST_FOR_TICKET_CHARGE_FINISHED -> return
            }
            if (productList.size <= 0) return

            todayUpdateVolumeEventProducts.clear()
            productList.forEach {
                val eventDateTime = it.latestUpdateDate ?: return@forEach
                // expired series can appear in this list ...
                if (it.isExpired) return@forEach
                val eventDateMax = Calendar.getInstance().apply {
                    timeInMillis = eventDateTime.time
                    add(Calendar.DATE, 1) // Add one day to event date
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                }
                if (DateUtils.currentTimeMillis() < eventDateMax.timeInMillis) {
                    todayUpdateVolumeEventProducts.add(it)
                }
            }

            val todayUpdateTicketCount = UserManager.getInstance().todayUpdateTicketCount
            if (todayUpdateVolumeEventProducts.size > 0 && todayUpdateTicketCount >= 1) {
                todayUpdateVolumeEventFrame.visibility = View.VISIBLE
                val randomProduct = Random()
                val randomProductIdx = if (todayUpdateVolumeEventProducts.size > 1) randomProduct.nextInt(todayUpdateVolumeEventProducts.size) else 0
                val productVO = todayUpdateVolumeEventProducts[randomProductIdx]

                todayUpdateVolumeEventFrame.findViewById<TextView>(R.id.today_update_volume_event_product_title).text = productVO.title
                todayUpdateVolumeEventFrame.findViewById<TextView>(R.id.today_update_volume_event_comment).text = getString(R.string.bookshelf_fragment_list_today_update_volume_event_message)

                val productImageView = todayUpdateVolumeEventFrame.findViewById<ResizableCustomImageView>(R.id.today_update_volume_event_product_image)

                ApiClient.getInstance().loadImage(productVO.thumbnailUrl, productImageView, false)

                todayUpdateVolumeEventFrame.setOnClickListener { view -> onTodayVolumeEventClick(this, productVO, view) }
                Analytics.logEventWithParams(EventName.CONVERSION_OBJECT, mapOf(ParamKey.PARAMS to "LATEST_VOLUME - ${productVO.productId} - IMP"))
            }
            else {
                todayUpdateVolumeEventFrame.visibility = View.GONE
            }
        } catch (ex: Exception) {
            AppLog.error(ex)
            todayUpdateVolumeEventFrame?.visibility = View.GONE
        }
    }

    /**
     * Must run before reloadList, which adjusts this frame's scroll flags through a !!.
     */
    private fun setupTodayUpdateVolumeEvent(view: View) {
        todayUpdateVolumeEventFrame = view.findViewById(R.id.today_update_volume_event_layout)
        updateTodayUpdateVolumeEvent()
    }

    /**
     * The three info frames are stored in fixed order, so JSON index i fills frame i. Every
     * empty-state view starts INVISIBLE until updateEmptyViews shows what applies.
     */
    private fun setupTutorialLayouts(view: View) {
        tutorialLayout = view.findViewById(R.id.tutorial_layout)

        tutorialLayoutForBookmarkDescription = view.findViewById(R.id.tutorial_layout_for_bookmark_description)

        tutorialLayoutForNoDataMessage = view.findViewById(R.id.tutorial_layout_for_no_data_message)

        tutorialLayoutForRecommendProduct = view.findViewById(R.id.tutorial_layout_for_recommend_product)
        tutorialLayoutForRecommendProductInfoViews.clear()
        tutorialLayoutForRecommendProductInfoViews.add(tutorialLayoutForRecommendProduct!!.findViewById<View>(R.id.tutorial_layout_for_recommend_product_info_1))
        tutorialLayoutForRecommendProductInfoViews.add(tutorialLayoutForRecommendProduct!!.findViewById<View>(R.id.tutorial_layout_for_recommend_product_info_2))
        tutorialLayoutForRecommendProductInfoViews.add(tutorialLayoutForRecommendProduct!!.findViewById<View>(R.id.tutorial_layout_for_recommend_product_info_3))

        tutorialLayout!!.visibility = View.INVISIBLE
        tutorialLayoutForBookmarkDescription!!.visibility = View.INVISIBLE
        tutorialLayoutForNoDataMessage!!.visibility = View.INVISIBLE
        tutorialLayoutForRecommendProduct!!.visibility = View.INVISIBLE
        tutorialLayoutForRecommendProductInfoViews.forEach {
            it.visibility = View.INVISIBLE
        }
    }

    /**
     * Maps the current filter to its list. All, with no filter, uses productList, and the two
     * filters use the subsets built by initProductLists. The result is the live field list, not a
     * copy.
     */
    protected fun getProductListByType(): ArrayList<ProductVO> {
        return when (productListType) {
            ProductListType.HISTORY_LIST -> productList
            ProductListType.BOOKMARK_PRODUCT_LIST -> productList
            ProductListType.PURCHASED_PRODUCT_LIST -> productList
            ProductListType.HISTORY_LIST_FOR_TICKET_CHARGE_FINISHED -> waitFreeTicketProducts
            ProductListType.BOOKMARK_PRODUCT_LIST_FOR_TICKET_CHARGE_FINISHED -> waitFreeTicketProducts
            ProductListType.HISTORY_LIST_FOR_HAS_TICKET -> hasTicketProducts
            ProductListType.BOOKMARK_PRODUCT_LIST_FOR_HAS_TICKET -> hasTicketProducts
            else -> ArrayList()
        }
    }

    /**
     * Source of every list in this class. The base version returns an empty list, so without an
     * override every tab shows the empty state.
     */
    open fun getDisplayedProducts(): ArrayList<ProductVO> = ArrayList()

    /**
     * Keeps the products with at least one ticket (ticketCount > 0), in their original order.
     */
    open fun getHasTicketProducts(): ArrayList<ProductVO> {
        val hasTicketProducts: ArrayList<ProductVO> = ArrayList()
        productList.forEach {
            if (it.ticketCount > 0) {
                hasTicketProducts.add(it)
            }
        }

        return hasTicketProducts
    }

    fun applySortType(sortType: BookmarkSortOrder) {
        this.sortType = sortType
    }

    /**
     * Keeps open products with unread volumes (totalVolumeCount > readVolumeCount > 0) whose plan
     * is wait-free or free-plus, or that are free-readable. Such a product qualifies if it has its
     * own free tickets, or if it is free-plus and the user holds free or plus tickets. For
     * example, a free-plus series with 0 own tickets, 10 volumes, 4 read and a user ticket total
     * of 1 is included.
     */
    open fun getWaitFreeTicketProducts(): ArrayList<ProductVO> {
        val waitFreeTicketProducts: ArrayList<ProductVO> = ArrayList()
        val ticketCount = UserManager.getInstance().freeTicketCount + UserManager.getInstance().plusTicketCount  // +플러스 티켓 체크

        productList.forEach {
            if (it.freePlanType == ProductVO.FreePlanType.WAIT_FREE ||
                it.freePlanType == ProductVO.FreePlanType.FREE_PLUS ||
                it.isFreeReadable) {
                if (it.freeTicketCount > 0 &&
                    it.totalVolumeCount > 0 &&
                    it.totalVolumeCount > it.readVolumeCount &&
                    it.productOpenState == ProductVO.ProductOpenState.OPEN)
                    waitFreeTicketProducts.add(it)
                else if (it.freeTicketCount == 0 &&
                    it.totalVolumeCount > 0 &&
                    it.totalVolumeCount > it.readVolumeCount &&
                    it.productOpenState == ProductVO.ProductOpenState.OPEN &&
                    it.freePlanType == ProductVO.FreePlanType.FREE_PLUS &&
                    ticketCount > 0) // +플러스 티켓 체크
                    waitFreeTicketProducts.add(it)
            }
        }

        return waitFreeTicketProducts
    }

    /**
     * Shows the status bar only when productList is non-empty and writes each count into its
     * label; for example, 7 products, 2 wait-free and 3 with tickets. It also resets all three
     * buttons to normal weight and grey, so any highlight of the active filter must be applied
     * after this call.
     */
    open fun updateFilterMenuTexts() {
        if (productList.isNotEmpty()) statusInfoFrame.visibility = View.VISIBLE
        else statusInfoFrame.visibility = View.GONE

        listFilterMenuForAll.text = String.format(getString(R.string.bookshelf_fragment_list_filter_menu_total_button_title), productList.size)
        listFilterMenuForTicketChargeFinished.text = String.format(getString(R.string.bookshelf_fragment_list_filter_menu_wait_free_ticket_button_title), waitFreeTicketProducts.size)
        listFilterMenuForHasTicket.text = String.format(getString(R.string.bookshelf_fragment_list_filter_menu_my_ticket_title), hasTicketProducts.size)

        listFilterMenuForAll.setTypeface(null, Typeface.NORMAL)
        listFilterMenuForTicketChargeFinished.setTypeface(null, Typeface.NORMAL)
        listFilterMenuForHasTicket.setTypeface(null, Typeface.NORMAL)

        listFilterMenuForAll.setTextColor(ContextCompat.getColor(AppGlobalApplication.getAppContext(), R.color.app_font_color_light_gray_99))
        listFilterMenuForTicketChargeFinished.setTextColor(ContextCompat.getColor(AppGlobalApplication.getAppContext(), R.color.app_font_color_light_gray_99))
        listFilterMenuForHasTicket.setTextColor(ContextCompat.getColor(AppGlobalApplication.getAppContext(), R.color.app_font_color_light_gray_99))
    }

    /**
     * Adds the handlers for the three event names that M0 registers. Each handler ignores events
     * that arrive before the RecyclerView exists and logs any exception instead of letting it
     * propagate. The reload handlers reset edit mode first, and the auto-reload handler then calls
     * autoReloadServerApi.
     */
    open fun registerEventObservers() {
        NotificationCenter.getInstance().addObserver("FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_RELOAD", this, object : Handler() {
            override fun handleMessage(msg: Message) {
                try {
                    AppLog.log("!!!!! Called Observer Event : FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_RELOAD !!!!!")
                    if (!this@BaseBookshelfProductListFragment::recyclerView.isInitialized) return
                    reloadAll()
                    NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EDIT_MODE_UI_RESET_DEFAULT")
                } catch (e: Exception) {
                    AppLog.error(e)
                }
            }
        })

        NotificationCenter.getInstance().addObserver("FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EVENT_AUTO_RELOAD", this, object : Handler() {
            override fun handleMessage(msg: Message) {
                try {
                    AppLog.log("!!!!! Called Observer Event : FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EVENT_AUTO_RELOAD !!!!!")
                    if (!this@BaseBookshelfProductListFragment::recyclerView.isInitialized) return
                    reloadAll()
                    NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EDIT_MODE_UI_RESET_DEFAULT")
                    autoReloadServerApi()
                } catch (e: Exception) {
                    AppLog.error(e)
                }
            }
        })

        NotificationCenter.getInstance().addObserver("FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EVENT_VIEW_PAGER_CHANGE_RESET", this, object : Handler() {
            override fun handleMessage(msg: Message) {
                try {
                    AppLog.log("!!!!! Called Observer Event : FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EVENT_SORT_POPUP_CLOSE !!!!!")
                    if (!this@BaseBookshelfProductListFragment::recyclerView.isInitialized) return
                    resetSortPopup()
                } catch (e: Exception) {
                    AppLog.error(e)
                }
            }
        })
    }

    /**
     * Does nothing before onCreateView has stored rootView. Otherwise it leaves edit mode, clears
     * the selection, recomputes the three lists, and then redraws what depends on them: filter
     * counts, ticket notification, banner and sort popup. It finishes by rebuilding the rows.
     */
    fun reloadAll() {
        val rootView = rootView ?: return
        this.editMode = EditMode.NORMAL
        recyclerViewAdapter.setEditMode(editMode)
        recyclerViewAdapter.clearSelection()
        initProductLists()
        setupTopStatusMenu(rootView)
        updateDalriVanTicketNotification()
        updateTodayUpdateVolumeEvent()
        resetSortPopup()
        reloadList()
    }

    /**
     * Clears before filling so that a repeated call keeps exactly these three entries.
     */
    open fun initItemViewTypes() {
        itemViewTypeMap.clear()
        itemViewTypeMap.put(ListItemType.COMM_HEADER, R.layout.list_item_common_recycler_view_header)
        itemViewTypeMap.put(ListItemType.COMM_FOOTER, R.layout.list_item_fragment_bookmark_list_recycler_view_footer)
        itemViewTypeMap.put(ListItemType.COMM_LIST_ITEM, R.layout.list_item_fragment_my_box_product_history_list_recycler_view_normal)
    }

    /**
     * Called at most once per instance, from c1, when the tab is of an enabled shelf type.
     */
    @Synchronized
    open fun onFirstVisible() { }

    override fun M0() {
        super.M0()

        NotificationCenter.getInstance().register("FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_RELOAD", this)
        NotificationCenter.getInstance().register("FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EVENT_AUTO_RELOAD", this)
        NotificationCenter.getInstance().register("FRAGMENT_MAIN_BOOKSHELF_NOTIFICATION_EVENT_VIEW_PAGER_CHANGE_RESET", this)
    }

    /**
     * Runs onFirstVisible only if this is a HistoryFragment, BookmarkFragment or PurchasedFragment
     * whose ShelfType is enabled, and only the first time. hasRefreshed is set after the hook
     * returns, so a throwing hook is tried again on the next call.
     */
    override fun c1() {
        super.c1()
        try {
            if ((this is HistoryFragment && ShelfType.RECENT.enabled
                        || this is BookmarkFragment && ShelfType.BOOKMARK.enabled
                        || this is PurchasedFragment && ShelfType.PURCHASE.enabled) && !hasRefreshed) {
                onFirstVisible()
                hasRefreshed = true
            }
        } catch (ex: Exception) {
            AppLog.error(ex)
        }
    }

    /**
     * Builds the rows as one header, one item for each product and one footer; for example, 3
     * products give 5 rows, and 0 products give no rows. An empty list lets the banner frame
     * re-enter whenever scrolled and shows the empty views. A non-empty list lets the banner
     * scroll away and hides the empty and migration panels.
     */
    open fun reloadList() {
        itemList.clear()
        getProductListByType().let { products ->
            if (products.size > 0) {
                val headerItem = SettingItem(ListItemType.COMM_HEADER)
                itemList.add(headerItem)
            }

            products.forEach { product ->
                SettingItem(ListItemType.COMM_LIST_ITEM).apply {
                    this.product = product
                }.let(itemList::add)
            }

            if (products.size > 0) {
                val footerItem = SettingItem(ListItemType.COMM_FOOTER)
                itemList.add(footerItem)
            }

            recyclerViewAdapter.setItems(itemList)

            try {
                val layoutParams = todayUpdateVolumeEventFrame!!.layoutParams as AppBarLayout.LayoutParams
                if (products.size <= 0) {
                    layoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                } else {
                    layoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                }
            } catch (ex: java.lang.Exception) {
                AppLog.error(ex)
            }

            if (products.size <= 0) {
                updateEmptyViews()
            } else {
                hideTutorialLayout()
                hidePurchasedDataMigrationView()
            }
        }

        recyclerViewAdapter.notifyDataSetChanged()

        resetSortPopup()
    }

    open fun initEditMode() {
        this.editMode = EditMode.NORMAL
    }

    /**
     * productList must be recomputed first, because both subset builders filter it.
     */
    open fun initProductLists() {
        itemList.clear()

        productList = getDisplayedProducts()
        waitFreeTicketProducts = getWaitFreeTicketProducts()
        hasTicketProducts = getHasTicketProducts()
    }

    /**
     * editModeFrame must already be set, which only the two-view constructor does, and itemList
     * and itemViewTypeMap are passed by reference.
     */
    open fun setupRecyclerView(view: View) {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)

        recyclerViewAdapter = BookshelfAdapter(activity, itemList, itemViewTypeMap, productListType, editMode, editModeFrame)

        recyclerView = view.findViewById<RecyclerView>(R.id.list_recycler_view_bookshelf)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = recyclerViewAdapter
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * The order is required: the lists are computed before the adapter and the filter texts read
     * them; the banner frame, sort menus and tutorial views are found before reloadList uses them;
     * and the observers are attached before any events are posted.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_main_bookshelp_product_history, container, false)
        rootView = view

        initEditMode()
        registerEventObservers()
        initItemViewTypes()
        initProductLists()

        setupRecyclerView(view)
        setupSwipeRefresh(view)
        setupAppBarLayout(view)

        setupTodayUpdateVolumeEvent(view)

        setupTopStatusMenu(view)
        setupSortChange(view)

        setupTutorialLayouts(view)
        setupDataMigrationLayout(view)

        refreshDalriVanTicket(view)

        reloadList()

        return view
    }

    // Closes the sort popup and resets the sort button arrow
    fun resetSortPopup() {
        try {
            sortChangeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activity, R.drawable.bookshelf_ico_sort_arrow), null)
            if (sortChangePopup.visibility == View.VISIBLE) {
                sortChangePopup.visibility = View.GONE
            }
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * Expands the app bar with animation, and does nothing if the app bar has not been set up yet.
     */
    fun expandAppBar() {
        try {
            if (appBarLayout != null) {
                appBarLayout!!.setExpanded(true, true)
            }
        } catch (ex: Exception) {
            AppLog.error(ex)
        }
    }

    /**
     * Stops the refresh spinner and posts the list-reload event, which this fragment's own
     * observer answers with reloadAll. It then attaches a 300 ms fade from 30% to full opacity to
     * the list container.
     */
    protected fun resetRefreshState() {
        try {
            if (!this@BaseBookshelfProductListFragment::swipeRefreshLayout.isInitialized) return

            swipeRefreshLayout.isRefreshing = false
            NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_BOOKSHELF_HISTORY_LIST_NOTIFICATION_EVENT_LIST_RELOAD")

            // 목록이 불러와 지는 것이 자연스럽게 보이도록 효과 ...
            val anim = AlphaAnimation(0.3f, 1.0f)
            anim.duration = 300
            swipeRefreshLayout.setAnimation(anim)
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * Triggers the action bar edit button's own click handler; it does nothing if the fragment was
     * created without an action bar frame.
     */
    protected fun performEditButtonClick() {
        try {
            val createdCustomActionBarFrame = customActionBarFrame ?: return
            createdCustomActionBarFrame.findViewById<Button>(R.id.custom_action_bar_edit_button).performClick()

        } catch (ex: Exception) {
            AppLog.error(ex)
        }
    }

    /**
     * Switches the adapter to edit mode and rebuilds the rows. Unlike reloadAll, it keeps the
     * current lists and selection.
     */
    @Synchronized
    open fun switchToEditMode() {
        editMode = EditMode.EDIT
        recyclerViewAdapter.setEditMode(editMode)
        updateDalriVanTicketNotification()
        reloadList()
    }

    /**
     * No dialog opens when nothing is selected. Confirming runs onDeleteConfirmed, which passes
     * the joined ids to deleteProductsLegacy.
     */
    @Synchronized
    open fun showDeleteConfirmDialog() {
        if (recyclerViewAdapter.selectedProducts.size <= 0) return
        val fragment = this

        activity.showConfirmDialog(getDialogTitle(), getString(R.string.main_bookshelf_fragment_edit_menu_delete_confirm_positive_button_label), getString(R.string.main_bookshelf_fragment_edit_menu_delete_confirm_negative_button_label)) { onDeleteConfirmed(fragment) }
    }

    /**
     * Title text for the delete confirmation dialog, supplied by each subclass.
     */
    abstract fun getDialogTitle(): String
}
