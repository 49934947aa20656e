/*
 * Declares the reads and writes on locally stored product, episode, bookmark, purchase and
 * push-group data; ProductDataRepositoryHolder returns ProductDatabase.getOrCreateInstance() as
 * this type. The suspend methods must be called from a coroutine, while the others return their
 * result directly on the calling thread. Many setters return a Boolean result, and the list
 * screens read products through Int-keyed PagingSource objects over MyProductAndBookshelfProduct
 * rows.
 */
package app.db

import com.telnelor.fr.main.bookshelf.data.remote.BookshelfProduct
import com.telnelor.fr.vo.product.ProductEpisodeAccessPermissionData
import app.bookshelf2.BookshelfProductUpdateInBookmark
import app.bookshelf2.BookshelfProductUpdateInHistory
import app.bookshelf2.MyBookshelfProductUpdateInPurchase
import app.bookshelf2.MyProductAndBookshelfProduct
import app.bookshelf2.MyProductUpdate
import app.bookshelf2.MyProductUpdateInBookmark
import app.bookshelf2.MyProductUpdateInHistory
import app.bookshelf2.MyProductUpdateInPurchase
import app.bookshelf2.ProductEpisodeDownloadFileCachedInfo
import app.model.DownloadState
import app.model.FileStatus
import app.model.UnitType
import app.product.episode.ProductInfo
import androidx.paging.PagingSource
import app.bookshelf2.BookmarkProductEntity

/**
 * Access to the locally stored product and episode data.
 */
interface ProductDataRepository {

    /**
     * The episode sale type is part of the query, so the same product can give a different episode
     * id for each UnitType.
     */
    fun getLastReadEpisodeId(productId: Long, episodeSaleType: UnitType): Long

    /**
     * The result is nullable, so callers must handle the case where no text is returned.
     */
    fun getEpisodeJsonText(productId: Long, productEpisodeId: Long): String?

    fun setEpisodeState(productId: Long, productEpisodeId: Long, fileDownloadStatus: DownloadState)

    fun hasEpisode(productId: Long, productEpisodeId: Long): Boolean

    /**
     * Row ids come back as Int while product ids go in as Long, so callers holding a row id work
     * in a narrower range.
     */
    suspend fun getBookshelfProductRowId(productId: Long): Int

    fun updateProductEpisodeListSortInfo(product: ProductInfo): Boolean

    fun getProductStatus(productId: Long): MyProductAndBookshelfProduct?

    fun getReadProductCount(): Long

    suspend fun updateProductSale(updatedProduct: BookshelfProductUpdateInHistory)

    fun setLocalPushStatus(productId: Long, localPushStatusType: ProductInfo.ChargeAlarmState): Boolean

    /**
     * The list type is nullable, so a null result has to be handled apart from an empty list.
     */
    fun getProductEpisodes(): ArrayList<ProductEpisodeDownloadFileCachedInfo>?

    fun setLastProductEpisodeId(product: ProductInfo, lastProductEpisodeId: Long): Boolean

    suspend fun updateProductAccess(updatedProduct: MyProductUpdateInHistory)

    fun saveProduct(product: BookshelfProduct)

    fun getEpisodeStatus(productId: Long, productEpisodeId: Long): Int

    fun setEpisodeStatus(productId: Long, productEpisodeId: Long, status: Int)

    /**
     * Paging needs a new PagingSource after each invalidation, so callers should ask for one per
     * load instead of keeping an old one.
     */
    fun getProductPager(): PagingSource<Int, MyProductAndBookshelfProduct>

    fun setLastEpisodeType(product: ProductInfo): Boolean

    fun setPurchaseDateTime(productId: Long, productEpisodeId: Long, dateTime: String): Boolean

    /**
     * Accepts a nullable id string, so the conversion to Long has to cope with null input.
     */
    suspend fun getProductIdLong(productId: String?): Long

    fun setDalriVanInfo(productId: Long, dalriVanInfo: String): Boolean

    suspend fun updateEpisodeAccess(updatedProduct: BookmarkProductEntity)

    fun setEpisodeJsonText(productId: Long, productEpisodeId: Long, jsonText: String, status: FileStatus): Boolean

    suspend fun getProductLatestEpisode(productId: Long): Int

    suspend fun updateProductInfo(updatedProduct: MyProductUpdateInBookmark)

    fun getLocalPushStatus(productId: Long): Int

    suspend fun updateProductAccessPermission(updatedProduct: BookmarkProductEntity)

    suspend fun updateProductTicket(updatedProduct: MyBookshelfProductUpdateInPurchase)

