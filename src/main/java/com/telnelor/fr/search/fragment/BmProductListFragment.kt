/*
 * Shows a full-screen list of BM products split into genre tabs, where each tab page is a
 * ProductSearchListFragment built with the current segment, BM type, genre id and a sort order
 * shared by every instance. The genre list is filled once at construction from a fixed "all" entry
 * plus the cached main genre list. setArguments stores the segment and starting BM type, and
 * onViewCreated applies that type, which builds the pager and tabs. Each later change of BM type
 * or sort drops the existing page fragments and installs a new adapter, while selectedTabIndex
 * keeps the chosen tab. showBanner can be called at any time to show one randomly picked banner
 * above the tabs, or to collapse that area.
 */
package com.telnelor.fr.search.fragment

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.createViewModelLazy
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.BaseDialogFragment
import app.product.episode.ProductInfo.BmType
import com.telnelor.fr.base.ProductListType
import com.telnelor.fr.base.SegmentType
import com.telnelor.fr.base.SortType
import app.binding.TabPageBinding
import com.telnelor.fr.util.autoClearedValue
import com.telnelor.fr.vo.Banner
import com.telnelor.fr.vo.Genre
import app.bmlist.BmProductListViewModel
import app.common.utils.DimenUtils
import app.common.utils.GsonJsonParser
import bl.AppLog
import app.common.utils.loadImage
import app.recommend2.SelectionListener
import res.R
import analytics.Analytics
import analytics.ApiCache
import analytics.AppIntents
import org.json.JSONArray
import kotlin.random.Random

/**
 * Fragment showing a tabbed list of BM products with a banner and BM type filter support.
 */
class BmProductListFragment : BaseDialogFragment() {

    companion object {
        /**
         * Kept in the companion so it is shared by every instance and outlives pager rebuilds;
         * getItem reads it into each page's arguments, and a page's sort listener overwrites it.
         */
        var sortType: SortType = SortType.READ_COUNT
    }

    private var binding: TabPageBinding by autoClearedValue()
    private lateinit var mViewPagerAdapter: ProductListPagerAdapter

    private var selectedTabIndex = 0
    private var contentType = SegmentType.UNKNOWN
    private var filterType: BmType = BmType.UNKNOWN
    private var bannerUrl = ""
    /**
     * Set from genres each time setupTabs runs, and used to map tab and page positions to genres.
     */
    private var tabGenres: ArrayList<Genre> = ArrayList()
    /**
     * Index 0 is always the "all" entry with id 0, and the cached genres follow in their cached
     * order.
     */
    private var genres: ArrayList<Genre> = ArrayList()

    private var bannerLoaded = false

    private val viewModelLazy = createViewModelLazy(BmProductListViewModel::class, { viewModelStore })
    private val viewModel: BmProductListViewModel
        get() = viewModelLazy.value

    private val jsonParser = GsonJsonParser()

