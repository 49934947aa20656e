/*
 * Shows a paged list of products split into genre tabs, with a toolbar menu that switches between
 * the WAIT_FREE and VOLUME BmType and an optional random banner header. Arguments set segmentType
 * and bmType, then onCreateView wires the toolbar and sort menu, and setupSortMenu ends by calling
 * setBmType, which builds the pager and tabs through setupViewPager and setupTabs. Each pager page
 * is a ProductSearchListFragment whose arguments carry the segment, BmType, genre id, tab index
 * and the shared companion sortType. Any change of BmType or sort order rebuilds the whole
 * adapter, while currentPosition keeps the chosen tab across rebuilds. Delayed callbacks check
 * _binding, because binding throws once O0 has cleared it.
 */
package com.telnelor.fr.kotlin.activity.search.fragment

import analytics.Analytics
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import base.BaseFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.telnelor.fr.R
import com.telnelor.fr.application.AppGlobalApplication
import analytics.ApiCache
import com.telnelor.fr.manager.IntentManager
import com.telnelor.fr.util.DisplayUtil
import bl.AppLog
import com.telnelor.fr.view.CustomSwipeRefreshLayout
import com.telnelor.fr.vo.Banner
import com.telnelor.fr.vo.GenreCategory
import databinding.BmProductListBinding
import ids.ViewIds
import listener.RefreshListener
import listener.SortChangeListener
import network.ApiClient
import org.json.JSONArray
import app.product.episode.ProductInfo.BmType
import types.ListSourceType
import types.MainTabSegmentType
import com.telnelor.fr.base.SortType

/**
 * The genre lists are filled in init at construction, so they exist before onCreateView builds any
 * tab.
 */
class BmProductListFragment: BaseFragment() {
    private var _binding: BmProductListBinding? = null
    /**
     * Non-null view of _binding that throws before onCreateView and after O0, so callbacks that
     * may run late check _binding instead.
     */
    private val binding: BmProductListBinding get() = _binding!!

    /**
     * Assigned only in setupViewPager; the listener and the rebuild path read it, so they must not
     * run before the first setupViewPager.
     */
    private lateinit var mViewPagerAdapter: ProductListPagerAdapter
    /**
     * Selected tab index, kept across adapter rebuilds so setupTabs can reselect the same tab.
     */
    private var currentPosition = 0

    private var segmentType = MainTabSegmentType.UNKNOWN
    private var bmType: BmType = BmType.UNKNOWN

    /**
     * Genres backing the current tabs; t reads it by page index to choose each page's genre id,
     * and setupTabs sets it.
     */
    private var currentGenres: ArrayList<GenreCategory> = ArrayList()

    /**
     * Both lists start with a shared "all" genre of id 0, followed by the genres from the API
     * cache, in cache order.
     */
    private var comicGenres: ArrayList<GenreCategory> = ArrayList()
    private var novelGenres: ArrayList<GenreCategory> = ArrayList()

    /**
     * Only c does any work here: it takes the given index as the current tab, recolors the titles
     * and marks that index in the adapter's restoredPages.
     */
    private val pageChangeListener: ViewPager.j_2 = object : ViewPager.j_2 {
        override fun a(i: Int, v: Float, i1: Int) { /* Do nothing. */ }
        override fun b(i: Int) { /* Do nothing. */ }

        override fun c(i: Int) {
            updateTabColors(i)
            mViewPagerAdapter.markRestored(i)
        }
    }

    /**
     * Runs at creation so the banner header stays hidden until updateBanner finds a banner to
     * show.
     */
    private fun hideAppBar() {
        binding.header.visibility = View.GONE
    }
    /**
     * Collapses and hides the header; any failure, such as a layout-params cast, is logged instead
     * of crashing.
     */
    private fun hideHeader() {
        try {
            val appBarLayoutParams = binding.header.layoutParams as AppBarLayout.LayoutParams
            appBarLayoutParams.d(2)
            val coordinatorLayoutParams = binding.appBar.layoutParams as CoordinatorLayout.LayoutParams
            // A fling with vertical velocity 10000, reported as consumed, pushes the app bar fully
            // up before the collapse that follows.
            val behavior = coordinatorLayoutParams.f() as AppBarLayout.Behavior
            behavior.onNestedFling(
                binding.scrollView,
                binding.appBar,
                binding.viewPager,
                0f,
                10000f,
                true
            )
            binding.header.visibility = View.GONE
            // Collapses without animation so the hidden header leaves no gap.
            binding.appBar.setExpanded(
                false,
                false
            )
            binding.appBar.isActivated =
                false
        } catch (ex: Exception) {
            AppLog.logError(ex)
        }
    }
    /**
     * Reverses hideHeader: shows the header, expands it with animation and sets the scroll flag
     * value back to 1.
     */
    private fun showHeader() {
        binding.header.visibility = View.VISIBLE
        binding.appBar.setExpanded(true, true)
        binding.appBar.isActivated = true
        val appBarLayoutParams = binding.header.layoutParams as AppBarLayout.LayoutParams
        appBarLayoutParams.d(1)
    }

