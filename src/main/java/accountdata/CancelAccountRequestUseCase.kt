package accountdata

import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher
import repository.AccountRepository

/** Cancels the account requests still pending in the repository. */
class CancelAccountRequestUseCase(
    private val accountRepository: AccountRepository,
    dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<Unit, Unit>(dispatcher) {

    override suspend fun doInvoke(parameters: Unit) = accountRepository.cancelPendingCalls()
}
