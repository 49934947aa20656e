/*
 * Holds one product's state as flat fields: ticket counts, wait-free episode progress, last
 * episode read, purchase and bookmark times, sort and push settings, plus raw JSON text and
 * optional pre-order and dalriVan info strings.
 */
package app.bookshelf2

/**
 * Only productId, jsonText and status lack defaults and must be passed; timestamp fields otherwise
 * fall back to an all-zero date string, and the wait-free counts to -1 and -2.
 */
data class MyProduct(
        val id: Int = 0,
        val productId: Int,
        val pushGroupTime: String = "0000-00-00 00:00:00",
        val lastProductEpisodeId: Int? = null,
        val lastProductEpisodeType: String? = "",
        val ticketTotalCount: Int? = null,
        val waitFreeTicketFinishChargedAt: String = "0000-00-00 00:00:00",
        val waitFreeEpisodeCount: Int = -1,
        val waitFreeEpisodeReadCount: Int = -2,
        val isTicketConsumedMyProductFlag: Int = 0,
        val lastPurchasedAt: String = "0000-00-00 00:00:00",
        val bookmarkedAt: String = "0000-00-00 00:00:00",
        val productEpisodeListSortInfo: Int = 1,
        val localPushStatus: Int = 1,
        val localHistoryStatus: Int = 0,
        val ticketConsumedMyProductStatus: Int = 0,
        val jsonText: String?,
        val preOrderInfo: String? = null,
        val dalriVanInfo: String? = null,
        val status: Int,
        val sortValueListUpdatedAsc: Int = 0,
        val flagFetchSortValueListUpdatedAsc: Int = 0,
        val updatedAt: String = "0000-00-00 00:00:00")
