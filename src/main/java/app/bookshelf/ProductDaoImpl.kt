/*
 * Stores a user's products in the my_product table and, on request, joins each one with its
 * my_bookshelf_product row. Full rows go in through an INSERT OR REPLACE adapter. The five partial
 * update types each pair a plain INSERT with an UPDATE by id inside Room's EntityUpsertAdapter,
 * and they share companion helpers that bind columns by position. Single-column changes share one
 * private helper keyed by product_id. Reads build entities with readMyProduct, strict for SELECT *
 * queries and lenient for raw ones, and every write runs inside a transaction.
 */
package app.bookshelf

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import app.bookshelf2.MyBookshelfProduct
import app.bookshelf2.MyProduct
import app.bookshelf2.MyProductAndBookshelfProduct
import app.bookshelf2.MyProductJsonTextUpdate
import app.bookshelf2.MyProductUpdate
import app.bookshelf2.MyProductUpdateInBookmark
import app.bookshelf2.MyProductUpdateInHistory
import app.bookshelf2.MyProductUpdateInPurchase
import app.json.CategoryJsonHolder
import app.json.DefaultJsonHolder
import app.json.PlainJsonHolder

/**
 * Room-style implementation of [ProductDao] over the my_product table. Writes of the partial
 * update types are upserts: a row whose id is 0 is inserted (SQLite assigns the id), a row whose
 * id already exists has the listed columns updated and keeps the others.
 */
class ProductDaoImpl(private val __db: RoomDatabase) : ProductDao {

