/*
 * Supplies SpecialOfferViewModel to ViewModelProvider, passing the stored IxroDorInfo and creating
 * new use case instances on each create call.
 */
package app.ixrodor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.product.domain.GetUserItemStatusUseCase
import app.sale.model.BuyBulkEpisodeUseCase
import app.sale.model.IxroDorInfo
import app.sale.model.GetProductInfoBeforeBuyUseCase

/**
 * Creates only SpecialOfferViewModel, with fresh use cases for the given IxroDorInfo.
 */
class IxroDorViewModelFactory(
    private val ixroDorInfo: IxroDorInfo,
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for any supertype of SpecialOfferViewModel.
        if (modelClass.isAssignableFrom(SpecialOfferViewModel::class.java)) {
            // The check above shows that T is a supertype, so the cast holds.
            @Suppress("UNCHECKED_CAST")
            return SpecialOfferViewModel(
                ixroDorInfo = ixroDorInfo,
                getUserItemStatusUseCase = GetUserItemStatusUseCase(),
                getProductBeforeBuyUseCase = GetProductInfoBeforeBuyUseCase(),
                buyBulkEpisodeUseCase = BuyBulkEpisodeUseCase(),
            ) as T
        }
        // Any other requested class ends here with an exception.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
