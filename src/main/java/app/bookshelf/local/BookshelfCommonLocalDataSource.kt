/*
 * Copies a server bookshelf payload into the local product database and user preferences. Both
 * public update entry points write every product into two tables, then store the ticket count and
 * three recommendation lists as JSON in preferences, then report the read-product count to
 * analytics. Only the force-sync path also sets charge alarms, and it does so after all database
 * writes finish. Apart from syncing, an in-memory list of selected product ids is toggled one id
 * at a time. syncRemoveProductsToDb flushes that list as deletions and then empties it.
 */
package app.bookshelf.local

import app.product.episode.ProductInfo
import analytics.Analytics
import analytics.Analytics.EventName
import analytics.Analytics.ParamKey
import analytics.ChargeAlarmManager
import app.bookshelf2.BookshelfProductUpdateInHistory
import app.bookshelf2.MyProductUpdate
import app.bookshelf2.MyProductUpdateInHistory
import app.common.utils.DateUtils
import app.common.utils.GsonJsonParser
import app.db.ProductDataRepository
import app.product.ProductStatus
import app.product.episode.AppSaleType
import app.status.FetchState
import app.status.LocalDbState
import analytics.UserPreferences
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfInfo
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfProduct
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfRecommend
import kotlinx.coroutines.CoroutineScope
import kotlin.math.max

