/*
 * Shows a paged list of products from one of many server list endpoints, chosen by a source type
 * read from the arguments, either as a one-column list or as a grid of tiles. requestPage builds
 * the query for the current page and source type. onLoadSuccess reads totals, titles, sort and
 * banner data from the reply and hands it to ProductLoadTask, which turns the product array into
 * rows in the background and appends them in onPostExecute. productItems holds the rows loaded so
 * far. page and hasMore gate the scroll listener so that it starts no second request while one is
 * pending. refreshRecyclerView redraws the adapter from a copy of productItems with a trailing
 * loading row, and the sort header follows the sort type the server reports.
 */
package com.telnelor.fr.kotlin.activity.search.fragment

import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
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
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.kotlin.activity.main.ranking.fragment.RankingFragment
import com.telnelor.fr.kotlin.activity.search.BmProductListActivity
import com.telnelor.fr.kotlin.activity.search.DailyUpdateProductActivity
import com.telnelor.fr.kotlin.activity.search.FreePlusProductListActivity
import com.telnelor.fr.kotlin.activity.search.ProductSearchListActivity
import com.telnelor.fr.manager.IntentManager
import com.telnelor.fr.manager.InvalidAppHandler
import analytics.NotificationCenter
import com.telnelor.fr.manager.UserManager
import com.telnelor.fr.util.DateUtils
import bl.AppLog
import com.telnelor.fr.util.StringUtils
import com.telnelor.fr.view.CustomSwipeRefreshLayout
import adapter.ProductSearchListAdapter
import analytics.Analytics
import network.ApiClient
import base.BaseFragment
import listener.RefreshListener
import listener.SortChangeListener
import app.product.episode.ProductInfo.BmType
import model.ListSourceType
import com.telnelor.fr.base.ContentType
import model.MainTabSegmentType
import model.SettingItem
import com.telnelor.fr.base.ListItemType
import com.telnelor.fr.base.SortType
import org.json.JSONArray
import org.json.JSONObject
import product.ProductVO
import java.util.Locale

/**
 * Open base list screen. onCreateView calls the open hooks registerLayoutIds, bindViews,
 * setupRecyclerView, requestFirstPage and refreshRecyclerView in a fixed order. Whether swipe
 * refresh, the sort header, its description and the progress bar show is decided from
 * refreshListener, sortTypeLayoutVisible, descriptionVisible and isLoading while the view is
 * built, so these must be set before that.
 */
open class ProductSearchListFragment : BaseFragment() {
    /**
     * Total number of products the server reports for this list, read from a key that depends on
     * searchType; onPostExecute compares it with the loaded row count to decide whether more pages
     * exist.
     */
    protected var totalCount = 0
    private lateinit var rootView: View
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var recyclerViewAdapter: ProductSearchListAdapter
    protected lateinit var recyclerViewLayoutManager: LinearLayoutManager
    protected lateinit var recyclerViewGridLayoutManager: GridLayoutManager
    protected var notFoundMessage: TextView? = null
    protected var progressBar: ProgressBar? = null
    /**
     * Rows loaded so far across all pages, header rows included. Page one clears it in
     * onLoadSuccess and ProductLoadTask appends to it. refreshRecyclerView never hands it to the
     * adapter directly; it hands over a copy with a loading row added.
     */
    val productItems: ArrayList<SettingItem> = ArrayList()
    /**
     * Layout resource for each row type; registerLayoutIds fills it, and the adapter is built with
     * this same map.
     */
    protected val layoutIdByItemType: HashMap<ListItemType, Int> = HashMap()
    /**
     * Gate for the infinite-scroll listener. requestPage clears it before sending so a later
     * scroll event cannot start a duplicate request, and onPostExecute sets it again from the page
     * result.
     */
    protected var hasMore = true
    /**
     * False until c1 has run once, so the first call only records that it happened and every later
     * call redraws the list.
     */
    private var resumed = false

    private lateinit var swipeRefreshLayout: CustomSwipeRefreshLayout

    /**
     * 값이 존재할 때만 스와이프 리프레시를 사용하며, 리프레시 시 이 리스너에 전달한다.
     */
    var refreshListener: RefreshListener? = null
    /**
     * Invoked with the raw dx and dy of every scroll event from the listener added in bindViews.
     */
    private var scrollCallback: ((Int, Int) -> Unit)? = null

    /**
     * When true, onCreateView asks the hosting activity to show its loading indicator before
     * inflating; onLoadSuccess and onLoadError hide it again.
     */
    var resetOnCreate: Boolean = false

    /**
     * Taken from the arguments in Q1, where a missing value becomes 0 rather than this field's -1,
     * and it can only be set within this class.
     */
    var tabIndex: Int = -1
        private set

    private lateinit var searchSortTypeLayout: View
    private lateinit var searchSortTypeDescription: TextView
    private lateinit var searchSortType1: TextView
    private lateinit var searchSortType2: TextView
    private val sortTypeViews = HashMap<SortType, TextView>()

    /** 해당 소팅 레이아웃을 리스트 상단에 표시할지 여부  */
    var sortTypeLayoutVisible: Boolean = false

    /** 해당 설명 레이아웃을 표시할지 여부  */
    var descriptionVisible: Boolean = false

    // 소팅 변경 시 외부에 알리는 리스너
    var sortListener: SortChangeListener? = null
    /**
     * Notification key. When it is non-empty, startKeywordSearch registers an observer under it
     * and M0 removes the observer with the same key, so the value should stay the same between
     * view creation and M0.
     */
    var pendingKeyword: String? = null

    /**
     * 로딩 인디케이터 표시 여부
     */
    var isLoading: Boolean = false

    /**
     * 타일 Grid 레이아웃의 SpanSizeLookup
     */
    var spanSizeLookup: GridLayoutManager.SpanSizeLookup? = null
    /**
     * Number of rows placed ahead of the products. ProductLoadTask sets it to 4 for a first Free
     * Plus page that has a new lineup, and onPostExecute and the scroll listener subtract it from
     * row counts.
     */
    var headerItemCount: Int = 0

    // 요청 파라미터
    /** 서버 요청에 사용할 현재 페이지 번호 (1부터 시작)  */
    protected var page: Int = 1

    /** 현재 소팅 타입 - 기본값 READ_COUNT, 헤더 소팅 변경 시 자동 갱신  */
    private var sortType: SortType = SortType.READ_COUNT

