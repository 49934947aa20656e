/*
 * Applies suggestion results to the search home activity. On error it dismisses the dialog and
 * shows a toast unless the load was cancelled. On success it merges title and author products into
 * one list and shows that list with the suggestion text.
 */
package com.telnelor.fr.search

import bl.AppLog
import app.common.utils.showToastRes
import app.recommend2.SuggestResult
import app.res.StringRes
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal class SuggestCollector(
    private val activity: ProductSearchHomeActivity
) : FlowCollector<SuggestResult> {
    override suspend fun emit(value: SuggestResult) {
        if (value.error != null) {
            activity.hideDialog()
            if (value.error !is CancellationException) {
                activity.showToastRes(StringRes.error_default)
            }
        } else if (!activity.isSuggestLoading) {
            try {
                val titleProducts = value.data.data.titleProducts
                val authorProducts = value.data.data.authorProducts
                val suggestion = value.data.data.suggestion
                val suggestProductList = activity.makeList(titleProducts, authorProducts)
                activity.populateSuggestion(suggestProductList, suggestion)
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
                activity.showToastRes(StringRes.error_default)
            }
        }
    }
}
