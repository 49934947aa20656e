/*
 * Removes a product's bookmark by calling the repository's prepare step and then removeBookmark,
 * returning its Boolean result. The parameter is the product id itself. The repository defaults to
 * bookmark.BookmarkRepository and the dispatcher defaults to IO.
 */
package app.bookmark

import bookmark.BookmarkRepository as DefaultBookmarkRepository
import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class RemoveBookmarkUseCase(
    private val bookmarkRepository: BookmarkRepository = DefaultBookmarkRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineUseCase<Long, Boolean>(dispatcher) {

    override suspend fun doInvoke(parameters: Long) = execute(parameters)

    private suspend fun execute(productId: Long): Boolean {
        bookmarkRepository.prepareRemoveBookmark(productId)
        return bookmarkRepository.removeBookmark(productId)
    }
}
