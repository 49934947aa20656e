/*
 * Tags given to addFragment are the ones TabItem later passes to findFragmentByTag, so both calls
 * must refer to the same fragment registry.
 */
package app.tabs

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Delegate providing fragment access to BottomTabManager and TabItem.
 */
interface FragmentHost {
    fun findFragmentByTag(tag: String): Fragment?
    fun addFragment(containerViewId: Int, fragment: Fragment, tag: String)
    fun findContainerView(fragmentId: Int): View
    fun getFragmentClass(tabType: TabType): Class<out Fragment>
    fun detachAll()
}
