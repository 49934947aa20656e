/*
 * Immutable bundle describing one episode offer: product, episode, coin price and gift ticket
 * count.
 */
package app.ixrodor

import com.telnelor.fr.vo.product.episode.ProductEpisode

data class SpecialOfferBuyEpisodeInfo(
    val productId: Long,
    val productTitle: String,
    val episodeId: Long,
    val episode: ProductEpisode,
    val coinPrice: Int,
    val giftTicketAmount: Int,
)
