/*
 * Outcome of email registration: success holds the email and its EmailRegisterResult, and failure
 * may hold the exception, which defaults to null.
 */
package com.telnelor.fr.account

import com.telnelor.fr.account.domain.EmailRegisterResult

sealed class EmailRegisterState {
    data class EmailRegisterSuccess(val email: String,
                       val registerResult: EmailRegisterResult): EmailRegisterState()
    data class EmailRegisterFailure(val exception: Exception? = null): EmailRegisterState()
}
