/*
 * Per-product counters and sale-state flags, all defaulted so an empty instance can be built
 * without arguments.
 */
package app.gelatin.components

data class DetailInfo(
    val productId: Int = 0,
    val likeCount: Int = 0,
    val dalriVanCount: Int = 0,
    val giftTicketCount: Int = 0,
    val isStopSale: Boolean = false,
    val isContinue: Boolean = false,
    val isComplete: Boolean = false,
    val comingSoonProductInfo: ComingSoonProductInfo = ComingSoonProductInfo(),
)
