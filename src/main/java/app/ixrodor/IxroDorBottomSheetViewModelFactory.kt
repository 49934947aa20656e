package app.ixrodor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.product.domain.GetUserItemStatusUseCase
import app.sale.model.BuyBulkEpisodeUseCase
import app.sale.model.IxroDorInfo
import app.sale.model.FreeTicketResolver
import app.sale.model.GetProductInfoBeforeBuyUseCase
import app.dalrivan.UseDalriVanTicketUseCase

/**
 * Builds IxroDorViewModel around the given IxroDorInfo, creating fresh use case instances
 * for every ViewModel it makes.
 */
class IxroDorBottomSheetViewModelFactory(
    private val ixroDorInfo: IxroDorInfo,
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for a supertype of IxroDorViewModel. Any other
        // class falls through and throws.
        if (modelClass.isAssignableFrom(IxroDorViewModel::class.java)) {
            // This cast is unchecked, but the assignability check above guarantees it holds.
            @Suppress("UNCHECKED_CAST")
            return IxroDorViewModel(
                ixroDorInfo = ixroDorInfo,
                getUserItemStatusUseCase = GetUserItemStatusUseCase(),
                getFreeItemTypeUseCase = FreeTicketResolver(),
                getProductBeforeBuyUseCase = GetProductInfoBeforeBuyUseCase(),
                useDalriVanTicketUseCase = UseDalriVanTicketUseCase(),
                buyBulkEpisodeUseCase = BuyBulkEpisodeUseCase(),
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