    init {
        // Runs when the fragment is constructed, before any arguments or view exist, so only
        // application resources and the cache are used here.
        val filterText = AppGlobalApplication.getAppApplication().resources.getString(R.string.tab_genre_category_all)
        genres.add(Genre(0, filterText))

        val cachedResponse = ApiCache.getInstance().getCachedResponse(ApiCache.ApiCacheKey.getMainGenreList)
        val arr = JSONArray(cachedResponse)
        for (i in 0 until arr.length()) {
            val genreJson = arr.optJSONObject(i)
            val genre = jsonParser.fromJson(genreJson.toString(), Genre::class)
            // Entries the parser cannot turn into a Genre are skipped, so they get no tab.
            if (genre != null) {
                genres.add(genre)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = TabPageBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.item = viewModel
        return binding.root
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Without a bundle the fields keep UNKNOWN; a missing key is read as an empty string and
        // passed to fromValue.
        val bundle = args ?: return

        contentType = SegmentType.fromValue(bundle.getString(AppIntents.segmentType, ""))
        filterType = BmType.fromValue(bundle.getString(AppIntents.INTENT_PARAM_BM_TYPE, ""))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The banner area starts hidden and appears only once showBanner finds a banner to
        // display.
        hideBanner()
        setupTabClickListeners()
        setupBackKeyListener()
        // Builds the pager and tabs, so the binding and the arguments read in setArguments must
        // already be in place.
        applyFilterType(filterType)

        // The BM type filter panel can only be opened in the COMIC segment.
        if (contentType == SegmentType.COMIC) {
            setupFilterClicks()
        }
    }

    @Synchronized
    fun showBanner(banners: JSONArray?) {
        try {
            // A null or empty array collapses the banner area instead of leaving stale content in
            // it.
            if (banners == null || banners.length() <= 0) {
                collapseBanner()
                return
            }

            // Picks a uniform random index from 0 to length minus 1, so with 3 banners each of
            // indexes 0, 1 and 2 can be shown.
            val bannerObj = banners.getJSONObject(
                (0..banners.length() - 1).random(Random.Default)
            ) ?: run {
                collapseBanner()
                return
            }

            val banner = jsonParser.fromJson(bannerObj.toString(), Banner::class) ?: return
            // If the picked banner has the same image as the one showing, nothing is reloaded or
            // rebound.
            if (bannerUrl.isNotEmpty() && bannerUrl == banner.getThumbnailImageUrl()) {
                return
            }

            bannerUrl = banner.getThumbnailImageUrl()
            bannerLoaded = true

            // The placeholder is shown and the area expanded before loadImage starts, so the
            // layout is in place while the image loads.
            val placeholder = ContextCompat.getDrawable(AppGlobalApplication.getAppApplication(), R.drawable.banner_placeholder)
            binding.bannerImage.setImageDrawable(placeholder)
            expandBanner()

            binding.bannerImage.loadImage(banner.getThumbnailImageUrl(), crop = true)
            binding.bannerImage.setOnClickListener { view ->
                view.isClickable = false
                var intent: Intent? = null

                if (banner.scheme.isNotEmpty()) {
                    intent = AppIntents.resolveUriIntent(activity, banner.scheme)
                }

                // The click is logged only when the scheme resolves to an intent and that activity
                // is started.
                if (intent != null) {
                    activity?.startActivity(intent)
                    Analytics.logEventWithParams(
                        Analytics.EventName.CLK_BANNER,
                        mapOf(Analytics.ParamKey.PARAMS to "BM_LIST - onepiece - ${banner.title}")
                    )
                }

                view.postDelayed({
                    view.isClickable = true
                }, 500L)
            }
        } catch (e: Exception) {
            // On any failure while parsing or binding, the error is logged and the banner area is
            // collapsed.
            AppLog.recordThrowable(e)
            collapseBanner()
        }
    }

    private fun setupTabClickListeners() {
        binding.tabHeader.backButton.setOnClickListener { activity?.finish() }
        binding.tabHeader.searchButton.setOnClickListener {
            startActivity(AppIntents.productSearchHomeIntent(context))
            Analytics.logEventWithParams(Analytics.EventName.CLK_SEARCH_BTN_IN_BM_LIST)
        }
    }

    private fun setupBackKeyListener() {
        binding.root.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
                if (binding.detailContainer.visibility == View.VISIBLE) {
                    hideFilterPanel()
                    return@setOnKeyListener true
                }
            }
            false
        }
    }

    private fun setupFilterClicks() {
        binding.tabHeader.bmTypeText.setOnClickListener {
            // The type label works as a toggle: a tap closes the open panel, otherwise it opens
            // it.
            if (binding.detailContainer.visibility == View.VISIBLE) {
                hideFilterPanel()
                return@setOnClickListener
            }
            showFilterPanel()
        }

        binding.footerText.setOnClickListener { view ->
            hideFilterPanel()
            // Picking the type already active only closes the panel. Otherwise the list scrolls to
            // the top and the new type is applied 150 ms later, which rebuilds the whole pager.
            if (filterType != BmType.WAIT_FREE) {
                scrollToTop()
                view.postDelayed({ applyFilterType(BmType.WAIT_FREE) }, 150L)
            }
        }

        binding.subtitleText.setOnClickListener { view ->
            hideFilterPanel()
            if (filterType != BmType.VOLUME) {
                scrollToTop()
                view.postDelayed({ applyFilterType(BmType.VOLUME) }, 150L)
            }
        }

        // The title row and the divider close the panel without changing the type.
        binding.titleText.setOnClickListener { hideFilterPanel() }
        binding.divider.setOnClickListener { hideFilterPanel() }
    }

    private fun showFilterPanel() {
        binding.divider.visibility = View.VISIBLE
        // The animation is attached before the visibility change so it plays as the panel appears
        // or disappears.
        binding.detailContainer.animation = AnimationUtils.loadAnimation(context, R.anim.filter_panel_show)
        binding.detailContainer.visibility = View.VISIBLE
        updateFilterIcon(true)
    }

    private fun hideFilterPanel() {
        binding.divider.visibility = View.GONE
        binding.detailContainer.animation = AnimationUtils.loadAnimation(context, R.anim.filter_panel_hide)
        binding.detailContainer.visibility = View.GONE
        updateFilterIcon(false)
    }

