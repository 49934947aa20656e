/*
 * Forwards each emitted search screen to the activity so it can switch the visible screen.
 */
package com.telnelor.fr.search

import com.telnelor.fr.base.SearchScreen
import kotlinx.coroutines.flow.FlowCollector

internal class ViewStateCollector(
    private val activity: ProductSearchHomeActivity
) : FlowCollector<SearchScreen> {
    override suspend fun emit(value: SearchScreen) {
        activity.changeScreen(value)
    }
}
