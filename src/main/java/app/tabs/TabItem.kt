/*
 * Owns one tab's fragment, container view and selected or unselected styling, and forwards tab
 * lifecycle calls to the fragment when it implements TabLifecycle. Selection runs in two passes.
 * select records why the tab is chosen, and selectTab calls tab.select() when the tab is not yet
 * selected. The listener's onTabSelected then calls selectTab again to log, create the fragment,
 * notify it and show the container. Exceptions from fragment creation and from most callbacks are
 * logged and swallowed.
 */
package app.tabs

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import analytics.Analytics
import analytics.UserPreferences
import bl.AppLog
import app.res.ResourceIds
import com.google.android.material.tabs.TabLayout

class TabItem(
    val tabType: TabType,
    val tab: TabLayout.Tab,
    private val fragmentClass: Class<out Fragment>,
    private val fragmentContainerView: View,
    private val delegate: FragmentHost
) {
    private var fragment: Fragment? = null
    /**
     * Looked up once from the custom view; if it has no such view, the icon and title stay
     * unchanged on show and hide.
     */
    private var iconView: ImageView? = tab.customView?.findViewById(ResourceIds.tabIcon)
    private var titleView: TextView? = tab.customView?.findViewById(ResourceIds.tabTitle)
    /**
     * Reset to NONE after each show pass, so a later tap without a select call is logged as a
     * click.
     */
    private var selectType: TabSelectType = TabSelectType.NONE

    // Reuses a fragment already registered under the tab's tag, otherwise creates and adds one.
    private fun ensureFragment() {
        if (delegate.findFragmentByTag(tabType.tag) != null) {
            // If the host finds none, a previously cached fragment is kept and nothing is added.
            fragment = delegate.findFragmentByTag(tabType.tag)
        }
        if (fragment == null) {
            try {
                // Needs a no-argument constructor; on failure the fragment stays null and select
                // skips its callback.
                val bottomTabFragment = fragmentClass.newInstance()
                fragment = bottomTabFragment
                delegate.addFragment(tabType.fragmentContainerViewId, bottomTabFragment, tabType.tag)
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
        }
    }

    private fun dispatchSelected() {
        try {
            (fragment as? TabLifecycle)?.onSelected()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    private fun dispatchShown() {
        try {
            (fragment as? TabLifecycle)?.onShown()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    fun dispatchPause() {
        try {
            (fragment as? TabLifecycle)?.onTabPause()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    fun dispatchResume() {
        (fragment as? TabLifecycle)?.onTabResume()
    }

    fun select(tabSelectType: TabSelectType, callback: ((Fragment) -> Unit)? = null) {
        selectType = tabSelectType
        selectTab()
        // Runs after the selection pass, so the callback sees the fragment that pass created.
        fragment?.let { callback?.invoke(it) }
    }

    fun selectTab() {
        if (!tab.isSelected) {
            tab.select()
        } else {
            sendClickEvent()
            // This runs before ensureFragment, so on a tab's first selection there is no fragment
            // yet to receive onShown.
            dispatchShown()
            ensureFragment()
            dispatchSelected()
            showTab()
            selectType = TabSelectType.NONE
        }
    }

    private fun sendClickEvent() {
        // Only user taps, which arrive without a prior select call, are logged.
        if (TabSelectType.NONE == selectType) {
            when (tabType) {
                TabType.HOME -> Analytics.logEvent(
                    Analytics.EventName.CLK_HOME_TAB
                )
                TabType.COMINGSOON -> Analytics.logEventWithParams(
                    Analytics.EventName.CLK_COMINGSOON_TAB,
                    mapOf(
                        Analytics.ParamKey.PARAMS to UserPreferences.getInstance().userTargetId
                    )
                )
                TabType.RANKING -> Analytics.logEvent(
                    Analytics.EventName.CLK_RANKING_TAB
                )
                TabType.BOOKSHELF -> Analytics.logEvent(
                    Analytics.EventName.CLK_BOOKSHELF_TAB
                )
                TabType.MYPAGE -> Analytics.logEvent(
                    Analytics.EventName.CLK_MYPAGE_TAB
                )
                else -> {
                }
            }
        }
    }

    private fun showTab() {
        fragmentContainerView.visibility = View.VISIBLE
        iconView?.setImageDrawable(fragmentContainerView.resources.getDrawable(tabType.tabSelectedIconDrawableId))
        titleView?.setTextColor(
            ResourcesCompat.getColor(
                fragmentContainerView.resources,
                tabType.tabSelectedTextColorId,
                null
            )
        )
    }

    fun hideTab() {
        fragmentContainerView.visibility = View.GONE
        iconView?.setImageDrawable(fragmentContainerView.resources.getDrawable(tabType.tabUnSelectedIconDrawableId))
        titleView?.setTextColor(
            ResourcesCompat.getColor(
                fragmentContainerView.resources,
                tabType.tabUnSelectedTextColorId,
                null
            )
        )
    }
}
