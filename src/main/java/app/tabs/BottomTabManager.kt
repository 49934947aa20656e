/*
 * Builds five bottom tabs and keeps a TabItem per tab. The public select and badge methods find
 * items by TabType, and the TabLayout callbacks find them by position. Programmatic selects call
 * tab.select() and rely on onTabSelected, so this object must be the layout's listener for
 * fragments to show. restoreIndex passes one position from setRestoreIndex to the next
 * resumeSelectedTab.
 */
package app.tabs

import android.view.View
import androidx.fragment.app.Fragment
import analytics.UserPreferences
import app.res.ResourceIds
import com.google.android.material.tabs.TabLayout

class BottomTabManager(
    private val tabLayout: TabLayout,
    private val delegate: FragmentHost
) : TabLayout.OnTabSelectedListener {
    private val tabItems: HashMap<TabType, TabItem> = HashMap()
    /**
     * Indexed by tab position, which lines up with insertion order as long as the layout held no
     * tabs before init.
     */
    private val tabItemList: MutableList<TabItem> = ArrayList()
    /**
     * -1 means no restore is pending.
     */
    private var restoreIndex: Int = -1

    init {
        addTab(TabType.HOME)
        addTab(TabType.COMINGSOON)
        addTab(TabType.RANKING)
        addTab(TabType.BOOKSHELF)
        addTab(TabType.MYPAGE)
    }

    private fun requiresLogin(currentTabType: TabType): Boolean =
        !UserPreferences.getInstance().isBingoPopupFinished && currentTabType != TabType.HOME && currentTabType != TabType.MYPAGE

    private fun addTab(tabType: TabType) {
        // The custom view is set before the TabItem is built so that TabItem can find its icon and
        // title views in it.
        val tab = tabLayout.newTab().setTag(tabType.tag).apply {
            setCustomView(tabType.layoutResourceId)
        }
        tabLayout.addTab(tab)
        tabItems[tabType] = TabItem(
            tabType,
            tab,
            delegate.getFragmentClass(tabType),
            delegate.findContainerView(tabType.fragmentContainerViewId),
            delegate
        ).also {
            // Each tab starts with its container gone and unselected styling.
            it.hideTab()
            tabItemList.add(it)
        }
    }

    private fun setBadgeVisible(tabItem: TabItem, count: Int) {
        tabItem.tab.customView?.let { customView ->
            val badgeView = customView.findViewById<View>(ResourceIds.tabBadge)
            // Zero and negative counts hide the badge.
            badgeView?.visibility = if (count > 0) View.VISIBLE else View.GONE
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        tabItemList[tab.position].dispatchResume()
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        tabItemList[tab.position].selectTab()
        // Example: with the flag false, choosing RANKING sets the flag and calls detachAll once;
        // HOME and MYPAGE never trigger this.
        if (requiresLogin(tabItemList[tab.position].tabType)) {
            UserPreferences.getInstance().isBingoPopupFinished = true
            delegate.detachAll()
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        tabItemList[tab.position].hideTab()
    }

    fun pauseSelectedTab() {
        // Expects a selected tab; selectedTabPosition is -1 when none is selected, which is not a
        // valid index.
        tabItemList[tabLayout.selectedTabPosition].dispatchPause()
    }

    fun resumeSelectedTab() {
        // A pending restore is used once: after setRestoreIndex(3), the next resume selects
        // BOOKSHELF with RESTORE and clears the index.
        if (restoreIndex < 0) {
            tabItemList[tabLayout.selectedTabPosition].select(TabSelectType.ON_RESUME)
        } else {
            tabItemList[restoreIndex].select(TabSelectType.RESTORE)
            restoreIndex = -1
        }
    }

    fun selectBookshelfTab(callback: ((Fragment) -> Unit)?) {
        tabItems[TabType.BOOKSHELF]?.select(TabSelectType.SCHEME, callback)
    }

    fun selectComingSoonTab(onTabSelected: (Fragment) -> Unit) {
        tabItems[TabType.COMINGSOON]?.select(TabSelectType.SCHEME, onTabSelected)
    }

    fun selectHomeTab(callback: ((Fragment) -> Unit)? = null) {
        tabItems[TabType.HOME]?.select(TabSelectType.SCHEME, callback)
    }

    fun refreshMyPage() {
        tabItems[TabType.MYPAGE]?.select(TabSelectType.SCHEME)
    }

    fun setComingSoonBadge(count: Int) {
        tabItems[TabType.COMINGSOON]?.let { setBadgeVisible(it, count) }
    }

    fun setMyPageBadge(count: Int) {
        tabItems[TabType.MYPAGE]?.let { setBadgeVisible(it, count) }
    }

    fun setRestoreIndex(index: Int) {
        restoreIndex = index
    }

    companion object
}
