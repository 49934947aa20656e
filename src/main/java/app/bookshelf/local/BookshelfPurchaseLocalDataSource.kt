/*
 * Copies a remote BookshelfPurchaseInfo into the local product database and user preferences, and
 * reads that stored data back. updateBookshelfPurchaseInfoToDb is the entry point. For each
 * product it writes the my-product row first and the bookshelf-product row second, choosing an
 * update or an insert call by whether a stored row id above zero exists. It then passes
 * dalriVanAmount to the inherited saveUserCount and stores the recommendations as JSON under
 * paidRecommendProductsJson. getPaidRecommendProducts parses that same preference back, and
 * observeMyBookshelfProducts exposes a paging source over all stored products.
 */
package app.bookshelf.local

import app.product.episode.ProductInfo
import app.bookshelf2.MyBookshelfProductUpdateInPurchase
import app.bookshelf2.MyProductAndBookshelfProduct
import app.bookshelf2.MyProductUpdateInPurchase
import app.common.utils.GsonJsonParser
import app.db.ProductDataRepository
import app.status.LocalDbState
import analytics.UserPreferences
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfProduct
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfPurchaseInfo
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfRecommend
import kotlinx.coroutines.CoroutineScope
import com.squareup.moshi.Types
import androidx.paging.PagingSource

