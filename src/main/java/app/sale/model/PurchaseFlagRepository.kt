/*
 * Supplies one boolean purchase flag through a single suspending fetch.
 */
package app.sale.model

interface PurchaseFlagRepository {
    suspend fun fetchFlag(): Boolean
}
