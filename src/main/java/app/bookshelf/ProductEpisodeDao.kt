/*
 * Declares the episode store: raw-query lookups, per-column updates and a downloaded check, all
 * keyed by the product_id and product_episode_id pair, plus a full wipe. Each update takes both
 * ids first, then the new column value as a String. Every method here suspends.
 */
package app.bookshelf

import app.bookshelf2.MyProductEpisode
import androidx.sqlite.db.SupportSQLiteQuery

interface ProductEpisodeDao {
    //region Episode Info
    /*----------------------- Insert [Single] -----------------------*/
    suspend fun insertMyProductEpisode(myProductEpisode: MyProductEpisode)

    /*----------------------- Get [Single] -----------------------*/
    suspend fun queryMyProductEpisode(query: SupportSQLiteQuery): MyProductEpisode?

    suspend fun queryEpisode(query: SupportSQLiteQuery): MyProductEpisode?

    suspend fun queryLatestEpisode(query: SupportSQLiteQuery): MyProductEpisode?

    suspend fun queryMyProductEpisodes(query: SupportSQLiteQuery): List<MyProductEpisode>

    /**
     * Returns Long for a raw count query; the single-row queries above return nullable episodes,
     * and the list query returns a non-null list.
     */
    suspend fun countEpisodeQuery(query: SupportSQLiteQuery): Long

    /*----------------------- Update [Single] -----------------------*/
    suspend fun updateFinishedPageInfo(product_id: String, product_episode_id: String, finished_page_info: String)

    suspend fun updateLastViewerStartedAt(product_id: String, product_episode_id: String, last_viewer_started_at: String)

    suspend fun updateLastUsedTicketType(product_id: String, product_episode_id: String, last_used_ticket_type_id: String)

    suspend fun updateLastUsedTicketRentType(product_id: String, product_episode_id: String, last_used_ticket_rent_type: String)

    suspend fun updateEpisodeSaleType(product_id: String, product_episode_id: String, episode_sale_type: String)

    suspend fun updateEpisodeJsonText(product_id: String, product_episode_id: String, json_text: String)

    suspend fun updateFileDownloadStatus(product_id: String, product_episode_id: String, file_download_status: String)

    suspend fun updateEpisodeUpdatedAt(product_id: String, product_episode_id: String, updated_at: String)

    /*----------------------- Delete [Single] -----------------------*/
    suspend fun deleteAllEpisodes()

    suspend fun isEpisodeDownloaded(product_id: String, product_episode_id: String): Boolean
}
