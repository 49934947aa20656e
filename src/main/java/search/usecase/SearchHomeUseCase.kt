/*
 * Fetches the search home content through the repository's searchHome, ignoring its Unit
 * parameter, and passes ioDispatcher (Dispatchers.IO by default) to CoroutineUseCase.
 */
package search.usecase

import app.search.data.DefaultSearchRepository
import app.usecase.CoroutineUseCase
import com.telnelor.fr.search.domain.SearchHome
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class SearchHomeUseCase(
    private val searchRepository: SearchRepository = DefaultSearchRepository(),
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CoroutineUseCase<Unit, SearchHome>(ioDispatcher) {
    override suspend fun doInvoke(parameters: Unit): SearchHome = searchRepository.searchHome()
}
