/*
 * Builds a BulkBuyViewModel for the bulk-buy info it was given, creating fresh instances of its
 * three use cases for each view model. Any class that BulkBuyViewModel cannot be assigned to makes
 * create throw IllegalArgumentException.
 */
package app.ixrodor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.product.domain.GetUserItemStatusUseCase
import app.sale.model.BulkBuyInfo
import app.sale.model.BuyBulkEpisodeUseCase
import app.sale.model.GetProductInfoBeforeBuyUseCase

class BulkBuyViewModelFactory(
    private val bulkBuyInfo: BulkBuyInfo
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(BulkBuyViewModel::class.java)) {
            return BulkBuyViewModel(
                bulkBuyInfo,
                GetUserItemStatusUseCase(),
                GetProductInfoBeforeBuyUseCase(),
                BuyBulkEpisodeUseCase(),
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
