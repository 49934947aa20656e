/*
 * Stores the user's products, episodes, bookmarks and reading history in a Room database held as
 * one shared instance, and serves them through ProductDataRepository. getOrCreateInstance builds
 * the database once, with schema migrations, JSON type converters and, outside production, SQL
 * logging. dispose clears the shared reference, so the next call builds a fresh database object.
 * Most non-suspend methods reach the suspend DAOs through runBlocking, which blocks the calling
 * thread, and many catch exceptions, log them through AppLog and return false, 0 or null instead.
 * Suspend members call the DAOs directly and let exceptions propagate, while saveProduct and
 * updateBookshelfProduct launch their work on a new IO scope and return at once.
 */
package app.db

import androidx.paging.PagingSource
import androidx.room.Room
import app.alarm.AlarmTimeCalculator
import app.bookshelf.BookmarkDataSource
import app.bookshelf.ProductDao
import app.bookshelf.ProductEpisodeDao
import app.bookshelf.ProductHistoryDao
import app.bookshelf2.BookmarkProductEntity
import app.bookshelf2.BookshelfProductUpdateInBookmark
import app.bookshelf2.BookshelfProductUpdateInHistory
import app.bookshelf2.MyBookshelfProductUpdateInProductHome
import app.bookshelf2.MyBookshelfProductUpdateInPurchase
import app.bookshelf2.MyBookshelfProductUpdateWhenUseTicket
import app.bookshelf2.MyProduct
import app.bookshelf2.MyProductAndBookshelfProduct
import app.bookshelf2.MyProductEpisode
import app.bookshelf2.MyProductUpdate
import app.bookshelf2.MyProductUpdateInBookmark
import app.bookshelf2.MyProductUpdateInHistory
import app.bookshelf2.MyProductUpdateInPurchase
import app.bookshelf2.ProductEpisodeDownloadFileCachedInfo
import bl.AppLog
import app.common.utils.DateUtils
import app.common.utils.TextUtil
import app.db.query.BookmarkProductQuery
import app.db.query.MyProductEpisodeQuery
import app.db.query.MyProductQuery
import app.json.CategoryJsonHolder
import app.json.DefaultJsonHolder
import app.json.PlainJsonHolder
import lifecycle.Disposable
import app.model.DownloadState
import app.model.FileStatus
import app.model.UnitType
import app.product.episode.ProductInfo
import app.product.episode.RentLimitType
import app.product.episode.AccessPermissionParser as TicketType
import app.status.LocalDbState
import appconfig.AppConfig
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.db.database.AppDatabase
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfProduct
import com.telnelor.fr.vo.product.ProductEpisodeAccessPermissionData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.util.concurrent.Executors

/**
 * The private constructor means instances come only from getOrCreateInstance, which keeps one
 * database object per process until dispose runs.
 */
class ProductDatabase private constructor() : Disposable, ProductDataRepository {
    companion object {
        /**
         * Shared instance read by getOrCreateInstance and set back to null by dispose.
         */
        private var instance: ProductDatabase? = null

        /**
         * Only installed as the Room query callback when AppConfig.nonProduction is set, so
         * production builds never log SQL or its bind arguments.
         */
        private fun logQuery(sqlQuery: String, bindArgs: List<Any?>) {
            AppLog.debug("Query :" + sqlQuery + " , Args : " + bindArgs)
        }

        // Lazily creates the shared instance and registers it for disposal with the application
        fun getOrCreateInstance(): ProductDatabase {
            // Double-checked: the unsynchronized read serves the common case, and the second read
            // inside synchronized stops two threads that both saw null from each building a
            // database.
            return instance
                ?: synchronized(this) {
                    instance
                        ?: ProductDatabase().apply {
                            // The field is set before addDisposable so that the application's list
                            // holds the same object that later callers receive.
                            instance = this
                            AppGlobalApplication.getInstance().addDisposable(instance)
                        }
                }
        }
    }

    private val cacheSize: Int = 100000
    private val database: AppDatabase
    /**
     * Internal rather than private, so other code in this module can reach the product DAO
     * directly.
     */
    internal val productDao: ProductDao
    private val episodeDao: ProductHistoryDao
    private val episodeInfoDao: ProductEpisodeDao
    private val bookmarkDao: BookmarkDataSource

