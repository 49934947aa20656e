/*
 * Applies recommendation load results to the search home activity. Both branches dismiss the
 * dialog and mark loading as finished.
 */
package com.telnelor.fr.search

import bl.AppLog
import app.common.utils.showToastRes
import app.recommend2.LoadResult
import app.res.StringRes
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal class LoadResultCollector(
    private val activity: ProductSearchHomeActivity
) : FlowCollector<LoadResult> {
    override suspend fun emit(value: LoadResult) {
        if (value.error != null) {
            activity.hideDialog()
            activity.isSearchLoading = false
            activity.isLoadFinished = true
            activity.isRecommendLoaded = true
            // A cancelled load ends quietly, while any other error shows a toast and is recorded.
            if (value.error !is CancellationException) {
                activity.showToastRes(StringRes.error_default)
                AppLog.recordThrowable(value.error)
            }
        } else {
            activity.hideDialog()
            activity.isLoadFinished = true
            activity.isRecommendLoaded = true
            activity.populateRecommend(value.data.recommend)
        }
    }
}
