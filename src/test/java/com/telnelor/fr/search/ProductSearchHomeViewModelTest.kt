/*
 * Tests ProductSearchHomeViewModel without a screen. Collectors on a Main.immediate scope record
 * the suggest and search events. Each call is followed by Device.settle so the server's answer
 * arrives, and single() then requires exactly one event. Both tests end by cancelling the scope,
 * which stops the collectors.
 */
package com.telnelor.fr.search

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.telnelor.fr.start.Device
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import searchhome.SearchProductEvent
import searchhome.SearchSuggestEvent

@RunWith(RobolectricTestRunner::class)
class ProductSearchHomeViewModelTest {

    /** A typed keyword gets the server's suggestions, and the entered keyword the server's results. */
    @Test
    fun keywordGetsSuggestionsAndResults() {
        Device.prepare(ApplicationProvider.getApplicationContext<Application>())
        Device.signIn("search-vm-1")
        val viewModel = ProductSearchHomeViewModel()
        val suggests = mutableListOf<SearchSuggestEvent>()
        val results = mutableListOf<SearchProductEvent>()
        // Main.immediate starts each collector at once on the main test thread, so both are
        // subscribed before the first keyword is sent.
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { viewModel.suggestEvent.collect { suggests.add(it) } }
        scope.launch { viewModel.searchEvent.collect { results.add(it) } }

        viewModel.onSuggestKeywordChanged("crown")
        Device.settle()
        // single() also fails when more than one event arrived, so a repeated suggestion fails the
        // test.
        val suggest = suggests.single() as SearchSuggestEvent.Success
        assertEquals(listOf("Crown of Ash"), suggest.suggestProducts.map { it.title })

        viewModel.onKeywordSearchEntered("crown")
        Device.settle()
        val result = results.single() as SearchProductEvent.Success
        // The total count of 1 and the first title both come from the server's results for
        // "crown".
        assertEquals(1, result.searchCommon.titleProductsTotalCount)
        assertEquals("Crown of Ash", result.searchCommon.titleProducts[0].title)
        scope.cancel()
    }

    /** An empty keyword is not sent: no result comes. */
    @Test
    fun emptyKeywordIsNotSearched() {
        Device.prepare(ApplicationProvider.getApplicationContext<Application>())
        Device.signIn("search-vm-2")
        val viewModel = ProductSearchHomeViewModel()
        val results = mutableListOf<SearchProductEvent>()
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { viewModel.searchEvent.collect { results.add(it) } }
        // Only the search collector runs here, since the check is that no search event arrives.
        viewModel.onKeywordSearchEntered("")
        Device.settle()
        assertTrue(results.isEmpty())
        scope.cancel()
    }
}