    /**
     * Sent as service_home_type for BM lists and as group_type for rankings, and picks the prefix
     * of trackingKey.
     */
    private var segmentType: MainTabSegmentType = MainTabSegmentType.UNKNOWN

    /**
     * Sent as bm_type for BM lists and picks the suffix of trackingKey.
     */
    private var bmType: BmType = BmType.UNKNOWN

    /** 현재 리스트 타입 (NORMAL/TILE) - 기본값 NORMAL  */
    @JvmField
    protected var listType: ContentType = ContentType.NORMAL

    /**
     * Free-text parameter whose meaning depends on searchType: search word, partner name, tag
     * name, product id list, gender code or exclusive type. It is also passed to the adapter on
     * every redraw from c1 and onPostExecute.
     */
    var keyword: String = ""
    /**
     * Grid span count for tiles, overridable from the arguments; the loading row spans all of
     * them.
     */
    private var columnCount = 3
    /**
     * Read once from application resources when the fragment object is constructed, and used as
     * the left and right padding of the grid.
     */
    private val tileMargin: Int = AppGlobalApplication.getAppApplication().applicationContext.resources
        .getDimensionPixelSize(R.dimen.common_tile_type_thumbnail_list_margin_both_side)

    /** 서버 응답 성공 콜백  */
    private val onSuccessListener: Response.Listener<JSONObject> =
        Response.Listener { response -> onLoadSuccess(response) }

    /** 서버 응답 에러 콜백  */
    private val onErrorListener: Response.ErrorListener =
        Response.ErrorListener { error -> onLoadError(error) }

    /**
     * Copies the arguments into fields, each with its own default when missing. An absent sort,
     * list, segment or BM type string is passed to fromValue as an empty string, columnCount keeps
     * 3 and targetId becomes 0. onCreateView, requestPage and onLoadSuccess read these fields
     * afterwards.
     */
    override fun Q1(args: Bundle?) {
        super.Q1(args)

        searchType = ListSourceType.fromValue(args?.getInt(IntentManager.INTENT_PARAM_SEARCH_TYPE, 0)!!)
        listType =
            ContentType.fromValue(args.getString(IntentManager.INTENT_PARAM_LIST_TYPE, ""))
        sortType = SortType.fromValue(args.getString(IntentManager.INTENT_PARAM_SORT_TYPE, ""))
        columnCount = args.getInt(IntentManager.INTENT_PARAM_COLUMN_COUNT, columnCount)
        targetId = args.getLong(IntentManager.INTENT_PARAM_TARGET_ID, 0L)
        title = args.getString(IntentManager.INTENT_PARAM_TITLE, "")
        keyword = args.getString(IntentManager.INTENT_PARAM_SEARCH_KEYWORD, "")
        pickRecommendId = args.getString(IntentManager.INTENT_PARAM_TOROS_RECOMMEND_ID, "")
        val tabName: String = args.getString(IntentManager.INTENT_PARAM_TAB_NAME, "")
        tabIndex = args.getInt(IntentManager.INTENT_PARAM_TAB_INDEX, 0)
        segmentType =
            MainTabSegmentType.fromValue(args.getString(IntentManager.INTENT_PARAM_SEGMENT_TYPE, ""))
        bmType = BmType.fromValue(args.getString(IntentManager.INTENT_PARAM_BM_TYPE, ""))
    }

    /**
     * Builds the screen in a fixed order. Sort views come first because their labels depend on
     * searchType, then the layout map, the views and the recycler setup. The first page request
     * follows, after the adapter and layout managers exist, since the reply handler uses them.
     * Swipe refresh is wired after that, then the keyword observer, and finally applySortType
     * styles the labels that bindSortViews registered.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The hosting activity's indicator shown here is hidden by onLoadSuccess or onLoadError.
        if (resetOnCreate) {
            baseActivity?.showLoading(null, -1)
        }

        val view: View = inflater.inflate(R.layout.fragment_product_search_list, container, false)
        rootView = view

        bindSortViews(view)
        registerLayoutIds()
        bindViews(view)
        setupRecyclerView(view)
        requestFirstPage()
        setupSwipeRefresh(view)

        startKeywordSearch()
        // Applies the sort type from the arguments; each later reply replaces it with the sort
        // type the server returns.
        applySortType(sortType)

        return view
    }

    /**
     * Sets the row layouts, shared defaults first and then search-type overrides.
     * WAITFREE_WEEKLY_LIST replaces the tile layout with the weekly tile, and RANKING replaces the
     * list layout with the ranking row; every other type keeps the defaults. A subclass overriding
     * this should fill the same keys, because the adapter is given this map.
     */
    protected open fun registerLayoutIds() {
        // Cleared first so the map holds only what this call puts in.
        layoutIdByItemType.clear()
        layoutIdByItemType.put(
            ListItemType.COMM_HEADER,
            R.layout.list_item_common_recycler_view_header
        )
        layoutIdByItemType.put(
            ListItemType.COMM_LIST_ITEM,
            R.layout.list_item_search_product_list
        )
        layoutIdByItemType.put(
            ListItemType.COMM_LIST_ITEM_FOR_TILE,
            R.layout.list_item_search_product_tile
        )

        when (searchType) {
            ListSourceType.WAITFREE_WEEKLY_LIST -> layoutIdByItemType.put(
                ListItemType.COMM_LIST_ITEM_FOR_TILE,
                R.layout.list_item_search_product_weekly_tile
            )

            ListSourceType.RANKING -> layoutIdByItemType.put(
                ListItemType.COMM_LIST_ITEM,
                R.layout.list_item_search_product_ranking_list
            )

            else -> {}
        }

        layoutIdByItemType.put(
            ListItemType.COMM_LIST_ITEM_LOADING,
            R.layout.list_item_common_recycler_view_loading
        )
        layoutIdByItemType.put(
            ListItemType.COMM_LIST_ITEM_TITLE,
            R.layout.list_item_common_recycler_view_title
        )
        layoutIdByItemType.put(
            ListItemType.COMM_LIST_ITEM_DIVIDER,
            R.layout.list_item_common_recycler_view_divider
        )
        layoutIdByItemType.put(
            ListItemType.FREE_PLUS_LIST_ITEM_FOR_NEW_LINEUP,
            R.layout.list_item_free_plus_list_header
        )
    }

