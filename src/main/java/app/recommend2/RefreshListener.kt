package app.recommend2

import com.telnelor.fr.view.CustomSwipeRefreshLayout

/**
 * Told when a list's pull-to-refresh fires; the layout is passed so the listener can end the
 * refreshing state itself.
 */
interface RefreshListener {
    fun onRefresh(swipeRefreshLayout: CustomSwipeRefreshLayout)
}
