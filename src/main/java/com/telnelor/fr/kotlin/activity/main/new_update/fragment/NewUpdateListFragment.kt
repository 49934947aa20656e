/*
 * Shows the newest-update product lists as a swipeable pager with one tab per genre, with an
 * all-genres tab first. The genres come from a cached response that is read once at construction.
 * onCreateView binds the tab layout and pager, builds a pager adapter and custom tabs from
 * genreList, then selects the page for the genre id saved in user preferences. Selecting a tab
 * saves that genre id, and selecting a page recolors the tab titles and keeps that page alive. A
 * pull-to-refresh from a child list removes the old child lists and rebuilds the pager and tabs,
 * and pausing the tab posts an event that scrolls the listening child lists to the top.
 */
package com.telnelor.fr.kotlin.activity.main.new_update.fragment

import analytics.Analytics
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseDialogFragment
import com.telnelor.fr.application.AppGlobalApplication
import analytics.ApiCache
import analytics.AppIntents
import analytics.NotificationCenter
import analytics.UserPreferences
import app.common.utils.DimenUtils
import bl.AppLog
import com.telnelor.fr.view.CustomSwipeRefreshLayout
import com.telnelor.fr.vo.Genre
import com.telnelor.fr.base.ProductListType
import app.recommend2.RefreshListener
import app.tabs.TabLifecycle
import app.common.utils.GsonJsonParser
import org.json.JSONArray
import java.util.HashMap

class NewUpdateListFragment : BaseDialogFragment(), TabLifecycle {
    /**
     * Index of the current page and tab, set from the saved genre id by findCurrentPosition and
     * updated on each page change through setSelectedPosition.
     */
    private var selectedPosition = 0
    /**
     * Genres behind the tabs now shown; empty until setupTabs assigns it the same list object as
     * genreList. Tab selection, highlighting and the adapter's getItem all read it.
     */
    private var displayedGenreList: MutableList<Genre> = mutableListOf()

    private lateinit var mViewPager: ViewPager
    private lateinit var mTabLayout: TabLayout
    /**
     * Tab source: index 0 is the all-genres entry with id 0, followed by the cached genres in
     * response order.
     */
    private var genreList: MutableList<Genre> = mutableListOf()
    private lateinit var mRootView: View
    private lateinit var mViewPagerAdapter: NewUpdateListPagerAdapter

