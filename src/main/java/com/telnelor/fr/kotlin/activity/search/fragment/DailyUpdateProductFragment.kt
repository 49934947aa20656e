/*
 * Shows a weekday pager: one tab per entry of the day-of-week string array, each backed by a
 * ProductSearchListFragment page, plus an optional random banner. onCreateView wires the action
 * bar buttons, hides the banner, builds the pager and then its tabs, and last moves the pager to
 * selectedPosition. selectedPosition and todayPosition are shared state: setArguments may seed
 * both from the launching weekday index, and updateTodayBadge replaces the selection with today
 * only while todayPosition is negative. The page-change listener keeps selectedPosition and the
 * tab highlight in step with swiping. showBanner needs onCreateView to have run first, because
 * mBannerImageLayout is assigned there, and it shows a banner at most once per fragment instance.
 */
package com.telnelor.fr.kotlin.activity.search.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.telnelor.fr.R
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.manager.IntentFactory
import com.telnelor.fr.util.DisplayUtil
import bl.AppLog
import com.telnelor.fr.view.CustomSwipeRefreshLayout
import com.telnelor.fr.view.ResizableCustomImageView
import com.telnelor.fr.vo.Banner
import analytics.AnalyticsTracker
import productlist.ListSourceType
import productlist.ListType
import network.ApiClient
import base.BaseFragment
import listener.RefreshListener
import org.json.JSONArray
import java.util.Calendar
import java.util.HashMap

class DailyUpdateProductFragment : BaseFragment() {
    private lateinit var mRootView: View
    private lateinit var mViewPager: ViewPager

    private lateinit var mTabLayout: TabLayout

    /**
     * Set only when a non-empty array has been shown; after that showBanner returns at once.
     */
    private var bannerShown = false
    private lateinit var mBannerImageLayout: View // 랜덤 banner

    /**
     * Index of the highlighted tab and page. -1 means nothing has been chosen yet, and the first
     * updateTodayBadge call then replaces it with today's index.
     */
    private var selectedPosition = -1

    /**
     * Today's tab index once updateTodayBadge has run. While it is negative, it marks that the
     * selection may still be moved to today.
     */
    private var todayPosition = -1

    init {
        object : RefreshListener {
            override fun onRefresh(swipeRefreshLayout: CustomSwipeRefreshLayout) {
                try {
                    val view = mRootView
                    val recyclerView: View?

                    try {
                        setupViewPager(view)
                        recyclerView = view
                        val animation = AlphaAnimation(0.3f, 1.0f)
                        animation.duration = 300L
                        recyclerView.animation = animation
                        setCurrentPage(selectedPosition)
                    } catch (e: Exception) {
                        AppLog.logError(e)
                    }
                } catch (e: Exception) {
                    AppLog.logError(e)
                }
            }
        }
    }

    /**
     * Stores the index so a later refresh can restore the page, then restyles every tab. The
     * selected tab shows its page mark with white text, and the others hide it and use gray.
     * getTabAt returns null past the last tab, so the safe calls skip indexes without a tab.
     */
    private fun updateTabSelection(position: Int) {
        selectedPosition = position

        val stringArray = AppGlobalApplication.getAppApplication().resources.getStringArray(R.array.arr_waitfree_tab_day_of_week)

        // selected/unselected 처리
        for (i in stringArray.indices) {
            val tab = mTabLayout.getTabAt(i)
            val customView = tab?.customView
            if (position == i) {
                customView?.findViewById<ImageView>(R.id.current_page_mark)?.visibility = View.VISIBLE
                customView?.findViewById<TextView>(R.id.title)?.setTextColor(
                    ContextCompat.getColor(AppGlobalApplication.getAppApplication(), R.color.app_font_color_white)
                )
            } else {
                customView?.findViewById<ImageView>(R.id.current_page_mark)?.visibility = View.INVISIBLE
                customView?.findViewById<TextView>(R.id.title)?.setTextColor(
                    ContextCompat.getColor(AppGlobalApplication.getAppApplication(), R.color.app_font_color_gray_80)
                )
            }
        }
    }

    private fun updateTodayBadge() {
        try {
            var today = 10000
            // Maps Calendar's day constants onto tab order starting at Monday. For example, on a
            // Wednesday today becomes 2, so the badge goes on the third tab.
            when (Calendar.getInstance()[Calendar.DAY_OF_WEEK]) {
                Calendar.MONDAY -> today = 0
                Calendar.TUESDAY -> today = 1
                Calendar.WEDNESDAY -> today = 2
                Calendar.THURSDAY -> today = 3
                Calendar.FRIDAY -> today = 4
                Calendar.SATURDAY -> today = 5
                Calendar.SUNDAY -> today = 6
            }

            // Only the first call may move the selection to today. Later calls from onResume keep
            // the selected index, and so does a non-negative index taken from setArguments.
            if (todayPosition < 0) {
                selectedPosition = today
            }
            todayPosition = today

            val stringArray = AppGlobalApplication.getAppApplication().resources.getStringArray(R.array.arr_waitfree_tab_day_of_week)

            // 오늘 요일 탭에만 배지 표시
            for (i in stringArray.indices) {
                val tab = mTabLayout.getTabAt(i)
                val customView = tab?.customView
                if (todayPosition == i) {
                    customView?.findViewById<ImageView>(R.id.badge_icon)?.visibility = View.VISIBLE
                } else {
                    customView?.findViewById<ImageView>(R.id.badge_icon)?.visibility = View.INVISIBLE
                }
            }

        } catch (e: Exception) {
            AppLog.logError(e)
        }
    }

