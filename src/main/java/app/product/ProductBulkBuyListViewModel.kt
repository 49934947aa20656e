/*
 * Loads episode list info for a product on an IO dispatcher and publishes it as a state flow that
 * observers read as LiveData. Each load call switches loading on, reads the wait-free charge time
 * from the shared repository holder, and runs the use case with it. It then writes either an error
 * flag or the data, clearing loading in both cases.
 */
package app.product

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.db.ProductDataRepositoryHolder
import app.model.UnitType
import app.product.domain.GetProductEpisodeListInfoUseCase
import app.product.domain.ProductEpisodeListUseCaseParams
import app.usecase.Result
import episodelist.EpisodeListRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ProductBulkBuyListViewModel(
    private val getProductEpisodeListInfoUseCase: GetProductEpisodeListInfoUseCase = GetProductEpisodeListInfoUseCase(
        EpisodeListRepository()
    ),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {
    /**
     * Starts with isLoading true, so observers see a loading state before the first load call.
     */
    private val uiState = MutableStateFlow(ProductBulkBuyListUiState(isLoading = true))
    val uiLiveData = uiState.asLiveData()

    fun loadProductEpisodeListInfo(productId: Long, unitType: UnitType) {
        viewModelScope.launch(ioDispatcher) {
            // Only loading is switched on here; any earlier data and error flag stay until the
            // result arrives.
            uiState.update { it.copy(isLoading = true) }
            val result = getProductEpisodeListInfoUseCase(
                ProductEpisodeListUseCaseParams(
                    productId,
                    unitType,
                    ProductDataRepositoryHolder.getRepository().getWaitFreeChargedAt(productId)
                )
            )
            when (result) {
                is Result.Error -> {
                    // The earlier productEpisodeListInfo is kept, so a list from a previous
                    // success stays in state alongside the error flag.
                    uiState.update { it.copy(isLoading = false, isError = true) }
                }

                is Result.Success -> {
                    uiState.update {
                        it.copy(isLoading = false, isError = false, productEpisodeListInfo = result.data)
                    }
                }

            }
        }
    }
}
