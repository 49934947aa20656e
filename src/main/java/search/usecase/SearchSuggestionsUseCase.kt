/*
 * Forwards the keyword unchanged to the repository's searchSuggestions and returns its
 * SearchProductResult; the repository and the dispatcher can both be replaced through the
 * constructor.
 */
package search.usecase

import app.search.data.DefaultSearchRepository
import app.search.data.SearchProductResult
import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class SearchSuggestionsUseCase(
    private val searchRepository: SearchRepository = DefaultSearchRepository(),
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CoroutineUseCase<String, SearchProductResult>(ioDispatcher) {
    override suspend fun doInvoke(parameters: String): SearchProductResult = searchRepository.searchSuggestions(parameters)
}
