/*
 * Runs one of two AccountRepository find-email-password calls and returns its
 * FindEmailPasswordResult unchanged; FindEmailPasswordRequest.isNewUser picks the call.
 */
package accountdata

import app.usecase.CoroutineUseCase
import com.telnelor.fr.account.domain.FindEmailPasswordResult
import kotlinx.coroutines.CoroutineDispatcher
import repository.AccountRepository

class FindEmailPasswordUseCase(
    private val accountRepository: AccountRepository,
    dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<FindEmailPasswordRequest, FindEmailPasswordResult>(dispatcher) {

    override suspend fun doInvoke(parameters: FindEmailPasswordRequest): FindEmailPasswordResult =
        if (parameters.isNewUser) {
            accountRepository.findEmailPasswordInGuest(parameters.email, true)
        } else {
            accountRepository.findEmailPassword(true)
        }
}
