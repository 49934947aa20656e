/*
 * Declares the product store: whole-row and partial inserts, lookups by raw query or id, counts,
 * single-column updates keyed by product_id, status changes and a full wipe. Most calls suspend,
 * but findProductById, getProductRowCount, countProductById and getProductIdsByStatus do not, so
 * they block whichever thread calls them. Every column value, including counts, flags and times,
 * is passed as a String.
 */
package app.bookshelf

import app.bookshelf2.MyProduct
import app.bookshelf2.MyProductAndBookshelfProduct
import app.bookshelf2.MyProductJsonTextUpdate
import app.bookshelf2.MyProductUpdate
import app.bookshelf2.MyProductUpdateInBookmark
import app.bookshelf2.MyProductUpdateInHistory
import app.bookshelf2.MyProductUpdateInPurchase
import androidx.sqlite.db.SupportSQLiteQuery

interface ProductDao {
    //region Product Info
    /*----------------------- Insert [Single] -----------------------*/
    suspend fun insertMyProduct(myProduct: MyProduct)

    /**
     * Each insert takes a different partial type, so which columns get written depends on the
     * method the caller picks.
     */
    suspend fun insertMyProductJson(myProductJsonText: MyProductJsonTextUpdate)

    suspend fun insertProductInfo(product: MyProductUpdateInPurchase)

    suspend fun insertProductSummary(product: MyProductUpdateInHistory)

    /*----------------------- Get [Single] -----------------------*/
    /**
     * Query a Single Single user Product
     */
    suspend fun queryMyProduct(query: SupportSQLiteQuery): MyProduct?

    /**
     * Query user Products
     */
    suspend fun countQuery(query: SupportSQLiteQuery): Long

    /**
     * The result is nullable, so the caller must handle a missing product.
     */
    fun findProductById(productId: String): MyProductAndBookshelfProduct?

    // Kiểm tra exists
    fun getProductRowCount(productId: String): Int

    /**
     * Unlike the other count methods, this one accepts a null product_id.
     */
    fun countProductById(product_id: String?): Int

    suspend fun countProductExists(product_id: String): Int

    /**
     * countQuery returns Long, while this method and the other id-based counts return Int.
     */
    suspend fun getProductCount(productId: String): Int

    /**
     * The end time comes before the start time here, so positional callers must keep that order;
     * named arguments avoid swapping them.
     */
    suspend fun getPushGroupProducts(
        pushGroupEndTime: String?,
        pushGroupStartTime: String?
    ): List<MyProductAndBookshelfProduct>

    suspend fun getProductIdsByTime(currentTime: String?): List<String>

    /*----------------------- Update [Single] -----------------------*/
    suspend fun updateProductInfo(product: MyProductUpdateInPurchase)

    suspend fun updateProductState(product: MyProductUpdateInHistory)
    
    suspend fun upsertProduct(product: MyProductUpdateInBookmark)

    suspend fun updateEpisodeListSortInfo(product_id: String, product_episode_list_sort_info: String)

    suspend fun updateSortValueListUpdatedAsc(product_id: String, sort_value_list_updated_asc: String)

    suspend fun updateFetchSortValueFlag(product_id: String, flag_fetch_sort_value_list_updated_asc: String)

    suspend fun updateDalriVanInfo(product_id: String, time_saving_info: String)
    
    suspend fun updatePreOrderInfo(product_id: String, pre_order_info: String)
    
    suspend fun updateWaitFreeEpisodeCounts(product_id: String, wait_free_episode_count: String, wait_free_episode_read_count: String)
    
    /**
     * Both parameters are nullable, unlike the other single-column updates.
     */
    suspend fun updateWaitFreeTicketFinishedAt(product_id: String?, wait_free_ticket_finish_charged_at: String?)
    
    suspend fun updateLastEpisodeId(product_id: String, last_product_episode_id: String)
    
    suspend fun updateLastEpisodeType(product_id: String, last_product_episode_type: String)

    suspend fun updateLastPurchasedAt(product_id: String, last_purchased_at: String)

    suspend fun updateTicketTotalCount(product_id: String, ticket_total_count: String)

    suspend fun updateTicketConsumedFlag(product_id: String, is_ticket_cunsumed_my_product_flag: String)

    suspend fun updateTicketConsumedStatus(product_id: String, ticket_cunsumed_my_product_status: String)
    
    /**
     * The result is nullable, unlike getWaitFreeChargedAt, whose declared type is a non-null
     * String.
     */
    suspend fun getProductStatus(productId: String): String?

    fun getProductIdsByStatus(localHistoryStatus: String): List<Int>?

    suspend fun updateProduct(product: MyProductUpdate)

    /**
     * Takes the same List<Int> shape that getProductIdsByStatus returns, so ids found under one
     * status can be moved to another status in one call.
     */
    suspend fun updateProductsStatus(removeProducts: List<Int>, status: String)

    suspend fun updateProductStatus(product_id: String, status: String)

    suspend fun isProductSaved(product_id: String): Boolean

    suspend fun updateLocalPushStatus(product_id: String, local_push_status: String)
    
    suspend fun updatePushGroupTime(
        productId: String,
        pushGroupTime: String
    )

    /*----------------------- Delete [Single] -----------------------*/
    suspend fun deleteAll()

    suspend fun getWaitFreeChargedAt(productId: String): String

    suspend fun insertSalesStatus(product_id: String, status: String)

}