    /**
     * Besides the superclass work, removes the observer that startKeywordSearch registered;
     * nothing is removed when pendingKeyword is null or empty, which matches the case where
     * nothing was registered.
     */
    override fun M0() {
        super.M0()

        if (!pendingKeyword.isNullOrEmpty()) NotificationCenter.getInstance().removeObserver(pendingKeyword, this)
    }

    /**
     * Finds the list, message and progress views. The not-found message starts hidden. The
     * progress bar shows only when isLoading is true at this point, and onLoadSuccess, onLoadError
     * and onPostExecute hide it later.
     */
    protected open fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        // First of two scroll listeners; this one only forwards movement to scrollCallback, and
        // setupRecyclerView adds the one that loads further pages.
        recyclerView.k(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                // 스크롤 이동 콜백 처리
                scrollCallback?.invoke(dx, dy)
            }

            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
            }
        })

        notFoundMessage = view.findViewById(R.id.not_found_data_error_message)
        if (notFoundMessage != null) {
            notFoundMessage!!.setVisibility(View.GONE)
        }

        progressBar = view.findViewById(R.id.data_loading_progress_bar)
        if (isLoading) {
            if (progressBar != null) progressBar!!.setVisibility(View.VISIBLE)
        } else {
            if (progressBar != null) progressBar!!.setVisibility(View.GONE)
        }
    }

    /**
     * Skips the list redraw on its first call. Each later call redraws from productItems with the
     * current keyword and passes isPage false, so j1 is not called.
     */
    override fun c1() {
        super.c1()

        if (resumed) {
            refreshRecyclerView(false, this.keyword)
        } else {
            resumed = true
        }
    }

    /**
     * 보기 형태 타입 변경
     */
    @Synchronized
    fun setListType(listType: ContentType) {
        // Switches between list and tile display using the rows already loaded; no request is
        // sent.
        try {
            // This value is read from the layout manager of the old list type, so it must be taken
            // before this.listType is overwritten. It is passed to j1 once the redraw is done.
            val beforeIsPage =
                if (this.listType == ContentType.TILE) recyclerViewGridLayoutManager.a2() else recyclerViewLayoutManager.a2()
            this.listType = listType
            if (listType == ContentType.TILE) {
                recyclerView.setLayoutManager(recyclerViewGridLayoutManager)

                // Every row in productItems is retyped so the adapter draws it with the layout of
                // the new type.
                for (productItem in productItems) {
                    productItem.setType(ListItemType.COMM_LIST_ITEM_FOR_TILE)
                }
            } else {
                recyclerView.setLayoutManager(recyclerViewLayoutManager)

                for (productItem in productItems) {
                    productItem.setType(ListItemType.COMM_LIST_ITEM)
                }
            }

            applyListPadding(listType)

            onListTypeChanged(listType)

            // Redraws with isPage false, so j1 is not called with 0; the value captured above is
            // passed to j1 on the next line instead.
            refreshRecyclerView(false)

            recyclerView.j1(beforeIsPage)
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * Swipe refresh is enabled only when refreshListener is already set at view creation; setting
     * it later does not enable this view. On a pull the spinner is stopped at once, and the
     * listener is called through a Handler post with 0 delay, so it runs after the current refresh
     * callback returns rather than inside it.
     */
    private fun setupSwipeRefresh(view: View) {
        try {
            swipeRefreshLayout =
                view.findViewById<View>(R.id.swipe_refresh_layout) as CustomSwipeRefreshLayout
            if (refreshListener == null) {
                swipeRefreshLayout.setEnabled(false)
                swipeRefreshLayout.setOnRefreshListener(null)
            } else {
                swipeRefreshLayout.setEnabled(true)
                swipeRefreshLayout.setRefreshing(false)
                swipeRefreshLayout.setOnRefreshListener {
                    swipeRefreshLayout.setEnabled(true)
                    swipeRefreshLayout.setRefreshing(false)

                    if (refreshListener != null) {
                        Handler().postDelayed(
                            Runnable { refreshListener?.onRefresh(swipeRefreshLayout) },
                            0
                        )
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * Open so subclasses can change or skip the initial load; by default it sends the request for
     * the current page, which is 1 on a fresh fragment.
     */
    protected open fun requestFirstPage() {
        requestPage()
    }

    /**
     * 소팅 타입 영역
     */
    private fun bindSortViews(view: View): Unit {
        // Finds the sort header views; their visibility follows sortTypeLayoutVisible and
        // descriptionVisible as they stand at this point.
        searchSortTypeLayout = view.findViewById(R.id.search_sort_type_layout)
        searchSortTypeDescription = view.findViewById(R.id.search_sort_type_description)
        searchSortType1 = view.findViewById(R.id.search_sort_type_1)
        searchSortType2 = view.findViewById(R.id.search_sort_type_2)

        if (sortTypeLayoutVisible) searchSortTypeLayout.setVisibility(View.VISIBLE)
        else searchSortTypeLayout.setVisibility(View.GONE)

        if (descriptionVisible) searchSortTypeDescription.setVisibility(View.VISIBLE)
        else searchSortTypeDescription.setVisibility(View.GONE)

        // The two labels are mapped to sort types so that updateSortTypeStyles can style the
        // selected one and route clicks. RANKING offers popular and read count; every other type
        // offers read count and new. A sort type missing from this map, such as NEW on a ranking
        // list, leaves both labels in the unselected style.
        sortTypeViews.clear()
        when (searchType) {
            ListSourceType.RANKING -> {
                searchSortType1.setText(i0(R.string.product_list_sort_by_popular))
                searchSortType2.setText(i0(R.string.product_list_sort_by_read_count))

                sortTypeViews.put(SortType.POPULAR, searchSortType1)
                sortTypeViews.put(SortType.READ_COUNT, searchSortType2)
            }

            else -> {
                searchSortType1.setText(i0(R.string.product_list_sort_by_read_count))
                searchSortType2.setText(i0(R.string.product_list_sort_by_new))

                sortTypeViews.put(SortType.READ_COUNT, searchSortType1)
                sortTypeViews.put(SortType.NEW, searchSortType2)
            }
        }
    }

    /**
     * Creates the adapter over productItems and the layout map and builds both layout managers up
     * front, so setListType can switch between them later. It then attaches the manager that
     * matches listType and pads the list.
     */
    protected open fun setupRecyclerView(view: View) {
        val activity = baseActivity as BaseActivity

        // The hosting activity must be a BaseActivity; otherwise the cast throws.
        this.recyclerViewAdapter = ProductSearchListAdapter(activity, productItems, layoutIdByItemType)
        this.recyclerViewAdapter.setSearchType(searchType)
        this.recyclerViewAdapter.setListType(listType)

        this.recyclerViewLayoutManager = LinearLayoutManager(activity)

        // The grid uses columnCount as read from the arguments; refreshRecyclerView sets its span
        // lookup on each tile redraw.
        this.recyclerViewGridLayoutManager = GridLayoutManager(activity, columnCount)

        recyclerView.setBackgroundColor(
            ContextCompat.getColor(
                AppGlobalApplication.getAppApplication(),
                R.color.app_background_color_white
            )
        )

        recyclerView.setHasFixedSize(false)
        if (listType == ContentType.TILE) {
            recyclerView.setLayoutManager(recyclerViewGridLayoutManager)
        } else {
            recyclerView.setLayoutManager(recyclerViewLayoutManager)
        }

        recyclerView.setAdapter(recyclerViewAdapter)

        applyListPadding(listType)

        onListTypeChanged(listType)

        // 리스트 스크롤 리스너 (무한 스크롤 페이지 로딩 처리)
        recyclerView.k(object : RecyclerView.OnScrollListener() {
            // Requests the next page only when scrolling down, when hasMore is set and when the
            // end test below passes. The sum of J() and a2() from the active layout manager is
            // compared with Y(), and a request goes out only when the sum is not less than Y().
            // Because requestPage clears hasMore, later scroll events return early until
            // onPostExecute sets it again.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy <= 0) {
                    return
                }

                if (!hasMore) {
                    return
                }

                val isTile = listType == ContentType.TILE
                val lastVisibleItemIndex = if ((isTile)) recyclerViewGridLayoutManager
                    .J() + recyclerViewGridLayoutManager.a2() else recyclerViewLayoutManager
                    .J() + recyclerViewLayoutManager.a2()
                // 전체 리스트 아이템 갯수
                val totalItemsCount = if ((isTile)) recyclerViewGridLayoutManager
                    .Y() else recyclerViewLayoutManager.Y()

                // 마지막 아이템을 보고있는지 여부
                if ((lastVisibleItemIndex - headerItemCount)
                    < (totalItemsCount - headerItemCount)
                ) {
                    return
                }

                AppLog.debugFormat(
                    "!!!!!  MoreListDataRequestListView - Page : %d !!!!!",
                    page
                )
                // page is not changed here. onPostExecute advances it after the rows arrive, so
                // this asks for the page after the last one loaded.
                requestPage()
            }
        })
    }

    /** 요청을 위한 SearchType  */
    var searchType: ListSourceType = ListSourceType.UNKNOWN

    /** 섹션 별 타겟 아이디 (장르, 주간별, 테마, 태그, 작가 등 각 섹션에 맞는 타겟 ID 값)  */
    private var targetId: Long = 0

    /** 서버 응답 또는 intent 로 전달된 화면 타이틀 텍스트  */
    private var title = ""

    /** 토로스 추천 ID  */
    private var pickRecommendId: String = ""

    /**
     * Redraws the adapter from a copy of productItems, plus one trailing loading row when any rows
     * exist; an empty list gets no loading row. In tile mode it installs a span lookup: the
     * caller's spanSizeLookup if set, otherwise one that gives the last position the full
     * columnCount and every other position one span. For example, with 3 columns and 7 products
     * the copy has 8 rows and position 7 spans 3. When isPage is true, j1 is then called with 0.
     */
    protected open fun refreshRecyclerView(isPage: Boolean, searchKeyword: String = "") {
        /**
         * productItems로 다시 그릴경우 로딩 아이템이 빠져 있기 때문에 재구성 한다.
         */
        val list = ArrayList<SettingItem>()
        // A copy is used so the loading row never enters productItems, whose size onPostExecute
        // compares with totalCount.
        list.addAll(productItems)
        if (productItems.size > 0) list.add(SettingItem(ListItemType.COMM_LIST_ITEM_LOADING))

        if (listType == ContentType.TILE) {
            val lookup =
                spanSizeLookup ?: object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if ((list.size - 1 == position)) columnCount else 1
                    }
                }

            recyclerViewGridLayoutManager.setSpanSizeLookup(lookup)
        }

        // Search type, list type and keyword are passed again on every redraw so the adapter draws
        // with the current values.
        recyclerViewAdapter.setItems(list)
        recyclerViewAdapter.setSearchType(searchType)
        recyclerViewAdapter.setListType(listType)
        recyclerViewAdapter.setSearchKeyword(searchKeyword)
        recyclerViewAdapter.notifyDataSetChanged()

        if (isPage) {
            recyclerView.j1(0)
        }
    }

    /**
     * Registers a Handler under pendingKeyword that passes 0 to j1 on every message; any exception
     * there is logged and dropped. Nothing is registered when pendingKeyword is null or empty.
     */
    private fun startKeywordSearch() {
        if (!pendingKeyword.isNullOrEmpty()) {
            NotificationCenter.getInstance()
                .addObserver(pendingKeyword, this, object : Handler() {
                    override fun handleMessage(msg: Message) {
                        try {
                            recyclerView.j1(0)
                        } catch (e: Exception) {
                            AppLog.error(e)
                        }
                    }
                })
        }
    }

    private fun onListTypeChanged(listType: ContentType): Unit {
    }

    /**
     * Sends one request for the current page, choosing the endpoint and extra parameters by
     * searchType, with the callbacks routed to onLoadSuccess and onLoadError. For example, a
     * product keyword search on page 2 sends page 2, sort_type, auto, search_type and word. A
     * searchType without a branch sends nothing, and because hasMore is already cleared, the
     * scroll listener then makes no further requests.
     */
    private fun requestPage() {
        // 두번 호출 방지를 위하여, Sending 이 끝날때 까지 Sending Flag 를 사용한다.
        hasMore = false

        // 요청 파라미터 map
        val map = HashMap<String, String>()
        // page starts at 1 and only onPostExecute advances it.
        map.put("page", page.toString())

        // Every type except PRE_ORDER_LIST sends the current sort code.
        when (searchType) {
            ListSourceType.PRE_ORDER_LIST -> {}
            else -> map.put("sort_type", sortType.code)
        }

        // The recommend id is added for any search type whenever one came in the arguments.
        if (!StringUtils.isEmpty(pickRecommendId)) {
            map.put("rcm_id", pickRecommendId)
        }

        // 각 섹션별로 매개 변수를 다르게 Setting 할 수 있다.
        when (searchType) {
            // BM lists send genre_id from targetId, which is "0" when the arguments carried no
            // target id.
            ListSourceType.BM_PRODUCT_LIST -> {
                map.put("service_home_type", segmentType.code)
                map.put("bm_type", bmType.code)
                map.put("genre_id", targetId.toString())
                ApiClient.getInstance()
                    .requestBmProductList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.NEW_LIST -> {
                map.put("genre_id", targetId.toString())
                ApiClient.getInstance()
                    .requestNewProductList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.WAITFREE_WEEKLY_LIST -> {
                // A targetId of 7 is sent as code "9"; any other value is sent as its decimal
                // text, for example 3 as "3".
                if (targetId == 7L) map.put("day_of_week_index_code", "9")
                else map.put("day_of_week_index_code", targetId.toString())
                ApiClient.getInstance()
                    .requestWeeklyProductList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.TODAY_UPDATE_EPISODE_LIST -> {
                map.put("episode_type", "E")
                ApiClient.getInstance()
                    .requestTodayUpdateProductList(map, onSuccessListener, onErrorListener)
            }

            // Rankings send the sort code twice, as sort_type and as rank_type.
            ListSourceType.RANKING -> {
                map.put("group_type", segmentType.code)
                map.put("rank_type", sortType.code)
                map.put("genre_id", targetId.toString())
                ApiClient.getInstance()
                    .requestRankingList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.THEME_ID_SEARCH_LIST -> {
                map.put("theme_id", targetId.toString())
                ApiClient.getInstance()
                    .requestThemeProductList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.AUTHOR_ID_SEARCH_LIST -> {
                map.put("author_id", targetId.toString())
                ApiClient.getInstance()
                    .requestAuthorProductList(map, onSuccessListener, onErrorListener)
            }

            // This branch and the gender_type, tag_name, product_ids and exclusive_type branches
            // send keyword unchanged, so for those types keyword must hold that value rather than
            // a search word.
            ListSourceType.PARTNER_NAME_SEARCH_LIST -> {
                map.put("partner_name", keyword)
                ApiClient.getInstance()
                    .requestPartnerProductList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.TAG_ID_SEARCH_LIST -> {
                map.put("tag_id", targetId.toString())
                ApiClient.getInstance()
                    .requestTagProductList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.KEYWORD_SEARCH_FOR_PRODUCT -> {
                map.put("auto", "N")
                map.put("search_type", "P")
                map.put("word", keyword)
                ApiClient.getInstance()
                    .requestSearchProductList(map, onSuccessListener, onErrorListener)
            }

            // Same endpoint and parameters as the product keyword search, except for the
            // search_type value.
            ListSourceType.KEYWORD_SEARCH_FOR_AUTHOR_NAME -> {
                map.put("auto", "N")
                map.put("search_type", "A")
                map.put("word", keyword)
                ApiClient.getInstance()
                    .requestSearchProductList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.NARRATOR_PRODUCT_LIST -> {
                map.put("narrator_id", targetId.toString())
                ApiClient.getInstance()
                    .requestNarratorProductList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.NARRATORS_PRODUCT_LIST -> {
                map.put("product_id", targetId.toString())
                ApiClient.getInstance()
                    .requestProductNarratorsProductList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.AUTHORS_PRODUCT_LIST -> {
                map.put("product_id", targetId.toString())
                ApiClient.getInstance()
                    .requestProductAuthorsProductList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.FREE_PLUS_LIST -> {
                map.put("gender_type", keyword)
                ApiClient.getInstance()
                    .requestFreePlusProductList(map, onSuccessListener, onErrorListener)
            }

            // No extra parameter and, from the check above, no sort_type: only page and, when
            // present, rcm_id.
            ListSourceType.PRE_ORDER_LIST -> {
                ApiClient.getInstance()
                    .requestPreOrderProductList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.TAG_NAME_SEARCH_LIST -> {
                map.put("tag_name", keyword)
                ApiClient.getInstance()
                    .requestTagNameProductList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.SEARCH_PRODUCT_IDS -> {
                map.put("product_ids", keyword)
                ApiClient.getInstance()
                    .requestProductIdsProductList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.NEW_VOLUME_LIST -> {
                ApiClient.getInstance()
                    .requestNewVolumeProductList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.CATEGORY_ID_PRODUCT_LIST -> {
                map.put("category_id", targetId.toString())
                ApiClient.getInstance()
                    .requestCategoryProductList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.EXCLUSIVE_TYPE_PRODUCT_LIST -> {
                map.put("exclusive_type", keyword)
                ApiClient.getInstance()
                    .requestExclusiveProductList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.SERIES_ID_PRODUCT_LIST -> {
                map.put("series_id", targetId.toString())
                ApiClient.getInstance()
                    .requestSeriesProductList(map, onSuccessListener, onErrorListener)
            }

            ListSourceType.SERIES_MAGAZINE_ID_PRODUCT_LIST -> {
                map.put("series_id", targetId.toString())
                ApiClient.getInstance()
                    .requestSeriesMagazineProductList(map, onSuccessListener, onErrorListener)
            }

            else -> {}
        }
    }

    /**
     * Drops every row, header rows included; onLoadSuccess calls it for the first page before new
     * rows are appended.
     */
    private fun clearItems() {
        this.productItems.clear()
    }

    /**
     * Logs the error and hides both loading indicators; page, hasMore and productItems are left
     * unchanged.
     */
    private fun onLoadError(error: VolleyError?) {
        AppLog.error(error)

        if (baseActivity != null) baseActivity!!.hideLoading()
        if (progressBar != null) progressBar!!.setVisibility(View.GONE)
    }

    /**
     * Handles a page reply. It reads the total and the server's sort type, sets the title or
     * ranking description, updates the hosting activity on the first page, stores Free Plus ticket
     * counts, clears rows on the first page, and then starts ProductLoadTask to build the new
     * rows. The loading indicators are hidden right after the task starts, before its rows are
     * shown.
     */
    private fun onLoadSuccess(response: JSONObject) {
        AppLog.debug(response.toString())

        // The formatted response time goes to the Free Plus activity and to the ticket counts
        // below.
        val respTime: String = DateUtils.formatResponseTime(response.optString("response_time", ""))
        val data = response.optJSONObject("data")

        //총카운트
        totalCount = when (searchType) {
            // Keyword searches read a total key specific to their kind, and every other type reads
            // total_count; a missing key counts as 0.
            ListSourceType.KEYWORD_SEARCH_FOR_PRODUCT -> data.optInt("p_products_total_count", 0)
            ListSourceType.KEYWORD_SEARCH_FOR_AUTHOR_NAME ->
                data.optInt("a_products_total_count", 0)

            else -> data.optInt("total_count", 0)
        }

        val sortTypeName = data.optString("sort_type", "")
        // The server's sort type, upper-cased, goes through applySortType, which restyles the
        // labels and reports it to the owning screen.
        applySortType(SortType.fromValue(sortTypeName.uppercase(Locale.getDefault())))

        // Only the listed types take their title from the reply; for all others, title keeps the
        // value from the arguments.
        when (searchType) {
            ListSourceType.TODAY_UPDATE_EPISODE_LIST, ListSourceType.THEME_ID_SEARCH_LIST, ListSourceType.PARTNER_NAME_SEARCH_LIST, ListSourceType.TAG_ID_SEARCH_LIST, ListSourceType.NARRATORS_PRODUCT_LIST, ListSourceType.AUTHORS_PRODUCT_LIST, ListSourceType.PRE_ORDER_LIST, ListSourceType.TAG_NAME_SEARCH_LIST, ListSourceType.NEW_VOLUME_LIST, ListSourceType.CATEGORY_ID_PRODUCT_LIST, ListSourceType.EXCLUSIVE_TYPE_PRODUCT_LIST, ListSourceType.SERIES_ID_PRODUCT_LIST, ListSourceType.SERIES_MAGAZINE_ID_PRODUCT_LIST -> {
                title = response.optJSONObject("data").optString("title", "")
            }

            ListSourceType.RANKING -> {
                val rankingDesc = data.optString("ranking_desc", "")
                setSortDescription(rootView, rankingDesc)
            }

            else -> {}
        }

        // Activity updates run only for the first page. A banner that is present and not null is
        // wrapped in a one-element JSONArray. The BM and Free Plus screens get null when it is
        // absent, while the daily-update screen is not called at all in that case.
        if (page <= 1) {
            when (val activity = baseActivity) {
                is ProductSearchListActivity -> {
                    activity.updateTitle(title, totalCount)
                }

                is DailyUpdateProductActivity -> {
                    if (data.has("banner") && !data.isNull("banner")) {
                        activity.setBanner(JSONArray().put(data.optJSONObject("banner")))
                    }
                }

                is BmProductListActivity -> {
                    if (data.has("banner") && !data.isNull("banner")) {
                        activity.setBanner(JSONArray().put(data.optJSONObject("banner")))
                    } else {
                        activity.setBanner(null)
                    }
                }

                is FreePlusProductListActivity -> {
                    activity.setResponseTime(respTime)
                    if (data.has("banner") && !data.isNull("banner")) {
                        activity.setBanner(JSONArray().put(data.optJSONObject("banner")))
                    } else {
                        activity.setBanner(null)
                    }
                }
            }
        }

        // 프리플러스 티켓
        if (baseActivity is FreePlusProductListActivity) {
            // Ticket counts are stored for every reply that carries freeplus_ticket, with missing
            // counts as 0, and the screen's ticket view is then updated.
            val ticketObject = data.optJSONObject("freeplus_ticket")
            if (ticketObject != null) {
                UserManager.getInstance().setFreePlusTicketCount(
                    ticketObject.optInt("charge_cnt", 0),
                    ticketObject.optInt("event_cnt", 0),
                    respTime
                )

                (baseActivity as FreePlusProductListActivity).updateTicketView()
            }
        }

        // Clearing happens before the task starts, so onPostExecute appends to an empty list on
        // page 1 and to the existing rows on later pages.
        if (page <= 1) {
            clearItems()
        }
        // 서버 태스크 -> 백그라운드 태스크 -> 부모 새로고침 처리 절차
        ProductLoadTask().execute(response)
        if (baseActivity != null) baseActivity!!.hideLoading()
        if (progressBar != null) progressBar!!.setVisibility(View.GONE)
    }

    /**
     * Holds the products parsed from one reply; only the product list is kept, and onPostExecute
     * uses its size to decide paging and the not-found message.
     */
    class ProductSearchResult(json: JSONObject, productArrayList: ArrayList<ProductVO>) {
        val products: ArrayList<ProductVO>

        init {
            this.products = productArrayList
        }
    }

    // 백그라운드 태스크 처리 (서버 응답 전용)
    inner class ProductLoadTask : AsyncTask<JSONObject, Void, ProductSearchResult>() {
        /**
         * Rows built for one reply in doInBackground and appended to productItems in
         * onPostExecute; a new task is created for each reply.
         */
        private val loadedItems = ArrayList<SettingItem>()

        /**
         * Parses the reply into rows in the background. On the first Free Plus page that has
         * recent_products, four header rows come first: a title, one row carrying the tracking key
         * with all recent products, a divider and an all-products title. Then each element of the
         * product array becomes one row with a click handler. On an exception the error is logged
         * and an empty product list is returned, but rows already added to loadedItems are still
         * appended by onPostExecute.
         */
        override fun doInBackground(vararg params: JSONObject): ProductSearchResult {
            val response = params[0]
            val productVOList = ArrayList<ProductVO>()
            try {
                // 프리플러스의 경우 신규 라인업을 리스트 최상단에 배치
                if (searchType == ListSourceType.FREE_PLUS_LIST && page == 1) {
                    val freePlusProductVOList = ArrayList<ProductVO>()
                    val dataObject = response.optJSONObject("data")
                    val freePlusItemListJSONArray = dataObject?.optJSONArray("recent_products")

                    if (freePlusItemListJSONArray != null && freePlusItemListJSONArray.length() > 0) {
                        run {
                            var i = 0
                            val size = freePlusItemListJSONArray.length()
                            while (i < size) {
                                val vo = ProductVO()
                                vo.parse(freePlusItemListJSONArray.optJSONObject(i))

                                freePlusProductVOList.add(vo)
                                i++
                            }
                        }
                    }
                    if (!freePlusProductVOList.isEmpty()) {
                        // 타이틀
                        val settingItem =
                            SettingItem(ListItemType.COMM_LIST_ITEM_TITLE)
                        val title =
                            AppGlobalApplication.getAppApplication().getResources().getString(
                                R.string.free_plus_list_item_title_for_new_lineup
                            )
                        settingItem.setData(title)
                        loadedItems.add(settingItem)

                        // 상품
                        val item =
                            SettingItem(ListItemType.FREE_PLUS_LIST_ITEM_FOR_NEW_LINEUP)
                        item.setData(Pair(trackingKey, freePlusProductVOList))
                        loadedItems.add(item)

                        // 디바이더
                        val dividerList =
                            SettingItem(ListItemType.COMM_LIST_ITEM_DIVIDER)
                        loadedItems.add(dividerList)

                        // 전체 상품
                        val allTitle =
                            SettingItem(ListItemType.COMM_LIST_ITEM_TITLE)
                        val allTitleMsg =
                            AppGlobalApplication.getAppApplication().getResources().getString(
                                R.string.free_plus_list_item_title_for_all
                            )
                        allTitle.setData(allTitleMsg)
                        loadedItems.add(allTitle)

                        // Set to 4 when the header block is added; replies without the block leave
                        // the earlier value in place.
                        headerItemCount = loadedItems.size
                    }
                }

                // ranking_list, p_products, a_products, products 중 하나에서 상품을 가져옴
                val dataArray: JSONArray = when (searchType) {
                    ListSourceType.RANKING ->
                        response.optJSONObject("data")
                            .optJSONArray("ranking_list")

                    ListSourceType.KEYWORD_SEARCH_FOR_PRODUCT ->
                        response.optJSONObject("data")
                            .optJSONArray("p_products")

                    ListSourceType.KEYWORD_SEARCH_FOR_AUTHOR_NAME ->
                        response.optJSONObject("data")
                            .optJSONArray("a_products")

                    else ->
                        response.optJSONObject("data")
                            .optJSONArray("products")
                }

                // The array key depends on searchType: ranking_list, p_products, a_products or
                // products.
                for (i in 0..<dataArray.length()) {
                    // Parsing
                    val productElement: JSONObject? = dataArray.optJSONObject(i)

                    val vo = ProductVO()
                    vo.parse(productElement)

                    // Rankings also parse rank data, and with targetId 0 every product gets
                    // setAllGenre(true).
                    if (searchType == ListSourceType.RANKING) {
                        vo.parseRanking(productElement)

                        if (targetId == 0L) {
                            vo.setAllGenre(true)
                        }
                    }

                    val item =
                        SettingItem(ListItemType.COMM_LIST_ITEM)
                    // The row type follows listType at parse time; setListType retypes rows that
                    // were loaded earlier.
                    if (listType == ContentType.TILE) {
                        item.setType(ListItemType.COMM_LIST_ITEM_FOR_TILE)
                    }
                    item.setData(vo)
                    // On tap, a product without a scheme URI opens through a product intent built
                    // from its id; otherwise its scheme is opened. Both carry trackingKey as read
                    // at tap time. A click event with product id, title and search type is logged,
                    // plus one extra event for each of the two keyword search kinds.
                    item.setClickListener { view ->
                        if (vo.schemeUri.isNullOrEmpty()) {
                            d2(
                                IntentManager.createProductIntent(
                                    H(), vo.id,
                                    trackingKey
                                )
                            )
                        } else {
                            InvalidAppHandler.openScheme(
                                H(), vo.schemeUri,
                                trackingKey
                            )
                        }

                        Analytics.logEventWithParams(
                            Analytics.EventName.CLK_PRODUCT_IN_PRODUCT_SEARCH_LIST,
                            mapOf(
                                Analytics.ParamKey.PRODUCT_ID to vo.productId.toString(),
                                Analytics.ParamKey.PRODUCT_TITLE to vo.title,
                                Analytics.ParamKey.TYPE to searchType.code
                            )
                        )

                        if (searchType == ListSourceType.KEYWORD_SEARCH_FOR_PRODUCT) {
                            Analytics.logEventWithParams(
                                Analytics.EventName.CLK_PRODUCT_TYPE_PRODUCT_IN_SEARCH,
                                HashMap()
                            )
                        } else if (searchType == ListSourceType.KEYWORD_SEARCH_FOR_AUTHOR_NAME) {
                            Analytics.logEventWithParams(
                                Analytics.EventName.CLK_PRODUCT_TYPE_AUTHOR_IN_SEARCH,
                                HashMap()
                            )
                        }
                    }
                    loadedItems.add(item)

                    productVOList.add(vo)
                }
            } catch (e: Exception) {
                AppLog.error(e)
                // An empty result makes onPostExecute treat this reply as having no products.
                return ProductSearchResult(response, ArrayList())
            }

            return ProductSearchResult(response, productVOList)
        }

        // UI Thread
        override fun onPostExecute(`object`: ProductSearchResult) {
            productItems.addAll(loadedItems)
            // More pages exist only when this reply had products and the total exceeds the loaded
            // rows minus header rows. For example, a total of 45 with 40 products loaded keeps
            // paging, and a total of 40 with 40 loaded stops. A first page with fewer than 10
            // products always stops, whatever the total says.
            if ((`object`.products.size > 0) && (totalCount
                        > (productItems.size - headerItemCount))
            ) {
                hasMore = true
                recyclerViewAdapter.setHasMore(true)
            } else {
                hasMore = false
                recyclerViewAdapter.setHasMore(false)
            }

            if ((page == 1) && (`object`.products.size < 10)) {
                hasMore = false
                recyclerViewAdapter.setHasMore(false)
            }

            // Computed before page is advanced, so the redraw below passes isPage true only for
            // the first page.
            val isPage = (page == 1)
            // The not-found message shows only when the first page returned no products.
            if ((page == 1) && (`object`.products.size <= 0)) {
                if (notFoundMessage != null) notFoundMessage!!.setVisibility(View.VISIBLE)
            } else {
                if (notFoundMessage != null) notFoundMessage!!.setVisibility(View.GONE)
            }

            // Hidden View
            if (page <= 1) {
                if (progressBar != null) progressBar!!.setVisibility(View.GONE)
            }

            // 서버 요청 페이지 인덱스 증가
            page++

            // 현재 페이지 갱신
            refreshRecyclerView(isPage, keyword)
        }
    }

    /**
     * Looks up the description view by id in the given root and sets its text; its visibility
     * still depends on descriptionVisible at view creation.
     */
    private fun setSortDescription(view: View, description: String): Unit {
        val textView =
            view.findViewById<View?>(R.id.search_sort_type_description) as TextView

        textView.setText(description)
    }

    /**
     * Styles each sort label: bold and black for the current sortType, normal and light gray for
     * the others. Its click handler is set again on every call. A click on the selected label does
     * nothing; any other label applies its sort type and then tells sortListener. No request is
     * sent from here.
     */
    private fun updateSortTypeStyles() {
        try {
            for (entry in sortTypeViews.entries) {
                if (entry.key == sortType) {
                    entry.value.setTypeface(null, Typeface.BOLD)
                    entry.value.setTextColor(
                        ContextCompat.getColor(
                            AppGlobalApplication.getAppApplication(),
                            R.color.app_font_color_black
                        )
                    )
                } else {
                    entry.value.setTypeface(null, Typeface.NORMAL)
                    entry.value.setTextColor(
                        ContextCompat.getColor(
                            AppGlobalApplication.getAppApplication(),
                            R.color.app_font_color_light_gray_99
                        )
                    )
                }

                entry.value.setOnClickListener(View.OnClickListener { view: View? ->
                    if (entry.key == sortType) {
                        return@OnClickListener
                    }

                    applySortType(entry.key)

                    if (sortListener != null) {
                        sortListener!!.onSortChanged(entry.key)
                    }
                })
            }
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * Reports the new sort type to the static updateSortType of the screen that matches
     * searchType, with none for series magazine lists, then stores it and restyles the labels. It
     * runs at view creation, on every reply and on label clicks.
     */
    private fun applySortType(sortType: SortType) {
        when (searchType) {
            ListSourceType.BM_PRODUCT_LIST -> BmProductListFragment.updateSortType(sortType)
            ListSourceType.RANKING -> RankingFragment.updateSortType(sortType)
            ListSourceType.SERIES_MAGAZINE_ID_PRODUCT_LIST -> {
            }

            else -> ProductSearchListActivity.updateSortType(sortType)
        }

        this.sortType = sortType
        updateSortTypeStyles()
    }

    /**
     * Tile mode pads left and right by tileMargin; list mode removes all padding. With the sort
     * header hidden, clipToPadding is turned off so rows can draw into the padding area.
     */
    private fun applyListPadding(listType: ContentType) {
        try {
            if (listType == ContentType.TILE) {
                recyclerView.setPadding(tileMargin, 0, tileMargin, 0)
                if (!sortTypeLayoutVisible) {
                    recyclerView.setClipToPadding(false)
                    recyclerView.setPadding(
                        recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                        recyclerView.getPaddingRight(), recyclerView.getPaddingBottom()
                    )
                }
            } else {
                recyclerView.setPadding(0, 0, 0, 0)
            }
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * Tracking 값 조회
     */
    protected val trackingKey: String
        get() {
            // Builds the key from searchType and, for some types, from segmentType, bmType,
            // targetId or keyword; a case without a match adds nothing. For example, a BM list
            // with COMIC and WAIT_FREE gives "manga_home_waitfree", a BM list with another segment
            // and VOLUME gives "_home_volume", and theme 12 gives "theme_product_list - 12".
            var track = ""

            when (searchType) {
                ListSourceType.BM_PRODUCT_LIST -> {
                    when (segmentType) {
                        MainTabSegmentType.COMIC -> track += "manga"
                        else -> {}
                    }
                    track += "_home_"
                    when (bmType) {
                        BmType.WAIT_FREE -> track += "waitfree"
                        BmType.VOLUME -> track += "volume"
                        else -> {}
                    }
                }

                ListSourceType.NEW_LIST -> track += "new_home" + "_" + "all"
                ListSourceType.RANKING -> {
                    when (segmentType) {
                        MainTabSegmentType.COMIC_K -> track += "manga" + "_ranking_list"
                        MainTabSegmentType.SMARTOON -> track += "smartoon" + "_ranking_list"
                        else -> {}
                    }
                }

                ListSourceType.THEME_ID_SEARCH_LIST -> track += "theme_product_list" + " - " + targetId
                ListSourceType.AUTHOR_ID_SEARCH_LIST -> track += "author_product_list" + " - " + targetId
                ListSourceType.PARTNER_NAME_SEARCH_LIST -> track += "partner_product_list" + " - " + keyword
                ListSourceType.TAG_ID_SEARCH_LIST -> track += "tag_product_list" + " - " + targetId
                ListSourceType.KEYWORD_SEARCH_FOR_PRODUCT, ListSourceType.KEYWORD_SEARCH_FOR_AUTHOR_NAME -> track +=
                    "keyword_search_result"

                ListSourceType.NARRATOR_PRODUCT_LIST -> track += "narrator_product_list"
                ListSourceType.NARRATORS_PRODUCT_LIST -> track += "narrator_products"
                ListSourceType.AUTHORS_PRODUCT_LIST -> track += "author_products"
                ListSourceType.WAITFREE_WEEKLY_LIST -> track += "weekday"
                ListSourceType.TODAY_UPDATE_EPISODE_LIST -> track += "today_updated_episode"
                // keyword is compared with the gender codes of FreePlusProductListFragment; a
                // keyword that matches none leaves the key empty.
                ListSourceType.FREE_PLUS_LIST -> {
                    if (keyword == FreePlusProductListFragment.Gender.ALL.code) {
                        track += "freeplus_all"
                    } else if (keyword == FreePlusProductListFragment.Gender.FEMALE.code) {
                        track += "freeplus_female"
                    } else if (keyword == FreePlusProductListFragment.Gender.MALE.code) {
                        track += "freeplus_male"
                    }
                }

                else -> {}
            }

            // The getter rebuilds the string on each read, so click handlers and the Free Plus
            // header row see the values current when they read it.
            return track
        }
}
