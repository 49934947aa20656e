package app.bookshelf2

/***
 * My Product Episode
 *
 * @property id Table ID
 * @property productId product id
 * @property productEpisodeId product episode id
 *
 * @property finishedPageInfo page index
 */
data class MyProductEpisode(
        val id: Int = 0,
        val productId: Int = 0,
        val productEpisodeId: Int = 0,

        val finishedPageInfo: Int? = null,
        val lastUsedTicketRentType: Int? = null,
        val lastUsedTicketTypeId: Int = 0,
        val lastViewerStartedAt: String = "0000-00-00 00:00:00",
        val episodeSaleType: String = "E",
        val jsonText: String? = null,
        val fileDownloadStatus: Int = 0,
        val status: Int = 0,
        val updatedAt: String = "0000-00-00 00:00:00"
)
