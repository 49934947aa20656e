/*
 * The three states of the landing product screen; only Success carries loaded data.
 */
package com.telnelor.fr.landing.presentation

import com.telnelor.fr.landing.domain.LandingHome

sealed class LandingProductUiState {
    object LoadingState : LandingProductUiState()
    object ErrorState : LandingProductUiState()
    data class Success(val result: LandingHome) : LandingProductUiState()
}
