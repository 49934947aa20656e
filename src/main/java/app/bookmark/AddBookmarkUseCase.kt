/*
 * Adds a bookmark for a product by calling the repository's prepare step and then addBookmark,
 * forwarding the force flag. The repository defaults to the bookmark.BookmarkRepository
 * implementation. The dispatcher defaults to IO and is handed to CoroutineUseCase.
 */
package app.bookmark

import bookmark.BookmarkRepository as DefaultBookmarkRepository
import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class AddBookmarkUseCase(
    private val bookmarkRepository: BookmarkRepository = DefaultBookmarkRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineUseCase<AddBookmarkUseCaseParams, AddBookmarkResult>(dispatcher) {

    override suspend fun doInvoke(parameters: AddBookmarkUseCaseParams): AddBookmarkResult {
        return execute(parameters.productId, force = parameters.isForce)
    }

    private suspend fun execute(productId: Long, force: Boolean): AddBookmarkResult {
        // Called before addBookmark for the same product id.
        bookmarkRepository.prepareAddBookmark(productId)
        return bookmarkRepository.addBookmark(productId, isForce = force)
    }
}
