/*
 * Declares bookmark storage operations keyed by product id: one blocking count, plus suspending
 * insert, delete, query, timestamp update and clear calls.
 */
package app.bookshelf

import app.bookshelf2.BookmarkProductEntity
import androidx.sqlite.db.SupportSQLiteQuery

interface BookmarkDataSource {
    /**
     * Not suspending, unlike deleteBookmark, so it runs on the caller's thread.
     */
    fun getBookmarkCount(productId: String): Int
    suspend fun insertBookmarkProduct(product: BookmarkProductEntity)
    suspend fun deleteBookmarkProduct(bookmarkProduct: BookmarkProductEntity)
    /**
     * The result is nullable, so callers must handle a query that matches no bookmark.
     */
    suspend fun queryBookmarkProduct(query: SupportSQLiteQuery): BookmarkProductEntity?
    suspend fun deleteBookmark(product_id: String): Int
    suspend fun updateBookmarkedAt(productId: String, bookmarkAt: String)
    suspend fun clearBookmarks()
}