    fun getProductPagerAll(): PagingSource<Int, MyProductAndBookshelfProduct>

    fun setWaitFreeEpisodeCounts(product: ProductInfo): Boolean

    fun hasProduct(productId: Long): Boolean

    suspend fun updateProductBookmark(updatedProduct: BookshelfProductUpdateInHistory)

    /**
     * The current time is passed as a nullable string, not as a time type.
     */
    suspend fun getPushGroupTimes(currentTime: String?): List<String>

    fun setTicketTotalCount(product: ProductInfo): Boolean

    suspend fun updateProductOrder(updatedProduct: MyProductUpdateInPurchase)

    /**
     * Unlike upsertProduct, this is not a suspend function and returns nothing to report the
     * outcome.
     */
    fun insertProduct(product: ProductInfo)

    fun getProductPagerRecent(): PagingSource<Int, MyProductAndBookshelfProduct>

    /**
     * The push group time is a nullable string, matching the strings returned by
     * getPushGroupTimes.
     */
    suspend fun getPushGroupProducts(pushGroupUtcTime: String?): List<MyProductAndBookshelfProduct>

    suspend fun deleteBookmark(productId: Long): Boolean

    fun setTicketConsumedFlag(product: ProductInfo, flag: Boolean): Boolean

    suspend fun upsertProduct(updatedProduct: MyProductUpdateInPurchase)

    fun getProductPagerFree(): PagingSource<Int, MyProductAndBookshelfProduct>

    suspend fun insertMyProduct(updatedProduct: MyProductUpdate)

    suspend fun getLocalHistoryStatus(productId: Long): Int

    fun setEpisodeUpdatedAt(productId: Long, productEpisodeId: Long, dateTime: String)

    fun getProductTotalCount(): Long

    suspend fun updateMyProduct(updatedProduct: MyProductUpdate)

    fun setBookmarkedAt(productId: Long, bookmarkedAt: String): Boolean

    fun setPreOrderInfo(productId: Long, preOrderInfo: String): Boolean

    suspend fun getWaitFreeChargedAt(productId: Long): String

    fun updateBookshelfProduct(product: BookshelfProduct)

    suspend fun updateProductFree(updatedProduct: MyBookshelfProductUpdateInPurchase)

    /**
     * A null finishAt is accepted, so the stored value can be set from an absent date.
     */
    fun setFinishAt(product: ProductInfo, finishAt: String?): Boolean

    fun resetProductStatus(product: ProductInfo): Boolean

    suspend fun updatePushGroupTime(productId: Long, pushGroupTime: String)

    fun setChangeFlag(productId: Long, changeToFlagValue: ProductInfo.FetchState): Boolean

    fun resetTicketConsumedStatus(product: ProductInfo): Boolean

    fun setLastPurchasedAt(productId: Long, lastPurchasedAtString: String): Boolean

    suspend fun getMyProductRowId(productId: Long): Int

    suspend fun updateProductRead(updatedProduct: BookshelfProductUpdateInBookmark)

    suspend fun updateProduct(updatedProduct: BookshelfProductUpdateInBookmark)

    /**
     * The permission data is nullable and travels with the isLimited flag, so a call may carry the
     * flag without any data.
     */
    fun setEpisodeAccessPermission(
        productId: Long,
        productEpisodeId: Long,
        isLimited: Boolean,
        data: ProductEpisodeAccessPermissionData?
    )

    fun getLastProductEpisodeId(productId: Long): Long

    fun setSortValue(productId: Long, sortValue: Long): Boolean

    /**
     * Product ids here are Int, unlike the Long ids most other methods take, so a caller must
     * narrow Long ids before passing them.
     */
    suspend fun markProductsDeleted(removeProducts: List<Int>)

    fun getEpisodeListSortOrder(productId: Long): ProductInfo.SortOrder

    /**
     * Returns Int ids, the same width that markProductsDeleted accepts.
     */
    suspend fun getProductIds(): List<Int>

    fun isEpisodeOnSale(productId: Long, productEpisodeId: Long, episodeSaleType: UnitType): Boolean

    /**
     * Not a suspend function, so a call blocks the calling thread for as long as the clearing
     * takes.
     */
    fun truncateAllTables()

    /**
     * Like the other row-id getters, returns an Int rather than the Long product id.
     */
    suspend fun getBookmarkRowId(productId: Long): Int

    fun getEpisodeText(productId: Long, productEpisodeId: Long): String?

    fun getProductFlags(productId: Long): ProductInfo?

    fun getProductPagerUpdated(): PagingSource<Int, MyProductAndBookshelfProduct>
}
