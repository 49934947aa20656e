/*
 * Suspend search operations used by the use cases: two take a keyword string, and searchHome takes
 * none.
 */
package search.usecase

import app.search.data.SearchProductResult
import app.search.data.SearchSuggestResult
import com.telnelor.fr.search.domain.SearchHome

interface SearchRepository {
    suspend fun searchSuggestions(keyword: String): SearchProductResult
    suspend fun searchHome(): SearchHome
    suspend fun searchResults(keyword: String): SearchSuggestResult
}