    /**
     * REPLACE resolves a conflict by deleting the stored row first, so every column is rewritten,
     * not just the changed ones. nullif(?, 0) lets an id of 0 become NULL so SQLite picks the id.
     */
    private val __insertAdapterOfMyProduct = object : EntityInsertAdapter<MyProduct>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `my_product` (`id`,`product_id`,`push_group_time`,`last_product_episode_id`,`last_product_episode_type`,`ticket_total_count`,`wait_free_ticket_finish_charged_at`,`wait_free_episode_count`,`wait_free_episode_read_count`,`is_ticket_cunsumed_my_product_flag`,`last_purchased_at`,`bookmarked_at`,`product_episode_list_sort_info`,`local_push_status`,`local_history_status`,`ticket_cunsumed_my_product_status`,`json_text`,`pre_order_info`,`time_saving_info`,`status`,`sort_value_list_updated_asc`,`flag_fetch_sort_value_list_updated_asc`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // Positions follow createQuery's column order; position 19 writes dalriVanInfo into the
        // time_saving_info column.
        override fun bind(statement: SQLiteStatement, entity: MyProduct) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindLong(2, entity.productId.toLong())
            // pushGroupTime, the timestamps and updatedAt use bindText, which takes a non-null
            // String, so those columns get text on every full insert.
            statement.bindText(3, entity.pushGroupTime)
            // The nullable fields go through the companion's null-aware binders, so a null becomes
            // SQL NULL.
            bindIntOrNull(statement, 4, entity.lastProductEpisodeId)
            bindTextOrNull(statement, 5, entity.lastProductEpisodeType)
            bindIntOrNull(statement, 6, entity.ticketTotalCount)
            statement.bindText(7, entity.waitFreeTicketFinishChargedAt)
            statement.bindLong(8, entity.waitFreeEpisodeCount.toLong())
            statement.bindLong(9, entity.waitFreeEpisodeReadCount.toLong())
            statement.bindLong(10, entity.isTicketConsumedMyProductFlag.toLong())
            statement.bindText(11, entity.lastPurchasedAt)
            statement.bindText(12, entity.bookmarkedAt)
            statement.bindLong(13, entity.productEpisodeListSortInfo.toLong())
            statement.bindLong(14, entity.localPushStatus.toLong())
            statement.bindLong(15, entity.localHistoryStatus.toLong())
            statement.bindLong(16, entity.ticketConsumedMyProductStatus.toLong())
            bindTextOrNull(statement, 17, entity.jsonText)
            bindTextOrNull(statement, 18, entity.preOrderInfo)
            bindTextOrNull(statement, 19, entity.dalriVanInfo)
            statement.bindLong(20, entity.status.toLong())
            statement.bindLong(21, entity.sortValueListUpdatedAsc.toLong())
            statement.bindLong(22, entity.flagFetchSortValueListUpdatedAsc.toLong())
            statement.bindText(23, entity.updatedAt)
        }
    }

    /**
     * This is a plain INSERT, not OR REPLACE, because a clash on an existing id must throw: that
     * exception is what sends the upsert adapter to its update. Columns not listed take their
     * table defaults on a fresh insert.
     */
    private val __insertAdapterOfMyProductJsonTextUpdate =
        object : EntityInsertAdapter<MyProductJsonTextUpdate>() {
            override fun createQuery(): String =
                "INSERT INTO `my_product` (`id`,`product_id`,`json_text`,`status`) VALUES (nullif(?, 0),?,?,?)"

            override fun bind(statement: SQLiteStatement, entity: MyProductJsonTextUpdate) {
                statement.bindLong(1, entity.id.toLong())
                statement.bindLong(2, entity.productId.toLong())
                // jsonText may be null, and then NULL is stored.
                bindTextOrNull(statement, 3, entity.jsonText)
                statement.bindLong(4, entity.status.toLong())
            }
        }

    /**
     * Room's upsert tries the insert and runs the update instead when the insert fails on a unique
     * constraint. For example, id 0 binds NULL through nullif and inserts a new row. An already
     * stored id 12 makes the insert fail, so row 12 has its id, product_id, json_text and status
     * rewritten and keeps its other columns.
     */
    private val __upsertAdapterOfMyProductJsonTextUpdate = EntityUpsertAdapter(
        __insertAdapterOfMyProductJsonTextUpdate,
        object : EntityDeleteOrUpdateAdapter<MyProductJsonTextUpdate>() {
            // UPDATE OR ABORT stops this statement on a constraint failure and undoes its changes;
            // the exception then reaches the transaction opened by performSuspending.
            override fun createQuery(): String =
                "UPDATE OR ABORT `my_product` SET `id` = ?,`product_id` = ?,`json_text` = ?,`status` = ? WHERE `id` = ?"

            override fun bind(statement: SQLiteStatement, entity: MyProductJsonTextUpdate) {
                // Positions 1 to 4 set the columns, and position 5 repeats the id for the WHERE
                // clause.
                statement.bindLong(1, entity.id.toLong())
                statement.bindLong(2, entity.productId.toLong())
                bindTextOrNull(statement, 3, entity.jsonText)
                statement.bindLong(4, entity.status.toLong())
                statement.bindLong(5, entity.id.toLong())
            }
        }
    )

    // MyProductUpdateInPurchase and MyProductUpdateInBookmark carry the same seven columns.
    private val __upsertAdapterOfMyProductUpdateInPurchase = EntityUpsertAdapter(
        object : EntityInsertAdapter<MyProductUpdateInPurchase>() {
            // Both adapters of this pair use the shared seven-column statements from the
            // companion.
            override fun createQuery(): String = INSERT_TICKET_COUNTS

            override fun bind(statement: SQLiteStatement, entity: MyProductUpdateInPurchase) {
                bindTicketCounts(statement, entity.id, entity.productId, entity.ticketTotalCount,
                    entity.waitFreeEpisodeCount, entity.waitFreeEpisodeReadCount, entity.status,
                    entity.localHistoryStatus)
            }
        },
        object : EntityDeleteOrUpdateAdapter<MyProductUpdateInPurchase>() {
            override fun createQuery(): String = UPDATE_TICKET_COUNTS

            override fun bind(statement: SQLiteStatement, entity: MyProductUpdateInPurchase) {
                bindTicketCounts(statement, entity.id, entity.productId, entity.ticketTotalCount,
                    entity.waitFreeEpisodeCount, entity.waitFreeEpisodeReadCount, entity.status,
                    entity.localHistoryStatus)
                // bindTicketCounts fills positions 1 to 7, so the id for the WHERE clause goes in
                // position 8.
                statement.bindLong(8, entity.id.toLong())
            }
        }
    )

    /**
     * Uses the same statements and binding as the purchase adapter, only typed for
     * MyProductUpdateInBookmark.
     */
    private val __upsertAdapterOfMyProductUpdateInBookmark = EntityUpsertAdapter(
        object : EntityInsertAdapter<MyProductUpdateInBookmark>() {
            override fun createQuery(): String = INSERT_TICKET_COUNTS

            override fun bind(statement: SQLiteStatement, entity: MyProductUpdateInBookmark) {
                bindTicketCounts(statement, entity.id, entity.productId, entity.ticketTotalCount,
                    entity.waitFreeEpisodeCount, entity.waitFreeEpisodeReadCount, entity.status,
                    entity.localHistoryStatus)
            }
        },
        object : EntityDeleteOrUpdateAdapter<MyProductUpdateInBookmark>() {
            override fun createQuery(): String = UPDATE_TICKET_COUNTS

            override fun bind(statement: SQLiteStatement, entity: MyProductUpdateInBookmark) {
                bindTicketCounts(statement, entity.id, entity.productId, entity.ticketTotalCount,
                    entity.waitFreeEpisodeCount, entity.waitFreeEpisodeReadCount, entity.status,
                    entity.localHistoryStatus)
                statement.bindLong(8, entity.id.toLong())
            }
        }
    )

    private val __upsertAdapterOfMyProductUpdateInHistory = EntityUpsertAdapter(
        object : EntityInsertAdapter<MyProductUpdateInHistory>() {
            // Sixteen columns. Unlike MyProductUpdate, this type carries no
            // sort_value_list_updated_asc, so that column keeps its stored value on update and
            // takes its default on insert.
            override fun createQuery(): String =
                "INSERT INTO `my_product` (`id`,`product_id`,`ticket_total_count`,`wait_free_ticket_finish_charged_at`,`wait_free_episode_count`,`wait_free_episode_read_count`,`is_ticket_cunsumed_my_product_flag`,`ticket_cunsumed_my_product_status`,`json_text`,`pre_order_info`,`time_saving_info`,`status`,`flag_fetch_sort_value_list_updated_asc`,`local_history_status`,`last_product_episode_type`,`last_product_episode_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            override fun bind(statement: SQLiteStatement, entity: MyProductUpdateInHistory) {
                bindHistory(statement, entity)
            }
        },
        object : EntityDeleteOrUpdateAdapter<MyProductUpdateInHistory>() {
            override fun createQuery(): String =
                "UPDATE OR ABORT `my_product` SET `id` = ?,`product_id` = ?,`ticket_total_count` = ?,`wait_free_ticket_finish_charged_at` = ?,`wait_free_episode_count` = ?,`wait_free_episode_read_count` = ?,`is_ticket_cunsumed_my_product_flag` = ?,`ticket_cunsumed_my_product_status` = ?,`json_text` = ?,`pre_order_info` = ?,`time_saving_info` = ?,`status` = ?,`flag_fetch_sort_value_list_updated_asc` = ?,`local_history_status` = ?,`last_product_episode_type` = ?,`last_product_episode_id` = ? WHERE `id` = ?"

            override fun bind(statement: SQLiteStatement, entity: MyProductUpdateInHistory) {
                bindHistory(statement, entity)
                // bindHistory fills positions 1 to 16, leaving 17 for the WHERE id.
                statement.bindLong(17, entity.id.toLong())
            }
        }
    )

    private val __upsertAdapterOfMyProductUpdate = EntityUpsertAdapter(
        object : EntityInsertAdapter<MyProductUpdate>() {
            // Seventeen columns: the history set plus sort_value_list_updated_asc.
            override fun createQuery(): String =
                "INSERT INTO `my_product` (`id`,`product_id`,`ticket_total_count`,`wait_free_ticket_finish_charged_at`,`wait_free_episode_count`,`wait_free_episode_read_count`,`is_ticket_cunsumed_my_product_flag`,`ticket_cunsumed_my_product_status`,`json_text`,`pre_order_info`,`time_saving_info`,`status`,`sort_value_list_updated_asc`,`flag_fetch_sort_value_list_updated_asc`,`local_history_status`,`last_product_episode_type`,`last_product_episode_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            override fun bind(statement: SQLiteStatement, entity: MyProductUpdate) {
                bindUpdate(statement, entity)
            }
        },
        object : EntityDeleteOrUpdateAdapter<MyProductUpdate>() {
            override fun createQuery(): String =
                "UPDATE OR ABORT `my_product` SET `id` = ?,`product_id` = ?,`ticket_total_count` = ?,`wait_free_ticket_finish_charged_at` = ?,`wait_free_episode_count` = ?,`wait_free_episode_read_count` = ?,`is_ticket_cunsumed_my_product_flag` = ?,`ticket_cunsumed_my_product_status` = ?,`json_text` = ?,`pre_order_info` = ?,`time_saving_info` = ?,`status` = ?,`sort_value_list_updated_asc` = ?,`flag_fetch_sort_value_list_updated_asc` = ?,`local_history_status` = ?,`last_product_episode_type` = ?,`last_product_episode_id` = ? WHERE `id` = ?"

            override fun bind(statement: SQLiteStatement, entity: MyProductUpdate) {
                bindUpdate(statement, entity)
                // bindUpdate fills positions 1 to 17; position 18 is the WHERE id.
                statement.bindLong(18, entity.id.toLong())
            }
        }
    )

    /**
     * Unlike the other inserts, this one replaces the whole row on a conflict.
     */
    override suspend fun insertMyProduct(myProduct: MyProduct) =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfMyProduct.insert(_connection, myProduct)
        }

    /**
     * Although named as an insert, this upserts, so an existing id gets only its id, product_id,
     * json_text and status rewritten.
     */
    override suspend fun insertMyProductJson(myProductJsonText: MyProductJsonTextUpdate) =
        performSuspending(__db, false, true) { _connection ->
            __upsertAdapterOfMyProductJsonTextUpdate.upsert(_connection, myProductJsonText)
        }

    /**
     * insertProductInfo and updateProductInfo run the same purchase upsert, so either one handles
     * both new and stored rows.
     */
    override suspend fun insertProductInfo(product: MyProductUpdateInPurchase) =
        performSuspending(__db, false, true) { _connection ->
            __upsertAdapterOfMyProductUpdateInPurchase.upsert(_connection, product)
        }

    /**
     * insertProductSummary and updateProductState share the history upsert in the same way.
     */
    override suspend fun insertProductSummary(product: MyProductUpdateInHistory) =
        performSuspending(__db, false, true) { _connection ->
            __upsertAdapterOfMyProductUpdateInHistory.upsert(_connection, product)
        }

    /**
     * Only the first row is read; the lenient reader lets the caller's SQL select a subset of
     * columns.
     */
    override suspend fun queryMyProduct(query: SupportSQLiteQuery): MyProduct? =
        performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(query.sql)
            try {
                RoomSQLiteQuery.copyFrom(query).bindTo(_stmt)
                // Returns null when the query yields no row.
                if (_stmt.step()) readMyProduct(_stmt, false) else null
            } finally {
                _stmt.close()
            }
        }

    /**
     * Reads the first column of the first row as a Long; a query that returns no row gives 0.
     */
    override suspend fun countQuery(query: SupportSQLiteQuery): Long =
        performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(query.sql)
            try {
                RoomSQLiteQuery.copyFrom(query).bindTo(_stmt)
                if (_stmt.step()) _stmt.getLong(0) else 0L
            } finally {
                _stmt.close()
            }
        }

    /**
     * A blocking read. The product row is read strictly, since SELECT * returns every column, and
     * only the first match is used; the result is null when no my_product row exists.
     */
    override fun findProductById(productId: String): MyProductAndBookshelfProduct? =
        performBlocking(__db, true, false) { _connection ->
            val _stmt = _connection.prepare("SELECT * FROM my_product WHERE product_id = ?")
            val _myProduct = try {
                _stmt.bindText(1, productId)
                if (_stmt.step()) readMyProduct(_stmt, true) else null
            } finally {
                _stmt.close()
            }
            // The first statement is closed before the bookshelf lookup runs on the same
            // connection. A product with no my_bookshelf_product row is still returned, with a
            // null bookshelf part.
            _myProduct?.let { MyProductAndBookshelfProduct(it, readBookshelfProduct(_connection, productId)) }
        }

    override fun getProductRowCount(productId: String): Int =
        performBlocking(__db, true, false) { _connection ->
            queryInt(_connection, "SELECT local_history_status FROM my_product WHERE product_id = ?", productId)
        }

    override fun countProductById(product_id: String?): Int =
        performBlocking(__db, true, false) { _connection ->
            queryInt(_connection, "SELECT id FROM my_product WHERE product_id = ?", product_id)
        }

    override suspend fun countProductExists(product_id: String): Int =
        performSuspending(__db, true, false) { _connection ->
            queryInt(_connection, "SELECT id FROM my_product WHERE product_id = ?", product_id)
        }

    /**
     * COUNT(*) always yields one row, so an unknown product gives 0 from the count itself, not
     * from the fallback.
     */
    override suspend fun getProductCount(productId: String): Int =
        performSuspending(__db, true, false) { _connection ->
            queryInt(_connection, "SELECT COUNT(*) FROM my_product WHERE product_id = ?", productId)
        }

    /**
     * Matches rows whose push_group_time equals either argument exactly; it is not a range between
     * the two. A null argument matches nothing, since a comparison with NULL is never true.
     */
    override suspend fun getPushGroupProducts(
        pushGroupEndTime: String?,
        pushGroupStartTime: String?
    ): List<MyProductAndBookshelfProduct> =
        performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare("SELECT * FROM my_product WHERE push_group_time IN (?, ?)")
            val _products = try {
                bindTextOrNull(_stmt, 1, pushGroupEndTime)
                bindTextOrNull(_stmt, 2, pushGroupStartTime)
                val _list = mutableListOf<MyProduct>()
                while (_stmt.step()) {
                    _list.add(readMyProduct(_stmt, true))
                }
                _list
            } finally {
                _stmt.close()
            }
            // Each product triggers its own my_bookshelf_product query, keyed by its productId
            // converted to text, so n products cost n + 1 queries.
            _products.map {
                MyProductAndBookshelfProduct(it, readBookshelfProduct(_connection, it.productId.toString()))
            }
        }

    /**
     * Returns each distinct push_group_time later than currentTime. The comparison is on text,
     * which follows time order only for equal-width timestamps such as the "0000-00-00 00:00:00"
     * default. A null currentTime yields an empty list.
     */
    override suspend fun getProductIdsByTime(currentTime: String?): List<String> =
        performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare("SELECT DISTINCT push_group_time FROM my_product WHERE push_group_time > ?")
            try {
                bindTextOrNull(_stmt, 1, currentTime)
                val _list = mutableListOf<String>()
                while (_stmt.step()) {
                    _list.add(_stmt.getText(0))
                }
                _list
            } finally {
                _stmt.close()
            }
        }

    override suspend fun updateProductInfo(product: MyProductUpdateInPurchase) =
        performSuspending(__db, false, true) { _connection ->
            __upsertAdapterOfMyProductUpdateInPurchase.upsert(_connection, product)
        }

    override suspend fun updateProductState(product: MyProductUpdateInHistory) =
        performSuspending(__db, false, true) { _connection ->
            __upsertAdapterOfMyProductUpdateInHistory.upsert(_connection, product)
        }

    override suspend fun upsertProduct(product: MyProductUpdateInBookmark) =
        performSuspending(__db, false, true) { _connection ->
            __upsertAdapterOfMyProductUpdateInBookmark.upsert(_connection, product)
        }

    /**
     * These single-column updates bind the value as text and change every row with the given
     * product_id; if no row exists for the product, nothing changes and no error is raised.
     */
    override suspend fun updateEpisodeListSortInfo(product_id: String, product_episode_list_sort_info: String) =
        updateColumn("product_episode_list_sort_info", product_id, product_episode_list_sort_info)

    override suspend fun updateSortValueListUpdatedAsc(product_id: String, sort_value_list_updated_asc: String) =
        updateColumn("sort_value_list_updated_asc", product_id, sort_value_list_updated_asc)

    override suspend fun updateFetchSortValueFlag(product_id: String, flag_fetch_sort_value_list_updated_asc: String) =
        updateColumn("flag_fetch_sort_value_list_updated_asc", product_id, flag_fetch_sort_value_list_updated_asc)

    /**
     * dalriVanInfo is stored in the time_saving_info column, which this call sets.
     */
    override suspend fun updateDalriVanInfo(product_id: String, time_saving_info: String) =
        updateColumn("time_saving_info", product_id, time_saving_info)

    override suspend fun updatePreOrderInfo(product_id: String, pre_order_info: String) =
        updateColumn("pre_order_info", product_id, pre_order_info)

    /**
     * Writes both counts in one statement, so a failure cannot leave one updated without the
     * other.
     */
    override suspend fun updateWaitFreeEpisodeCounts(
        product_id: String,
        wait_free_episode_count: String,
        wait_free_episode_read_count: String
    ) = performSuspending(__db, false, true) { _connection ->
        val _stmt = _connection.prepare("UPDATE my_product SET wait_free_episode_count = ?, wait_free_episode_read_count = ? WHERE product_id = ?")
        try {
            // All three values are bound as text, so the counts reach the table as the strings the
            // caller passes.
            _stmt.bindText(1, wait_free_episode_count)
            _stmt.bindText(2, wait_free_episode_read_count)
            _stmt.bindText(3, product_id)
            _stmt.step()
            Unit
        } finally {
            _stmt.close()
        }
    }

    /**
     * This is the only updater with nullable arguments. A null value stores NULL, and a null
     * product_id matches no row, since product_id = NULL is never true.
     */
    override suspend fun updateWaitFreeTicketFinishedAt(product_id: String?, wait_free_ticket_finish_charged_at: String?) =
        updateColumn("wait_free_ticket_finish_charged_at", product_id, wait_free_ticket_finish_charged_at)

    override suspend fun updateLastEpisodeId(product_id: String, last_product_episode_id: String) =
        updateColumn("last_product_episode_id", product_id, last_product_episode_id)

    override suspend fun updateLastEpisodeType(product_id: String, last_product_episode_type: String) =
        updateColumn("last_product_episode_type", product_id, last_product_episode_type)

    override suspend fun updateLastPurchasedAt(product_id: String, last_purchased_at: String) =
        updateColumn("last_purchased_at", product_id, last_purchased_at)

    override suspend fun updateTicketTotalCount(product_id: String, ticket_total_count: String) =
        updateColumn("ticket_total_count", product_id, ticket_total_count)

    override suspend fun updateTicketConsumedFlag(product_id: String, is_ticket_cunsumed_my_product_flag: String) =
        updateColumn("is_ticket_cunsumed_my_product_flag", product_id, is_ticket_cunsumed_my_product_flag)

    override suspend fun updateTicketConsumedStatus(product_id: String, ticket_cunsumed_my_product_status: String) =
        updateColumn("ticket_cunsumed_my_product_status", product_id, ticket_cunsumed_my_product_status)

    /**
     * Returns the first matching row's status as text, so a stored integer 2 reads as "2". Returns
     * null when no row matches or the value is NULL.
     */
    override suspend fun getProductStatus(productId: String): String? =
        performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare("SELECT status FROM my_product WHERE product_id = ?")
            try {
                _stmt.bindText(1, productId)
                if (_stmt.step() && !_stmt.isNull(0)) _stmt.getText(0) else null
            } finally {
                _stmt.close()
            }
        }

    /**
     * A blocking read; it returns an empty list, not null, when no row has that
     * local_history_status.
     */
    override fun getProductIdsByStatus(localHistoryStatus: String): List<Int>? =
        performBlocking(__db, true, false) { _connection ->
            val _stmt = _connection.prepare("SELECT product_id FROM my_product WHERE local_history_status = ?")
            try {
                _stmt.bindText(1, localHistoryStatus)
                val _list = mutableListOf<Int>()
                while (_stmt.step()) {
                    _list.add(_stmt.getLong(0).toInt())
                }
                _list
            } finally {
                _stmt.close()
            }
        }

    override suspend fun updateProduct(product: MyProductUpdate) =
        performSuspending(__db, false, true) { _connection ->
            __upsertAdapterOfMyProductUpdate.upsert(_connection, product)
        }

    /**
     * Builds the IN list with one placeholder per id: status binds at position 1 and the ids from
     * position 2 on. For example, [7, 9] gives IN (?,?) with 7 at position 2 and 9 at position 3.
     * The value goes into local_history_status. With an empty list the IN list is empty and no row
     * changes.
     */
    override suspend fun updateProductsStatus(removeProducts: List<Int>, status: String) =
        performSuspending(__db, false, true) { _connection ->
            val _stringBuilder = StringBuilder()
            _stringBuilder.append("UPDATE my_product SET local_history_status = ? WHERE product_id IN (")
            appendPlaceholders(_stringBuilder, removeProducts.size)
            _stringBuilder.append(")")
            val _stmt = _connection.prepare(_stringBuilder.toString())
            try {
                _stmt.bindText(1, status)
                var _argIndex = 2
                for (_item in removeProducts) {
                    _stmt.bindLong(_argIndex, _item.toLong())
                    _argIndex++
                }
                _stmt.step()
                Unit
            } finally {
                _stmt.close()
            }
        }

    /**
     * Sets the status column; updateProductsStatus writes local_history_status instead.
     */
    override suspend fun updateProductStatus(product_id: String, status: String) =
        updateColumn("status", product_id, status)

    /**
     * EXISTS yields 1 or 0, so any non-zero result means a row with this product_id is stored.
     */
    override suspend fun isProductSaved(product_id: String): Boolean =
        performSuspending(__db, true, false) { _connection ->
            queryInt(_connection, "SELECT EXISTS(SELECT 1 FROM my_product WHERE product_id = ?)", product_id) != 0
        }

    override suspend fun updateLocalPushStatus(product_id: String, local_push_status: String) =
        updateColumn("local_push_status", product_id, local_push_status)

    /**
     * push_group_time is the column that getPushGroupProducts and getProductIdsByTime match on.
     */
    override suspend fun updatePushGroupTime(productId: String, pushGroupTime: String) =
        updateColumn("push_group_time", productId, pushGroupTime)

    /**
     * Clears my_product only; my_bookshelf_product rows are left as they are.
     */
    override suspend fun deleteAll() = performSuspending(__db, false, true) { _connection ->
        val _stmt = _connection.prepare("DELETE FROM my_product")
        try {
            _stmt.step()
            Unit
        } finally {
            _stmt.close()
        }
    }

    /**
     * NULLIF turns the placeholder timestamp "0000-00-00 00:00:00" into NULL. That placeholder, a
     * NULL value and a missing row all come back as an empty string; any other timestamp is
     * returned as stored.
     */
    override suspend fun getWaitFreeChargedAt(productId: String): String =
        performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare("SELECT NULLIF(wait_free_ticket_finish_charged_at, '0000-00-00 00:00:00') FROM my_product WHERE product_id = ?")
            try {
                _stmt.bindText(1, productId)
                if (_stmt.step() && !_stmt.isNull(0)) _stmt.getText(0) else ""
            } finally {
                _stmt.close()
            }
        }

    /**
     * A plain INSERT of two columns: SQLite assigns the id and the other columns take their
     * defaults. Any constraint failure propagates as an exception instead of replacing a row.
     */
    override suspend fun insertSalesStatus(product_id: String, status: String) =
        performSuspending(__db, false, true) { _connection ->
            val _stmt = _connection.prepare("INSERT INTO my_product (product_id, status) VALUES (?, ?)")
            try {
                _stmt.bindText(1, product_id)
                _stmt.bindText(2, status)
                _stmt.step()
                Unit
            } finally {
                _stmt.close()
            }
        }

    // The column name is one of this class's constants, never caller input; the values are bound.
    private suspend fun updateColumn(column: String, productId: String?, value: String?) =
        performSuspending(__db, false, true) { _connection ->
            val _stmt = _connection.prepare("UPDATE my_product SET $column = ? WHERE product_id = ?")
            try {
                bindTextOrNull(_stmt, 1, value)
                bindTextOrNull(_stmt, 2, productId)
                _stmt.step()
                Unit
            } finally {
                _stmt.close()
            }
        }

    companion object {
        /**
         * Shared by the purchase and bookmark upserts; positions 1 to 7 here match positions 1 to
         * 7 of UPDATE_TICKET_COUNTS.
         */
        private const val INSERT_TICKET_COUNTS =
            "INSERT INTO `my_product` (`id`,`product_id`,`ticket_total_count`,`wait_free_episode_count`,`wait_free_episode_read_count`,`status`,`local_history_status`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

        /**
         * The eighth placeholder is the id for the WHERE clause, bound after bindTicketCounts.
         */
        private const val UPDATE_TICKET_COUNTS =
            "UPDATE OR ABORT `my_product` SET `id` = ?,`product_id` = ?,`ticket_total_count` = ?,`wait_free_episode_count` = ?,`wait_free_episode_read_count` = ?,`status` = ?,`local_history_status` = ? WHERE `id` = ?"

        /**
         * The JSON holders that ProductDatabase provides to the builder are declared here, so
         * Room accepts them when the database is built.
         */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> =
            listOf(CategoryJsonHolder::class.java, PlainJsonHolder::class.java, DefaultJsonHolder::class.java)

        /**
         * A null Int becomes SQL NULL; any other value is widened to Long for binding.
         */
        private fun bindIntOrNull(statement: SQLiteStatement, index: Int, value: Int?) {
            if (value == null) statement.bindNull(index) else statement.bindLong(index, value.toLong())
        }

        private fun bindTextOrNull(statement: SQLiteStatement, index: Int, value: String?) {
            if (value == null) statement.bindNull(index) else statement.bindText(index, value)
        }

        /**
         * Takes plain values so that both the purchase and the bookmark types can bind through one
         * helper; only ticketTotalCount may be null.
         */
        private fun bindTicketCounts(
            statement: SQLiteStatement, id: Int, productId: Int, ticketTotalCount: Int?,
            waitFreeEpisodeCount: Int, waitFreeEpisodeReadCount: Int, status: Int,
            localHistoryStatus: Int
        ) {
            statement.bindLong(1, id.toLong())
            statement.bindLong(2, productId.toLong())
            bindIntOrNull(statement, 3, ticketTotalCount)
            statement.bindLong(4, waitFreeEpisodeCount.toLong())
            statement.bindLong(5, waitFreeEpisodeReadCount.toLong())
            statement.bindLong(6, status.toLong())
            statement.bindLong(7, localHistoryStatus.toLong())
        }

        /**
         * Binds positions 1 to 16 in the column order of the history INSERT and UPDATE; position
         * 11 writes dalriVanInfo into time_saving_info.
         */
        private fun bindHistory(statement: SQLiteStatement, entity: MyProductUpdateInHistory) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindLong(2, entity.productId.toLong())
            statement.bindLong(3, entity.ticketTotalCount.toLong())
            statement.bindText(4, entity.waitFreeTicketFinishChargedAt)
            statement.bindLong(5, entity.waitFreeEpisodeCount.toLong())
            statement.bindLong(6, entity.waitFreeEpisodeReadCount.toLong())
            statement.bindLong(7, entity.isTicketConsumedMyProductFlag.toLong())
            statement.bindLong(8, entity.ticketConsumedMyProductStatus.toLong())
            bindTextOrNull(statement, 9, entity.jsonText)
            bindTextOrNull(statement, 10, entity.preOrderInfo)
            bindTextOrNull(statement, 11, entity.dalriVanInfo)
            statement.bindLong(12, entity.status.toLong())
            statement.bindLong(13, entity.flagFetchSortValueListUpdatedAsc.toLong())
            statement.bindLong(14, entity.localHistoryStatus.toLong())
            bindTextOrNull(statement, 15, entity.lastProductEpisodeType)
            bindIntOrNull(statement, 16, entity.lastProductEpisodeId)
        }

        /**
         * Same as bindHistory, except that sort_value_list_updated_asc sits at position 13, which
         * moves the last four fields one position later, to 14 through 17.
         */
        private fun bindUpdate(statement: SQLiteStatement, entity: MyProductUpdate) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindLong(2, entity.productId.toLong())
            statement.bindLong(3, entity.ticketTotalCount.toLong())
            statement.bindText(4, entity.waitFreeTicketFinishChargedAt)
            statement.bindLong(5, entity.waitFreeEpisodeCount.toLong())
            statement.bindLong(6, entity.waitFreeEpisodeReadCount.toLong())
            statement.bindLong(7, entity.isTicketConsumedMyProductFlag.toLong())
            statement.bindLong(8, entity.ticketConsumedMyProductStatus.toLong())
            bindTextOrNull(statement, 9, entity.jsonText)
            bindTextOrNull(statement, 10, entity.preOrderInfo)
            bindTextOrNull(statement, 11, entity.dalriVanInfo)
            statement.bindLong(12, entity.status.toLong())
            statement.bindLong(13, entity.sortValueListUpdatedAsc)
            statement.bindLong(14, entity.flagFetchSortValueListUpdatedAsc.toLong())
            statement.bindLong(15, entity.localHistoryStatus.toLong())
            bindTextOrNull(statement, 16, entity.lastProductEpisodeType)
            bindIntOrNull(statement, 17, entity.lastProductEpisodeId)
        }

        /**
         * Returns the first column of the first row as an Int, or 0 when no row matches. A null
         * arg binds NULL and so matches nothing, and toInt cuts a Long outside the Int range to
         * its low 32 bits.
         */
        private fun queryInt(connection: androidx.sqlite.SQLiteConnection, sql: String, arg: String?): Int {
            val _stmt = connection.prepare(sql)
            try {
                bindTextOrNull(_stmt, 1, arg)
                return if (_stmt.step()) _stmt.getLong(0).toInt() else 0
            } finally {
                _stmt.close()
            }
        }

        /**
         * Reads a my_product row. With [strict] false (raw queries that may select only some
         * columns) a missing column keeps the entity's default.
         */
        private fun readMyProduct(stmt: SQLiteStatement, strict: Boolean): MyProduct {
            // Strict lookups throw when a column is absent; lenient ones return -1, which the
            // readers below treat as missing.
            fun idx(name: String) = if (strict) getColumnIndexOrThrow(stmt, name) else getColumnIndex(stmt, name)
            // int and text fall back to their default for both absent and NULL columns; intOrNull
            // falls back to null.
            fun int(name: String, def: Int) = idx(name).let { if (it == -1 || stmt.isNull(it)) def else stmt.getLong(it).toInt() }
            fun intOrNull(name: String) = idx(name).let { if (it == -1 || stmt.isNull(it)) null else stmt.getLong(it).toInt() }
            fun text(name: String, def: String) = idx(name).let { if (it == -1 || stmt.isNull(it)) def else stmt.getText(it) }
            // Unlike textOrNull in the episode DAO, a missing column and a NULL value give
            // different results here: for last_product_episode_type, an absent column gives ""
            // while a NULL gives null.
            fun textOrNull(name: String, def: String?) = idx(name).let { if (it == -1) def else if (stmt.isNull(it)) null else stmt.getText(it) }
            // Missing or NULL columns take the defaults passed here, such as "0000-00-00 00:00:00"
            // for each timestamp and 1 for product_episode_list_sort_info and local_push_status.
            return MyProduct(
                id = int("id", 0),
                productId = int("product_id", 0),
                pushGroupTime = text("push_group_time", "0000-00-00 00:00:00"),
                lastProductEpisodeId = intOrNull("last_product_episode_id"),
                lastProductEpisodeType = textOrNull("last_product_episode_type", ""),
                ticketTotalCount = intOrNull("ticket_total_count"),
                waitFreeTicketFinishChargedAt = text("wait_free_ticket_finish_charged_at", "0000-00-00 00:00:00"),
                waitFreeEpisodeCount = int("wait_free_episode_count", -1),
                waitFreeEpisodeReadCount = int("wait_free_episode_read_count", -2),
                isTicketConsumedMyProductFlag = int("is_ticket_cunsumed_my_product_flag", 0),
                lastPurchasedAt = text("last_purchased_at", "0000-00-00 00:00:00"),
                bookmarkedAt = text("bookmarked_at", "0000-00-00 00:00:00"),
                productEpisodeListSortInfo = int("product_episode_list_sort_info", 1),
                localPushStatus = int("local_push_status", 1),
                localHistoryStatus = int("local_history_status", 0),
                ticketConsumedMyProductStatus = int("ticket_cunsumed_my_product_status", 0),
                jsonText = textOrNull("json_text", null),
                preOrderInfo = textOrNull("pre_order_info", null),
                dalriVanInfo = textOrNull("time_saving_info", null),
                status = int("status", 0),
                sortValueListUpdatedAsc = int("sort_value_list_updated_asc", 0),
                flagFetchSortValueListUpdatedAsc = int("flag_fetch_sort_value_list_updated_asc", 0),
                updatedAt = text("updated_at", "0000-00-00 00:00:00")
            )
        }

        /**
         * The my_bookshelf_product row of a product, or null when it has none.
         */
        private fun readBookshelfProduct(connection: androidx.sqlite.SQLiteConnection, productId: String): MyBookshelfProduct? {
            // Only the first matching row is read, and every column is looked up strictly, so if
            // any of these names is missing from the table the read throws.
            val stmt = connection.prepare("SELECT * FROM my_bookshelf_product WHERE product_id = ?")
            try {
                stmt.bindText(1, productId)
                // Returning here still runs the finally block, so the statement is closed on every
                // path.
                if (!stmt.step()) return null
                // int and text read the current row, so they are valid only after the successful
                // step above.
                fun int(name: String) = stmt.getLong(getColumnIndexOrThrow(stmt, name)).toInt()
                fun text(name: String) = stmt.getText(getColumnIndexOrThrow(stmt, name))
                // The arguments are positional and must follow the parameter order of the
                // MyBookshelfProduct constructor.
                return MyBookshelfProduct(
                    int("id"), int("product_id"), text("title"), text("author_name"),
                    text("cpn_html"), text("thumb_v_path"), text("status"), text("publish_status"),
                    int("category_id"), int("first_episode_id"), int("first_volume_id"),
                    int("on_sale_count"), int("on_sale_volume_count"), int("free_count"),
                    int("free_volume_count"), int("waitfree_period"), text("wait_free_episode"),
                    int("wait_free_episode_start"), int("wait_free_episode_end"),
                    int("waitfree_count"), int("is_waitfree_read_count"),
                    int("total_read_waitfree_count"), text("app_sale_type"),
                    int("total_read_count"), int("gift_ticket"), text("is_hidden"),
                    int("last_read_episode_id"), int("last_read_volume_id"),
                    int("last_read_episode_order"), int("last_read_volume_order"),
                    text("charged_at"), text("started_sale_at"), text("updated_episode_at"),
                    text("updated_volume_at"), text("modified_at"), text("last_read_at"),
                    text("last_buy_at"), text("ticket_modified_at"), text("from_comingsoon"),
                    text("is_specific_date"), text("release_date_time"), text("cpn_end_at")
                )
            } finally {
                stmt.close()
            }
        }
    }
}
