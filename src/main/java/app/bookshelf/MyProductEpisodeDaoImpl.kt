/*
 * Reads and writes rows of the my_product_episode table through Room's connection API. Inserts
 * bind a full MyProductEpisode through an insert adapter. Each single-column update goes through
 * one private helper, which sets that column on the rows matching a product_id and
 * product_episode_id pair. Every read query goes through one helper that steps through all rows
 * and builds entities with a lenient reader; the single-result methods keep the first entity.
 * Writes run in a transaction and reads read-only, as set by the flags given to performSuspending.
 */
package app.bookshelf

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import app.bookshelf2.MyProductEpisode

/**
 * Room-style implementation of [ProductEpisodeDao] over the my_product_episode table. Every
 * update addresses one episode by its product_id and product_episode_id pair.
 */
class MyProductEpisodeDaoImpl(private val __db: RoomDatabase) : ProductEpisodeDao {

    /**
     * INSERT OR REPLACE deletes any row that conflicts with the new one before inserting.
     * nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the id: id 0 always makes a new
     * row, while an id of 7 that clashes with a stored row replaces that row.
     */
    private val __insertAdapterOfMyProductEpisode = object : EntityInsertAdapter<MyProductEpisode>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `my_product_episode` (`id`,`product_id`,`product_episode_id`,`finished_page_info`,`last_used_ticket_rent_type`,`last_used_ticket_type_id`,`last_viewer_started_at`,`episode_sale_type`,`json_text`,`file_download_status`,`status`,`updated_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

        // Placeholders are bound by position in createQuery's column order; the three nullable
        // fields bind SQL NULL instead of a value.
        override fun bind(statement: SQLiteStatement, entity: MyProductEpisode) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindLong(2, entity.productId.toLong())
            statement.bindLong(3, entity.productEpisodeId.toLong())
            val finishedPageInfo = entity.finishedPageInfo
            if (finishedPageInfo == null) statement.bindNull(4) else statement.bindLong(4, finishedPageInfo.toLong())
            val lastUsedTicketRentType = entity.lastUsedTicketRentType
            if (lastUsedTicketRentType == null) statement.bindNull(5) else statement.bindLong(5, lastUsedTicketRentType.toLong())
            statement.bindLong(6, entity.lastUsedTicketTypeId.toLong())
            statement.bindText(7, entity.lastViewerStartedAt)
            statement.bindText(8, entity.episodeSaleType)
            val jsonText = entity.jsonText
            if (jsonText == null) statement.bindNull(9) else statement.bindText(9, jsonText)
            statement.bindLong(10, entity.fileDownloadStatus.toLong())
            statement.bindLong(11, entity.status.toLong())
            statement.bindText(12, entity.updatedAt)
        }
    }

    /**
     * The flags open a writable connection inside a transaction, so the insert commits or rolls
     * back as one unit.
     */
    override suspend fun insertMyProductEpisode(myProductEpisode: MyProductEpisode) =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfMyProductEpisode.insert(_connection, myProductEpisode)
        }

    /**
     * queryMyProductEpisode, queryEpisode and queryLatestEpisode behave alike: each reads every
     * row the caller's SQL returns and keeps the first, so which row counts as latest depends on
     * that SQL's ORDER BY. They return null when there are no rows.
     */
    override suspend fun queryMyProductEpisode(query: SupportSQLiteQuery): MyProductEpisode? =
        queryEpisodes(query).firstOrNull()

    override suspend fun queryEpisode(query: SupportSQLiteQuery): MyProductEpisode? =
        queryEpisodes(query).firstOrNull()

    override suspend fun queryLatestEpisode(query: SupportSQLiteQuery): MyProductEpisode? =
        queryEpisodes(query).firstOrNull()

    override suspend fun queryMyProductEpisodes(query: SupportSQLiteQuery): List<MyProductEpisode> =
        queryEpisodes(query)

    /**
     * Returns the first column of the first row, or 0 when the query yields no row or that value
     * is NULL.
     */
    override suspend fun countEpisodeQuery(query: SupportSQLiteQuery): Long =
        performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(query.sql)
            try {
                // Copies the arguments bound on the caller's query and binds them to the newly
                // prepared statement at the same positions.
                RoomSQLiteQuery.copyFrom(query).bindTo(_stmt)
                if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0) else 0L
            } finally {
                _stmt.close()
            }
        }

    /**
     * Every update binds its value as text, whatever the column's type, and changes all rows
     * matching the pair; if no row matches, nothing changes and no error is raised.
     */
    override suspend fun updateFinishedPageInfo(product_id: String, product_episode_id: String, finished_page_info: String) =
        updateColumn("finished_page_info", product_id, product_episode_id, finished_page_info)

    override suspend fun updateLastViewerStartedAt(product_id: String, product_episode_id: String, last_viewer_started_at: String) =
        updateColumn("last_viewer_started_at", product_id, product_episode_id, last_viewer_started_at)

    override suspend fun updateLastUsedTicketType(product_id: String, product_episode_id: String, last_used_ticket_type_id: String) =
        updateColumn("last_used_ticket_type_id", product_id, product_episode_id, last_used_ticket_type_id)

    override suspend fun updateLastUsedTicketRentType(product_id: String, product_episode_id: String, last_used_ticket_rent_type: String) =
        updateColumn("last_used_ticket_rent_type", product_id, product_episode_id, last_used_ticket_rent_type)

    override suspend fun updateEpisodeSaleType(product_id: String, product_episode_id: String, episode_sale_type: String) =
        updateColumn("episode_sale_type", product_id, product_episode_id, episode_sale_type)

    override suspend fun updateEpisodeJsonText(product_id: String, product_episode_id: String, json_text: String) =
        updateColumn("json_text", product_id, product_episode_id, json_text)

    override suspend fun updateFileDownloadStatus(product_id: String, product_episode_id: String, file_download_status: String) =
        updateColumn("file_download_status", product_id, product_episode_id, file_download_status)

    override suspend fun updateEpisodeUpdatedAt(product_id: String, product_episode_id: String, updated_at: String) =
        updateColumn("updated_at", product_id, product_episode_id, updated_at)

    /**
     * Empties the whole table in one transaction.
     */
    override suspend fun deleteAllEpisodes() = performSuspending(__db, false, true) { _connection ->
        val _stmt = _connection.prepare("DELETE FROM my_product_episode")
        try {
            _stmt.step()
            Unit
        } finally {
            _stmt.close()
        }
    }

    /**
     * EXISTS yields 1 or 0, so the result is true exactly when at least one row carries this
     * product_id and product_episode_id.
     */
    override suspend fun isEpisodeDownloaded(product_id: String, product_episode_id: String): Boolean =
        performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare("SELECT EXISTS(SELECT 1 FROM my_product_episode WHERE product_id = ? AND product_episode_id = ?)")
            try {
                _stmt.bindText(1, product_id)
                _stmt.bindText(2, product_episode_id)
                _stmt.step() && _stmt.getLong(0) != 0L
            } finally {
                _stmt.close()
            }
        }

    /**
     * Returns an empty list when nothing matches; rows stay in the order the SQL returns them.
     */
    private suspend fun queryEpisodes(query: SupportSQLiteQuery): List<MyProductEpisode> =
        performSuspending(__db, true, false) { _connection ->
            val _stmt = _connection.prepare(query.sql)
            try {
                RoomSQLiteQuery.copyFrom(query).bindTo(_stmt)
                val _list = mutableListOf<MyProductEpisode>()
                while (_stmt.step()) {
                    _list.add(readEpisode(_stmt))
                }
                _list
            } finally {
                _stmt.close()
            }
        }

    // The column name is one of this class's constants, never caller input; the values are bound.
    private suspend fun updateColumn(column: String, productId: String, productEpisodeId: String, value: String) =
        performSuspending(__db, false, true) { _connection ->
            val _stmt = _connection.prepare("UPDATE my_product_episode SET $column = ? WHERE product_id = ? AND product_episode_id = ?")
            try {
                _stmt.bindText(1, value)
                _stmt.bindText(2, productId)
                _stmt.bindText(3, productEpisodeId)
                _stmt.step()
                Unit
            } finally {
                _stmt.close()
            }
        }

    companion object {
        /**
         * The episode rows are read and written without type converters.
         */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()

        /**
         * Raw queries may select only some columns; a missing column keeps the entity's default.
         */
        private fun readEpisode(stmt: SQLiteStatement): MyProductEpisode {
            // Index -1 means the raw query did not select the column. Both that case and a NULL
            // value fall back to the default, and intOrNull and textOrNull fall back to null.
            fun int(name: String, def: Int) = getColumnIndex(stmt, name).let { if (it == -1 || stmt.isNull(it)) def else stmt.getLong(it).toInt() }
            fun intOrNull(name: String) = getColumnIndex(stmt, name).let { if (it == -1 || stmt.isNull(it)) null else stmt.getLong(it).toInt() }
            fun text(name: String, def: String) = getColumnIndex(stmt, name).let { if (it == -1 || stmt.isNull(it)) def else stmt.getText(it) }
            fun textOrNull(name: String) = getColumnIndex(stmt, name).let { if (it == -1 || stmt.isNull(it)) null else stmt.getText(it) }
            // For example, a query selecting only product_id and json_text yields id 0,
            // lastUsedTicketTypeId 0, episodeSaleType "E" and "0000-00-00 00:00:00" for both
            // timestamps.
            return MyProductEpisode(
                id = int("id", 0),
                productId = int("product_id", 0),
                productEpisodeId = int("product_episode_id", 0),
                finishedPageInfo = intOrNull("finished_page_info"),
                lastUsedTicketRentType = intOrNull("last_used_ticket_rent_type"),
                lastUsedTicketTypeId = int("last_used_ticket_type_id", 0),
                lastViewerStartedAt = text("last_viewer_started_at", "0000-00-00 00:00:00"),
                episodeSaleType = text("episode_sale_type", "E"),
                jsonText = textOrNull("json_text"),
                fileDownloadStatus = int("file_download_status", 0),
                status = int("status", 0),
                updatedAt = text("updated_at", "0000-00-00 00:00:00")
            )
        }
    }
}
