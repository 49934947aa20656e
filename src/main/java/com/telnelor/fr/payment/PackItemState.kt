/*
 * States for one pack item: four fixed states, or Valid carrying the loaded item.
 */
package com.telnelor.fr.payment

import com.telnelor.fr.pack.domain.PackItem

sealed class PackItemState {
    object Idle : PackItemState()
    object Loading : PackItemState()
    object Empty : PackItemState()
    object Error : PackItemState()
    data class Valid(val packItem: PackItem) : PackItemState()
}
