/*
 * A plain data holder, not a Room entity, for a product with ticket-related fields. Every field
 * has a default, and each timestamp defaults to an all-zero date-time string.
 */
package app.bookshelf2

data class MyBookshelfProductUpdateWhenUseTicket(
	val id: Int = 0,
	val productId: Int = 0,
	val status: String = "",
	val title: String = "",
	val thumbnail: String = "",
	val appSaleType: String = "",
	val publishStatus: String = "",
	val updatedEpisodeAt: String = "0000-00-00 00:00:00",
	val lastReadAt: String = "0000-00-00 00:00:00",
	val lastBuyAt: String = "0000-00-00 00:00:00",
	val ticketModifiedAt: String = "0000-00-00 00:00:00",
	val isHidden: String = "",
	val categoryId: Int = 0,
)
