/*
 * Declares the reading-history store: inserts, updates, upserts and deletes of product and episode
 * rows, each through its own partial-update type, plus paging sources and a clear. Each delete
 * method takes the same type as its matching write method, so an object used to write a row can be
 * passed back to remove it.
 */
package app.bookshelf

import app.bookshelf2.BookshelfProductUpdateInBookmark
import app.bookshelf2.BookshelfProductUpdateInHistory
import app.bookshelf2.MyBookshelfProductUpdateInProductHome
import app.bookshelf2.MyBookshelfProductUpdateInPurchase
import app.bookshelf2.MyBookshelfProductUpdateWhenUseTicket
import app.bookshelf2.MyProductAndBookshelfProduct
import androidx.paging.PagingSource

interface ProductHistoryDao {
    //region Product Info
    suspend fun insertProductHistory(product: BookshelfProductUpdateInHistory)

    suspend fun deleteProductHistory(product: BookshelfProductUpdateInHistory)

    suspend fun updateHistoryItem(product: MyBookshelfProductUpdateInProductHome)

    suspend fun upsertHistoryProduct(product: BookshelfProductUpdateInBookmark)

    suspend fun insertHistoryEpisode(product: MyBookshelfProductUpdateInPurchase)

    suspend fun updateHistoryEpisode(product: MyBookshelfProductUpdateWhenUseTicket)

    suspend fun deleteHistoryEpisode(product: MyBookshelfProductUpdateWhenUseTicket)

    suspend fun upsertHistoryEpisode(product: MyBookshelfProductUpdateInPurchase)

    suspend fun deleteHistoryItem(product: MyBookshelfProductUpdateInProductHome)

    suspend fun deleteBookmark(product: BookshelfProductUpdateInBookmark)

    /**
     * All paging methods return the same PagingSource type keyed by Int, so callers can swap one source
     * for another.
     */
    fun pagingDefaultHistory(): PagingSource<Int, MyProductAndBookshelfProduct>

    /**
     * This method and pagingHistoryByStatus each take one status string; pagingHistoryByTime adds
     * a time string before the status.
     */
    fun pagingHistoryByLocalStatus(localHistoryStatus: String): PagingSource<Int, MyProductAndBookshelfProduct>

    fun pagingAllHistory(): PagingSource<Int, MyProductAndBookshelfProduct>

    fun pagingHistoryByStatus(localHistoryStatus: String): PagingSource<Int, MyProductAndBookshelfProduct>

    fun pagingHistoryByTime(currentTimeString: String, localHistoryStatus: String): PagingSource<Int, MyProductAndBookshelfProduct>

    /**
     * This method does not suspend, unlike every other non-paging method here, so it blocks the
     * caller's thread.
     */
    fun countHistoryByProductId(productId: String): Int

    suspend fun clearHistory()
}
