/*
 * Declares one suspending call that returns a CoinStoreItem to its callers.
 */
package app.sale.model

import com.telnelor.fr.payment.domain.CoinStoreItem

interface CoinStoreItemSource {
    suspend fun getCoinStoreItem() : CoinStoreItem
}
