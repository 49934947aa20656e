/*
 * Shows a gender-tabbed product grid. A ViewPager holds one ProductSearchListFragment per tab, and
 * a TabLayout is bound to it. The app bar holds a banner and a ticket-count line. setArguments
 * chooses the starting tab before the views exist, onCreateView builds the action bar, app bar,
 * pager and tabs, and every page change goes through updateTabColors, which saves the tab to
 * UserManager and recolors the titles. showBanner and updateTicketInfo are public and synchronized
 * on the fragment; they read lateinit views, so they need onCreateView to have run first.
 */
package com.telnelor.fr.kotlin.activity.search.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.telnelor.fr.R
import com.telnelor.fr.application.AppGlobalApplication
import analytics.AppIntents
import analytics.UserPreferences as UserManager
import app.common.utils.DimenUtils
import bl.AppLog
import com.telnelor.fr.view.CustomSwipeRefreshLayout
import com.telnelor.fr.view.ResizableCustomImageView
import com.telnelor.fr.vo.Banner
import analytics.Analytics
import com.telnelor.fr.base.ProductListType
import com.telnelor.fr.base.ContentType
import com.telnelor.fr.base.ListItemType
import org.json.JSONArray
import app.common.utils.GsonJsonParser
import app.common.utils.loadImage
import com.telnelor.fr.base.BaseDialogFragment as BaseFragment
import com.telnelor.fr.search.fragment.ProductSearchListFragment
import html.HtmlTagHandler as StrikethroughTagHandler
import app.recommend2.RefreshListener

class FreePlusProductListFragment : BaseFragment() {

    /**
     * Maps a tab position to the one-letter code sent to each page as its search keyword; per the
     * tag comment in setupTabs, tab order in the string array matches these indices.
     */
    enum class Gender(private val code: String, private val index: Int) {
        ALL("A", 0),
        FEMALE("F", 1),
        MALE("M", 2);

        fun getIndex(): Int {
            return index
        }

        fun getCode(): String {
            return code
        }

        companion object {
            /**
             * Scans all values, and any unmatched input falls back to ALL, so fromIndex(5) or
             * fromCode("X") both give ALL with code "A".
             */
            fun fromIndex(i: Int): Gender {
                for (it in Gender.values()) {
                    if (it.getIndex() == i) return it
                }
                return ALL
            }

            fun fromCode(code: String): Gender {
                for (it in Gender.values()) {
                    if (it.getCode() == code) return it
                }
                return ALL
            }
        }
    }

    /**
     * Only cleared in onDestroy; nothing shown posts to it.
     */
    private val handler: Handler = Handler()

    private lateinit var rootView: View
    private lateinit var appBarLayout: AppBarLayout

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    /**
     * Index of the selected page: set by setArguments and updateTabColors, and read again whenever
     * the pager is rebuilt.
     */
    private var currentTab = 0

    private lateinit var bannerImageLayout: View

    private lateinit var ticketInfoLayout: View
    private lateinit var ticketInfo: TextView

    /**
     * Latch so the banner is filled at most once; it is set only when non-empty data arrives.
     */
    private var bannerShown = false

    /**
     * Last on-screen Y of the tab strip, refreshed as the app bar scrolls.
     */
    private var tabScreenY = 0

    /**
     * Rebuilds the pager with a fresh adapter, fades the root in from 30% to full opacity over 300
     * ms, and returns to currentTab; the outer catch also covers rootView being read before
     * onCreateView assigned it.
     */
    private val refreshListener = object : RefreshListener {
        override fun onRefresh(swipeRefreshLayout: CustomSwipeRefreshLayout) {
            try {
                val rootView = this@FreePlusProductListFragment.rootView
                try {
                    setupViewPager(rootView)
                    val animation = AlphaAnimation(0.3f, 1.0f)
                    animation.duration = 300
                    rootView.animation = animation
                    selectPage(currentTab)
                } catch (e: Exception) {
                    AppLog.logException(e)
                }
            } catch (e: Exception) {
                AppLog.logException(e)
            }
        }
    }