    /**
     * Rebuilds the tab strip from comicGenres, one custom tab per genre, then restores the
     * previously selected position.
     */
    private fun setupTabs(pager: ViewPager?) {
        binding.tabLayout.setupWithViewPager(pager)

        val currentGenres = comicGenres
        binding.tabLayout.E()

        // Each tab is tagged with its index and shows the genre name in bold gray with the badge
        // and page mark hidden; updateTabColors later turns only the selected title black. For
        // example, 5 cached genres give 6 tabs, with tab 0 being "all".
        for (i in currentGenres.indices) {
            val genre = currentGenres[i]
            val tab: TabLayout.Tab = binding.tabLayout.newTab().setTag(i)
            tab.n(R.layout.daily_update_product_weekly_tab)
            tab.e()?.findViewById<ImageView>(R.id.badge_icon)?.visibility = View.INVISIBLE
            tab.e()?.findViewById<ImageView>(R.id.current_page_mark)?.visibility = View.INVISIBLE

            tab.e()?.findViewById<TextView>(R.id.title)?.text = genre.name
            tab.e()?.findViewById<TextView>(R.id.title)?.setTypeface(null, Typeface.BOLD)
            tab.e()?.findViewById<TextView>(R.id.title)?.setTextColor(
                ContextCompat.d(
                    AppGlobalApplication.instance,
                    R.color.app_font_color_light_gray_80
                )
            )
            binding.tabLayout.e(tab)
        }
        // Assigned after the loop; the local val above shadows this field inside the loop.
        this.currentGenres = comicGenres
        updateTabColors(currentPosition)
        setCurrentPage(currentPosition)
    }

    /**
     * Pages are created from the fields of the enclosing fragment at the time each page is
     * requested, so a rebuild picks up the new bmType and sortType.
     */
    inner class ProductListPagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(
            fm
        ) {
        /**
         * Captured once when the adapter is built; later changes to the genre list need a new
         * adapter.
         */
        private val pageCount: Int = comicGenres.size
        /**
         * Indexes passed to markRestored; while an index has an entry, a for that index skips the
         * superclass call.
         */
        private val restoredPages = HashMap<Int, Boolean>()
        override fun d(): Int {
            return pageCount
        }

        /**
         * Builds the page for index i: its arguments carry the list source, segment, BmType, the
         * genre id at currentGenres[i], the shared sortType and the tab index i.
         */
        override fun t(i: Int): Fragment {
            val bundle = Bundle()
            bundle.putInt(IntentManager.INTENT_PARAM_LIST_SOURCE_TYPE, ListSourceType.BM_PRODUCT_LIST.value)
            bundle.putString(
                IntentManager.INTENT_PARAM_SEGMENT_TYPE,
                segmentType.value
            )
            bundle.putString(
                IntentManager.INTENT_PARAM_BM_TYPE,
                bmType.value
            )
            bundle.putLong(IntentManager.INTENT_PARAM_GENRE_ID, currentGenres[i].id)
            bundle.putString(
                IntentManager.INTENT_PARAM_SORT_TYPE,
                sortType.value
            )
            bundle.putInt(IntentManager.INTENT_PARAM_TAB_INDEX, i)
            val fragment =
                ProductSearchListFragment()
            fragment.setResetOnCreate(false)
            fragment.setLoading(true)
            fragment.setSortTypeLayoutVisible(true)
            // A sort change on any page writes the shared companion sortType and rebuilds the
            // whole pager, so every page reloads with the new order.
            fragment.setSortListener(object : SortChangeListener {
                override fun onSortChanged(sortType: SortType) {
                    BmProductListFragment.sortType = sortType
                    setupViewPager()
                }
            })
            // Arguments go through Q1, which this fragment's own override shows is where argument
            // bundles are read.
            fragment.Q1(bundle)
            return fragment
        }
        /**
         * Forwards to the superclass a only when the index has no entry in restoredPages; errors
         * are logged and swallowed.
         */
        override fun a(container: ViewGroup, i: Int, obj: Any) {
            try {
                if (restoredPages[i] == null) {
                    super.a(container, i, obj)
                }
            } catch (ex: Exception) {
                AppLog.logError(ex)
            }
        }
        /**
         * Empties the marks, so a for every index reaches the superclass again.
         */
        fun clearRestored() {
            restoredPages.clear()
        }
        fun markRestored(position: Int) {
            restoredPages[position] = true
        }
        /**
         * Runs before an adapter is replaced: each ProductSearchListFragment held by P()?.u0() is
         * passed through the P()?.m()?.p(f)?.i() chain and then to the superclass a with its own
         * tab index. A null container does nothing.
         */
        fun removeSearchFragments(container: ViewGroup?) {
            if (container == null) return
            try {
                this@BmProductListFragment.P()?.u0()?.let {
                    for (f in it) {
                        if (f is ProductSearchListFragment
                        ) {
                            this@BmProductListFragment.P()?.m()?.p(f)
                                ?.i()
                            super.a(container, f.getTabIndex(), f)
                        }
                    }
                }
            } catch (ex: Exception) {
                AppLog.logError(ex)
            }
        }
    }

