/*
 * Registers an email account: doInvoke passes the email and password from RegisterEmailParams to
 * AccountRepository.registerEmailAccount with a fixed true flag and returns its
 * EmailRegisterResult as is.
 */
package accountdata

import app.usecase.CoroutineUseCase
import com.telnelor.fr.account.domain.EmailRegisterResult
import kotlinx.coroutines.CoroutineDispatcher
import repository.AccountRepository

class RegisterEmailUseCase(
    private val accountRepository: AccountRepository,
    dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<RegisterEmailParams, EmailRegisterResult>(dispatcher) {

    override suspend fun doInvoke(parameters: RegisterEmailParams): EmailRegisterResult =
        accountRepository.registerEmailAccount(parameters.email, parameters.password, true)
}