    /**
     * setupViewPager runs last and assigns viewPager and tabLayout, which the app bar offset
     * callback and updateTabColors read.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_free_plus_product_list, container, false)
        this.rootView = rootView

        setupActionBar(rootView)
        setupAppBar(rootView)
        setupViewPager(rootView)
        return rootView
    }

    private fun setupActionBar(rootView: View) {
        val titleTextView = rootView.findViewById<TextView>(R.id.action_bar_title)
        titleTextView.text = getString(R.string.free_plus_product_list_title)

        rootView.findViewById<View>(R.id.action_bar_back_button).setOnClickListener(::onBackClick)
        rootView.findViewById<View>(R.id.custom_action_bar_icon_product_search).setOnClickListener(::onSearchClick)
    }

    private fun setupAppBar(rootView: View) {

        appBarLayout = rootView.findViewById(R.id.app_bar_layout)
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener(::onAppBarOffsetChanged))

        bannerImageLayout = rootView.findViewById(R.id.banner_image_layout)
        // Stays hidden until showBanner receives at least one banner.
        bannerImageLayout.visibility = View.GONE

        ticketInfoLayout = rootView.findViewById(R.id.ticket_info_layout)
        ticketInfo = rootView.findViewById(R.id.ticket_info)
    }

    private fun setupViewPager(rootView: View, ) {

        // Pages are child fragments, so their lifecycle follows this fragment.
        val adapter = TabPagerAdapter(childFragmentManager)

        viewPager = rootView.findViewById(R.id.view_pager)
        viewPager.pageMargin = DimenUtils.dpToPx(20)
        // A limit of 3 pages keeps every gender page alive, so switching tabs does not recreate
        // its list.
        viewPager.offscreenPageLimit = Gender.values().size
        viewPager.setAdapter(adapter)
        // drop a listener left from an earlier setup before adding it again
        viewPager.removeOnPageChangeListener(pageChangeListener)
        viewPager.addOnPageChangeListener(pageChangeListener)

        setupTabs(rootView, viewPager)
    }

    private fun selectPage(page: Int) {
        try {
            viewPager.currentItem = page
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }
    private fun setupTabs(rootView: View, viewPager: ViewPager) {

        // Tab
        tabLayout = rootView.findViewById(R.id.tab_layout)
        // setupWithViewPager ties selection to the pager and creates default tabs from the
        // adapter; removeAllTabs drops those so the custom-view tabs below replace them.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.removeAllTabs()

        val arrTab = AppGlobalApplication.getAppApplication().resources.getStringArray(R.array.arr_free_plus_product_list_tab)
        // Every tab starts bold and gray with its badge and page mark hidden; updateTabColors then
        // turns the selected title black.
        arrTab.forEachIndexed { index, tabName ->
            val tab = tabLayout.newTab().setTag(index) // index == gender.getIndex()
            tab.setCustomView(R.layout.daily_update_product_weekly_tab)

            tab.customView?.findViewById<TextView?>(R.id.title)?.text = tabName
            tab.customView?.findViewById<ImageView>(R.id.badge_icon)?.visibility = View.INVISIBLE
            tab.customView?.findViewById<ImageView>(R.id.current_page_mark)?.visibility = View.INVISIBLE
            tab.customView?.findViewById<TextView>(R.id.title)?.setTypeface(null, Typeface.BOLD)
            tab.customView?.findViewById<TextView>(R.id.title)?.setTextColor(
                ContextCompat.getColor(AppGlobalApplication.getAppApplication(), R.color.app_font_color_light_gray_80))
            tabLayout.addTab(tab)
        }

        // Colors and the stored tab are set directly here instead of being left to onPageSelected.
        updateTabColors(currentTab)
        selectPage(currentTab)
    }

    private fun onBackClick(view: View) {
        activity?.finish()
    }

    private fun onSearchClick(view: View) {
        startActivity(AppIntents.productSearchHomeIntent(context))
        Analytics.logEvent(Analytics.EventName.CLK_SEARCH_BTN_IN_FREEPLUS_HOME)
    }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        appBarLayout.run {
            // Recomputed on every app bar offset change; the field is written only when the Y
            // actually moves.
            val tabY = getTabScreenY()
            if (tabY != tabScreenY) tabScreenY = tabY
        }
    }

    private fun getTabScreenY(): Int {
        val location = IntArray(2)
        tabLayout.getLocationOnScreen(location)
        // Index 1 of the location array is the Y coordinate in screen space.
        return location[1]
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every callback and message queued on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Chooses the starting tab before the views exist: the saved tab is used first, and a value
     * above 2 resets to ALL (0). A non-empty category code then overrides it, e.g. "F" gives 1. A
     * null bundle leaves currentTab unchanged.
     */
    override fun setArguments(bundle: Bundle?) {
        super.setArguments(bundle)

        val bnd = bundle ?: return

        currentTab = UserManager.getInstance().getFreePlusTab()
        if (currentTab > Gender.values().size - 1) currentTab = Gender.ALL.getIndex()
        val category = bnd.getString(AppIntents.freePlusCategory)
        category?.let {
            if (it.isNotEmpty()) {
                currentTab = Gender.fromCode(it).getIndex()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Persists the position, so swiping to tab 2 makes the next setArguments start at MALE unless
     * a category overrides it.
     */
    private fun updateTabColors(position: Int) {
        UserManager.getInstance().setFreePlusTab(position)
        currentTab = position

        AppGlobalApplication.getAppApplication().resources.getStringArray(R.array.arr_free_plus_product_list_tab).forEachIndexed { index, _ ->
            val customView = tabLayout.getTabAt(index)?.customView
            if (position == index) {
                customView?.findViewById<TextView?>(R.id.title)?.setTextColor(
                    ContextCompat.getColor(AppGlobalApplication.getAppApplication(), R.color.app_font_color_black))
            } else {
                customView?.findViewById<TextView?>(R.id.title)?.setTextColor(
                    ContextCompat.getColor(AppGlobalApplication.getAppApplication(), R.color.app_font_color_light_gray_80))
            }
        }
    }

    /**
     * The page count comes from the tab string array, not from Gender, so any position past 2 maps
     * to ALL through fromIndex.
     */
    inner class TabPagerAdapter(fm: FragmentManager)
        : androidx.fragment.app.FragmentPagerAdapter(fm) {
        private val pageCount: Int = AppGlobalApplication.getAppApplication().resources
            .getStringArray(R.array.arr_free_plus_product_list_tab).size
        /**
         * Each page gets its gender code as the keyword, its position as both id and index, and a
         * three-column tile layout.
         */
        override fun getItem(i: Int): Fragment {
            val bnd = Bundle()

            bnd.putInt(AppIntents.productSearchType, ProductListType.FREE_PLUS_LIST.code)
            bnd.putString(AppIntents.searchKeyword, Gender.fromIndex(i).getCode())
            bnd.putLong(AppIntents.idKey, i.toLong())
            bnd.putInt(AppIntents.viewPagerFragmentIndex, i)
            bnd.putString(AppIntents.listType, ContentType.TILE.value)
            bnd.putInt(AppIntents.listSpanCountForTile, 3)

            val productListFragment = ProductSearchListFragment()
            productListFragment.isNeedReload = false
            productListFragment.isLoading = true
            productListFragment.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Tile items take one column; every other row spans all three.
                    val items = productListFragment.items
                    // Tile rows take one column, and anything else, including a position not yet
                    // in items, spans all three; e.g. a header at 0 takes 3 and tiles at 1–3 share
                    // one row.
                    return if (items.size > position
                            && (items[position].itemType
                            == ListItemType.COMM_LIST_ITEM_FOR_TILE)) 1 else 3
                }
            }
            productListFragment.arguments = bnd
            return productListFragment
        }

        override fun getCount(): Int {
            return pageCount
        }
    }

    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        // Only selection is handled; it keeps the title colors and the saved tab in step with
        // swipes and tab taps.
        override fun onPageSelected(position: Int) {
            updateTabColors(position)
        }
        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    @Synchronized
    fun showBanner(bannerData: JSONArray?) {

        try {
            // After the first banner is shown, later calls return at once.
            if (bannerShown) return

            val vRoot = bannerImageLayout

            // Null or empty data hides the layout without setting the latch, so a later call with
            // data can still show a banner.
            if (bannerData == null || bannerData.length() <= 0) {
                vRoot.visibility = View.GONE
                return
            }

            bannerShown = true
            vRoot.visibility = View.VISIBLE

            vRoot.findViewById<ResizableCustomImageView>(R.id.banner_image)
                .apply {
                    // Picks one element at random; with 4 banners, any index from 0 to 3.
                    val bannerJson = bannerData.getJSONObject((0 until bannerData.length()).random())

                    // If parsing yields null, only the apply block is left, so the layout stays
                    // visible with no image and the latch is already set.
                    val banner = GsonJsonParser().fromJson(bannerJson.toString(), Banner::class) ?: return@apply
                    loadImage(banner.getThumbnailImageUrl(), crop = true)
                    setOnClickListener { view -> onBannerClick(banner, view) }
                }

        } catch (e: Exception) {
            AppLog.logException(e)
        }

    }

    @Synchronized
    fun updateTicketInfo() {

        // Counts are read outside the try, so a failure here is not caught by it.
        val charge = UserManager.getInstance().getChargeTicketCount()
        val event = UserManager.getInstance().getEventTicketCount()

        try {
            ticketInfo.apply {
                // The zero template is used only when both counts sum to 0.
                val template = if ((charge+event) < 1)
                    getString(R.string.free_plus_product_list_ticket_info_zero)
                else
                    getString(R.string.free_plus_product_list_ticket_info)
                // Arguments go in the fixed order charge, 5, event, so the template's placeholders
                // must consume them in that order.
                val strTicket = String.format(
                    template,
                    charge,
                    5,
                    event
                )
                // The tag handler lets the formatted HTML use the markup that the default parser
                // does not handle.
                text = Html.fromHtml(strTicket, null, StrikethroughTagHandler())
            }
            ticketInfoLayout.visibility = View.VISIBLE
            ticketInfoLayout.setOnClickListener(::onTicketInfoClick)

        } catch (e: Exception) {
            AppLog.logException(e)
            // INVISIBLE keeps the row's space in the layout, unlike GONE.
            ticketInfoLayout.visibility = View.INVISIBLE
        }
    }

    private fun onBannerClick(bannerVO: Banner, view: View) {
        // Blocks repeated taps; the view is re-enabled after 500 ms whether or not an intent
        // resolved.
        view.isClickable = false
        val intent = AppIntents.resolveUriIntent(activity, bannerVO.scheme)
        if (intent != null) {
            activity?.startActivity(intent)

            // Analytics
            val bannerInfo = HashMap<String, String>()
            bannerInfo["banner_title"] = bannerVO.title
            bannerInfo["scheme_uri"] = bannerVO.getThumbnailImageUrl()
            // Logs the click with the banner title in a single params string.
            Analytics.logEventWithParams(
                Analytics.EventName.CLK_BANNER,
                mapOf(Analytics.ParamKey.PARAMS to "FREEPLUS_HOME - onepiece - ${bannerVO.title}")
            )
        }

        // Posted on a new Handler, not the field, so the cleanup in onDestroy does not remove it.
        Handler().postDelayed({view.isClickable = true}, 500)
    }

    private fun onTicketInfoClick(view: View) {
        // nop
    }
}
