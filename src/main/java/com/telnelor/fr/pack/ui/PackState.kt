/*
 * States the pack screen moves through; only Displayed carries data, with first-display and
 * after-purchase flags.
 */
package com.telnelor.fr.pack.ui

import com.telnelor.fr.pack.domain.PackInfo

sealed class PackState {
    object Loading : PackState()
    object Failed : PackState()
    object Unavailable : PackState()
    data class Displayed(val packInfo: PackInfo, val isFirstDisplay: Boolean, val afterPurchase: Boolean) :
        PackState()
}