    init {
        AppLog.debug("use a room")

        //build room library
        val builder = Room.databaseBuilder(
            AppGlobalApplication.getInstance(),
            AppDatabase::class.java,
            AppConfig.dbName
        )
        // Migrations cover schema versions 36 to 41 one step at a time, so Room can chain them to
        // bring any of those versions up to 41.
        builder.addMigrations(
            AppDatabase.migration36To37,
            AppDatabase.migration37To38,
            AppDatabase.migration38To39,
            AppDatabase.migration39To40,
            AppDatabase.migration40To41
        )
        // If no migration path matches the stored version, Room drops and recreates the tables,
        // which loses all local data instead of failing to open.
        builder.fallbackToDestructiveMigration()
        // The callback runs on its own single-thread executor, so logging does not slow the thread
        // that runs the query.
        if (AppConfig.nonProduction) builder.setQueryCallback(
            { sqlQuery: String, bindArgs: List<Any?> ->
                logQuery(
                    sqlQuery,
                    bindArgs
                )
            },
            Executors.newSingleThreadExecutor()
        )
        // Each converter is registered as an instance, so Room uses these objects for the JSON
        // columns instead of creating its own.
        builder.addTypeConverter(CategoryJsonHolder())
        builder.addTypeConverter(PlainJsonHolder())
        builder.addTypeConverter(DefaultJsonHolder())
        // build() only configures the database; Room opens the file and runs any migration on
        // first access, not here.
        database = builder.build()

        // The DAO handles are taken once and reused, so every method in this class shares the same
        // database object.
        productDao = database.productDao
        episodeDao = database.bookshelfProductDao
        episodeInfoDao = database.productEpisodeDao
        bookmarkDao = database.bookmarkDao

        AppLog.debug("RoomDatabase.build : $database")
    }

    private fun trimQuotes(str: String?): String {
        return str?.replace("'", "'") ?: ""
    }

    /**
     * Maps a stored product row onto a ProductInfo: it copies the scalar columns, then fills in
     * the rest from up to three JSON text columns. There is no catch here, so a JSONException from
     * malformed stored text reaches the caller (getProductFlags).
     */
    private fun toMyProduct(myProduct: MyProduct): ProductInfo {
        val ret = ProductInfo()
        ret.pushGroupTime = myProduct.pushGroupTime
        ret.setChargedAt(DateUtils.formatResponseDate(myProduct.waitFreeTicketFinishChargedAt))
        ret.waitfreeCount = myProduct.waitFreeEpisodeCount
        ret.waitfreeReadCount = myProduct.waitFreeEpisodeReadCount
        // A null ticket count becomes 0, so callers always get a number.
        ret.setGiftTicket(myProduct.ticketTotalCount ?: 0)
        ret.setSaleEpisodeId(myProduct.sortValueListUpdatedAsc.toLong())
        // Falls back to UNKNOWN when the row has no stored last episode type.
        ret.setOriginalProductType(
            myProduct.lastProductEpisodeType?.let { UnitType.findByValue(it) } ?: UnitType.UNKNOWN)
        ret.setBookmarkedAt(myProduct.bookmarkedAt)
        ret.setLastBuyAt(myProduct.lastPurchasedAt)
        val productJson = myProduct.jsonText
        // Each JSON column is parsed only when it holds non-blank text, so blank or null columns
        // leave the matching ProductInfo fields at their defaults.
        if (!TextUtil.isBlankOrNullString(productJson)) {
            ret.parseJson(productJson?.let { JSONObject(it) })
        }
        val preOrderJson = myProduct.preOrderInfo
        if (!TextUtil.isBlankOrNullString(preOrderJson)) {
            ret.parseBannerInfo(preOrderJson?.let { JSONObject(it) })
        }

        val dalriVanJson = myProduct.dalriVanInfo
        if (!TextUtil.isBlankOrNullString(dalriVanJson)) {
            ret.parseDalriVan(dalriVanJson?.let { JSONObject(it) })
        }

        return ret
    }

