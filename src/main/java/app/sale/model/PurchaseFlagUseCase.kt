/*
 * Exposes the repository's purchase flag as a coroutine use case that takes no input. By default
 * it reads from DefaultPaymentAccountConnectRepository and hands Dispatchers.IO to the base class.
 */
package app.sale.model

import app.payment.DefaultPaymentAccountConnectRepository
import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class PurchaseFlagUseCase constructor(
    private val repository: PurchaseFlagRepository = DefaultPaymentAccountConnectRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineUseCase<Unit, Boolean>(dispatcher) {

    override suspend fun doInvoke(parameters: Unit): Boolean {
        return repository.fetchFlag()
    }
}
