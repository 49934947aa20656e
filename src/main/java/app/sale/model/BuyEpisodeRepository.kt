package app.sale.model

import app.model.UnitType

/** Buys or rents one episode; implemented by app.payment.DefaultBuyEpisodeRepository. */
interface BuyEpisodeRepository {
    suspend fun buyEpisode(
        productId: Long,
        episodeId: Long,
        episodeType: UnitType,
        isRent: Boolean
    ): BuyEpisodeResult?
}
