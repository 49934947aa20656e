/*
 * Carries the product id and use count that the use case forwards to the repository.
 */
package app.dalrivan

data class UseDalriVanTicketParams(
    val productId: Long,
    val useCount: Int
)
