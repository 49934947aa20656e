/*
 * Loads a landing home for the stored product id and publishes Loading, Success or Error through a
 * read-only StateFlow that starts as Loading. The id must be set through setProductId before
 * loadLandingHome, because each load reads it when its coroutine runs.
 */
package com.telnelor.fr.landing.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.usecase.Result

import com.telnelor.fr.landing.domain.LandingHome

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import landing.LoadLandingHomeProductUseCase
import landing.LoadLandingHomeProductUseCaseParams

class LandingProductViewModel(

    private val useCase: LoadLandingHomeProductUseCase = LoadLandingHomeProductUseCase()
) : ViewModel() {

    /**
     * Stays 0 until setProductId is called.
     */
    private var productId: Int = 0
    private val mutableUiState =
        MutableStateFlow<LandingProductUiState>(LandingProductUiState.LoadingState)
    val uiState: StateFlow<LandingProductUiState> = mutableUiState.asStateFlow()


    /**
     * pageNum defaults to 1. The stored id and the page go to the use case as themeId and page.
     */
    fun loadLandingHome(pageNum: Int = 1) {
        viewModelScope.launch {
            // Each call first resets the state to Loading, so a screen that is showing results
            // switches back while the new request runs.
            mutableUiState.value = LandingProductUiState.LoadingState

            val result = useCase(
                LoadLandingHomeProductUseCaseParams(
                    themeId = productId,
                    page = pageNum
                )
            )
            when (result) {
                is Result.Success -> {
                    mutableUiState.value = LandingProductUiState.Success(result.data as LandingHome)
                }

                is Result.Error -> {
                    mutableUiState.value = LandingProductUiState.ErrorState
                }

                else -> {
                    // Any result that is neither Success nor Error leaves the screen in Loading.
                    mutableUiState.value = LandingProductUiState.LoadingState
                }
            }
        }
    }
    fun setProductId(productId:Int ){
        this.productId = productId
    }
}