    /**
     * Exceptions from setting the item are logged rather than thrown.
     */
    private fun setCurrentPage(i: Int) {
        try {
            binding.viewPager.currentItem = i
        } catch (ex: Exception) {
            AppLog.logError(ex)
        }
    }

    /**
     * Tears down the old adapter's pages, installs a fresh adapter with no restore marks, attaches
     * pageChangeListener and rebuilds the tabs. The old adapter must be cleaned up before
     * mViewPagerAdapter is reassigned, or its pages can no longer be reached.
     */
    private fun setupViewPager() {
        this.binding.viewPager.setPageMargin(DisplayUtil.dpToPx(20))
        // Two pages on each side of the current one are kept alive.
        this.binding.viewPager.offscreenPageLimit = 2
        if (this.binding.viewPager.adapter != null) {
            mViewPagerAdapter.removeSearchFragments(this.binding.viewPager)
        }
        mViewPagerAdapter = ProductListPagerAdapter(this.childFragmentManager)
        mViewPagerAdapter.clearRestored()
        this.binding.viewPager.adapter = mViewPagerAdapter
        // The same listener object is passed to K and then to c on each rebuild.
        this.binding.viewPager.K(pageChangeListener)
        this.binding.viewPager.c(pageChangeListener)
        setupTabs(this.binding.viewPager)
    }

    /**
     * Stores the new type, updates the sort button label and icon, then rebuilds the pager so
     * every page reloads for this type.
     */
    private fun setBmType(bmType: BmType) {
        this.bmType = bmType

        // WAIT_FREE shows a segment-specific label from getSegmentTitle; any other type shows its
        // own title.
        if (bmType == BmType.WAIT_FREE) {
            this.binding.toolbar.sortButton.text = this.getSegmentTitle(segmentType)
        } else {
            this.binding.toolbar.sortButton.text = this.bmType.title
        }
        updateSortIcon(false)
        this.binding.toolbar.sortButton.compoundDrawablePadding = DisplayUtil.dpToPx(12)
        this.binding.toolbar.sortButton.setPadding(0, 0, 0, 0)
        setupViewPager()
    }

    /**
     * Returns the list and app bar to the top before the delayed type switch rebuilds the pages.
     */
    private fun scrollToTop() {
        this.binding.scrollView.scrollTo(0, 0)
        this.binding.appBar.setExpanded(true, true)
    }

    /**
     * Chooses the label by the fragment's segmentType field: COMIC and SMARTOON get their own
     * strings, and every other segment gets the generic wait-free string.
     */
    private fun getSegmentTitle(segmentType: MainTabSegmentType): String {
        return when (this.segmentType) {
            MainTabSegmentType.COMIC -> resources.getString(R.string.bm_product_list_activity_bm_type_waitfree_manga)
            MainTabSegmentType.SMARTOON -> resources.getString(R.string.bm_product_list_activity_bm_type_waitfree_smartoon)
            else -> resources.getString(R.string.bm_product_list_activity_bm_type_waitfree)
        }
    }

