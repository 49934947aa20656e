/*
 * Forwards the keyword string unchanged to the repository's searchResults and returns its
 * SearchSuggestResult, and gives the dispatcher (Dispatchers.IO by default) to CoroutineUseCase.
 */
package search.usecase

import app.search.data.DefaultSearchRepository
import app.search.data.SearchSuggestResult
import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class SearchResultsUseCase(
    private val searchRepository: SearchRepository = DefaultSearchRepository(),
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CoroutineUseCase<String, SearchSuggestResult>(ioDispatcher) {
    override suspend fun doInvoke(parameters: String): SearchSuggestResult = searchRepository.searchResults(parameters)
}
