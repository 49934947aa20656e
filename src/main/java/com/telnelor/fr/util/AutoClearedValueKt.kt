/*
 * Creates an AutoClearedValue bound to this Fragment, for property delegation.
 */
package com.telnelor.fr.util

import androidx.fragment.app.Fragment

fun <T : Any> Fragment.autoClearedValue(): AutoClearedValue<T> {
    return AutoClearedValue(this)
}
