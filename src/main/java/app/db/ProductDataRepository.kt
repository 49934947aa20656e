package app.db

import com.telnelor.fr.main.bookshelf.data.remote.BookshelfProduct
import com.telnelor.fr.vo.product.ProductEpisodeAccessPermissionData
import entity.BookshelfProductUpdate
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
import s3.u0_2

/**
 * Access to the locally stored product and episode data.
 */
interface ProductDataRepository {

    fun getEpisodeIdBySaleType(productId: Long, episodeSaleType: UnitType): Long

    /**
     * Null when no text is available, so callers must handle absence.
     */
    fun getEpisodeJsonText(productId: Long, productEpisodeId: Long): String?

    fun setEpisodeFileStatus(productId: Long, productEpisodeId: Long, fileStatus: FileStatus)

    fun hasEpisode(productId: Long, productEpisodeId: Long): Boolean

    /**
     * Suspend functions here must be called from a coroutine. Non-suspend ones run synchronously
     * on the caller's thread.
     */
    suspend fun getProductCount(productId: Long): Int

    fun insertProductInfo(v: ProductInfo): Boolean

    /**
     * Null when there is no match for productId.
     */
    fun getProductStatus(productId: Long): MyProductAndBookshelfProduct?

    fun getLastUpdateTime(): Long

    suspend fun updateProductSale(updateProduct: BookshelfProductUpdateInHistory)

    fun setLocalPushStatus(product_id: Long, local_push_status_type: ProductInfo.LocalPushStatusType): Boolean

    fun getProductEpisodes(): ArrayList<ProductEpisodeDownloadFileCachedInfo>

    fun setLastProductEpisodeId(v: ProductInfo, last_product_episode_id: Long): Boolean

    suspend fun updateProductHistory(updateProduct: MyProductUpdateInHistory)

    fun saveProduct(product: BookshelfProduct)

    fun getEpisodeStatus(productId: Long, productEpisodeId: Long): Int

    fun setEpisodeStatus(productId: Long, productEpisodeId: Long, status: Int)

    /**
     * Pagers are keyed by Int, unlike the Long product ids used by most methods.
     */
    fun getProductPager(): u0_2<Int, MyProductAndBookshelfProduct>

    fun updateProductInfo(v: ProductInfo): Boolean

    fun setEpisodeDateTime(productId: Long, productEpisodeId: Long, date_time: String): Boolean

    /**
     * Converts a String id to the Long form. Null means no match, so callers must not assume a
     * result.
     */
    suspend fun getProductIdLong(productId: String): Long?

    fun setDalriVanInfo(product_id: Long, time_saving_info: String): Boolean

    suspend fun updateProductBookshelf(updateProduct: BookshelfProductUpdate)

    /**
     * Text and DownloadState are written by the same call, so they stay paired.
     */
    fun setEpisodeText(productId: Long, productEpisodeId: Long, jsonText: String, status: DownloadState): Boolean

    suspend fun getProductLatestEpisode(productId: Long): Int

    suspend fun updateProductBookmark(updateProduct: MyProductUpdateInBookmark)

    fun getProductSort(productId: Long): Int

    suspend fun insertProductBookshelf(updateProduct: BookshelfProductUpdate)

    suspend fun updateProductTicket(updateProduct: MyBookshelfProductUpdateInPurchase)

    fun getProductPagerAll(): u0_2<Int, MyProductAndBookshelfProduct>

    fun upsertProductInfo(v: ProductInfo): Boolean

    fun hasProduct(productId: Long): Boolean

    suspend fun insertProductSale(updateProduct: BookshelfProductUpdateInHistory)

    suspend fun getPushGroupTimes(currentTime: String): List<String>

    fun saveProductInfo(v: ProductInfo): Boolean

    suspend fun insertProductHistory(updateProduct: MyProductUpdateInHistory)

    fun deleteProduct(product: ProductInfo)

    fun getProductPagerRecent(): u0_2<Int, MyProductAndBookshelfProduct>

    suspend fun getPushGroupProducts(pushGroupUtcTime: String): List<MyProductAndBookshelfProduct>

    suspend fun isProductPurchased(productId: Long): Boolean

    fun setFlag(v: ProductInfo, flag: Boolean): Boolean

    suspend fun upsertProduct(updateProduct: MyProductUpdateInPurchase)

    fun getProductPagerFree(): u0_2<Int, MyProductAndBookshelfProduct>

    suspend fun updateProductPreOrder(updateProduct: MyProductUpdate)

    suspend fun getProductEpisodeCount(productId: Long): Int

    fun updateEpisodeInfo(productId: Long, productEpisodeId: Long, value: String)

    fun getLastSyncTime(): Long

    suspend fun insertProductPreOrder(updateProduct: MyProductUpdate)

    fun setBookmarkedAt(productId: Long, bookmarkedAt: String): Boolean

    fun setPreOrderInfo(product_id: Long, pre_order_info: String): Boolean

    suspend fun getProductTitle(productId: Long): String

    fun updateBookshelfProduct(bookshelfProduct: BookshelfProduct)

    suspend fun updateProductFree(updateProduct: MyBookshelfProductUpdateInPurchase)

    fun setFinishAt(v: ProductInfo, finish_at: String): Boolean

    fun replaceProductInfo(v: ProductInfo): Boolean

    suspend fun updatePushGroupTime(productId: Long, pushGroupTime: String)

    fun changeFlag(product_id: Long, change_to_flag_value: ProductInfo.FlagValue): Boolean

    fun refreshProductInfo(v: ProductInfo): Boolean

    fun setLastPurchasedAt(product_id: Long, last_purchased_at_string: String): Boolean

    suspend fun getProductEpisodeId(productId: Long): Int

    suspend fun updateProductRead(updateProduct: BookshelfProductUpdateInBookmark)

    suspend fun insertProductRead(updateProduct: BookshelfProductUpdateInBookmark)

    fun setEpisodeAccessPermission(
        productId: Long,
        productEpisodeId: Long,
        isAccessible: Boolean,
        accessPermissionData: ProductEpisodeAccessPermissionData
    )

    fun getProductSaleType(productId: Long): Long

    fun setSortValue(product_id: Long, sort_value: Long): Boolean

    /**
     * Ids are Int here, unlike the Long ids elsewhere. Long.toInt() silently truncates values
     * outside the Int range.
     */
    suspend fun deleteProducts(removeProducts: List<Int>)

    fun getProductSaleInfo(productId: Long): ProductInfo.SortOrder

    /**
     * Returned ids are Int. Widen them with toLong() before passing them to the Long-taking
     * methods.
     */
    suspend fun getProductIds(): List<Int>

    fun isEpisodeOnSale(productId: Long, productEpisodeId: Long, episodeSaleType: UnitType): Boolean

    fun clearProducts()

    suspend fun getProductReadCount(productId: Long): Int

    /**
     * Null when no text is stored. Compare getEpisodeJsonText, which takes the same key pair.
     */
    fun getEpisodeText(productId: Long, productEpisodeId: Long): String?

    fun getProductFlags(productId: Long): ProductInfo

    fun getProductPagerPurchased(): u0_2<Int, MyProductAndBookshelfProduct>
}