abstract class BookshelfCommonLocalDataSource(private val dbManager: ProductDataRepository,
                                              private val userManager: UserPreferences,
                                              private val coroutineScope: CoroutineScope,
                                              private val jsonParser: GsonJsonParser) {

    /**
     * Holds each id at most once, because toggleSelectedProductId removes an id that is already
     * present instead of adding it again. The list is kept in the order the ids were toggled.
     */
    private val selectedProductIds = mutableListOf<Int>()
    val selectedProductIdCount
        get() = selectedProductIds.size

    suspend fun syncRemoveProductsToDb() {
        // The list is emptied right after the call, so calling again with no new toggles passes an
        // empty list.
        dbManager.markProductsDeleted(selectedProductIds)
        clearSelectedProductIds()
    }

    /**
     * 동기화를 실행하고, isRegisterWUF이면 wuf 알림도 설정한다.
     */
    private suspend fun syncBookshelfCommonInfoWithRemoteAndUpdateWufLocalPush(products: List<BookshelfProduct>, isRegisterWUF: Boolean) {
        // An empty list skips both the timing log and the tenth-read check. The calling entry
        // point still applies the rest of the bookshelf info afterwards.
        if (products.isEmpty()) return
        // Taken before any database write, so the logged duration covers the writes and, on the
        // force path, the alarm updates.
        val startTs = System.currentTimeMillis()
        if (isRegisterWUF) {
            syncToDBAndLocalPushWithServer(products)
        } else {
            syncProductsToDb(products)
        }
        logSyncResultAndAdRead(products.size, startTs)
    }

    /**
     * 개별 제품 업데이트하고 wuf 알림 설정한다.
     */
    private suspend fun syncToDBAndLocalPushWithServer(products: List<BookshelfProduct>) {
        // The database loop returns before `also` runs, so no alarm is set until every product has
        // both of its rows written.
        updateMyProductAndMyBookshelfProductToDB(products).also {
            updateEachProduct(products)
        }
    }

    private suspend fun syncProductsToDb(products: List<BookshelfProduct>) {
        updateMyProductAndMyBookshelfProductToDB(products)
    }

    private suspend fun updateMyProductAndMyBookshelfProductToDB(products: List<BookshelfProduct>) {
        // Products are handled one at a time, each with its bookshelf row first and its my-product
        // row second. If a required field is null, `!!` throws and stops the loop, and products
        // already written stay in the database.
        for (it in products) {
            insertOrUpdateMyBookshelfProduct(it)
            insertOrUpdateMyProductInfo(it)
        }
    }


    private suspend fun insertOrUpdateMyBookshelfProduct(product: BookshelfProduct) {
        // A null or non-positive row id becomes 0. This value is the first field of the row, and it
        // picks the branch below: above 0 means an existing row.
        val bookshelfProductRowId = dbManager.getBookshelfProductRowId(product.productId.toLong())?.takeIf { it > 0 } ?: 0
        // Every field marked `!!` must be non-null or a NullPointerException is thrown.
        // waitFreeEpisodeStart and waitFreeEpisodeEnd are passed through unchecked.
        val productFormObject = BookshelfProductUpdateInHistory(
            bookshelfProductRowId,/*0*/
            product.productId,/*1*/
            product.title!!,
            product.authorName!!,
            product.cpnHtml!!,
            product.thumbVPath!!,
            product.status.value,
            product.publishStatus.code,
            product.categoryId.code,
            product.firstEpisodeId!!,
            product.firstVolumeId!!,
            product.onSaleCount!!,
            product.onSaleVolumeCount!!,
            product.freeCount!!,
            product.freeVolumeCount!!,
            product.waitFreePeriod!!,
            product.waitFreeEpisode!!,
            product.waitFreeEpisodeStart,/*17*/
            product.waitFreeEpisodeEnd,
            product.waitfreeCount!!,
            product.waitfreeReadCount!!,
            product.appSaleType.value,
            product.giftTicketCount!!,
            product.isHidden!!,
            product.lastReadEpisodeId!!,
            product.lastReadVolumeId!!,
            product.lastReadEpisodeOrder!!,
            product.lastReadVolumeOrder!!,
            product.waitFreeChargedAt!!,
            product.saleStartedAt!!,
            product.updatedEpisodeAt!!,
            product.updatedVolumeAt!!,
            product.modifiedAt!!,
            product.lastReadAt!!,
            product.lastBuyAt!!,
            product.ticketModifiedAt!!,
            product.cpnEndAt!!,
            product.isComingSoonProduct!!
        )

        // 이미 저장된 제품이면 갱신하고, 아니면 새로 저장한다.
        when {
            // An existing row goes through updateProductBookmark. A row id of 0 goes through
            // updateProductSale, carrying 0 as its id.
            bookshelfProductRowId > 0 ->
                dbManager.updateProductBookmark(productFormObject)
            else ->
                dbManager.updateProductSale(productFormObject)
        }
    }

    private suspend fun insertOrUpdateMyProductInfo(product: BookshelfProduct) {
        // Computed even when a row already exists, although only the insert branch uses it.
        val sortValue = makeSortValue(product)
        // Despite the name, this holds a LocalDbState code rather than a Boolean.
        val isDeleted = resolveLocalDbState(product)
        // A null or 0 row id means no row exists, so the insert path runs with id 0. Only the
        // insert carries sortValue, so an existing row keeps its sort value here.
        val myProductRowId = dbManager.getMyProductRowId(product.productId.toLong()) ?: 0


        // 0보다 크면 기존 정보를 update하고, 아니면 새로 insert한다.
        if (myProductRowId > 0) {
            // Only ticket, wait-free and status fields are refreshed. The fixed literals and the
            // FETCH_PREPARE_TARGET_DATA fetch state match the insert branch.
            val updateData = MyProductUpdateInHistory(
                myProductRowId,/*0*/
                product.productId,/*1*/
                product.giftTicketCount!!,
                product.waitFreeChargedAt!!,
                product.waitfreeCount!!,
                product.waitfreeReadCount!!,
                1,
                LocalDbState.LOCAL_DB_DEFAULT.code,
                "",
                "",
                "",
                ProductInfo.SaleStatus.fromValue(product.status.value).code,
                FetchState.FETCH_PREPARE_TARGET_DATA.code,
                isDeleted
            )
            dbManager.updateProductAccess(updateData)
        } else {
            val insertData = MyProductUpdate(
                0,
                product.productId,
                product.giftTicketCount!!,
                product.waitFreeChargedAt!!,
                product.waitfreeCount!!,
                product.waitfreeReadCount!!,
                1,
                LocalDbState.LOCAL_DB_DEFAULT.code,
                "",
                "",
                "",
                ProductInfo.SaleStatus.fromValue(product.status.value).code,
                sortValue,
                FetchState.FETCH_PREPARE_TARGET_DATA.code,
                isDeleted
            )
            // New rows take the sortValue from makeSortValue, for example -1000 or 0.
            dbManager.insertMyProduct(insertData)
        }
    }

    // 공개 또는 중지 상태의 무료 기다리면 제품인지 확인한다.
    private fun isSyncable(it: BookshelfProduct) =
        (it.status == ProductStatus.OPEN || it.status == ProductStatus.STOP) &&
                it.appSaleType == AppSaleType.WAIT_FREE

    /**
     * The match is exact, so "y", null or any other value gives LOCAL_DB_DEFAULT.
     */
    private fun resolveLocalDbState(it: BookshelfProduct) = if (it.isHidden == "Y")
        LocalDbState.LOCAL_DB_DELETED.code else LocalDbState.LOCAL_DB_DEFAULT.code

    /**
     * Picks the later of the last-read and ticket-modified times and negates it, so more recent
     * products get smaller values. Example: productId 500 gives a productIdEpoch of -500. A
     * lastReadAt of 1000 ms with no ticketModifiedAt gives a base of 1000 and a result of -1000.
     * If both times are missing, the base is -1 and the result is 0. If productId resolves to 0,
     * the epoch becomes -1.
     */
    private suspend fun makeSortValue(it: BookshelfProduct) = run {
        val productId = dbManager.getProductIdLong("${it.productId}")
        val productIdEpoch = if (productId != 0L) productId.times(-1) else -1L
        val lastReadUtc = if (it.lastReadAt.isNullOrEmpty()) -1L else DateUtils.parseResponseDate(it.lastReadAt).time
        val waitFreeChargedUtc = if (it.ticketModifiedAt.isNullOrEmpty()) -1L else DateUtils.parseResponseDate(it.ticketModifiedAt).time

        // 둘 중 큰 값을 시작 값으로 한다.
        val baseMillis = max(lastReadUtc, waitFreeChargedUtc)
        // return값
        if (baseMillis > 0 && baseMillis > productIdEpoch) -1 * baseMillis else 0L
    }

    /**
     * Is called only on the force-sync path.
     */
    private fun updateEachProduct(products: List<BookshelfProduct>) {
        // wuf 알림 설정
        for (it in products) {
            pushLocalUpdateIfNeeded(it)
        }
    }

    /**
     * 읽은 작품 추천 정보를 JSON으로 저장한다.
     * @param list List<BookshelfRecommend>
     */
    private fun saveRecommendPrimaryJson(list: List<BookshelfRecommend>) {
        // The preference is written only when serialization gives a non-null, non-empty string;
        // otherwise the earlier stored value stays.
        jsonParser.toJson(list, List::class)
            ?.let { if (it.isNotEmpty()) userManager.historyRecommendProductsJson = it }
    }

    /**
     * 업데이트 작품 추천 정보를 JSON으로 저장한다.
     * @param list List<BookshelfRecommend>
     */
    private fun saveRecommendSecondaryJson(list: List<BookshelfRecommend>) {
        jsonParser.toJson(list, List::class)
            ?.let { if (it.isNotEmpty()) userManager.updateRecommendProductsJson = it }
    }

    /**
     * Follows the same rule as the other two saves, storing into wufRecommendProductsJson.
     */
    private fun saveRecommendTertiaryJson(list: List<BookshelfRecommend>) {
        jsonParser.toJson(list, List::class)
            ?.let { if (it.isNotEmpty()) userManager.wufRecommendProductsJson = it }
    }

    /**
     * 동기화 데이터 로깅
     */
    private fun logSyncMyProductData(productSize: Int, startTs: Long) {
        val duration = System.currentTimeMillis() - startTs
        Analytics.logEventWithParams(
            EventName.SYNC_MY_PRODUCT_DATA, mapOf(
                ParamKey.READ to productSize.toString(),
                ParamKey.DURATION to duration.toString()
            )
        )
    }

    /**
     * Ad_read 10th Log
     */
    private fun logAdReadTenthIfNeeded() {
        val readProductCount = dbManager.getReadProductCount()
        // The flag is set before the event is logged, so the event fires at most once while the
        // preference persists, at the first sync that sees 10 or more read products.
        if (!userManager.isAdjustLogSentForReadProductOver10 && readProductCount >= 10) {
            userManager.isAdjustLogSentForReadProductOver10 = true
            Analytics.logEventWithParams(EventName.AD_READ_10TH, hashMapOf())
        }
    }

    private fun logSyncResultAndAdRead(productSize: Int, startTs: Long) {
        // Sync timing is logged only for batches of 100 or more products. For example, 99 products
        // skip it and 100 products log it.
        if (productSize >= 100) {
            logSyncMyProductData(productSize, startTs)
        }
        logAdReadTenthIfNeeded()
    }

    private fun pushLocalUpdateIfNeeded(it: BookshelfProduct) {
        // The product must be OPEN or STOP and WAIT_FREE before the `!!` counts are read, since &&
        // stops at the first false. A count of 3 with 2 read sets an alarm; 2 with 2 read does
        // not.
        if (isSyncable(it) && it.waitfreeCount!! > it.waitfreeReadCount!!) {
            val waitFreeChargedAt = it.waitFreeChargedAt!!
            // An empty charged-at string leaves any existing alarm time as it is.
            if (waitFreeChargedAt.isNotEmpty()) {
                ChargeAlarmManager.getInstance().updateChargedTime(it.productId.toLong(), waitFreeChargedAt)
            }
        }
    }

    /**
     * The four writes go to separate preferences, so their order has no effect on one another.
     */
    private fun applyBookshelfInfoToLocal(info: BookshelfInfo) {
        saveUserCount(info.dalriVanAmount)
        saveRecommendPrimaryJson(info.readRecommends)
        saveRecommendTertiaryJson(info.wufRecommends)
        saveRecommendSecondaryJson(info.updateRecommends)
    }

    /**
     * The regular path writes to the database only and sets no alarms. The read-count report runs
     * after the local writes.
     */
    suspend fun updateBookShelfCommonInfo(bookshelfInfo: BookshelfInfo) {
        syncBookshelfCommonInfoWithRemoteAndUpdateWufLocalPush(bookshelfInfo.products, isRegisterWUF = false)
        applyBookshelfInfoToLocal(bookshelfInfo)
        Analytics.setReadProductCount()
    }

    /**
     * Same as updateBookShelfCommonInfo, except that charge alarms are also updated for qualifying
     * products.
     */
    suspend fun updateBookShelfCommonInfoWhenForceSync(bookshelfInfo: BookshelfInfo) {
        syncBookshelfCommonInfoWithRemoteAndUpdateWufLocalPush(bookshelfInfo.products, isRegisterWUF = true)
        applyBookshelfInfoToLocal(bookshelfInfo)
        Analytics.setReadProductCount()
    }


    /**
     * Receives info.dalriVanAmount from applyBookshelfInfoToLocal and stores it in
     * userDalriVanTicketCount.
     */
    fun saveUserCount(dalriVanTicketCount: Int) {
        userManager.userDalriVanTicketCount = dalriVanTicketCount
    }

    /**
     * Reads mainBookshelfTabLastSelectedPosition, the same preference that saveUserFlag writes.
     */
    val userCount
        get() = userManager.mainBookshelfTabLastSelectedPosition

    fun clearSelectedProductIds() {
        selectedProductIds.clear()
    }

    fun toggleSelectedProductId(productId: Int) {
        // List.remove(Int) here resolves to removal by element, not by index, because the list
        // holds Int.
        if (selectedProductIds.contains(productId)) selectedProductIds.remove(productId)
        else selectedProductIds.add(productId)
    }

    fun saveUserFlag(bottomNavItemId: Int) {
        userManager.mainBookshelfTabLastSelectedPosition = bottomNavItemId
    }
}
