/*
 * Three outcomes of one slot load: in progress, loaded with a Main result, or failed.
 */
package com.telnelor.fr.main.common.slot.fragment

import com.telnelor.fr.vogson.main.Main

sealed class SlotLoadState {
    object Loading : SlotLoadState()
    data class Success(val result: Main) : SlotLoadState()
    object Error : SlotLoadState()
}