class BookshelfPurchaseLocalDataSource (
    private val dbManager: ProductDataRepository,
    private val userManager: UserPreferences,
    private val coroutineScope: CoroutineScope,
    private val jsonParser: GsonJsonParser
) : BookshelfCommonLocalDataSource(dbManager, userManager, coroutineScope, jsonParser) {

    private suspend fun updateBookshelfProductToDB(products: List<BookshelfProduct>) {
        // Products are handled one at a time in list order. An exception from any product, such as
        // a null field hit by !!, ends the loop, so earlier products stay written and later ones
        // are not.
        products.forEach { product ->
            // update my product info
            insertOrUpdateMyProductInfo(product)
            // update my bookshelf product
            insertOrUpdateMyBookshelfProduct(product)
        }
    }

    private suspend fun insertOrUpdateMyBookshelfProduct(product: BookshelfProduct) {
        // Only an id above zero counts as an existing row. Null and zero both mean no row, and
        // the id becomes 0.
        val bookshelfProductRowId = dbManager.getBookshelfProductRowId(product.productId.toLong())
        // Every field read with !! must be non-null in the remote product, or a
        // NullPointerException is thrown before this row is written. waitFreeEpisodeStart and
        // waitFreeEpisodeEnd pass through unchanged.
        val productInfo = MyBookshelfProductUpdateInPurchase(
            id = if (bookshelfProductRowId != null && bookshelfProductRowId > 0) bookshelfProductRowId else 0,
            productId = product.productId,
            status = product.status.label,
            publishStatus = product.publishStatus.label,
            giftTicket = product.giftTicketCount!!,
            cpnHtml = product.cpnHtml!!,
            cpnEndAt = product.cpnEndAt!!,
            lastReadEpisodeId = product.lastReadEpisodeId!!,
            lastReadVolumeId = product.lastReadVolumeId!!,
            lastReadEpisodeOrder = product.lastReadEpisodeOrder!!,
            lastReadVolumeOrder = product.lastReadVolumeOrder!!,
            waitFreeChargedAt = product.waitFreeChargedAt!!,
            updatedEpisodeAt = product.updatedEpisodeAt!!,
            updatedVolumeAt = product.updatedVolumeAt!!,
            lastBuyAt = product.lastBuyAt!!,
            waitfreeReadCount = product.waitfreeReadCount!!,

            title = product.title!!,
            thumbnail = product.thumbVPath!!,
            authorName = product.authorName!!,
            firstEpisodeId = product.firstEpisodeId!!,
            onSaleVolumeCount = product.onSaleVolumeCount!!,
            onSaleCount = product.onSaleCount!!,
            waitFreePeriod = product.waitFreePeriod!!,
            appSaleType = product.appSaleType.label,
            freeCount = product.freeCount!!,
            startedSaleAt = product.saleStartedAt!!,
            categoryId = product.categoryId.code,

            waitFreeEpisodeZone = product.waitFreeEpisode!!,
            waitFreeEpisodeZoneStart = product.waitFreeEpisodeStart,
            waitFreeEpisodeZoneEnd = product.waitFreeEpisodeEnd,

            waitfreeCount = product.waitfreeCount!!,
            isComingSoonProduct = product.isComingSoonProduct!!
        )

        // A stored row id above zero goes to updateProductFree with that id; otherwise the row
        // goes to updateProductTicket with id 0.
        if (bookshelfProductRowId != null && bookshelfProductRowId > 0) {
            // existing products update
            dbManager.updateProductFree(productInfo)
        } else {
            // new products insert
            dbManager.updateProductTicket(productInfo)
        }
    }

    private suspend fun insertOrUpdateMyProductInfo(product: BookshelfProduct) {
        val myProductRowId = dbManager.getMyProductRowId(product.productId.toLong())
        // With no stored row (null or 0 or less), the local history status is the LOCAL_DB_DELETED code
        // instead of a database lookup.
        val localHistoryStatus = if (myProductRowId == null || myProductRowId <= 0) {
            LocalDbState.LOCAL_DB_DELETED.code
        } else {
            dbManager.getLocalHistoryStatus(product.productId.toLong())
        }
        // ticketTotalCount takes giftTicketCount without !!, so a null count is accepted here,
        // while the bookshelf row built next throws on the same null.
        val productInfo = MyProductUpdateInPurchase(
            id = if (myProductRowId != null && myProductRowId > 0) myProductRowId else 0,
            productId = product.productId,
            ticketTotalCount = product.giftTicketCount,
            waitFreeEpisodeCount = product.waitfreeCount!!,
            waitFreeEpisodeReadCount = product.waitfreeReadCount!!,
            status = ProductInfo.SaleStatus.fromValue(product.status.value).code,
            localHistoryStatus = localHistoryStatus
        )

        // For example, a row id of 12 goes to upsertProduct with id 12, and a row id of null or 0
        // goes to updateProductOrder with id 0.
        if (myProductRowId != null && myProductRowId > 0) {
            dbManager.upsertProduct(productInfo)
        } else {
            dbManager.updateProductOrder(productInfo)
        }
    }

    fun observeMyBookshelfProducts(): PagingSource<Int, MyProductAndBookshelfProduct> {
        return dbManager.getProductPagerAll()
    }

    fun getPaidRecommendProducts(): List<BookshelfRecommend> {
        // An empty stored string skips parsing, and a parse that returns null also gives an empty
        // list, so callers never get null.
        return if (userManager.paidRecommendProductsJson.isNotEmpty()) {
            jsonParser.fromJsonType(
                userManager.paidRecommendProductsJson,
                Types.newParameterizedType(
                    List::class.java,
                    BookshelfRecommend::class.java
                )
            ) ?: emptyList()
        } else emptyList()
    }

    private fun saveRecommendProducts(products: List<BookshelfRecommend>) {
        val jsonString = jsonParser.toJson(products, List::class)

        // A null or empty JSON result leaves the previously stored recommendations in place rather
        // than clearing them.
        if(!jsonString.isNullOrEmpty()) {
            userManager.paidRecommendProductsJson = jsonString
        }
    }

    /**
     * The steps run in this order: products, then the user count, then recommendations. A failure
     * while writing products skips the last two steps.
     */
    suspend fun updateBookshelfPurchaseInfoToDb(purchaseInfo: BookshelfPurchaseInfo) {
        updateBookshelfProductToDB(purchaseInfo.products)

        saveUserCount(purchaseInfo.dalriVanAmount)

        saveRecommendProducts(purchaseInfo.recommends)
    }

}
