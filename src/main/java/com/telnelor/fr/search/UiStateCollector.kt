/*
 * Maps each search home state onto the activity: loading cancels all pending work, an error hides
 * the dialog, shows a toast and ends pull-to-refresh, and success shows the loaded search home.
 */
package com.telnelor.fr.search

import app.common.utils.showToastRes
import app.res.StringRes
import kotlinx.coroutines.flow.FlowCollector

internal class UiStateCollector(
    private val activity: ProductSearchHomeActivity
) : FlowCollector<SearchHomeState> {
    override suspend fun emit(value: SearchHomeState) {
        when (value) {
            is SearchHomeState.Loading -> activity.cancelAll()
            is SearchHomeState.Error -> {
                activity.hideDialog()
                activity.showToastRes(StringRes.error_default)
                // Ends the refresh spinner so a failed pull-to-refresh does not keep spinning.
                activity.binding.refreshLayout.isRefreshing = false
            }
            is SearchHomeState.Success -> {
                activity.hideDialog()
                activity.showSearchHome(value.searchHome)
            }
        }
    }
}
