package app.sale.model

/** Answer of the single-episode buy/rent API (DefaultBuyEpisodeRepository.parseCoinInfo). */
data class BuyEpisodeResult(
    val coinTotal: Int,
    val buyCoinTotal: Int,
    val giftCoinTotal: Int,
    val useType: String,
    val productId: Long,
    val episodeId: Long,
    val ticketType: String,
    val responseTime: String?,
)
