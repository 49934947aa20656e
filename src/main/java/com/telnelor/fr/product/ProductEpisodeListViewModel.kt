/*
 * Fetches a product's episode list for a given sale type on request and publishes the outcome as
 * LiveData. Nothing loads until loadProductEpisodeListInfo is called. Each call launches on the IO
 * dispatcher, resets the state to loading, runs the use case, and maps Error to EpisodeListError
 * and Success to ShowProductEpisodes. The constructor parameters have defaults, so the view model
 * can be built with no arguments.
 */
package com.telnelor.fr.product

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.model.UnitType
import app.product.domain.GetProductEpisodeListInfoUseCase
import app.product.domain.ProductEpisodeListUseCaseParams
import app.usecase.Result
import episodelist.EpisodeListRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import androidx.lifecycle.ViewModel

class ProductEpisodeListViewModel(
    private val getProductEpisodeListInfoUseCase: GetProductEpisodeListInfoUseCase =
        GetProductEpisodeListInfoUseCase(EpisodeListRepository()),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {


    private val mutableState =
        MutableStateFlow<ProductEpisodeListState>(ProductEpisodeListState.EpisodeListLoading)
    /**
     * asLiveData collects the flow only while there are active observers, and the StateFlow keeps
     * the latest value, so a new observer gets the current state at once.
     */
    val state: LiveData<ProductEpisodeListState> = mutableState.asLiveData()

    fun loadProductEpisodeListInfo(productId: Long, episodeSaleType: UnitType) {
        viewModelScope.launch(ioDispatcher) {
            // Resetting first makes a repeated call show loading rather than the previous result
            // or error.
            mutableState.value = ProductEpisodeListState.EpisodeListLoading
            val result = getProductEpisodeListInfoUseCase(
                ProductEpisodeListUseCaseParams(
                    episodeSaleType = episodeSaleType,
                    productId = productId
                )
            )
            when (result) {
                is Result.Error -> {
                    mutableState.value = ProductEpisodeListState.EpisodeListError
                }

                is Result.Success -> {
                    mutableState.value = ProductEpisodeListState.ShowProductEpisodes(result.data)
                }
            }
        }
    }
}