    private fun setupActionBarButtons(view: View) {
        view.findViewById<View>(R.id.action_bar_back_button).setOnClickListener {
            mActivity.finish()
        }

        view.findViewById<View>(R.id.custom_action_bar_icon_product_search).setOnClickListener {
            startActivity(IntentFactory.productSearch(context))
            AnalyticsTracker.track(AnalyticsTracker.Event.CLK_SEARCH_BTN_IN_WEEKDAY)
        }
    }

    /**
     * Builds the tabs by hand, and the position of each tab in the string array equals its page
     * index.
     */
    private fun setupTabs(view: View, viewPager: ViewPager) {
        mTabLayout = view.findViewById(R.id.tab_layout)

        // setupWithViewPager links tab clicks and page swipes, but it also creates default tabs.
        // removeAllTabs clears them so that the custom tabs below can take their place.
        mTabLayout.setupWithViewPager(viewPager)
        mTabLayout.removeAllTabs()

        val stringArray = AppGlobalApplication.getAppApplication().resources.getStringArray(R.array.arr_waitfree_tab_day_of_week)
        for (i in stringArray.indices) {
            val title = stringArray[i]
            val tab = mTabLayout.newTab().setTag(i)

            // Titles longer than two characters get the wide layout and the wide page mark. The
            // same test sets the tab weight further down.
            if (title.length > 2) {
                tab.setCustomView(R.layout.daily_update_product_weekly_wide_tab)
            } else {
                tab.setCustomView(R.layout.daily_update_product_weekly_tab)
            }

            tab.customView?.findViewById<TextView>(R.id.title)?.text = title
            tab.customView?.findViewById<ImageView>(R.id.badge_icon)?.visibility = View.INVISIBLE
            tab.customView?.findViewById<ImageView>(R.id.current_page_mark)?.visibility = View.INVISIBLE

            val pageMarkWidth = if (title.length > 2)
                resources.getDimension(R.dimen.daily_update_page_mark_wide_width)
            else
                resources.getDimension(R.dimen.daily_update_page_mark_width)

            // The height always uses the narrow width dimension, so only the width of the mark
            // differs between wide and narrow tabs.
            val pageMarkHeight = resources.getDimension(R.dimen.daily_update_page_mark_width)

            tab.customView?.findViewById<ImageView>(R.id.current_page_mark)?.layoutParams?.width = pageMarkWidth.toInt()
            tab.customView?.findViewById<ImageView>(R.id.current_page_mark)?.layoutParams?.height = pageMarkHeight.toInt()

            mTabLayout.addTab(tab)

            // tab 너비 비율로 분배 - 수동
            val tabStrip = mTabLayout.getChildAt(0) as LinearLayout
            val layout = tabStrip.getChildAt(i) as LinearLayout
            val layoutParams = layout.layoutParams as LinearLayout.LayoutParams

            // Width 0 with a weight lets the tab strip split its width in proportion. For example,
            // one wide tab and six narrow ones give 75 + 6 × 38 = 303, so the wide tab takes about
            // 25% and each narrow tab about 12.5%. The code relies on the first child of TabLayout
            // being the LinearLayout strip and on its children being LinearLayouts.
            layoutParams.weight = if (title.length > 2) 75F else 38F
            layoutParams.width = 0

            layout.layoutParams = layoutParams
        }

        // The badge update must run first, because it may replace a -1 selection with today.
        // updateTabSelection then highlights that index.
        updateTodayBadge()
        updateTabSelection(selectedPosition)
    }

    private fun setupBannerLayout(view: View) {
        mBannerImageLayout = view.findViewById(R.id.banner_image_layout)
        mBannerImageLayout.visibility = View.GONE
    }

