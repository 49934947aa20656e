/*
 * Contract for a suspending call that uses a ticket of the given type on one episode of a product
 * of the given kind.
 */
package app.product.domain

import app.product.episode.ProductInfo

interface TicketRepository {
    suspend fun useTicket(
        productId: Long,
        episodeId: Long,
        ticketType: String,
        productKind: ProductInfo.ProductKind,
    )
}
