/*
 * Outcome of an email change: a single success object, or a failure that may carry the exception.
 */
package com.telnelor.fr.account

sealed class EmailChangeState {
    object EmailChangeSuccess : EmailChangeState()
    data class EmailChangeFailure(val exception: Exception? = null) : EmailChangeState()
}