    private val pageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            // Records the page, recolors the tab titles and marks the page so that the adapter's
            // destroyItem never destroys it later, even when it falls outside offscreenPageLimit.
            override fun onPageSelected(position: Int) {
                setSelectedPosition(position)
                mViewPagerAdapter.markKeepAlive(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }

    private val tabSelectedListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            try {
                // Persists the chosen genre id so findCurrentPosition reopens on it; a null tab or
                // an index past displayedGenreList throws, and the exception is only logged.
                UserPreferences.getInstance().setNewUpdateGenreId(displayedGenreList[tab!!.position].id)
            } catch (e: Exception) {
                AppLog.error(e)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    private val refreshListener: RefreshListener = object : RefreshListener {
        override fun onRefresh(swipeRefreshLayout: CustomSwipeRefreshLayout) {
            try {
                // Builds a new adapter, which first removes the old child list fragments, then
                // sets a fade on the root view from 30% to full alpha over 300 ms and reselects
                // the page found from the saved genre id.
                setupViewPager(mRootView)
                val alphaAnimation = AlphaAnimation(0.3f, 1.0f)
                alphaAnimation.setDuration(300)
                mRootView.setAnimation(alphaAnimation)
                selectPage(selectedPosition)
            } catch (e: Exception) {
                AppLog.error(e)
            }
        }
    }

    /**
     * Runs when the fragment is constructed, before any view exists. A cached response that isn't
     * JSON array text is logged, and only the all-genres entry is kept.
     */
    init {
        var tempAll = Genre()
        // The all-genres entry uses id 0, so getItem passes 0 as the idKey for page 0.
        tempAll = tempAll.copy(id = 0)
        tempAll = tempAll.copy(name =
            AppGlobalApplication.getInstance().resources.getString(R.string.waitfree_tab_genre_category_all)
        )
        genreList.add(tempAll)

        val response = try {
            JSONArray(ApiCache.getInstance().getCachedResponse(ApiCache.ApiCacheKey.getMainRecentGenreList))
        } catch (e: Exception) {
            AppLog.error(e)
            JSONArray()
        }

        for (i in 0 until response.length()) {
            val elem = response.optJSONObject(i)
            var genre = Genre()
            // An element the parser can't turn into a Genre still adds a default Genre, so the tab
            // count is the array length plus one; for example, a two-element array yields three
            // tabs.
            genre = GsonJsonParser().fromJson(elem.toString(), Genre::class) ?: genre
            genreList.add(genre)
        }
    }

    private fun bindViews(view: View) {
        mTabLayout = view.findViewById(R.id.tab_layout_new_update)
        mViewPager = view.findViewById(R.id.view_pager_new_update)

        // setupViewPager must run before selectPage, because the pager needs an adapter and tabs
        // before currentItem can move and a title can be colored.
        setupViewPager(view)
        selectPage(selectedPosition)
    }

    private fun setupViewPager(rootView: View) {
        // Recomputes selectedPosition from the saved genre id before the new adapter exists.
        findCurrentPosition()

        mViewPager.setPageMargin(DimenUtils.dpToPx(20))
        // Keeps up to two pages on each side of the current one attached.
        mViewPager.offscreenPageLimit = 2

        // A non-null adapter means this is a rebuild, so mViewPagerAdapter is already initialized
        // and its child fragments are removed before it is replaced.
        if (mViewPager.adapter != null) {
            mViewPagerAdapter.restoreFragments(mViewPager)
        }

        mViewPagerAdapter = NewUpdateListPagerAdapter(fm = childFragmentManager)
        mViewPagerAdapter.clearKeepAlivePages()
        mViewPager.adapter = mViewPagerAdapter
        // Removing the listener first keeps it registered once across repeated rebuilds.
        mViewPager.removeOnPageChangeListener(pageChangeListener)
        mViewPager.addOnPageChangeListener(pageChangeListener)
        setupTabs(rootView, mViewPager)
    }

    private fun selectPage(position: Int) {
        try {
            mViewPager.currentItem = position
            // Sets the position and highlight directly, because assigning currentItem to the page
            // already shown may not fire onPageSelected.
            setSelectedPosition(selectedPosition = position)
        } catch (e: Exception) {
            AppLog.error(e)
        }
    }

    /**
     * Colors the title of the tab at position black and every other title light gray; the safe
     * calls skip tabs that have no custom view or title.
     */
    private fun highlightSelectedTab(position: Int) {
        try {
            for (i in displayedGenreList.indices) {
                val tab: TabLayout.Tab? = mTabLayout.getTabAt(i)
                val tabView = tab?.customView
                if (position == i) {
                    tabView?.findViewById<TextView>(R.id.title)?.setTextColor(
                        ContextCompat.getColor(
                            AppGlobalApplication.getInstance(),
                            R.color.app_font_color_black
                        )
                    )
                } else {
                    tabView?.findViewById<TextView>(R.id.title)?.setTextColor(
                        ContextCompat.getColor(
                            AppGlobalApplication.getInstance(),
                            R.color.app_font_color_light_gray_80
                        )
                    )
                }
            }
        } catch (e: Exception) {
            AppLog.error(e)
        }

    }

    private fun setSelectedPosition(selectedPosition: Int) {
        try {
            this.selectedPosition = selectedPosition
            highlightSelectedTab(selectedPosition)
        } catch (e: Exception) {
            AppLog.error(e)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Logs the screen view on each view creation; onShown logs the same screen when the tab is
        // shown again.
        Analytics.logScreenView(activity, Analytics.ScreenName.NEW_HOME_ALL)
        mRootView = inflater.inflate(
            R.layout.fragment_new_update_list_main_tab,
            container, false
        )
        bindViews(mRootView)
        return mRootView
    }

    override fun onShown() {
        // super.onTabSelected(): the old base's hook was empty, and TabLifecycle.onShown has no body.

        Analytics.logScreenView(activity, Analytics.ScreenName.NEW_HOME_ALL)
    }

    override fun onTabPause() {
        super.onTabPause()
        try {
            // Each page built by getItem observes this key once its view exists and scrolls its
            // list to the top when the event arrives.
            NotificationCenter.getInstance().postEvent("FRAGMENT_MAIN_NEW_UPDATE_LIST_NOTIFICATION_EVENT_LIST_SCROLL_TO_TOP")
        } catch (e: Exception) {
            AppLog.error(e)
        }

    }

    private fun setupTabs(rootView: View, viewPager: ViewPager) {

        // setupWithViewPager links tab and page selection; the tabs it creates from the adapter
        // are then replaced by the custom ones below.
        mTabLayout.setupWithViewPager(viewPager)

        // Rebuild the tabs with custom tab views
        val updatedGenreList = genreList
        mTabLayout.removeAllTabs()
        for (index in updatedGenreList.indices) {
            // Tags each tab with its index, and each new title starts light gray, so only
            // highlightSelectedTab makes one title black.
            val tabView = mTabLayout.newTab().setTag(index)
            tabView.setCustomView(R.layout.daily_update_product_weekly_tab)
            val genre = updatedGenreList[index]
            tabView.customView?.findViewById<ImageView>(R.id.badge_icon)?.visibility = View.INVISIBLE
            tabView.customView?.findViewById<ImageView>(R.id.current_page_mark)?.visibility = View.INVISIBLE
            tabView.customView?.findViewById<TextView>(R.id.title)?.text = genre.name
            tabView.customView?.findViewById<TextView>(R.id.title)?.setTextColor(
                ContextCompat.getColor(
                    AppGlobalApplication.getInstance(),
                    R.color.app_font_color_light_gray_80
                )
            )
            tabView.customView?.findViewById<TextView>(R.id.title)?.setTypeface(null, Typeface.BOLD)
            mTabLayout.addTab(tabView)
        }

        mTabLayout.removeOnTabSelectedListener(tabSelectedListener)
        mTabLayout.addOnTabSelectedListener(tabSelectedListener)
        // Assigns the reference, not a copy, so both fields name one list.
        displayedGenreList = updatedGenreList
    }

    private fun findCurrentPosition() {
        // The last match wins, and with no match selectedPosition keeps its previous value, which
        // is 0 on first use; for example, saved id 7 with ids [0, 3, 7] gives position 2.
        for ((i, genre) in genreList.withIndex()) {
            if (UserPreferences.getInstance().getNewUpdateGenreId() == genre.id) {
                selectedPosition = i
            }
        }
    }

    /**
     * Creates one list fragment per genre; pageCount is fixed to genreList.size when the adapter
     * is built, so a change to genreList only appears after setupViewPager builds a new adapter.
     */
    inner class NewUpdateListPagerAdapter(fm: FragmentManager) :
        androidx.fragment.app.FragmentStatePagerAdapter(fm) {
        private val pageCount: Int
        private val keepAlivePages: HashMap<Int, Boolean> = HashMap<Int, Boolean>()
        override fun getItem(position: Int): Fragment {
            val arguments = Bundle()
            arguments.putInt(AppIntents.productSearchType, ProductListType.NEW_LIST.code)
            // Each page searches the new list type for its genre id, which is 0 on the all-genres
            // page.
            arguments.putLong(AppIntents.idKey, displayedGenreList[position].id.toLong())
            val fragment = NewUpdateListSearchListFragment()
            fragment.refreshListener = refreshListener
            fragment.isLoading = true
            // Pages subscribe under the same event name that onTabPause posts.
            fragment.pendingKeyword = "FRAGMENT_MAIN_NEW_UPDATE_LIST_NOTIFICATION_EVENT_LIST_SCROLL_TO_TOP"
            fragment.arguments = arguments
            return fragment
        }

        override fun getCount(): Int {
            return pageCount
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Keep alive pages don't get destroyed.
            try {
                // Only true is ever stored, so a missing key means the page isn't kept alive; for
                // kept-alive pages the base destroyItem is skipped and their fragment isn't
                // removed.
                if (keepAlivePages[position] == null) {
                    super.destroyItem(container, position, `object`)
                }
            } catch (e: Exception) {
                AppLog.error(e)
            }
        }

        fun clearKeepAlivePages() {
            keepAlivePages.clear()
        }

        fun markKeepAlive(position: Int) {
            keepAlivePages[position] = true
        }

        /**
         * Runs on the old adapter during a rebuild, and a null container does nothing. It collects
         * child fragments whose exact class is NewUpdateListSearchListFragment, so subclasses are
         * left in place. It then removes each one in its own transaction and calls the base
         * destroyItem at that fragment's rankingIndex, which bypasses the keep-alive check above.
         */
        fun restoreFragments(container: ViewGroup?) {
            if (container == null) {
                return
            }
            try {
                val removeAllList = mutableListOf<NewUpdateListSearchListFragment>()

                for (f in childFragmentManager.fragments) {
                    val listFragment: Fragment?
                    listFragment = if ((f is NewUpdateListSearchListFragment)
                        && ("NewUpdateListSearchListFragment" == f.javaClass.simpleName)
                    ) {
                        f
                    } else {
                        null
                    }
                    if (listFragment != null) {
                        removeAllList.add(listFragment as NewUpdateListSearchListFragment)
                    }
                }

                for (fragment in removeAllList) {
                    childFragmentManager.beginTransaction().remove(fragment).commit()
                    super.destroyItem(container, fragment.rankingIndex, fragment)
                }

            } catch (e: Exception) {
                AppLog.error(e)
            }
        }

        init {
            pageCount = genreList.size
        }
    }
}
