/*
 * Shows a paged product list in a RecyclerView as rows or tiles, loading each page from the API
 * endpoint chosen by the list type in the fragment arguments. onCreate reads the arguments, and
 * onCreateView builds the sort labels, layout map, views and recycler before reloadData sends the
 * first request. Each request goes through the shared Volley listeners to onLoadSuccess, which
 * updates the count, sort type, title and, on the first page, the host activity, then starts a
 * ProductLoadTask to parse the page off the main thread. The task's onPostExecute appends the new
 * items, decides hasMore, advances page and republishes the list through updateList. The scroll
 * listener asks for the next page, and hasMore doubles as the guard that stops overlapping
 * requests.
 */
package com.telnelor.fr.search.fragment

import app.bmlist.ProductSearchListAdapter
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.R
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseDialogFragment
import app.product.episode.ProductInfo.BmType
import com.telnelor.fr.base.ContentType
import com.telnelor.fr.base.ItemData
import com.telnelor.fr.base.ListItemType
import com.telnelor.fr.base.ProductListType
import com.telnelor.fr.base.SegmentType
import com.telnelor.fr.base.SortType
import com.telnelor.fr.data.entities.search.CategoryTypeAdapter
import com.telnelor.fr.data.entities.search.SearchCommon
import com.telnelor.fr.data.entities.search.SearchProduct
import com.telnelor.fr.main.ranking.fragment.RankingFragment
import com.telnelor.fr.search.BmProductListActivity
import com.telnelor.fr.kotlin.activity.search.FreePlusProductListActivity
import com.telnelor.fr.search.ProductSearchListActivity
import com.telnelor.fr.view.CustomSwipeRefreshLayout
import app.recommend2.RefreshListener
import app.recommend2.SelectionListener
import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.AppIntents
import analytics.IntentNavigator
import network.ApiClient
import org.json.JSONArray
import org.json.JSONObject
import app.model2.HomeSection
import app.model2.SectionTypes
import tracking.ActionType
import tracking.EndPoint
import tracking.StartPoint
import bl.AppLog
import app.common.utils.DateUtils
import app.common.utils.GsonJsonParser
import app.common.utils.TextUtil
import java.util.Locale

/**
 * Open base for product list screens. setupViewTypes, setupRecyclerView, reloadData, setupViews
 * and updateList can be overridden. The base versions depend on each other's order in
 * onCreateView.
 */
open class ProductSearchListFragment : BaseDialogFragment() {
    /**
     * Assigned in setupViews and used from setupRecyclerView onward, so nothing may touch it
     * before onCreateView has run.
     */
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var adapter: ProductSearchListAdapter
    /**
     * Both layout managers are created once in setupRecyclerView and kept. Only one is attached at
     * a time, and changeListType swaps between them.
     */
    protected lateinit var linearLayoutManager: LinearLayoutManager
    protected lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Hidden in setupViews. It is shown again only when the first page comes back with no
     * products.
     */
    protected var emptyView: TextView? = null
        private set
    protected var progressBar: ProgressBar? = null
        private set
    private lateinit var swipeRefreshLayout: CustomSwipeRefreshLayout
    /**
     * Set from the response's count field in onLoadSuccess. ProductLoadTask compares it with
     * items.size to decide whether another page exists.
     */
    protected var totalCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Whether the loading dialog appears depends on isNeedReload being set before the view is
        // created.
        if (isNeedReload) showLoadingDialog()
        val rootView = inflater.inflate(R.layout.fragment_product_search_list, container, false)
        // Stored so that onLoadSuccess can find the sort description view when ranking text
        // arrives.
        this.rootView = rootView

        // Must run before applySortType below, because updateSortTypeViews walks the label map
        // that this call fills.
        setupSortViews(rootView)
        setupViewTypes()
        // setupViews assigns recyclerView, which setupRecyclerView needs, so these two calls
        // cannot swap places.
        setupViews(rootView)
        setupRecyclerView(rootView)
        // The first request goes out before swipe setup. Its response arrives later on the main
        // thread, by which point the adapter already exists.
        reloadData()
        setupSwipeRefresh(rootView)
        // Publishes the sort type taken from the arguments to the matching static holder and
        // highlights its label.
        applySortType(sortType)

