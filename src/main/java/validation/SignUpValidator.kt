package validation

import app.ui.FormValidator

/**
 * Checks the sign-up form with the same rules as the account email screens (FormValidator):
 * email rule, password length 8 to 16, confirmation equal to the password.
 */
object SignUpValidator {

    sealed class ValidationError {
        object InvalidEmail : ValidationError()
        object InvalidPassword : ValidationError()
        object PasswordMismatch : ValidationError()
    }

    /** Returns the first failing rule, or null when the form is valid. */
    fun validate(email: String, password: String, passwordConfirm: String): ValidationError? = when {
        !FormValidator(email).addEmailRule().validate() -> ValidationError.InvalidEmail
        !FormValidator(password).addLengthRule().validate() -> ValidationError.InvalidPassword
        !FormValidator(passwordConfirm).addPasswordRule(password).validate() -> ValidationError.PasswordMismatch
        else -> null
    }
}
