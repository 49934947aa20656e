/*
 * Declares bookmark operations. AddBookmarkUseCase and RemoveBookmarkUseCase call each prepare
 * method before the matching add or remove.
 */
package app.bookmark

interface BookmarkRepository {
    fun isBookmarked(productId: Long): Boolean

    suspend fun removeBookmark(productId: Long): Boolean

    suspend fun addBookmark(
        productId: Long,
        isForce: Boolean = false
    ): AddBookmarkResult

    fun prepareAddBookmark(productId: Long)

    fun prepareRemoveBookmark(productId: Long)
}
