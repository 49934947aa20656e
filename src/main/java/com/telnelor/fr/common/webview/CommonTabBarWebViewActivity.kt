/*
 * Hosts up to three web-view fragments behind a tab bar and a ViewPager, chosen by the page type
 * taken from the intent or from saved state. onSetup builds the tabs and their fragments, then
 * attaches the pager to that same fragments list, so tab i and page i are always the same fragment
 * and each side's listener moves the other. webViewType follows the selected tab's fragment
 * argument and is what gets saved for recreation. Back presses step through the current tab's web
 * history before closing the activity.
 */
package com.telnelor.fr.common.webview

import analytics.AppIntents
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.base.PageType
import com.telnelor.fr.common.webview.fragment.CommonWebViewFragment
import app.dialog.ConfirmDialog
import bl.AppLog
import network.ConnectivityUtil
import app.res.IdIds
import app.res.ResourceIds
import app.res.StringIds
import app.res.StringRes

class CommonTabBarWebViewActivity : BaseActivity() {
    /**
     * Index of the shown tab in both fragments and the tab bar. BackPressCallback and
     * refreshTabColors read it.
     */
    private var selectedTabIndex = 0
    private var productId: Long = 0
    private var episodeId: Long = 0
    private var url: String? = null
    private var titleId: Long = 0
    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: ViewPager
    private var webViewType: PageType = PageType.UNKNOWN
    /**
     * Filled by populateTabs and passed by reference to TabPagerAdapter, so its size is the page
     * count.
     */
    private val fragments = ArrayList<CommonWebViewFragment>()
    private val backCallback = BackPressCallback()

    private inner class BackPressCallback :
        OnBackPressedCallback(true) {
            // If the current tab has no fragment or web view, or its page has no history, back
            // closes the activity; otherwise back only steps the web view back.
            override fun handleOnBackPressed() {
                val currentFragment = fragments.getOrNull(selectedTabIndex)
                currentFragment?.webView?.let { webView ->
                    if (webView.canGoBack()) {
                        webView.goBack()
                    } else {
                        finish()
                    }
                } ?: finish()
            }
        }

    /**
     * Pairs the page type a tab loads with the string resource for its title.
     */
    private class TabInfo(
        val webViewType: PageType,
        val titleResId: Int
    )

    private fun populateTabs(tabs: ArrayList<TabInfo>) {
        fragments.clear()
        /**
         * With no tabs the bar is hidden and fragments stays empty, which leaves the pager with no
         * pages.
         */
        if (tabs.isEmpty()) {
            mTabLayout.visibility = View.GONE
            return
        }
        for (tabInfo in tabs) {
            val newTab = mTabLayout.newTab()
            newTab.setCustomView(IdIds.tabItem)
            val customView = newTab.customView
            val textView = customView?.findViewById<TextView>(ResourceIds.tabTitle)
            textView?.text = resources.getString(tabInfo.titleResId)
            mTabLayout.addTab(newTab)
            val fragment = CommonWebViewFragment()
            // Every fragment gets the same ids, url and title id. Only the redirect type code
            // differs, and that code decides each tab's page.
            fragment.arguments = Bundle().apply {
                putLong(AppIntents.productId, productId)
                putLong(AppIntents.pickId, episodeId)
                putString(AppIntents.pickTitle, url)
                putLong(AppIntents.faqId, titleId)
                putInt(AppIntents.webViewRedirectUrlType, tabInfo.webViewType.code)
            }
            fragments.add(fragment)
        }
    }

