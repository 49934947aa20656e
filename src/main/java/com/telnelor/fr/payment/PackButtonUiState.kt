/*
 * Tells the view to hide the pack button or show it with its pack.
 */
package com.telnelor.fr.payment

import com.telnelor.fr.payment.domain.Pack

sealed class PackButtonUiState {
    object Hidden : PackButtonUiState()
    data class Show(
        val pack: Pack,
        val isFirstShow: Boolean,
    ) : PackButtonUiState()
}