    private fun updateFilterIcon(isExpanded: Boolean) {
        // The arrow shows open or closed state only in COMIC, where the panel exists; other
        // segments keep the label's existing drawables.
        if (contentType == SegmentType.COMIC) {
            val iconRes = if (isExpanded) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down
            binding.tabHeader.bmTypeText.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(AppGlobalApplication.getAppApplication(), iconRes),
                null
            )
        }
    }

    private fun applyFilterType(type: BmType) {
        filterType = type
        // The view model gets the new type before the pager is rebuilt, and the new pages read
        // filterType from their arguments in getItem.
        viewModel.setBmType(type)

        if (type == BmType.WAIT_FREE) {
            binding.tabHeader.bmTypeText.text = getWaitFreeLabel(contentType)
        } else {
            binding.tabHeader.bmTypeText.text = filterType.title
        }

        // The arrow is reset to the closed state because every path that applies a type leaves the
        // panel hidden.
        updateFilterIcon(false)
        binding.tabHeader.bmTypeText.compoundDrawablePadding = DimenUtils.dpToPx(12)
        binding.tabHeader.bmTypeText.setPadding(0, 0, 0, 0)
        setupPager()
    }

    private fun getWaitFreeLabel(segment: SegmentType): String {
        // The wait-free label is chosen from the fragment's own contentType: COMIC and SMARTOON
        // each have their own string, and every other segment gets the general one.
        return when (contentType) {
            SegmentType.COMIC -> resources.getString(R.string.bm_type_waitfree_manga)
            SegmentType.SMARTOON -> resources.getString(R.string.bm_type_waitfree_smartoon)
            else -> resources.getString(R.string.bm_type_waitfree)
        }
    }

    private fun hideBanner() {
        bannerUrl = ""
        binding.infoContainer.visibility = View.GONE
    }

    private fun collapseBanner() {
        try {
            bannerUrl = ""
            // The cast fails if infoContainer is not a direct child of an AppBarLayout; that
            // failure is caught below and only logged.
            val scrollParams = (binding.infoContainer.layoutParams as AppBarLayout.LayoutParams)
            scrollParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED

            val coordParams = binding.appBar.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = coordParams.behavior as AppBarLayout.Behavior
            // A large upward fling velocity (10000) pushes the app bar to its collapsed position
            // before the banner area is hidden.
            behavior.onNestedFling(binding.coordinator, binding.appBar, binding.viewPager, 0f, 10000f, true)

            binding.infoContainer.visibility = View.GONE
            // Collapsed without animation so the hidden banner area leaves no gap above the tabs.
            binding.appBar.setExpanded(false, false)
            binding.appBar.isActivated = false
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    private fun expandBanner() {
        binding.infoContainer.visibility = View.VISIBLE
        binding.appBar.setExpanded(true, true)
        binding.appBar.isActivated = true

        val scrollParams = (binding.infoContainer.layoutParams as AppBarLayout.LayoutParams)
        // With only the scroll flag the banner scrolls away with the list but can still be brought
        // back by scrolling up.
        scrollParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
    }

    private fun scrollToTop() {
        binding.coordinator.scrollTo(0, 0)
        binding.appBar.setExpanded(true, true)
    }

    private fun setupPager() {
        binding.viewPager.setPageMargin(DimenUtils.dpToPx(20))
        // Keeps up to two pages on each side of the current one alive.
        binding.viewPager.offscreenPageLimit = 2

        val adapter = binding.viewPager.adapter
        // On a rebuild, the old adapter's page fragments are removed from the child fragment
        // manager before a new adapter replaces it.
        if (adapter != null) {
            mViewPagerAdapter.removeSearchFragments(binding.viewPager)
        }

        mViewPagerAdapter = ProductListPagerAdapter(childFragmentManager)
        mViewPagerAdapter.clearLoadedPages()
        binding.viewPager.adapter = mViewPagerAdapter
        // Removed before being added so repeated rebuilds leave exactly one registration of the
        // listener.
        binding.viewPager.removeOnPageChangeListener(pageChangeListener)
        binding.viewPager.addOnPageChangeListener(pageChangeListener)
        setupTabs(binding.viewPager)
    }

    private fun setupTabs(viewPager: ViewPager) {
        // setupWithViewPager fills the tab bar from the adapter, so those tabs are cleared right
        // after and replaced with custom tabs, one per genre.
        binding.tabLayout.setupWithViewPager(viewPager)
        val list = genres
        binding.tabLayout.removeAllTabs()

        for (i in list.indices) {
            val tab = binding.tabLayout.newTab().setTag(i)
            tab.setCustomView(R.layout.tab_item)

            tab.customView?.findViewById<ImageView>(R.id.tab_icon)?.visibility = View.INVISIBLE
            tab.customView?.findViewById<TextView>(R.id.tab_title)?.text = list[i].name
            tab.customView?.findViewById<TextView>(R.id.tab_title)?.setTypeface(null, Typeface.BOLD)
            tab.customView?.findViewById<TextView>(R.id.tab_title)?.setTextColor(
                ContextCompat.getColor(AppGlobalApplication.getAppApplication(), R.color.tab_text_normal)
            )
            binding.tabLayout.addTab(tab)
        }

        tabGenres = list
        // Reapplies the saved index so a rebuild after a type or sort change stays on the same
        // genre tab.
        highlightTab(selectedTabIndex)
        selectTab(selectedTabIndex)
    }

    private fun highlightTab(position: Int) {
        // Remembered so that the next setupPager can restore this tab.
        selectedTabIndex = position

        for (i in tabGenres.indices) {
            val tabView = binding.tabLayout.getTabAt(i)?.customView
            if (position == i) {
                tabView?.findViewById<TextView>(R.id.tab_title)?.setTextColor(
                    ContextCompat.getColor(AppGlobalApplication.getAppApplication(), R.color.tab_text_selected)
                )
            } else {
                tabView?.findViewById<TextView>(R.id.tab_title)?.setTextColor(
                    ContextCompat.getColor(AppGlobalApplication.getAppApplication(), R.color.tab_text_normal)
                )
            }
        }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        // Marking the page keeps destroyItem from tearing it down once the user has visited it.
        override fun onPageSelected(position: Int) {
            highlightTab(position)
            mViewPagerAdapter.markPageLoaded(position)
        }
        override fun onPageScrollStateChanged(state: Int) {}
    }

    private fun selectTab(tabIndex: Int) {
        // Errors while moving to the page are only logged.
        try {
            binding.viewPager.currentItem = tabIndex
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    inner class ProductListPagerAdapter(
        fm: FragmentManager
    ) : FragmentStatePagerAdapter(fm) {

        /**
         * Fixed when the adapter is built; because genres is filled only during construction, the
         * page count never changes.
         */
        private val pageCount = genres.size
        /**
         * Holds only positions reached through onPageSelected, so a page that was only preloaded
         * and never selected can still be destroyed.
         */
        private val loadedPages = HashMap<Int, Boolean>()

        fun markPageLoaded(position: Int) {
            loadedPages[position] = true
        }

        fun clearLoadedPages() {
            loadedPages.clear()
        }

        fun removeSearchFragments(viewGroup: ViewGroup?) {
            if (viewGroup == null) {
                return
            }

            try {
                val manager = childFragmentManager
                for (fragment in manager.fragments) {
                    if (fragment is ProductSearchListFragment) {
                        manager.beginTransaction().remove(fragment).commit()
                        // Each removed fragment is also passed to the parent class's destroyItem
                        // at the index it reports, so the adapter's own saved state lets go of it.
                        super.destroyItem(viewGroup, fragment.rankingIndex, fragment)
                    }
                }
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }

        override fun getItem(position: Int): Fragment {
            val args = Bundle()
            args.putInt(AppIntents.productSearchType, ProductListType.BM_PRODUCT_LIST.code)
            args.putString(AppIntents.segmentType, contentType.value)
            args.putString(AppIntents.INTENT_PARAM_BM_TYPE, filterType.value)
            // Uses the genre at the same position as the tab, so page 0 always lists the "all"
            // genre with id 0.
            args.putLong(AppIntents.idKey, tabGenres[position].id.toLong())
            args.putString(AppIntents.sortType, sortType.value)
            args.putInt(AppIntents.viewPagerFragmentIndex, position)

            val fragment = ProductSearchListFragment()
            fragment.isNeedReload = false
            fragment.isLoading = true
            fragment.showSortType = true
            fragment.sortChangeListener = (object : SelectionListener {
                override fun onItemSelected(sortType: SortType) {
                    BmProductListFragment.sortType = sortType
                    // A sort change from any page updates the shared sort and rebuilds the pager,
                    // so every page is recreated with the new sort.
                    setupPager()
                }
            })

            fragment.arguments = args
            return fragment
        }

        override fun getCount(): Int = pageCount

        // Pages already shown are kept instead of being destroyed.
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            try {
                // Only positions never marked in loadedPages go to the parent class's destroyItem;
                // a page marked through onPageSelected stays attached, and errors are logged.
                if (loadedPages[position] == null) {
                    super.destroyItem(container, position, obj)
                }
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }
    }
}