    /**
     * Kept in a field so setupViewPager can remove this same instance before adding it again.
     * Without that, each rebuild would register one more copy.
     */
    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            updateTabSelection(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    private fun setupViewPager(view: View) {
        val pagerAdapter = TabPagerAdapter(childFragmentManager)
        mViewPager = view.findViewById(R.id.view_pager)

        mViewPager.pageMargin = DisplayUtil.dpToPx(20)
        // Keeps up to three pages on each side of the current one alive, so swiping between nearby
        // days does not rebuild their lists.
        mViewPager.offscreenPageLimit = 3
        mViewPager.adapter = pagerAdapter
        mViewPager.removeOnPageChangeListener(pageChangeListener)
        mViewPager.addOnPageChangeListener(pageChangeListener)
        // Tabs are built after the adapter is set, so setupWithViewPager sees the new adapter.
        setupTabs(view, mViewPager)
    }

    /**
     * The position normally comes from selectedPosition. Any exception from the pager is only
     * logged.
     */
    private fun setCurrentPage(position: Int) {
        try {
            mViewPager.currentItem = position
        } catch (e: Exception) {
            AppLog.logError(e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_daily_update_product, container, false)
        mRootView = view
        setupActionBarButtons(mRootView)
        setupBannerLayout(mRootView)
        setupViewPager(mRootView)
        setCurrentPage(selectedPosition)
        return mRootView
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)

        if (args == null) return

        selectedPosition = args.getInt(IntentFactory.SELECTED_WEEKDAY_INDEX, -1)

        // 범위 밖의 탭 인덱스 보정
        when (selectedPosition) {
            // when tests the value that was read once, so 9 becomes 7 without then falling into
            // the 7 branch. 7, 8 and anything from 10 up become -1, and other values, negatives
            // included, pass through unchanged.
            9 -> selectedPosition = 7
            7, 8 -> selectedPosition = -1
            in 10..Int.MAX_VALUE -> selectedPosition = -1
        }

        // Copying the index here makes updateTodayBadge keep this tab selected. When it is -1,
        // the selection falls back to today.
        todayPosition = selectedPosition
    }

    /**
     * Runs on every resume, so the badge moves if the day has changed while the fragment was away.
     * The existing selection is kept.
     */
    override fun onResume() {
        super.onResume()
        updateTodayBadge()
    }

    /**
     * Synchronized on the fragment, so two concurrent calls cannot both pass the bannerShown
     * check.
     */
    @Synchronized
    fun showBanner(array: JSONArray?) {
        try {
            if (bannerShown) return

            // An empty array hides the banner and leaves bannerShown false, so a later call can
            // still show one.
            if (!bannerShown && array?.length()!! > 0) {
                bannerShown = true
                mBannerImageLayout.visibility = View.VISIBLE
                val imageView = mBannerImageLayout.findViewById<View>(R.id.banner_image) as ResizableCustomImageView

                // Picks one banner uniformly at random. For example, with 3 entries the index is
                // 0, 1 or 2.
                val random = (0..array.length() - 1).random()
                val bannerJson = array.getJSONObject(random)
                val bannerVO = Banner()
                bannerVO.initFromJson(bannerJson)
                // The click handler below captures this same bannerVO, so the image shown and the
                // link opened always come from the same entry.
                ApiClient.getInstance().loadImage(bannerVO.getThumbnailUrl(), imageView, true)
                imageView.setOnClickListener { view ->
                    view.isClickable = false
                    val intent = IntentFactory.bannerIntent(mActivity, bannerVO.getUri())
                    // If bannerIntent returns null, nothing starts and nothing is tracked, but the
                    // view is still made clickable again below.
                    if (intent != null) {
                        mActivity.startActivity(intent)

                        val contentParams = HashMap<String, String>()
                        contentParams["banner_title"] = bannerVO.getTitle()
                        contentParams["scheme_uri"] = bannerVO.getThumbnailUrl()
                        AnalyticsTracker.track(AnalyticsTracker.Event.CLK_BANNER, mapOf(AnalyticsTracker.Param.PARAMS to "WEEKDAY - onepiece - " + bannerVO.getTitle()))
                    }
                    Handler().postDelayed({ view.isClickable = true }, 500)
                }
            } else {
                mBannerImageLayout.visibility = View.GONE
            }
        } catch (e: Exception) {
            AppLog.logError(e)
        }
    }

    /**
     * A fresh adapter is created on every setupViewPager call, using the child fragment manager so
     * the pages belong to this fragment.
     */
    inner class TabPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        /**
         * Read from the same string array as the tabs, so the page count always matches the tab
         * count.
         */
        private val tabCount: Int = AppGlobalApplication.getAppApplication().resources.getStringArray(R.array.arr_waitfree_tab_day_of_week).size

        override fun getCount(): Int {
            return tabCount
        }

        /**
         * Builds a weekly list page for one weekday. Both the list id and the weekday index equal
         * the page position, so page 0 asks for the first day in the array. FragmentPagerAdapter
         * calls this only when the manager has no fragment for that position yet.
         */
        override fun getItem(position: Int): Fragment {
            val extras = Bundle()
            extras.putInt(IntentFactory.LIST_SOURCE_TYPE, ListSourceType.WAITFREE_WEEKLY_LIST.value)
            extras.putLong(IntentFactory.LIST_ID, position.toLong())
            extras.putInt(IntentFactory.WEEKDAY_INDEX, position)
            extras.putString(IntentFactory.LIST_VIEW_TYPE, ListType.TILE.value)
            extras.putInt(IntentFactory.LIST_SUB_TYPE, 2)
            val fragment = ProductSearchListFragment()
            fragment.resetOnCreate = false
            fragment.isLoading = true
            fragment.arguments = extras
            return fragment
        }
    }
}
