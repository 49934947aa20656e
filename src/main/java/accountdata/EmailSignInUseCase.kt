/*
 * Signs in with email and password: doInvoke hands the three EmailSignInParams fields, in their
 * declared order, to AccountRepository.emailSignInGuest with a fixed true flag and returns Unit.
 */
package accountdata

import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher
import repository.AccountRepository

class EmailSignInUseCase(
    private val accountRepository: AccountRepository,
    dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<EmailSignInParams, Unit>(dispatcher) {

    override suspend fun doInvoke(parameters: EmailSignInParams) =
        accountRepository.emailSignInGuest(parameters.email, parameters.rawPassword, parameters.userIdHash, true)
}
