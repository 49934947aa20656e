/*
 * Passes each query emitted by the flow, null included, to the activity.
 */
package com.telnelor.fr.search

import kotlinx.coroutines.flow.FlowCollector

internal class QueryCollector(
    private val activity: ProductSearchHomeActivity
) : FlowCollector<String?> {
    override suspend fun emit(query: String?) {
        activity.onQueryChanged(query)
    }
}