    /**
     * Rewrites only the JSON text of an existing episode row; setEpisodeJsonText calls it after
     * hasEpisode has confirmed that the row exists. Returns false if the update throws.
     */
    private fun updateEpisodeInfoJson(
        productId: Long,
        productEpisodeId: Long,
        jsonText: String
    ): Boolean {
        return try {
            val escapedJsonText = trimQuotes(jsonText)
            runBlocking {
                episodeInfoDao.updateEpisodeJsonText(
                    productId.toString(),
                    productEpisodeId.toString(),
                    escapedJsonText
                )
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    /**
     * Checks the bookmark table, not the product table: it runs the bookmark select with
     * product_id bound and returns true when a row comes back. setBookmarkedAt relies on this to
     * choose between update and insert.
     */
    override fun hasProduct(productId: Long): Boolean {
        return try {
            val params = HashMap<String, String>()
            params["product_id"] = productId.toString()
            val bookmarkProduct = runBlocking {
                bookmarkDao.queryBookmarkProduct(
                    BookmarkProductQuery.SELECT_TABLE_BOOKMARK_PRODUCT_INFO.getRawQuery(params)
                )
            }
            bookmarkProduct != null
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    /**
     * productId.toInt() keeps only the low 32 bits, so an id above Int.MAX_VALUE would be stored
     * as a different number.
     */
    fun addBookmark(productId: Long, bookmarkedAt: String): Boolean {
        try {
            val product = BookmarkProductEntity(
                productId = productId.toInt(),
                bookmarkedAt = bookmarkedAt
            )
            runBlocking {
                bookmarkDao.insertBookmarkProduct(product)
            }
            return true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            return false
        }
    }

    fun updateBookmarkAt(productId: Long, bookmarkedAt: String): Boolean {
        return try {
            runBlocking {
                bookmarkDao.updateBookmarkedAt(productId.toString(), bookmarkedAt)
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    /**
     * Unlike the blocking setters, this suspends the caller's coroutine, but it still turns any
     * exception into false.
     */
    override suspend fun deleteBookmark(productId: Long): Boolean {
        return try {
            bookmarkDao.deleteBookmark(productId.toString())
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    /**
     * Returns the DAO's row count for the product, not a row id; 0 means no bookmark exists.
     */
    override suspend fun getBookmarkRowId(productId: Long): Int {
        return bookmarkDao.getBookmarkCount(productId.toString())
    }

    /**
     * Each truncate method clears one table, logs any failure and reports it as false instead of
     * throwing.
     */
    fun truncateTableMyProduct(): Boolean {
        return try {
            runBlocking {
                productDao.deleteAll()
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    fun truncateTableMyProductEpisode(): Boolean {
        return try {
            runBlocking {
                episodeInfoDao.deleteAllEpisodes()
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    fun truncateBookmarks(): Boolean {
        return try {
            runBlocking {
                bookmarkDao.clearBookmarks()
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    fun truncateTableBookshelfProduct(): Boolean {
        return try {
            runBlocking {
                episodeDao.clearHistory()
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    /**
     * Clears the four tables in this order; each step catches its own exception, so one failure
     * does not stop the later ones. The Boolean results are ignored.
     */
    override fun truncateAllTables() {
        truncateTableMyProduct()
        truncateTableMyProductEpisode()
        truncateBookmarks()
        truncateTableBookshelfProduct()
    }

    /**
     * Only the shared reference is cleared; the Room database built in init is not closed here.
     */
    override fun dispose() {
        instance = null
    }

    override suspend fun getBookshelfProductRowId(productId: Long): Int {
        return episodeDao.countHistoryByProductId(productId.toString())
    }

    override suspend fun getLocalHistoryStatus(productId: Long): Int {
        return productDao.getProductRowCount(productId.toString())
    }

    override suspend fun getProductLatestEpisode(productId: Long): Int {
        return productDao.getProductCount(productId.toString())
    }

    override suspend fun getMyProductRowId(productId: Long): Int {
        return productDao.countProductExists(productId.toString())
    }

    /**
     * Reads the product row and returns its last episode id, or 0 when there is no row or the
     * column is null.
     */
    override fun getLastProductEpisodeId(productId: Long): Long {
        val params = HashMap<String, String>()
        params["product_id"] = productId.toString()
        val product = runBlocking {
            productDao.queryMyProduct(MyProductQuery.SELECT_TABLE_MY_PRODUCT_INFO.getRawQuery(params))
        }
        return product?.lastProductEpisodeId?.toLong() ?: 0L
    }

    override fun getLastReadEpisodeId(productId: Long, episodeSaleType: UnitType): Long {
        val params = HashMap<String, String>()
        params["product_id"] = productId.toString()
        // VOLUME products use the volume variant of the last-read query, and every other UnitType
        // uses the episode variant.
        val query = when (episodeSaleType) {
            UnitType.VOLUME -> MyProductEpisodeQuery.SELECT_TABLE_MY_PRODUCT_EPISODE_LAST_READ_EPISODE_FOR_VOLUME
                .getRawQuery(params)

            else -> MyProductEpisodeQuery.SELECT_TABLE_MY_PRODUCT_EPISODE_LAST_READ_EPISODE_FOR_EPISODE
                .getRawQuery(params)
        }
        val lastReadEpisodeId = runBlocking {
            episodeInfoDao.countEpisodeQuery(query)
        }
        // Returns 0 when the query yields no value, for example when nothing has been read.
        return lastReadEpisodeId ?: 0L
    }

    /**
     * Lists the (productId, productEpisodeId) pairs of episodes whose file_download_status equals
     * the DOWNLOAD_STARTED code. The query sits outside the try, so its exceptions propagate; only
     * a failure while building the list returns null. A null result from the query gives an empty
     * list.
     */
    override fun getProductEpisodes(): ArrayList<ProductEpisodeDownloadFileCachedInfo>? {
        val episodeList = ArrayList<ProductEpisodeDownloadFileCachedInfo>()
        val params = HashMap<String, String>()
        params["file_download_status"] = DownloadState.DOWNLOAD_STARTED.code.toString()
        val initialList = runBlocking {
            episodeInfoDao.queryMyProductEpisodes(
                MyProductEpisodeQuery.SELECT_TABLE_MY_PRODUCT_EPISODE_INFO_DOWNLOAD_FILE_CACHED_EPISODE_LIST
                    .getRawQuery(params)
            )
        }
        try {
            initialList?.forEach {
                val episodeInfo =
                    ProductEpisodeDownloadFileCachedInfo(it.productId.toLong(), it.productEpisodeId.toLong())
                episodeList.add(episodeInfo)
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            return null
        }
        return episodeList
    }

    /**
     * Returns the episode's finishedPageInfo column, or 0 when the row is missing or the query
     * throws.
     */
    override fun getEpisodeStatus(productId: Long, productEpisodeId: Long): Int {
        return try {
            val params = HashMap<String, String>()
            params["product_id"] = productId.toString()
            params["product_episode_id"] = productEpisodeId.toString()
            val episode = runBlocking {
                episodeInfoDao.queryEpisode(
                    MyProductEpisodeQuery.SELECT_TABLE_MY_PRODUCT_EPISODE_INFO.getRawQuery(params)
                )
            }
            episode?.finishedPageInfo ?: 0
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            0
        }
    }

    /**
     * Both count methods return 0 on failure, so callers cannot tell an error apart from an empty
     * table.
     */
    override fun getReadProductCount(): Long {
        return try {
            runBlocking {
                productDao.countQuery(MyProductQuery.SELECT_READ_MY_PRODUCT_TOTAL_COUNT.getRawQuery())
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            0
        }
    }

    override fun getProductTotalCount(): Long {
        return try {
            runBlocking {
                productDao.countQuery(MyProductQuery.SELECT_MY_PRODUCT_TOTAL_COUNT.getRawQuery())
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            0
        }
    }

    /**
     * Returns the episode row's updatedAt column, or null when the row is absent.
     */
    override fun getEpisodeText(productId: Long, productEpisodeId: Long): String? {
        val params = HashMap<String, String>()
        params["product_id"] = productId.toString()
        params["product_episode_id"] = productEpisodeId.toString()
        val episode = runBlocking {
            episodeInfoDao.queryMyProductEpisode(
                MyProductEpisodeQuery.SELECT_TABLE_MY_PRODUCT_EPISODE_INFO.getRawQuery(params)
            )
        }
        return episode?.updatedAt
    }

    /**
     * Returns the lastViewerStartedAt column of the row found by queryLatestEpisode, or null when
     * none matches.
     */
    override fun getEpisodeJsonText(productId: Long, productEpisodeId: Long): String? {
        val params = HashMap<String, String>()
        params["product_id"] = productId.toString()
        params["product_episode_id"] = productEpisodeId.toString()
        val episode = runBlocking {
            episodeInfoDao.queryLatestEpisode(
                MyProductEpisodeQuery.SELECT_TABLE_MY_PRODUCT_EPISODE_INFO.getRawQuery(params)
            )
        }
        return episode?.lastViewerStartedAt
    }

    /**
     * Returns null when no product row exists; otherwise a ProductInfo built by toMyProduct.
     */
    override fun getProductFlags(productId: Long): ProductInfo? {
        val params = HashMap<String, String>()
        params["product_id"] = productId.toString()
        val product = runBlocking {
            productDao.queryMyProduct(MyProductQuery.SELECT_TABLE_MY_PRODUCT_INFO.getRawQuery(params))
        }
        return product?.let { toMyProduct(it) }
    }

    /**
     * Stores the sort order's code as text; getEpisodeListSortOrder reads it back through
     * SortOrder.fromCode.
     */
    override fun updateProductEpisodeListSortInfo(product: ProductInfo): Boolean {
        return try {
            runBlocking {
                productDao.updateEpisodeListSortInfo(
                    product.productId.toString(),
                    product.sortOrder.code.toString()
                )
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    /**
     * A null finishAt is passed through to the DAO unchanged.
     */
    override fun setFinishAt(product: ProductInfo, finishAt: String?): Boolean {
        return try {
            val productId = product.productId.toString()
            runBlocking {
                productDao.updateWaitFreeTicketFinishedAt(productId, finishAt)
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    override fun setChangeFlag(productId: Long, changeToFlagValue: ProductInfo.FetchState): Boolean {
        return try {
            runBlocking {
                productDao.updateFetchSortValueFlag(
                    productId.toString(),
                    changeToFlagValue.value.toString()
                )
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    override fun setPreOrderInfo(productId: Long, preOrderInfo: String): Boolean {
        return try {
            runBlocking {
                productDao.updatePreOrderInfo(productId.toString(), preOrderInfo)
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    override fun setDalriVanInfo(productId: Long, dalriVanInfo: String): Boolean {
        return try {
            runBlocking {
                productDao.updateDalriVanInfo(productId.toString(), dalriVanInfo)
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    /**
     * The void setters below log and swallow exceptions, so callers get no signal that a write
     * failed.
     */
    override fun setEpisodeUpdatedAt(productId: Long, productEpisodeId: Long, dateTime: String) {
        try {
            runBlocking {
                episodeInfoDao.updateEpisodeUpdatedAt(
                    productId.toString(),
                    productEpisodeId.toString(),
                    dateTime
                )
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    override fun setEpisodeState(
        productId: Long,
        productEpisodeId: Long,
        fileDownloadStatus: DownloadState
    ) {
        try {
            runBlocking {
                episodeInfoDao.updateFileDownloadStatus(
                    productId.toString(),
                    productEpisodeId.toString(),
                    fileDownloadStatus.code.toString()
                )
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    override fun setEpisodeStatus(productId: Long, productEpisodeId: Long, status: Int) {
        try {
            runBlocking {
                episodeInfoDao.updateFinishedPageInfo(
                    productId.toString(),
                    productEpisodeId.toString(),
                    status.toString()
                )
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    override fun setPurchaseDateTime(
        productId: Long,
        productEpisodeId: Long,
        dateTime: String
    ): Boolean {
        return try {
            runBlocking {
                episodeInfoDao.updateLastViewerStartedAt(
                    productId.toString(),
                    productEpisodeId.toString(),
                    dateTime
                )
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    /**
     * Stores the negated value, so sortValue 1700 is written as "-1700". An ascending sort on that
     * column then lists larger input values first.
     */
    override fun setSortValue(productId: Long, sortValue: Long): Boolean {
        return try {
            runBlocking {
                productDao.updateSortValueListUpdatedAsc(
                    productId.toString(),
                    (-1 * sortValue).toString()
                )
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    /**
     * The flag is stored as the text "1" for true and "0" for false.
     */
    override fun setTicketConsumedFlag(product: ProductInfo, flag: Boolean): Boolean {
        return try {
            runBlocking {
                productDao.updateTicketConsumedFlag(
                    product.productId.toString(),
                    if (flag) "1" else "0"
                )
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    override fun setLastPurchasedAt(productId: Long, lastPurchasedAtString: String): Boolean {
        return try {
            runBlocking {
                productDao.updateLastPurchasedAt(
                    productId.toString(),
                    lastPurchasedAtString
                )
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    /**
     * Updates the bookmark time when hasProduct finds a bookmark row, and inserts a new bookmark
     * otherwise.
     */
    override fun setBookmarkedAt(productId: Long, bookmarkedAt: String): Boolean {
        return if (hasProduct(productId)) {
            updateBookmarkAt(productId, bookmarkedAt)
        } else {
            addBookmark(productId, bookmarkedAt)
        }
    }

    /**
     * Works out the rent limit code for an episode and stores it, and also stores the ticket type
     * code when permission data is given.
     */
    override fun setEpisodeAccessPermission(
        productId: Long,
        productEpisodeId: Long,
        isLimited: Boolean,
        data: ProductEpisodeAccessPermissionData?
    ) {
        try {
            // Without data, isLimited alone decides: true gives the 72-hour wait-free code and
            // false gives NOT_LIMIT.
            val limited = if (isLimited) {
                RentLimitType.RENT_72_HOUR_FOR_WAIT_FREE.code
            } else {
                RentLimitType.NOT_LIMIT.code
            }
            var typeLimited = limited
            // When data is present its ticket type overrides isLimited. For example, isLimited
            // false with WAIT_FREE_TICKET still stores the 72-hour code, and a type not listed
            // below stores UNKNOWN.
            data?.let {
                typeLimited = when (data.ticketType) {
                    TicketType.BUY_TICKET_SINGLE -> {
                        RentLimitType.NOT_LIMIT.code
                    }

                    TicketType.BUY_TICKET_PACKAGE -> {
                        RentLimitType.NOT_LIMIT.code
                    }

                    TicketType.BUY_TICKET_PACKAGE_BONUS -> {
                        RentLimitType.NOT_LIMIT.code
                    }

                    TicketType.WAIT_FREE_TICKET -> {
                        RentLimitType.RENT_72_HOUR_FOR_WAIT_FREE.code
                    }

                    TicketType.NOW_FREE_TICKET -> {
                        RentLimitType.RENT_X_HOUR_FOR_NOW_FREE.code
                    }

                    TicketType.BUY_VOLUME_COIN -> {
                        RentLimitType.NOT_LIMIT.code
                    }

                    TicketType.GIFT_TICKET -> {
                        RentLimitType.NOT_LIMIT.code
                    }

                    TicketType.COMINGSOON_GIFT_TICKET -> {
                        RentLimitType.NOT_LIMIT.code
                    }

                    TicketType.GIFT_TICKET_NON_BILLING -> {
                        RentLimitType.NOT_LIMIT.code
                    }

                    TicketType.WEB_APP_POINT_TICKET -> {
                        RentLimitType.NOT_LIMIT.code
                    }

                    else -> {
                        RentLimitType.UNKNOWN.code
                    }
                }
            }
            // The two updates run one after the other; if the second throws, the rent type written
            // by the first stays in place and the exception is only logged.
            runBlocking {
                episodeInfoDao.updateLastUsedTicketRentType(
                    productId.toString(),
                    productEpisodeId.toString(),
                    typeLimited.toString()
                )
                data?.let {
                    episodeInfoDao.updateLastUsedTicketType(
                        productId.toString(),
                        productEpisodeId.toString(),
                        data.ticketType.code.toString()
                    )
                }
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    override fun setLastProductEpisodeId(product: ProductInfo, lastProductEpisodeId: Long): Boolean {
        return try {
            runBlocking {
                productDao.updateLastEpisodeId(
                    product.productId.toString(),
                    lastProductEpisodeId.toString()
                )
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    /**
     * Despite the name, this writes the given sale type to the episode row and returns true when
     * the update did not throw; it reads nothing.
     */
    override fun isEpisodeOnSale(
        productId: Long,
        productEpisodeId: Long,
        episodeSaleType: UnitType
    ): Boolean {
        return try {
            runBlocking {
                episodeInfoDao.updateEpisodeSaleType(
                    productId.toString(),
                    productEpisodeId.toString(),
                    episodeSaleType.value
                )
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    override fun setLastEpisodeType(product: ProductInfo): Boolean {
        return try {
            runBlocking {
                productDao.updateLastEpisodeType(
                    product.productId.toString(),
                    product.productType.value
                )
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    override fun setWaitFreeEpisodeCounts(product: ProductInfo): Boolean {
        return try {
            runBlocking {
                productDao.updateWaitFreeEpisodeCounts(
                    product.productId.toString(),
                    product.waitfreeCount.toString(),
                    product.waitfreeReadCount.toString()
                )
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    /**
     * The ticket total comes from ProductInfo.getGiftTicket, the same field toMyProduct fills from
     * ticketTotalCount.
     */
    override fun setTicketTotalCount(product: ProductInfo): Boolean {
        return try {
            runBlocking {
                productDao.updateTicketTotalCount(
                    product.productId.toString(),
                    product.getGiftTicket().toString()
                )
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    /**
     * Both reset methods write the LOCAL_DB_DEFAULT code, which the paging queries below filter
     * on.
     */
    override fun resetProductStatus(product: ProductInfo): Boolean {
        return try {
            runBlocking {
                productDao.updateProductStatus(
                    product.productId.toString(),
                    LocalDbState.LOCAL_DB_DEFAULT.code.toString()
                )
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    override fun resetTicketConsumedStatus(product: ProductInfo): Boolean {
        return try {
            runBlocking {
                productDao.updateTicketConsumedStatus(
                    product.productId.toString(),
                    LocalDbState.LOCAL_DB_DEFAULT.code.toString()
                )
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    /**
     * Returns the DAO's count for the id as a Long, and 0 when the call throws; a null productId
     * is passed to the DAO as is.
     */
    override suspend fun getProductIdLong(productId: String?): Long {
        return try {
            productDao.countProductById(productId).toLong()
        } catch (e: Exception) {
            0L
        }
    }

    fun isProductExist(productId: Long): Boolean {
        return runBlocking {
            productDao.isProductSaved(productId.toString())
        }
    }

    /**
     * Called without runBlocking, so this DAO method is not a suspend function.
     */
    override fun getProductStatus(productId: Long): MyProductAndBookshelfProduct? {
        return productDao.findProductById(productId.toString())
    }

    /**
     * If the episode row exists, only its JSON text is rewritten and status is ignored; otherwise
     * a new row is inserted with both. The id conversions use toInt, so values beyond the Int
     * range wrap.
     */
    override fun setEpisodeJsonText(
        productId: Long,
        productEpisodeId: Long,
        jsonText: String,
        status: FileStatus
    ): Boolean {
        if (hasEpisode(productId, productEpisodeId)) {
            return updateEpisodeInfoJson(productId, productEpisodeId, jsonText)
        }
        try {
            val episode = MyProductEpisode(
                productId = productId.toInt(),
                productEpisodeId = productEpisodeId.toInt(),
                jsonText = jsonText,
                status = status.code
            )
            runBlocking {
                episodeInfoDao.insertMyProductEpisode(episode)
            }
            return true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            return false
        }
    }

    /**
     * Falls back to ASC when there is no product row.
     */
    override fun getEpisodeListSortOrder(productId: Long): ProductInfo.SortOrder {
        val params = HashMap<String, String>()
        params["product_id"] = productId.toString()
        val product = runBlocking {
            productDao.queryMyProduct(MyProductQuery.SELECT_TABLE_MY_PRODUCT_INFO.getRawQuery(params))
        }
        return product?.let { ProductInfo.SortOrder.fromCode(it.productEpisodeListSortInfo) }
            ?: ProductInfo.SortOrder.ASC
    }

    /**
     * Returns 0 when the product row is missing.
     */
    override fun getLocalPushStatus(productId: Long): Int {
        val params = HashMap<String, String>()
        params["product_id"] = productId.toString()
        val product = runBlocking {
            productDao.queryMyProduct(MyProductQuery.SELECT_TABLE_MY_PRODUCT_INFO.getRawQuery(params))
        }
        return product?.localPushStatus ?: 0
    }

    override fun hasEpisode(productId: Long, productEpisodeId: Long): Boolean {
        return runBlocking {
            episodeInfoDao.isEpisodeDownloaded(productId.toString(), productEpisodeId.toString())
        }
    }

    /**
     * The pager methods return Room PagingSources over joined product and history rows; all but
     * pagingAllHistory and pagingDefaultHistory filter on the LOCAL_DB_DEFAULT code.
     */
    override fun getProductPagerUpdated(): PagingSource<Int, MyProductAndBookshelfProduct> {
        return episodeDao.pagingHistoryByLocalStatus(LocalDbState.LOCAL_DB_DEFAULT.code.toString())
    }

    override fun getProductPagerAll(): PagingSource<Int, MyProductAndBookshelfProduct> {
        return episodeDao.pagingAllHistory()
    }

    override fun getProductPager(): PagingSource<Int, MyProductAndBookshelfProduct> {
        return episodeDao.pagingHistoryByStatus(LocalDbState.LOCAL_DB_DEFAULT.code.toString())
    }

    /**
     * The current time is formatted as a UTC string, so the DAO compares it against times stored
     * in the same format.
     */
    override fun getProductPagerRecent(): PagingSource<Int, MyProductAndBookshelfProduct> {
        return episodeDao.pagingHistoryByTime(
            currentTimeString = DateUtils.dateToUtcString(DateUtils.nowDate()),
            localHistoryStatus = LocalDbState.LOCAL_DB_DEFAULT.code.toString()
        )
    }

    override fun getProductPagerFree(): PagingSource<Int, MyProductAndBookshelfProduct> {
        return episodeDao.pagingDefaultHistory()
    }

    override suspend fun getWaitFreeChargedAt(productId: Long): String {
        return productDao.getWaitFreeChargedAt(productId.toString())
    }

    override fun setLocalPushStatus(
        productId: Long,
        localPushStatusType: ProductInfo.ChargeAlarmState
    ): Boolean {
        return try {
            runBlocking {
                productDao.updateLocalPushStatus(
                    productId.toString(),
                    localPushStatusType.value.toString()
                )
            }
            true
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            false
        }
    }

    /**
     * Checks existence with one blocking call, then either updates the status of the existing row
     * or inserts a new row holding the sales status.
     */
    override fun insertProduct(product: ProductInfo) {
        val productId = product.productId
        val salesStatus = product.getSaleStatus().getValue()
        val isProductExist = isProductExist(product.productId)
        runBlocking {
            if (isProductExist) {
                productDao.updateProductStatus(productId.toString(), salesStatus.toString())
            } else {
                productDao.insertSalesStatus(productId.toString(), salesStatus.toString())
            }
        }
    }

    /**
     * Launches on a new IO scope and returns at once, so callers cannot wait for the write or see
     * its errors. The row count is reused as the id of the update object.
     */
    override fun saveProduct(product: BookshelfProduct) {
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            val count = episodeDao.countHistoryByProductId(product.productId.toString())
            // Same as count, except that a negative value becomes 0.
            val syncStatus = if (count > 0) count else 0
            val updatedData = MyBookshelfProductUpdateWhenUseTicket(
                id = syncStatus,
                productId = product.productId,
                status = product.status.value,
                title = product.title!!,
                thumbnail = product.thumbVPath!!,
                appSaleType = product.appSaleType.value,
                publishStatus = product.publishStatus.code,
                updatedEpisodeAt = product.updatedEpisodeAt!!,
                lastReadAt = product.lastReadAt!!,
                lastBuyAt = product.lastBuyAt!!,
                ticketModifiedAt = product.ticketModifiedAt!!,
                isHidden = product.isHidden!!,
                categoryId = product.categoryId.code
            )
            if (count > 0) {
                episodeDao.deleteHistoryEpisode(updatedData)
            } else {
                episodeDao.updateHistoryEpisode(updatedData)
            }
        }
    }

    /**
     * From here on, the suspend methods are thin pass-throughs to the DAOs with no try/catch, so
     * exceptions reach the calling coroutine. Each method name and the DAO call it makes are not
     * always the same word.
     */
    override suspend fun updateMyProduct(updatedProduct: MyProductUpdate) {
        productDao.updateProduct(updatedProduct)
    }

    /**
     * Makes the same DAO call as updateMyProduct.
     */
    override suspend fun insertMyProduct(updatedProduct: MyProductUpdate) {
        productDao.updateProduct(updatedProduct)
    }

    override suspend fun upsertProduct(updatedProduct: MyProductUpdateInPurchase) {
        productDao.insertProductInfo(updatedProduct)
    }

    override suspend fun updateProductInfo(updatedProduct: MyProductUpdateInBookmark) {
        productDao.upsertProduct(updatedProduct)
    }

    override suspend fun updateProductOrder(updatedProduct: MyProductUpdateInPurchase) {
        productDao.updateProductInfo(updatedProduct)
    }

    override suspend fun updateProduct(updatedProduct: BookshelfProductUpdateInBookmark) {
        episodeDao.upsertHistoryProduct(updatedProduct)
    }

    override suspend fun updateProductAccessPermission(updatedProduct: BookmarkProductEntity) {
        bookmarkDao.insertBookmarkProduct(updatedProduct)
    }

    override suspend fun updateProductAccess(updatedProduct: MyProductUpdateInHistory) {
        productDao.insertProductSummary(updatedProduct)
    }

    override suspend fun updateProductBookmark(updatedProduct: BookshelfProductUpdateInHistory) {
        episodeDao.deleteProductHistory(updatedProduct)
    }

    override suspend fun updateEpisodeAccess(updatedProduct: BookmarkProductEntity) {
        bookmarkDao.deleteBookmarkProduct(updatedProduct)
    }

    override suspend fun updateProductRead(updatedProduct: BookshelfProductUpdateInBookmark) {
        episodeDao.deleteBookmark(updatedProduct)
    }

    override suspend fun updateProductSale(updatedProduct: BookshelfProductUpdateInHistory) {
        episodeDao.insertProductHistory(updatedProduct)
    }

    override suspend fun updateProductTicket(updatedProduct: MyBookshelfProductUpdateInPurchase) {
        episodeDao.insertHistoryEpisode(updatedProduct)
    }

    override suspend fun updateProductFree(updatedProduct: MyBookshelfProductUpdateInPurchase) {
        episodeDao.upsertHistoryEpisode(updatedProduct)
    }

    override suspend fun updatePushGroupTime(productId: Long, pushGroupTime: String) {
        productDao.updatePushGroupTime(productId.toString(), pushGroupTime)
    }

    /**
     * Marks every listed product id with the LOCAL_DB_DELETED code in one DAO call; getProductIds
     * later reads back the ids that carry that code.
     */
    override suspend fun markProductsDeleted(removeProducts: List<Int>) {
        productDao.updateProductsStatus(
            removeProducts,
            LocalDbState.LOCAL_DB_DELETED.code.toString()
        )
    }

    /**
     * A null DAO result becomes an empty list, so callers never see null.
     */
    override suspend fun getProductIds(): List<Int> {
        return productDao.getProductIdsByStatus(LocalDbState.LOCAL_DB_DELETED.code.toString()) ?: emptyList()
    }

    override suspend fun getPushGroupTimes(currentTime: String?): List<String> {
        return productDao.getProductIdsByTime(currentTime) ?: emptyList()
    }

    override suspend fun getPushGroupProducts(
        pushGroupUtcTime: String?
    ): List<MyProductAndBookshelfProduct> {
        // an all-zero time means no push group has been assigned
        if (pushGroupUtcTime == "0000-00-00 00:00:00") {
            return emptyList()
        }
        // Both the original UTC string and its local form go to the DAO, so the query can match
        // either stored representation.
        val pushGroupLocalTime = DateUtils.formatResponseDate(pushGroupUtcTime)
        return productDao.getPushGroupProducts(pushGroupUtcTime, pushGroupLocalTime)
            ?: emptyList()
    }

    /**
     * Follows the same pattern as saveProduct: a new IO scope, the history row count used as the
     * id, and !! fields that throw inside the coroutine when null. This version copies the
     * product-home fields, such as free counts and wait-free ranges, instead of the ticket-use
     * fields.
     */
    override fun updateBookshelfProduct(product: BookshelfProduct) {
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            val count = episodeDao.countHistoryByProductId(product.productId.toString())
            // A negative count becomes 0; otherwise the count is used unchanged.
            val syncStatus = if (count > 0) count else 0
            val updatedData = MyBookshelfProductUpdateInProductHome(
                id = syncStatus,
                productId = product.productId,
                title = product.title!!,
                thumbnail = product.thumbVPath!!,
                status = product.status.value,
                publishStatus = product.publishStatus.code,
                categoryId = product.categoryId.code,
                firstEpisodeId = product.firstEpisodeId!!,
                firstVolumeId = product.firstVolumeId!!,
                onSaleCount = product.onSaleCount!!,
                onSaleVolumeCount = product.onSaleVolumeCount!!,
                freeCount = product.freeCount!!,
                freeVolumeCount = product.freeVolumeCount!!,
                waitFreePeriod = product.waitFreePeriod!!,
                waitFreeEpisodeZone = product.waitFreeEpisode!!,
                waitFreeEpisodeZoneStart = product.waitFreeEpisodeStart,
                waitFreeEpisodeZoneEnd = product.waitFreeEpisodeEnd,
                waitfreeTotalReadCount = product.waitfreeReadCount!!,
                appSaleType = product.appSaleType.value,
                totalReadCount = product.totalReadCount!!,
                startedSaleAt = product.saleStartedAt!!,
                updatedEpisodeAt = product.updatedEpisodeAt!!,
                updatedVolumeAt = product.updatedVolumeAt!!,
                modifiedAt = product.modifiedAt!!
            )
            if (count > 0) {
                episodeDao.deleteHistoryItem(updatedData)
            } else {
                episodeDao.updateHistoryItem(updatedData)
            }
        }
    }
}