    /**
     * Opening grows the menu downward from its top edge, and closing shrinks it back toward the
     * top right; both take 150 ms.
     */
    private fun setupSortMenu() {
        val animationIn: ScaleAnimation = ScaleAnimation(
            1.0f,
            1.0f,
            0.0f,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        )
        animationIn.duration = 150
        val animationOut: ScaleAnimation = ScaleAnimation(
            1.0f,
            1.0f,
            1.0f,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        )
        animationOut.duration = 150
        // The menu and overlay start hidden, and the overlay's first listener only absorbs taps;
        // the listener set when the menu opens replaces it so that a tap closes the menu.
        this.binding.sortMenu.visibility = View.GONE
        this.binding.overlay.visibility = View.GONE
        this.binding.overlay.setOnClickListener { v ->
            // Swallows clicks on the overlay.
        }
        // Only COMIC segments get a sort button listener, so other segments never open this menu.
        if (segmentType == MainTabSegmentType.COMIC) {
            this.binding.toolbar.sortButton.setOnClickListener { v ->
                if (this.binding.sortMenu.visibility == View.VISIBLE) {
                    this.binding.overlay.visibility = View.GONE
                    this.binding.sortMenu.animation = animationOut
                    this.binding.sortMenu.visibility = View.GONE
                    updateSortIcon(false)
                } else {
                    this.binding.overlay.visibility = View.VISIBLE
                    this.binding.sortMenu.animation = animationIn
                    this.binding.sortMenu.visibility = View.VISIBLE
                    updateSortIcon(true)

                    // The options are restyled and their listeners reassigned on each open, so the
                    // bold black entry always matches the current bmType.
                    this.binding.waitFreeOption.text = this.getSegmentTitle(this.segmentType)
                    if (bmType == BmType.WAIT_FREE) {
                        this.binding.waitFreeOption.setTextColor(
                            ContextCompat.d(
                                AppGlobalApplication.instance,
                                R.color.app_font_color_black
                            )
                        )
                        this.binding.waitFreeOption.setTypeface(null, Typeface.BOLD)
                    } else {
                        this.binding.waitFreeOption.setTextColor(
                            ContextCompat.d(
                                AppGlobalApplication.instance,
                                R.color.app_font_color_light_gray_80
                            )
                        )
                        this.binding.waitFreeOption.setTypeface(null, Typeface.NORMAL)
                    }
                    // Choosing the current type just closes the menu; a different type scrolls to
                    // the top and switches after 150 ms, the close animation's length, skipped if
                    // the view has been destroyed by then.
                    this.binding.waitFreeOption.setOnClickListener { v1 ->
                        this.binding.overlay.visibility = View.GONE
                        this.binding.sortMenu.animation = animationOut
                        this.binding.sortMenu.visibility = View.GONE
                        if (bmType == BmType.WAIT_FREE) {
                            return@setOnClickListener
                        }
                        scrollToTop()
                        Handler().postDelayed({ if (_binding != null) setBmType(BmType.WAIT_FREE) }, 150)
                    }

                    if (bmType == BmType.VOLUME) {
                        this.binding.volumeOption.setTextColor(
                            ContextCompat.d(
                                AppGlobalApplication.instance,
                                R.color.app_font_color_black
                            )
                        )
                        this.binding.volumeOption.setTypeface(null, Typeface.BOLD)
                    } else {
                        this.binding.volumeOption.setTextColor(
                            ContextCompat.d(
                                AppGlobalApplication.instance,
                                R.color.app_font_color_light_gray_80
                            )
                        )
                        this.binding.volumeOption.setTypeface(null, Typeface.NORMAL)
                    }
                    this.binding.volumeOption.setOnClickListener { v1 ->
                        this.binding.overlay.visibility = View.GONE
                        this.binding.sortMenu.animation = animationOut
                        this.binding.sortMenu.visibility = View.GONE
                        if (bmType == BmType.VOLUME) {
                            return@setOnClickListener
                        }
                        scrollToTop()
                        Handler().postDelayed({ if (_binding != null) setBmType(BmType.VOLUME) }, 150)
                    }


                    // The sort option only closes the menu and resets the icon.
                    this.binding.sortOption.setOnClickListener { v1 ->
                        this.binding.overlay.visibility = View.GONE
                        this.binding.sortMenu.animation = animationOut
                        this.binding.sortMenu.visibility = View.GONE
                        updateSortIcon(false)
                    }

                    this.binding.overlay.setOnClickListener { v1 ->
                        this.binding.overlay.visibility = View.GONE
                        this.binding.sortMenu.animation = animationOut
                        this.binding.sortMenu.visibility = View.GONE
                        updateSortIcon(false)
                    }
                }
            }
        }

        // The root must be focusable in touch mode to receive the key events below.
        this.binding.root.isFocusableInTouchMode = true
        this.binding.root.setOnKeyListener { v, keyCode, event ->
            var result = false

            // Back closes an open menu on key-up and consumes the event; when the menu is closed,
            // it returns false so back is handled elsewhere.
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
                if (event.action == KeyEvent.ACTION_UP) {
                    if (this.binding.sortMenu.visibility == View.VISIBLE) {
                        this.binding.overlay.visibility = View.GONE
                        this.binding.sortMenu.animation = animationOut
                        this.binding.sortMenu.visibility = View.GONE
                        updateSortIcon(false)

                        result = true
                    }
                }
            }

            result
        }