    private fun setupViewPager() {
        mViewPager = findViewById(ResourceIds.viewPager)
        // The adapter takes the list that setupTabs filled, so this must run after setupTabs.
        mViewPager.adapter = TabPagerAdapter(supportFragmentManager, fragments)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Swiping keeps the tab bar in step. onTabSelected then writes the same position
                // back to the pager and updates the colors.
                mTabLayout.getTabAt(position)?.select()
            }
        })
        mViewPager.pageMargin = 100
        // There are at most three tabs, so a limit of three pages on each side keeps every
        // fragment alive while swiping.
        mViewPager.offscreenPageLimit = 3
    }

    private fun setupTabs() {
        mTabLayout = findViewById(ResourceIds.tabLayout)
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            mTabLayout.elevation = 0.1f
        }
        // Every type in a group maps to the same tab set, in this order. For example,
        // USER_GIFT_LIST yields coin, ticket, gift, and the search below finds it at index 2. A
        // type outside both groups gives an empty list and index 0.
        val tabs: ArrayList<TabInfo> = when (webViewType) {
            PageType.USER_COIN_LIST, PageType.USER_GIFT_LIST, PageType.TIME_SAVING_TICKET -> arrayListOf(
                TabInfo(PageType.USER_COIN_LIST, StringRes.coinListTitle),
                TabInfo(PageType.TIME_SAVING_TICKET, StringRes.dalriVanTicketTitle),
                TabInfo(PageType.USER_GIFT_LIST, StringRes.giftListTitle),
            )
            PageType.FAQ, PageType.HELP -> arrayListOf(
                TabInfo(PageType.FAQ, StringRes.faqTitle),
                TabInfo(PageType.HELP, StringRes.helpTitle)
            )
            else -> ArrayList()
        }
        val selectedTab = tabs.firstOrNull { it.webViewType == webViewType }
        selectedTabIndex = if (selectedTab != null) tabs.indexOf(selectedTab) else 0
        populateTabs(tabs)
        // The listener is added after populateTabs, so the first tab, which TabLayout auto-selects
        // on the first addTab, does not trigger it.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    // Ignore tabs that have no matching fragment
                    val position = tab.position.takeIf { it < fragments.size }
                    if (position != null) {
                        mViewPager.currentItem = position
                        selectedTabIndex = position
                        refreshTabColors()
                        val arguments = fragments[position].arguments
                        if (arguments != null) {
                            // Keeps webViewType matching the shown tab so that onSaveInstanceState
                            // stores it. For example, picking tab 1 in the coin group sets it to
                            // TIME_SAVING_TICKET.
                            webViewType = PageType.fromCode(arguments.getInt(AppIntents.webViewRedirectUrlType))
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun refreshTabColors() {
        val tabCount = mTabLayout.tabCount
        for (i in 0 until tabCount) {
            // Every title is set bold; only the color differs between the selected tab and the
            // others.
            val ids = if (i == selectedTabIndex) StringIds.selectedTabColor else StringIds.unselectedTabColor
            val tabAt = mTabLayout.getTabAt(i)
            val customView = tabAt?.customView
            val textView = customView?.findViewById<TextView>(ResourceIds.tabTitle)
            if (textView != null) {
                textView.setTypeface(null, Typeface.BOLD)
                textView.setTextColor(ContextCompat.getColor(applicationContext, ids))
            }
        }
    }

    override fun onPostInit() {
        super.onPostInit()
        AppLog.d("CommonTabBarWebViewActivity - initObject")
        webViewType = PageType.fromCode(intent.getIntExtra(AppIntents.webViewRedirectUrlType, 0))
    }

    override fun onSetup() {
        super.onSetup()
        AppLog.d("CommonTabBarWebViewActivity - initUI")
        setContentView(IdIds.activityCommonTabBarWebView)
        // Without an active network only the dialog is shown, and no tabs, pager or fragments are
        // built; a later back press finds no fragment and finishes.
        if (ConnectivityUtil.getActiveNetworkInfo(this) == null) {
            ConfirmDialog(this).show()
            return
        }
        setupTabs()
        setupViewPager()
        // mViewPager is lateinit and the tab listener uses it, so selecting must come after
        // setupViewPager. When selectedTabIndex is 0 that tab is already selected, so select()
        // only reports a reselection and the pager stays on page 0.
        mTabLayout.getTabAt(selectedTabIndex)?.select()
        refreshTabColors()
    }

    override fun shouldCheckSession(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AppIntents.code204) {
            when (resultCode) {
                AppIntents.code200 -> {
                    try {
                        // Only the first tab's web view is reloaded, whichever tab is shown. An
                        // empty fragments list throws here and the exception is logged. The other
                        // result codes do nothing.
                        val webView = fragments[0].webView
                        webView?.reload()
                    } catch (e: Exception) {
                        AppLog.recordThrowable(e)
                    }
                }
                AppIntents.codeMinus500 -> {}
                AppIntents.codeMinus5001 -> {}
                AppIntents.codeNone -> {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLog.d("CommonTabBarWebViewActivity - onCreate")
        // The saved page type is read before super.onCreate. Passing null to super.onCreate means
        // the framework restores no old fragments, so the tabs are always rebuilt.
        savedInstanceState?.let {
            webViewType = PageType.fromCode(it.getInt(AppIntents.webViewRedirectUrlType, 0))
        }
        super.onCreate(null)
        onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        val it = fragments.iterator()
        while (it.hasNext()) {
            // destroyWebView is called on each fragment before the list is cleared. On the offline
            // path the list is empty and nothing runs.
            it.next().destroyWebView()
        }
        fragments.clear()
    }

    /**
     * Left empty, so the default view-state restore is skipped; only webViewType carries over,
     * through onCreate.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(AppIntents.webViewRedirectUrlType, webViewType.code)
        super.onSaveInstanceState(outState)
    }

    private inner class TabPagerAdapter(
        fm: FragmentManager,
        fragmentList: ArrayList<CommonWebViewFragment>
    ) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val mFragmentList = fragmentList

        override fun getCount(): Int = mFragmentList.size

        /**
         * Returns the prebuilt instance at that index instead of creating a new fragment.
         */
        override fun getItem(position: Int): Fragment = mFragmentList[position]
    }
}
