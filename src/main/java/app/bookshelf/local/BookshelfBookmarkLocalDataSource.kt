/*
 * Writes a bookmark-tab payload into the local database and user preferences, and reads it back
 * for display. updateBookshelfBookmarkInfoToDb is the entry point: for each product it runs three
 * upserts in turn (my-product row, bookshelf-product row, bookmark row), then saves the count
 * through the base class and stores the recommendation list as JSON in user preferences. Each
 * upsert looks up an existing row id by product id and treats null or a non-positive id as no row.
 * The readers return the repository's PagingSource as is and decode the stored recommendation
 * JSON.
 */
package app.bookshelf.local

import analytics.UserPreferences
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfBookmarkInfo
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfProduct
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfRecommend
import app.db.ProductDataRepository
import app.bookshelf2.BookmarkProductEntity
import app.bookshelf2.BookshelfProductUpdateInBookmark
import app.bookshelf2.MyProductAndBookshelfProduct
import app.bookshelf2.MyProductUpdateInBookmark
import app.common.utils.GsonJsonParser
import kotlinx.coroutines.CoroutineScope
import app.product.episode.ProductInfo
import androidx.paging.PagingSource
import com.squareup.moshi.Types

/**
 * Passes the same repository, preferences, scope and parser instances on to
 * BookshelfCommonLocalDataSource, which supplies saveUserCount.
 */