        // Performs the first pager and tab build, using the bmType read from the arguments.
        setBmType(bmType)
    }

    /**
     * Back finishes the hosting activity; search passes the intent from createSearchIntent to d2
     * and logs a click event.
     */
    private fun setupToolbarListeners() {
        this.binding.toolbar.toolbarRoot.findViewById<ImageView>(ViewIds.backButton)
            .setOnClickListener { v: View? -> baseActivity.finish() }


        this.binding.toolbar.searchButton.setOnClickListener { v: View? ->
            d2(
                IntentManager.createSearchIntent(H())
            )
            Analytics.logEventWithParams(Analytics.EventName.CLK_SEARCH_BTN_IN_BM_LIST)
        }
    }

    /**
     * Only COMIC shows a sort arrow, pointing up while the menu is open; other segments keep
     * whatever drawables the button already had.
     */
    private fun updateSortIcon(sortOpen: Boolean) {
        if (this.segmentType == MainTabSegmentType.COMIC) {
            val resId = if (sortOpen) R.drawable.bm_ico_sort_up else R.drawable.bm_ico_sort
            this.binding.toolbar.sortButton.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.f(
                    AppGlobalApplication.instance,
                    resId
                ),
                null
            )
        }
    }


    /**
     * Records position as currentPosition, then colors the title at that index black and every
     * other title gray; missing tabs or views are skipped through the null checks.
     */
    private fun updateTabColors(position: Int) {
        currentPosition = position
        for (i in currentGenres.indices) {
            val tab = binding.tabLayout.z(i)
            val view = tab?.e()
            if (position == i) {
                val title = view?.findViewById<TextView>(R.id.title)
                title?.setTextColor(
                    ContextCompat.d(
                        AppGlobalApplication.instance,
                        R.color.app_font_color_black
                    )
                )
            } else {
                val title = view?.findViewById<TextView>(R.id.title)
                title?.setTextColor(
                    ContextCompat.d(
                        AppGlobalApplication.instance,
                        R.color.app_font_color_light_gray_80
                    )
                )
            }
        }
    }

    /**
     * On refresh, rebuilds the pager and fades the root from 0.3 to full opacity over 300 ms; both
     * steps log exceptions instead of throwing.
     */
    private val sortListener: RefreshListener = object : RefreshListener {
        override fun onRefresh(swipeRefreshLayout: CustomSwipeRefreshLayout) {
            try {
                val root: View = binding.root
                try {
                    setupViewPager()
                    val animation = AlphaAnimation(0.3f, 1.0f)
                    animation.duration = 300.toLong()
                    root.animation = animation
                } catch (ex: Exception) {
                    AppLog.logError(ex)
                }
            } catch (ex: Exception) {
                AppLog.logError(ex)
            }
        }
    }

    /**
     * The binding is assigned first, since every later step reads binding. setupSortMenu comes
     * last because it builds the pager through setBmType.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this._binding = BmProductListBinding.inflate(inflater, container, false)
        val row: View = this.binding.root

        hideAppBar()

        setupToolbarListeners()
        setupSortMenu()

        return row
    }

    /**
     * Clearing the binding makes the delayed callbacks skip their work, and resetting
     * lastThumbnailUrl lets the next view show a banner even if its URL is unchanged.
     */
    override fun O0() {
        this._binding = null
        lastThumbnailUrl = ""
        super.O0()
    }

    /**
     * With null arguments, segmentType and bmType keep their UNKNOWN defaults; otherwise missing
     * keys are read as empty strings before conversion.
     */
    override fun Q1(args: Bundle?) {
        super.Q1(args)

        if (args == null) {
            return
        }

        this.segmentType = MainTabSegmentType.ProductSegmentCompanion.fromValue(
            args.getString(
                IntentManager.INTENT_PARAM_SEGMENT_TYPE,
                ""
            )
        )
        this.bmType = BmType.BmTypeCompanion.fromValue(
            args.getString(
                IntentManager.INTENT_PARAM_BM_TYPE,
                ""
            )
        )
    }

    /**
     * Thumbnail URL of the banner shown last, used to skip redrawing an identical banner.
     */
    private var lastThumbnailUrl = ""

    /**
     * Synchronized so that concurrent calls cannot interleave their updates to lastThumbnailUrl.
     */
    @Synchronized
    fun updateBanner(banners: JSONArray?) {
        try {
            if (banners != null && banners.length() > 0) {
                // Picks one banner at random: a 3-item array gives an index from 0 to 2.
                val json = banners.getJSONObject((0..<banners.length()).random())
                if (json == null) {
                    hideHeader()
                    return
                }

                val bannerVO = Banner()
                bannerVO.initFromJson(json)

                // The same non-empty thumbnail as last time returns early, so the image and header
                // are left untouched; an empty stored URL never matches.
                if (lastThumbnailUrl.isNotEmpty() && lastThumbnailUrl == bannerVO.thumbnailUrl) {
                    return
                } else {
                    lastThumbnailUrl = bannerVO.thumbnailUrl
                }

                // The placeholder is shown first, and loadImage then loads the real thumbnail into
                // the same view.
                this.binding.bannerImage.setImageDrawable(
                    ContextCompat.f(
                        AppGlobalApplication.instance,
                        R.drawable.freeticket_img_banner_placeholder
                    )
                )

                showHeader()

                ApiClient.instance().loadImage(bannerVO.thumbnailUrl, this.binding.bannerImage, true)

                // The click handler disables the view for 500 ms so that quick repeat taps cannot
                // start the activity twice.
                this.binding.bannerImage.setOnClickListener { v ->
                    v.isClickable = false

                    var intent: Intent? = null
                    // A banner without a link gets no intent, so a tap only toggles clickability.
                    if (bannerVO.link != null) {
                        intent = IntentManager.createBannerIntent(baseActivity, bannerVO.link)
                    }

                    if (intent != null) {
                        baseActivity.startActivity(intent)
                        Analytics.logEventWithParams(
                            Analytics.EventName.CLK_BANNER,
                            mapOf(Analytics.ParamKey.PARAMS to "BM_LIST - onepiece - " + bannerVO.title)
                        )
                    }

                    Handler().postDelayed({
                        v.isClickable = true
                    }, 500)
                }
            } else {
                hideHeader()
            }
        } catch (ex: Exception) {
            AppLog.logError(ex)
            hideHeader()
        }
    }

    /**
     * Shared by every instance, so a sort order chosen in one list carries over to later lists and
     * rebuilds; the default is READ_COUNT.
     */
    companion object {
        var sortType: SortType = SortType.READ_COUNT
    }

    /**
     * Runs at construction and reads genre lists from the API cache without a network request;
     * each list gets the same "all" object with id 0 placed first.
     */
    init {
        val waitFreeAll = GenreCategory()
        waitFreeAll.id = 0
        waitFreeAll.name =
            AppGlobalApplication.instance.resources
                .getString(R.string.waitfree_tab_genre_category_all)

        run {
            comicGenres.add(waitFreeAll)

            val array = JSONArray(
                ApiCache.getInstance().getCachedResponse(
                    ApiCache.ApiCacheKey.getMainGenreList
                )
            )
            // Every cached entry becomes one more genre and one more tab, after "all".
            for (i in 0 until array.length()) {
                val genreData = array.optJSONObject(i)
                val genre = GenreCategory()
                genre.initFromJson(genreData)
                comicGenres.add(genre)
            }
        }

        // Built the same way as comicGenres, but from the novel genre cache key.
        run {
            novelGenres.add(waitFreeAll)

            val novelArray = JSONArray(
                ApiCache.getInstance().getCachedResponse(
                    ApiCache.ApiCacheKey.getMainGenreListForNovel
                )
            )
            for (i in 0 until novelArray.length()) {
                val genreData = novelArray.optJSONObject(i)
                val genre = GenreCategory()
                genre.initFromJson(genreData)
                novelGenres.add(genre)
            }
        }
    }
}
