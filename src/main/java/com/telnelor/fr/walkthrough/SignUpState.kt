/*
 * Models an email sign-up outcome as a success, a form validation failure or a registration
 * failure.
 */
package com.telnelor.fr.walkthrough

import com.telnelor.fr.account.domain.EmailRegisterResult
import accountdata.EmailValidationResult

sealed class SignUpState {
    data class Success(val email: String, val registerResult: EmailRegisterResult) : SignUpState()
    data class ValidationFailure(val failureReason: EmailValidationResult.Failure) : SignUpState()
    /**
     * The exception defaults to null, so a failure can be reported without a cause.
     */
    data class RegistrationFailure(val exception: Exception? = null) : SignUpState()
}
