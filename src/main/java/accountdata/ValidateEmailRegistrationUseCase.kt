/*
 * Has two possible outcomes, Valid or Failure carrying one SignUpValidator.ValidationError, and
 * validate maps the validator's nullable answer onto them.
 */
package accountdata

import kotlinx.coroutines.CoroutineDispatcher
import repository.AccountRepository
import validation.SignUpValidator

sealed class EmailValidationResult {
    object Valid : EmailValidationResult()
    data class Failure(val error: SignUpValidator.ValidationError) : EmailValidationResult()
}

/** Checks the sign-up form locally (no request) before RegisterEmailUseCase sends it. */
class ValidateEmailRegistrationUseCase(
    private val accountRepository: AccountRepository,
    private val dispatcher: CoroutineDispatcher,
) {

    /**
     * It is not suspend, so it is called directly. Email, password and confirmation go in that
     * order; a null answer gives Valid, and an error e gives Failure(e).
     */
    fun validate(params: ValidateEmailParams): EmailValidationResult =
        SignUpValidator.validate(params.email, params.password, params.passwordConfirm)
            ?.let { EmailValidationResult.Failure(it) } ?: EmailValidationResult.Valid
}
