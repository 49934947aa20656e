package app.bookshelf

import app.bookshelf2.BookmarkProductEntity
import f4.j_2

interface BookmarkDataSource {
    /**
     * Not suspending, unlike countBookmarkedProduct, so it runs on the caller's thread.
     */
    fun getBookmarkCount(productId: String): Int
    suspend fun insertBookmarkProduct(product: BookmarkProductEntity)
    suspend fun deleteBookmarkProduct(bookmarkProduct: BookmarkProductEntity)
    suspend fun queryBookmarkProduct(query: j_2): BookmarkProductEntity?
    suspend fun countBookmarkedProduct(product_id: String): Int
    suspend fun updateBookmarkedAt(productId: String, bookmarkAt: String)
    suspend fun clearBookmarks()
}
