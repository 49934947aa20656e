package app.bookshelf2

import app.status.LocalDbState

/**
 * productId, jsonText and status have no defaults and must be passed. ticketTotalCount defaults to
 * 0 here, while MyProduct's ticketTotalCount defaults to null.
 */
data class MyProductUpdate(
        val id: Int = 0,
        val productId: Int,
        val ticketTotalCount: Int = 0,
        val waitFreeTicketFinishChargedAt: String = "0000-00-00 00:00:00",
        val waitFreeEpisodeCount: Int = -1,
        val waitFreeEpisodeReadCount: Int = -2,
        val isTicketConsumedMyProductFlag: Int = 0,
        val ticketConsumedMyProductStatus: Int = 0,
        val jsonText: String?,
        val preOrderInfo: String? = null,
        val dalriVanInfo: String? = null,
        val status: Int,
        val sortValueListUpdatedAsc: Long = 0,
        val flagFetchSortValueListUpdatedAsc: Int = 0,
        val localHistoryStatus: Int = LocalDbState.LOCAL_DB_DEFAULT.code,
        val lastProductEpisodeType: String? = "",
        val lastProductEpisodeId: Int? = null
)
