package home

/**
 * A request to use time-saving (DalriVan) tickets on the product home. Only a confirmed event
 * sends the ticket request.
 */
data class TimeSavingUseEvent(
    val isConfirmed: Boolean,
    val useCount: Int
)
