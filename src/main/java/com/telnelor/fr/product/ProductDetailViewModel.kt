/*
 * Loads one product's detail once, when the view model is created, and exposes it as a StateFlow
 * that starts at LoadingState. The id comes from the saved state handle. An id that is not
 * positive moves straight to ErrorState without calling the use case. Otherwise the use case runs
 * in viewModelScope, and its result maps to Success or ErrorState.
 */
package com.telnelor.fr.product

import analytics.AppIntents
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.product.domain.GetProductDetailUseCase
import app.usecase.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProductDetailViewModel(
    savedStateHandle: SavedStateHandle,
    private val getProductDetailUseCase: GetProductDetailUseCase,
) : ViewModel() {
    /**
     * A missing key falls back to 0, which loadProductDetail turns into ErrorState.
     */
    private val productId: Long = savedStateHandle.get<Long>(AppIntents.productId) ?: 0L

    private val mutableState = MutableStateFlow<ProductDetailState>(ProductDetailState.LoadingState)
    val state: StateFlow<ProductDetailState> = mutableState.asStateFlow()

    init {
        loadProductDetail(productId)
    }

    private fun loadProductDetail(productId: Long) {
        if (productId <= 0L) {
            mutableState.value = ProductDetailState.ErrorState
            return
        }
        // Only one load happens per view model, so a failure stays in ErrorState.
        viewModelScope.launch {
            val result = getProductDetailUseCase(productId)
            when (result) {
                is Result.Error -> {
                    mutableState.value = ProductDetailState.ErrorState
                }
                is Result.Success -> {
                    // A product without episodes is treated as an error.
                    if (result.data.episodes.isNotEmpty()) {
                        mutableState.value = ProductDetailState.Success(result.data)
                    } else {
                        mutableState.value = ProductDetailState.ErrorState
                    }
                }
            }
        }
    }
}