class BookshelfBookmarkLocalDataSource(
    private val dbManager: ProductDataRepository,
    private val userManager: UserPreferences,
    private val coroutineScope: CoroutineScope,
    private val jsonParser: GsonJsonParser
) : BookshelfCommonLocalDataSource(dbManager, userManager, coroutineScope, jsonParser) {

    /**
     * Runs products first, then the count, then recommendations; with an empty product list only
     * the last two steps touch storage.
     */
    suspend fun updateBookshelfBookmarkInfoToDb(bookmarkInfo: BookshelfBookmarkInfo) {
        updateBookshelfProductToDB(bookmarkInfo.products)
        saveUserCount(bookmarkInfo.dalriVanAmount)
        saveBookmarkRecommendProducts(bookmarkInfo.recommends)
    }

    private suspend fun updateBookshelfProductToDB(bookshelfProductList: List<BookshelfProduct>) {
        // Products are handled one at a time in list order, each through all three upserts before
        // the next one starts.
        bookshelfProductList.forEach { product ->
            insertOrUpdateMyProductInfo(product)
            insertOrUpdateMyBookshelfProduct(product)
            insertOrUpdateBookmarkInfo(product)
        }
    }

    private suspend fun insertOrUpdateMyProductInfo(product: BookshelfProduct) {
        // Example: a row id of 5 gives an entity with id 5 and the status read from the DB; a row
        // id of null or 0 gives id 0 and LOCAL_DB_DELETED.
        val myProductRowId = dbManager.getMyProductRowId(product.productId.toLong())
        // A product without a local row is marked as deleted from the local DB
        val localHistoryStatus: Int = if (myProductRowId == null || myProductRowId <= 0) {
            ProductInfo.SaleStatus.LOCAL_DB_DELETED.code
        } else {
            dbManager.getLocalHistoryStatus(product.productId.toLong())
        }

        // status is the payload status mapped through SaleStatus.fromValue and stored as that
        // enum's code.
        val myProductUpdateInBookmark = MyProductUpdateInBookmark(
            id = if (myProductRowId != null && myProductRowId > 0) myProductRowId else 0,
            productId = product.productId,
            ticketTotalCount = product.giftTicketCount,
            waitFreeEpisodeCount = product.waitfreeCount!!,
            waitFreeEpisodeReadCount = product.waitfreeReadCount!!,
            status = ProductInfo.SaleStatus.fromValue(product.status.value).code,
            localHistoryStatus = localHistoryStatus
        )

        // An existing row is always rewritten, but a product with no row is written only when its
        // bookmark is active ("Y"), so un-bookmarked products never get a new my-product row from
        // here.
        if (myProductRowId != null && myProductRowId > 0) {
            dbManager.updateProductInfo(myProductUpdateInBookmark)
        } else if (product.isBookmarkActive == "Y") {
            dbManager.updateProductInfo(myProductUpdateInBookmark)
        }
    }

    private suspend fun insertOrUpdateMyBookshelfProduct(product: BookshelfProduct) {
        // Same null-or-non-positive rule as the my-product lookup; the entity gets the found id or
        // 0.
        val bookshelfProductRowId = dbManager.getBookshelfProductRowId(product.productId.toLong())
        
        // The coming-soon fields fall back to "N" or the all-zero timestamp when absent instead of
        // being forced non-null.
        val bookshelfProductUpdateInBookmark = BookshelfProductUpdateInBookmark(
            id = if (bookshelfProductRowId != null && bookshelfProductRowId > 0) bookshelfProductRowId else 0,
            productId = product.productId,
            status = product.status.code,
            publishStatus = product.publishStatus.value,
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
            isComingSoonProduct = product.isComingSoonProduct ?: "N",
            isComingSoonProductFixedSpecificDate = product.isComingSoonProductFixedSpecificDate ?: "N",
            comingSoonProductReleaseDateAt = product.comingSoonProductReleaseDateAt ?: "0000-00-00 00:00:00",
            waitfreeReadCount = product.waitfreeReadCount!!,
            title = product.title!!,
            thumbnail = product.thumbVPath!!,
            authorName = product.authorName!!,
            firstEpisodeId = product.firstEpisodeId!!,
            onSaleCount = product.onSaleCount!!,
            onSaleVolumeCount = product.onSaleVolumeCount!!,
            waitFreePeriod = product.waitFreePeriod!!,
            appSaleType = product.appSaleType.code,
            freeCount = product.freeCount!!,
            startedSaleAt = product.saleStartedAt!!,
            categoryId = product.categoryId.code,
            modifiedAt = product.modifiedAt!!,
            waitFreeEpisodeZone = product.waitFreeEpisode!!,
            waitFreeEpisodeZoneStart = product.waitFreeEpisodeStart,
            waitFreeEpisodeZoneEnd = product.waitFreeEpisodeEnd,
            waitfreeCount = product.waitfreeCount!!
        )
        
        // Existing rows go through updateProductRead, new rows with an active bookmark through
        // updateProduct; any other product leaves this table unchanged.
        if (bookshelfProductRowId != null && bookshelfProductRowId > 0) {
            dbManager.updateProductRead(bookshelfProductUpdateInBookmark)
        } else if (product.isBookmarkActive == "Y") {
            dbManager.updateProduct(bookshelfProductUpdateInBookmark)
        }
    }

    private suspend fun insertOrUpdateBookmarkInfo(product: BookshelfProduct) {
        // Only "Y" and "N" are acted on; any other value, including null, leaves the bookmark
        // table as it is.
        if (product.isBookmarkActive == "Y") {
            val bookmarkId = dbManager.getBookmarkRowId(product.productId.toLong())
            // A missing bookmarkedAt is stored as the all-zero timestamp.
            val bookmarkProductEntity = BookmarkProductEntity(
                id = if (bookmarkId != null && bookmarkId > 0) {
                    bookmarkId
                } else {
                    0
                },
                productId = product.productId,
                bookmarkedAt = product.bookmarkedAt ?: "0000-00-00 00:00:00"
            )
            // A found row id selects the update path with that id; otherwise the entity with id 0
            // goes to the other repository call.
            if (bookmarkId != null && bookmarkId > 0) {
                dbManager.updateEpisodeAccess(bookmarkProductEntity)
            } else {
                dbManager.updateProductAccessPermission(bookmarkProductEntity)
            }
        } else if (product.isBookmarkActive == "N") {
            // For "N", the DB is only touched when getBookmarkRowId returns a positive value.
            val bookmarkId = dbManager.getBookmarkRowId(product.productId.toLong())
            if (bookmarkId != null && bookmarkId > 0) {
                dbManager.deleteBookmark(product.productId.toLong())
            }
        }
    }

    /**
     * No filtering or mapping happens here; the repository's pager is handed back unchanged.
     */
    fun getBookmarkProductMap(): PagingSource<Int, MyProductAndBookshelfProduct> {
        return dbManager.getProductPagerFree()
    }

    private fun saveBookmarkRecommendProducts(bookshelfRecommendList: List<BookshelfRecommend>) {
        // A null or empty result leaves the previously stored JSON in place rather than clearing
        // it.
        val json = jsonParser.toJson(bookshelfRecommendList, List::class)
        if (json?.isNotEmpty() == true) {
            userManager.bookmarkRecommendProductsJson = json
        }
    }

    fun getBookmarkRecommendProducts(): List<BookshelfRecommend> {
        // An empty stored string, or a parse that yields null, both give an empty list.
        return if (userManager.bookmarkRecommendProductsJson.isNotEmpty()) {
            // The element type is supplied at runtime because the List type argument is erased, so
            // the parser needs it to build BookshelfRecommend elements.
            jsonParser.fromJsonType<List<BookshelfRecommend>>(
                userManager.bookmarkRecommendProductsJson,
                Types.newParameterizedType(
                    MutableList::class.java, BookshelfRecommend::class.java
                )
            ) ?: emptyList()
        } else {
            emptyList()
        }
    }
}