        return rootView
    }

    // ------------------------------------------------------------------------
    // region::::Getter & Setter
    // ------------------------------------------------------------------------
    protected var listType = ContentType.NORMAL
        /**
         * Changes only through onCreate, from the arguments, and through changeListType.
         */
        private set

    /**
     * The scroll position is read from the layout manager being replaced, then restored after the
     * swap. Item types are rewritten so the adapter picks the tile or row layout. Before
     * setupRecyclerView has run, the read throws and is recorded, and listType is left unchanged.
     */
    @Synchronized
    fun changeListType(listType: ContentType) {
        try {
            var currentIndex = -1
            val oldListType = this.listType

            // The position is an adapter index, so it carries over between managers. For example,
            // a 3-column grid whose top row starts at item 9 gives 9, and the linear list then
            // scrolls to item 9.
            currentIndex = if (oldListType == ContentType.TILE) gridLayoutManager.findFirstVisibleItemPosition() else linearLayoutManager.findFirstVisibleItemPosition()

            this.listType = listType

            if (listType == ContentType.TILE) {
                recyclerView.layoutManager = gridLayoutManager

                // Item types are rewritten in place on the shared items list. Items loaded later
                // get their type from listType inside ProductLoadTask.
                for (item in items) {
                    item.itemType = ListItemType.COMM_LIST_ITEM_FOR_TILE
                }
            } else {
                recyclerView.layoutManager = linearLayoutManager

                for (item in items) {
                    item.itemType = ListItemType.COMM_LIST_ITEM
                }
            }

            applyListPadding(listType)
            // Rebuilds the adapter list with the new item types. In tile mode it also installs the
            // span lookup for the footer.
            updateList(false)
            recyclerView.scrollToPosition(currentIndex)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Holds whichever string the current list type needs: the search word, a partner name, product
     * ids, an exclusive type or a gender type. It is also handed to the adapter.
     */
    protected var searchKeyword = ""

    /**
     * Does not trigger a request. The next requestProducts call reads the new value.
     */
    fun setKeyword(keyword: String) {
        searchKeyword = keyword
    }

    protected var searchType = ProductListType.UNKNOWN
        private set

    /**
     * Also writes the code into the arguments, so onCreate reads the same type back instead of
     * replacing it with the stored or default value.
     */
    fun setProductListType(searchType: ProductListType) {
        this.searchType = searchType
        arguments = (arguments ?: Bundle()).apply { putInt(AppIntents.productSearchType, searchType.code) }
    }

    /**
     * One-based. It advances only in onPostExecute, once a page has been parsed, and page <= 1
     * marks a first-page response.
     */
    protected var page = 1

    /**
     * Cleared at the start of every request and set again only in onPostExecute. The scroll
     * listener therefore returns early while a request is in flight.
     */
    protected var hasMore = true

    /**
     * Read from the arguments in onCreate, defaulting to 0.
     */
    var rankingIndex = -1
        private set
    /**
     * Subtracted on both sides of the scroll check. At 0, onPostExecute compares totalCount
     * straight against items.size.
     */
    val preloadThreshold = 0
    /**
     * Read in setupSortViews and applyListPadding, so it must be set before onCreateView.
     */
    var showSortType = false

    var showDescription = false
    /**
     * Told about a sort change the user picked. The fragment itself starts no new request for it.
     */
    var sortChangeListener: SelectionListener? = null

    /**
     * Read only in setupViews to decide whether the progress bar starts visible.
     */
    var isLoading = false

    /**
     * When non-null at view creation, swipe-to-refresh is enabled and the gesture is forwarded to
     * it.
     */
    var refreshListener: RefreshListener? = null
    var isNeedReload = false

    // ------------------------------------------------------------------------
    // endregion::::Getter & Setter
    // ------------------------------------------------------------------------

    // Sort Views
    private lateinit var sortTypeLayout: View
    private lateinit var sortDescriptionView: TextView
    private lateinit var sortType1View: TextView
    private lateinit var sortType2View: TextView
    /**
     * Maps each sort type to its label. setupSortViews fills it with exactly two entries, and
     * updateSortTypeViews styles them.
     */
    private val sortTypeViews = HashMap<SortType, TextView>()

    private lateinit var rootView: View
    /**
     * Both listeners are built once and passed to every API call in requestProducts, so every
     * response arrives at onLoadSuccess or onLoadError.
     */
    private val successListener = Response.Listener<JSONObject> { response -> onLoadSuccess(response) }
    private val errorListener = Response.ErrorListener { error -> onLoadError(error) }
    /**
     * When set, this replaces the default FooterSpanLookup each time updateList runs in tile mode.
     */
    var spanSizeLookup: GridLayoutManager.SpanSizeLookup? = null

    private var lastKeyword = ""
    /**
     * The first onResume is skipped, because onCreateView has already started loading. Later
     * resumes rebuild the adapter from items.
     */
    private var hasResumed = false

    /**
     * The default applies only until onCreate reads the sort type from the arguments.
     */
    private var sortType = SortType.READ_COUNT
    private var serviceType = SegmentType.UNKNOWN
    private var bmType = BmType.UNKNOWN
    private var genreId = 0L
    private var title: String = ""

    private var tabName = ""
    /**
     * Number of grid columns, overridable through the arguments. FooterSpanLookup also uses it as
     * the footer's span.
     */
    private var columnCount = 3
    private var recommendId = ""
    /**
     * Resolved once, when the fragment is constructed, from the application resources.
     */
    private val tileSpacing = AppGlobalApplication.getInstance().applicationContext.resources.getDimensionPixelSize(R.dimen.tile_list_horizontal_padding)
    /**
     * Maps each item type to a layout resource. It is passed to the adapter and filled by
     * setupViewTypes.
     */
    protected val viewTypeMap = HashMap<ListItemType, Int>()
    /**
     * Accumulates items across pages and is cleared when a first-page response arrives. The
     * adapter receives a copy with the loading footer added.
     */
    val items = ArrayList<ItemData>()

    private fun clearItems() {
        items.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are required. With no Bundle, the !! below throws.
        val args = arguments

        /*
         * Product List Type - Ranking, New, etc ...
         */
        searchType = ProductListType.fromCode(
                args?.getInt(AppIntents.productSearchType, 0)!!)

        // Product List Layout
        listType = ContentType.fromValue(
                args!!.getString(AppIntents.listType, ""))
        sortType = SortType.fromValue(
                args.getString(AppIntents.sortType, ""))
        // Keeps the default of 3 when the key is absent.
        columnCount = args.getInt(AppIntents.listSpanCountForTile, columnCount)

        // One id reused per list type as genre, theme, author, tag, category, product id or
        // weekday, depending on requestProducts.
        genreId = args.getLong(AppIntents.idKey, 0)
        title = args.getString(AppIntents.titleKey, "")
        searchKeyword = args.getString(AppIntents.searchKeyword, "")
        recommendId = args.getString(AppIntents.torosRecommendId, "")
        tabName = args.getString(AppIntents.tabName, "")
        rankingIndex = args.getInt(AppIntents.viewPagerFragmentIndex, 0)
        serviceType = SegmentType.fromValue(
                args.getString(AppIntents.INTENT_PARAM_SEGMENT_TYPE, ""))
        bmType = BmType.fromValue(
                args.getString(AppIntents.INTENT_PARAM_BM_TYPE, ""))
    }

    /**
     * Labels depend on the list type: ranking lists offer popular and read count, all others read
     * count and new. Which label is highlighted is left to applySortType.
     */
    private fun setupSortViews(rootView: View) {
        sortTypeLayout = rootView.findViewById(R.id.search_sort_type_layout)
        sortDescriptionView = rootView.findViewById(R.id.search_sort_type_description)
        sortType1View = rootView.findViewById(R.id.search_sort_type_1)
        sortType2View = rootView.findViewById(R.id.search_sort_type_2)
        sortTypeLayout.visibility = if (showSortType) View.VISIBLE else View.GONE
        sortDescriptionView.visibility = if (showDescription) View.VISIBLE else View.GONE

        // Cleared so a recreated view holds no entries pointing at the previous view's labels.
        sortTypeViews.clear()

        when (searchType) {
            ProductListType.RANKING -> {
                sortType1View.text = getString(R.string.sort_type_popular)
                sortType2View.text = getString(R.string.sort_type_read_count)
                sortTypeViews[SortType.POPULAR] = sortType1View
                sortTypeViews[SortType.READ_COUNT] = sortType2View
            }
            else -> {
                sortType1View.text = getString(R.string.sort_type_read_count)
                sortType2View.text = getString(R.string.sort_type_new)
                sortTypeViews[SortType.READ_COUNT] = sortType1View
                sortTypeViews[SortType.NEW] = sortType2View
            }
        }
    }

    private fun setupSwipeRefresh(rootView: View) {
        try {
            swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout)
            if (refreshListener == null) {
                // Without a listener the gesture is disabled and any earlier handler is removed.
                swipeRefreshLayout.isEnabled = false
                swipeRefreshLayout.setOnRefreshListener(null)
            } else {
                swipeRefreshLayout.isEnabled = true
                swipeRefreshLayout.isRefreshing = false
                swipeRefreshLayout.setOnRefreshListener { onSwipeRefresh() }
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * The spinner is stopped at once, and the listener receives the layout to manage it. The
     * zero-delay post runs notifyRefresh on a later pass of the main looper, after the current
     * gesture handling.
     */
    private fun onSwipeRefresh() {
        swipeRefreshLayout.isEnabled = true
        swipeRefreshLayout.isRefreshing = false
        if (refreshListener != null) Handler().postDelayed({ notifyRefresh() }, 0)
    }

    private fun notifyRefresh() {
        refreshListener?.onRefresh(swipeRefreshLayout)
    }

    /**
     * hasMore stays false after a failed request, so the scroll listener sends no further page
     * requests.
     */
    private fun onLoadError(error: VolleyError) {
        AppLog.recordThrowable(error)
        showProgress()
        progressBar?.visibility = View.GONE
    }

    private fun onLoadSuccess(response: JSONObject) {
        AppLog.debug(response.toString())
        DateUtils.formatResponseDate(response.optString("response_time", ""))

        // A missing data object becomes an empty one, so every opt call below returns its default.
        val data = response.optJSONObject("data") ?: JSONObject()
        // Each keyword search reads its own count key, and every other list type reads
        // total_count.
        when (searchType) {
            ProductListType.KEYWORD_SEARCH_FOR_PRODUCT -> totalCount = data.optInt("p_products_total_count", 0)
            ProductListType.KEYWORD_SEARCH_FOR_AUTHOR_NAME -> totalCount = data.optInt("a_products_total_count", 0)
            else -> totalCount = data.optInt("total_count", 0)
        }

        // Uppercased with Locale.ROOT so that server casing and the device locale's case rules do
        // not change the lookup.
        val sortTypeValue = data.optString("sort_type", "").uppercase(Locale.ROOT)
        val rspSortType = SortType.fromValue(sortTypeValue)

        // The server's sort type overrides the local one and re-highlights the labels.
        applySortType(rspSortType)
        when (searchType) {
            // These list types take their title from the response. The others keep the title
            // passed in the arguments.
            ProductListType.TODAY_UPDATE_EPISODE_LIST,
            ProductListType.THEME_ID_SEARCH_LIST,
            ProductListType.AUTHOR_ID_SEARCH_LIST,
            ProductListType.PARTNER_NAME_SEARCH_LIST,
            ProductListType.TAG_ID_SEARCH_LIST,
            ProductListType.AUTHORS_PRODUCT_LIST,
            ProductListType.PRE_ORDER_LIST,
            ProductListType.CATEGORY_ID_PRODUCT_LIST,
            ProductListType.EXCLUSIVE_TYPE_PRODUCT_LIST -> title = data.optString("title", "")
            ProductListType.RANKING -> setSortDescription(rootView, data.optString("ranking_desc", ""))
            else -> {
            }
        }
        // The host activity is updated only from the first page. Later pages change just the list.
        if (page <= 1) {
            val currentActivity = activity
            if (currentActivity is ProductSearchListActivity) {
                currentActivity.setTitleAndCount(title, totalCount)
            } else if (currentActivity is BmProductListActivity) {
                // The banner is wrapped in a one-element array. Null is passed when the key is
                // missing or holds JSON null.
                val rspBannerData = data.has("banner") && !data.isNull("banner")
                if (rspBannerData) currentActivity.setProducts(JSONArray().put(data.optJSONObject("banner")))
                else currentActivity.setProducts(null)
            } else if (currentActivity is FreePlusProductListActivity) {
                currentActivity.logResponseTime(response.optString("response_time", ""))
                val rspBannerData = data.has("banner") && !data.isNull("banner")
                currentActivity.updateProducts(if (rspBannerData) JSONArray().put(data.optJSONObject("banner")) else null)
                // Stored ticket counts change only when the response carries the freeplus_ticket
                // object, and the activity is then refreshed.
                data.optJSONObject("freeplus_ticket")?.let {
                    analytics.UserPreferences.getInstance().setFreePlusTicketCount(it.optInt("charge_cnt", 0), it.optInt("event_cnt", 0))
                    currentActivity.refresh()
                }
            }
        }
        // Clearing here, before parsing, makes a first-page response replace the old list instead
        // of adding to it.
        if (page <= 1) clearItems()
        // Parsing runs on a background thread. items is changed only later, in onPostExecute on
        // the main thread.
        ProductLoadTask().execute(response)
        showProgress()
        progressBar?.visibility = View.GONE
    }

    /**
     * Base layouts are registered first and then replaced for specific list types. A later
     * assignment to the same key overwrites the earlier one.
     */
    protected open fun setupViewTypes() {
        viewTypeMap.clear()
        viewTypeMap[ListItemType.COMM_HEADER] = R.layout.comm_header
        viewTypeMap[ListItemType.COMM_LIST_ITEM] = R.layout.comm_list_item
        viewTypeMap[ListItemType.COMM_LIST_ITEM_FOR_TILE] = R.layout.comm_list_item_for_tile

        when (searchType) {
            ProductListType.WAITFREE_WEEKLY_LIST -> viewTypeMap[ListItemType.COMM_LIST_ITEM_FOR_TILE] = R.layout.comm_list_item_for_tile_waitfree
            ProductListType.RANKING -> viewTypeMap[ListItemType.COMM_LIST_ITEM] = R.layout.comm_list_item_ranking
            else -> {
            }
        }

        viewTypeMap[ListItemType.COMM_LIST_ITEM_LOADING] = R.layout.comm_list_item_loading
        viewTypeMap[ListItemType.COMM_LIST_ITEM_TITLE] = R.layout.comm_list_item_title
        viewTypeMap[ListItemType.COMM_LIST_ITEM_DIVIDER] = R.layout.comm_list_item_divider
    }

    /**
     * Only the start point differs: the calendar section for the weekly list, the title for
     * ranking, and the list type's value otherwise.
     */
    private fun logSearchClick(productListType: ProductListType, productId: String) {
        when (productListType) {
            ProductListType.WAITFREE_WEEKLY_LIST -> AnalyticsTracker.trackTransition(
                    StartPoint(SectionTypes.TabCategory.CALENDAR.value),
                    EndPoint(HomeSection.PRODUCT_HOME.value, productId),
                    ActionType.CLICK)
            ProductListType.RANKING -> AnalyticsTracker.trackTransition(
                    StartPoint(title),
                    EndPoint(HomeSection.PRODUCT_HOME.value, productId),
                    ActionType.CLICK)
            else -> AnalyticsTracker.trackTransition(
                    StartPoint(productListType.value),
                    EndPoint(HomeSection.PRODUCT_HOME.value, productId),
                    ActionType.CLICK)
        }
    }

    /**
     * Tiles get horizontal padding of tileSpacing on both sides, and rows get none.
     */
    private fun applyListPadding(type: ContentType) {
        try {
            if (type == ContentType.TILE) {
                recyclerView.setPadding(tileSpacing, 0, tileSpacing, 0)
                if (!showSortType) {
                    // Lets tiles draw into the padding while scrolling.
                    recyclerView.clipToPadding = false
                    recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop, recyclerView.paddingRight, recyclerView.paddingBottom)
                }
            } else {
                recyclerView.setPadding(0, 0, 0, 0)
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    // ------------------------------------------------------------------------
    // region::::Sort Type Related
    // ------------------------------------------------------------------------
    private fun setSortDescription(rootView: View, desc: String) {
        val sortDescView = rootView.findViewById<TextView>(R.id.search_sort_type_description)
        sortDescView.text = desc
    }

    /**
     * The current sort type gets bold text and the selected colour, and every other label the
     * plain style. Each call also reattaches the click listeners, replacing the earlier ones.
     */
    private fun updateSortTypeViews() {
        try {
            for (entry in sortTypeViews.entries) {
                if (entry.key == sortType) {
                    entry.value.setTypeface(null, Typeface.BOLD)
                    entry.value.setTextColor(ContextCompat.getColor(AppGlobalApplication.getInstance(), R.color.sort_type_selected))
                } else {
                    entry.value.setTypeface(null, Typeface.NORMAL)
                    entry.value.setTextColor(ContextCompat.getColor(AppGlobalApplication.getInstance(), R.color.sort_type_unselected))
                }
                entry.value.setOnClickListener { view -> onSortTypeClick(entry, view) }
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Tapping the active sort does nothing. Any other sort is applied and reported to the
     * listener.
     */
    private fun onSortTypeClick(entry: Map.Entry<SortType, TextView>, view: View) {
        if (entry.key == sortType) return
        applySortType(entry.key)
        sortChangeListener?.onItemSelected(entry.key)
    }

    /**
     * The sort type is written to a static holder chosen by list type: the BM list, the ranking
     * screen or the search activity.
     */
    private fun applySortType(newSortType: SortType) {
        when (searchType) {
            ProductListType.BM_PRODUCT_LIST -> BmProductListFragment.sortType = newSortType
            ProductListType.RANKING -> RankingFragment.sortType = newSortType
            else -> ProductSearchListActivity.savedSortType = newSortType
        }
        sortType = newSortType
        updateSortTypeViews()
    }

    // ------------------------------------------------------------------------
    // region::::Protected
    // ------------------------------------------------------------------------
    protected val screenName: String
        get() {
            // Computed on every read. For example, a BM_PRODUCT_LIST with COMIC and WAIT_FREE
            // gives "manga_home_waitfree", and a non-comic VOLUME list gives "_home_volume".
            // Ranking lists with any segment other than COMIC_K or SMARTOON give "".
            var name = ""
            when (searchType) {
                ProductListType.BM_PRODUCT_LIST -> {
                    name = when (serviceType) {
                        SegmentType.COMIC -> "manga"
                        else -> ""
                    }
                    name += "_home_"
                    name += when (bmType) {
                        BmType.WAIT_FREE -> "waitfree"
                        BmType.VOLUME -> "volume"
                        else -> ""
                    }
                }
                ProductListType.NEW_LIST -> name = "new_home_all"
                ProductListType.WAITFREE_WEEKLY_LIST -> name = "quick_link_calendar"
                ProductListType.TODAY_UPDATE_EPISODE_LIST -> name = "today_updated_episode"
                ProductListType.RANKING -> when (serviceType) {
                    SegmentType.COMIC_K -> name = "manga_ranking_list"
                    SegmentType.SMARTOON -> name = "smartoon_ranking_list"
                    else -> {
                    }
                }
                ProductListType.THEME_ID_SEARCH_LIST -> name = "theme_product_list - $genreId"
                ProductListType.AUTHOR_ID_SEARCH_LIST -> name = "author_product_list - $genreId"
                ProductListType.PARTNER_NAME_SEARCH_LIST -> name = "partner_product_list - $searchKeyword"
                ProductListType.TAG_ID_SEARCH_LIST -> name = "tag_product_list - $genreId"
                ProductListType.KEYWORD_SEARCH_FOR_PRODUCT, ProductListType.KEYWORD_SEARCH_FOR_AUTHOR_NAME -> name = "keyword_search_result"
                ProductListType.AUTHORS_PRODUCT_LIST -> name = "author_products"
                else -> {
                }
            }
            return name
        }

    override fun onResume() {
        super.onResume()

        // A rebuild from the items already held, with no network request.
        if (hasResumed) updateList(false, searchKeyword)
        else hasResumed = true

        AppLog.debug("ProductSearchListFragment - onResume")
    }

    protected open fun setupRecyclerView(rootView: View) {
        // The adapter first shares the items list itself. updateList later gives it a copy.
        adapter = ProductSearchListAdapter(rootView.context, items, viewTypeMap)
        adapter.setListType(searchType)
        adapter.setDisplayMode(listType)

        linearLayoutManager = LinearLayoutManager(activity)
        gridLayoutManager = GridLayoutManager(activity, columnCount)
        recyclerView.setBackgroundColor(ContextCompat.getColor(AppGlobalApplication.getInstance(), R.color.list_background))
        // Not a fixed size, since pages and the footer change the item count.
        recyclerView.setHasFixedSize(false)
        if (listType == ContentType.TILE) {
            recyclerView.layoutManager = gridLayoutManager
        } else {
            recyclerView.layoutManager = linearLayoutManager
        }
        recyclerView.adapter = adapter
        applyListPadding(listType)
        // Loads the next page when a downward scroll reaches the end of the list. Both managers
        // are read the same way, and only the one matching listType counts.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // 스크롤이 아래방향일 경우에만 다음 페이지를 호출
                if (dy <= 0 || hasMore.not()) return

                // Linear Layout
                var visibleItemCount = linearLayoutManager.childCount + linearLayoutManager.findFirstVisibleItemPosition()
                var totalItemCount = linearLayoutManager.itemCount

                // Grid Layout
                if (listType == ContentType.TILE) {
                    visibleItemCount = gridLayoutManager.childCount + gridLayoutManager.findFirstVisibleItemPosition()
                    totalItemCount = gridLayoutManager.itemCount
                }

                // 총 개수와 사용자가 스크롤한 아이템 수를 비교해서 목록 로드
                if (visibleItemCount - preloadThreshold >= totalItemCount - preloadThreshold) {
                    AppLog.info("!!!!!  MoreListDataRequestListView - Page : %d !!!!!", page)
                    // requestProducts clears hasMore first, so further scroll events return early
                    // until the page has been parsed.
                    requestProducts()
                }
            }
        })
    }

    /**
     * Subclasses can replace the first load. The base version requests the current page.
     */
    protected open fun reloadData() {
        requestProducts()
    }

    protected open fun setupViews(rootView: View) {
        recyclerView = rootView.findViewById(R.id.recycler_view)
        emptyView = rootView.findViewById(R.id.empty_view)
        emptyView?.visibility = View.GONE
        progressBar = rootView.findViewById(R.id.progress_bar)
        // The progress bar follows isLoading only at view creation. After that, responses hide it.
        if (isLoading) progressBar?.visibility = View.VISIBLE
        else progressBar?.visibility = View.GONE
    }

    /**
     * Builds a fresh list each call. With 30 items it holds 31 entries, the footer at position 30,
     * and no footer is added when items is empty.
     */
    protected open fun updateList(scrollToTop: Boolean, searchKeyword: String = "") {
        val list = ArrayList<ItemData>()
        list.addAll(items)
        if (items.isNotEmpty()) list.add(ItemData(ListItemType.COMM_LIST_ITEM_LOADING))
        if (listType == ContentType.TILE) {
            // A new FooterSpanLookup is built over this copy, so its last position always matches
            // what the adapter shows.
            gridLayoutManager.spanSizeLookup = spanSizeLookup ?: FooterSpanLookup(list, this)
        }
        adapter.items = list
        adapter.setListType(searchType)
        adapter.setDisplayMode(listType)
        adapter.setSearchKeyword(searchKeyword)
        // A full rebind, because the whole list is replaced.
        adapter.notifyDataSetChanged()
        if (scrollToTop) recyclerView.scrollToPosition(0)
    }

    protected fun updateTotalCount(count: Int) {
        totalCount = count
    }

    /**
     * Every list type except PRE_ORDER_LIST sends page and sort_type, and rcm_id when present.
     * Types with no branch send nothing, so hasMore stays false.
     */
    private fun requestProducts() {
        // Set before sending, so the scroll listener cannot queue a second request for the same
        // page.
        hasMore = false
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        when (searchType) {
            ProductListType.PRE_ORDER_LIST -> {
            }
            else -> params["sort_type"] = sortType.value
        }
        if (recommendId.isNotEmpty()) params["rcm_id"] = recommendId
        when (searchType) {
            ProductListType.BM_PRODUCT_LIST -> {
                params["service_home_type"] = serviceType.code
                params["bm_type"] = bmType.value
                params["genre_id"] = genreId.toString()
                ApiClient.getInstance().getServiceHomeProducts(params, successListener, errorListener)
            }
            ProductListType.NEW_LIST -> {
                params["genre_id"] = genreId.toString()
                ApiClient.getInstance().getNewProducts(params, successListener, errorListener)
            }
            ProductListType.WAITFREE_WEEKLY_LIST -> {
                // An id of 7 is sent as weekday "9". Any other id is sent unchanged, for example 3
                // as "3".
                if (genreId == 7L) params["weekday"] = "9"
                else params["weekday"] = genreId.toString()
                ApiClient.getInstance().getCalendarQuicklinks(params, successListener, errorListener)
            }
            ProductListType.TODAY_UPDATE_EPISODE_LIST -> {
                params["episode_type"] = "E"
                ApiClient.getInstance().getTodayUpdatedProducts(params, successListener, errorListener)
            }
            ProductListType.RANKING -> {
                params["group_type"] = serviceType.code
                // Ranking sends the sort type twice, as sort_type and as rank_type.
                params["rank_type"] = sortType.value
                params["genre_id"] = genreId.toString()
                ApiClient.getInstance().getRankingList(params, successListener, errorListener)
            }
            ProductListType.THEME_ID_SEARCH_LIST -> {
                params["theme_id"] = genreId.toString()
                ApiClient.getInstance().getThemeProducts(params, successListener, errorListener)
            }
            ProductListType.AUTHOR_ID_SEARCH_LIST -> {
                params["author_id"] = genreId.toString()
                ApiClient.getInstance().getAuthorProducts(params, successListener, errorListener)
            }
            ProductListType.PARTNER_NAME_SEARCH_LIST -> {
                params["partner_name"] = searchKeyword
                ApiClient.getInstance().getPartnerProducts(params, successListener, errorListener)
            }
            ProductListType.TAG_ID_SEARCH_LIST -> {
                params["tag_id"] = genreId.toString()
                ApiClient.getInstance().getTagProducts(params, successListener, errorListener)
            }
            // The two keyword searches differ only in search_type, "P" here and "A" below.
            ProductListType.KEYWORD_SEARCH_FOR_PRODUCT -> {
                params["auto"] = "N"
                params["search_type"] = "P"
                params["word"] = searchKeyword
                ApiClient.getInstance().searchProducts(params, successListener, errorListener)
            }
            ProductListType.KEYWORD_SEARCH_FOR_AUTHOR_NAME -> {
                params["auto"] = "N"
                params["search_type"] = "A"
                params["word"] = searchKeyword
                ApiClient.getInstance().searchProducts(params, successListener, errorListener)
            }
            ProductListType.AUTHORS_PRODUCT_LIST -> {
                params["product_id"] = genreId.toString()
                ApiClient.getInstance().getAuthorProductList(params, successListener, errorListener)
            }
            ProductListType.PRE_ORDER_LIST -> ApiClient.getInstance().getPreOrderProducts(params, successListener, errorListener)
            ProductListType.SEARCH_PRODUCT_IDS -> {
                params["product_ids"] = searchKeyword
                ApiClient.getInstance().getProducts(params, successListener, errorListener)
            }
            ProductListType.CATEGORY_ID_PRODUCT_LIST -> {
                params["category_id"] = genreId.toString()
                ApiClient.getInstance().getCategoryProducts(params, successListener, errorListener)
            }
            ProductListType.EXCLUSIVE_TYPE_PRODUCT_LIST -> {
                params["exclusive_type"] = searchKeyword
                ApiClient.getInstance().getExclusiveProducts(params, successListener, errorListener)
            }
            ProductListType.FREE_PLUS_LIST -> {
                params["gender_type"] = searchKeyword
                ApiClient.getInstance().getFreePlusProducts(params, successListener, errorListener)
            }
            else -> {
            }
        }
    }

    // ------------------------------------------------------------------------
    // endregion::::Protected
    // ------------------------------------------------------------------------
    inner class ProductLoadTask : AsyncTask<JSONObject, Void, SearchResult>() {
        /**
         * A new task is created for each response, so each page collects its items apart from the
         * others.
         */
        private val pendingItems = ArrayList<ItemData>()

        /**
         * Serialises the data object, parses it into SearchCommon, then picks the product list by
         * list type. A null parse result gives an empty result with no items.
         */
        override fun doInBackground(vararg args: JSONObject): SearchResult {
            val response = args[0].optJSONObject("data").toString()
            val parser = GsonJsonParser(CategoryTypeAdapter())
            val common = parser.fromJson(response, SearchCommon::class)
            var products: List<SearchProduct> = emptyList()
            if (common == null) return SearchResult(products)
            try {
                when (searchType) {
                    // Keyword searches and ranking use their own arrays. Every other list type
                    // reads calendarProducts.
                    ProductListType.KEYWORD_SEARCH_FOR_PRODUCT -> products = common.titleProducts
                    ProductListType.KEYWORD_SEARCH_FOR_AUTHOR_NAME -> products = common.authorProducts
                    ProductListType.RANKING -> products = common.rankingProducts
                    else -> products = common.calendarProducts
                }
                for (i in products.indices) {
                    val product = products[i]
                    val item = ItemData(ListItemType.COMM_LIST_ITEM)
                    // The item type comes from listType as it is when this page is parsed.
                    if (listType == ContentType.TILE) item.itemType = ListItemType.COMM_LIST_ITEM_FOR_TILE
                    // The product travels in the tag for the adapter to bind.
                    item.tag = product
                    item.primaryClickListener = View.OnClickListener { view ->
                        // 1. 이동
                        if (product.scheme.length != 0) {
                            IntentNavigator.openUrlWithParam(context, product.scheme, screenName)
                        } else {
                            startActivity(AppIntents.productHomeIntentWithFga(context, product.productId, screenName))
                        }
                        // 2. AppLog
                        Analytics.logEventWithParams(Analytics.EventName.CLK_PRODUCT_IN_PRODUCT_SEARCH_LIST,
                                mapOf(Analytics.ParamKey.PRODUCT_ID to product.productId.toString(), Analytics.ParamKey.PRODUCT_TITLE to product.title, Analytics.ParamKey.TYPE to searchType.value))

                        when (searchType) {
                            ProductListType.RANKING -> {
                                val rankingCategory = when (serviceType) {
                                    SegmentType.COMIC_K -> Analytics.RankingCategory.RANKING_MANGA
                                    SegmentType.SMARTOON -> Analytics.RankingCategory.RANKING_SMARTOON
                                    else -> Analytics.RankingCategory.NONE
                                }
                                val productId = product.productId.toString()
                                val productTitle = product.title
                                val productType =
                                        Analytics.ProductType.fromBandType(product.bandType)
                                val productStatus =
                                        Analytics.ProductStatus.fromBmType(product.bmType)
                                // Ranking scope is ALL when the title equals the localised "all
                                // genres" string, and the title itself otherwise.
                                val viewScope = when {
                                    title == getString(R.string.ranking_genre_all) ->
                                        Analytics.ViewScope.ALL.value
                                    else -> title
                                }
                                val scheme = product.scheme
                                // An empty scheme is reported as null.
                                val referrerPageRoute = if (scheme.length == 0) null else scheme
                                val sortOrder = Analytics.SortOrder.fromSortType(sortType)
                                // Both values count within this page only. The third product of
                                // page 2 reports index "3" and the page's size as the total.
                                val totalListCount = products.size.toString()
                                val listIndex = (i + 1).toString()
                                Analytics.logProductClick(productId, productTitle, productType, productStatus, viewScope, rankingCategory, referrerPageRoute, sortOrder, totalListCount, listIndex)
                            }
                            ProductListType.KEYWORD_SEARCH_FOR_PRODUCT -> Analytics.logEvent(Analytics.EventName.CLK_PRODUCT_TYPE_PRODUCT_IN_SEARCH)
                            ProductListType.KEYWORD_SEARCH_FOR_AUTHOR_NAME -> Analytics.logEvent(Analytics.EventName.CLK_PRODUCT_TYPE_AUTHOR_IN_SEARCH)
                            else -> {
                            }
                        }

                        // 3. ROP
                        logSearchClick(searchType, product.productId.toString())
                    }
                    // Items are collected as they are built. onPostExecute appends them to the
                    // shared list and publishes them through updateList.
                    pendingItems.add(item)
                }
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
                return SearchResult(emptyList())
            }
            return SearchResult(products)
        }

        override fun onPostExecute(result: SearchResult) {
            items.addAll(pendingItems)
            // For example, with totalCount 45 and 40 items after appending, 45 > 40 means more
            // pages remain. Once 45 items are held, paging stops.
            if (result.products.size > 0 && totalCount > items.size - preloadThreshold) {
                hasMore = true
                adapter.setLoadingEnabled(true)
            } else {
                hasMore = false
                adapter.setLoadingEnabled(false)
            }
            // For example, 7 products on page 1 stop paging even if totalCount says 50.
            if (page == 1 && result.products.size < 10) {
                // 1페이지 이면서 결과개수 부족인 경우
                hasMore = false
                adapter.setLoadingEnabled(false)
            }
            // Captured before page advances, so only the first page's update scrolls to the top.
            val isFirstPage = page == 1
            // The empty view appears only for an empty first page. A later empty page hides it.
            if (page == 1 && result.products.size <= 0) {
                emptyView?.visibility = View.VISIBLE
            } else {
                emptyView?.visibility = View.GONE
            }
            if (page <= 1) progressBar?.visibility = View.GONE
            // Advanced only after a successful parse, so the next scroll requests the following
            // page.
            page++
            updateList(isFirstPage, searchKeyword)
        }

    }

    /**
     * Carries this page's products, which onPostExecute uses only for its size checks.
     */
    class SearchResult(val products: List<SearchProduct>)

    // The last cell (loading footer) spans the whole row in tile mode.
    class FooterSpanLookup(private val list: ArrayList<ItemData>, private val fragment: ProductSearchListFragment) : GridLayoutManager.SpanSizeLookup() {
        /**
         * Only the last position is checked, not the item type. With columnCount 3 and 31 entries,
         * position 30 spans 3 columns and all others span 1.
         */
        override fun getSpanSize(position: Int): Int {
            return if (list.size - 1 == position) {
                fragment.columnCount
            } else {
                1
            }
        }
    }
}
