/*
 * Forwards a ticket use to the repository and returns its UseDalriVanResult as is; the dispatcher
 * is only handed on to CoroutineUseCase.
 */
package app.dalrivan

import app.dalrivan.data.DefaultDalriVanRepository
import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Both arguments have defaults, DefaultDalriVanRepository and Dispatchers.IO, and passing others
 * replaces them.
 */
class UseDalriVanTicketUseCase(
    private val dalriVanRepository: DalriVanRepository = DefaultDalriVanRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineUseCase<UseDalriVanTicketParams, UseDalriVanResult>(
    dispatcher
) {

    override suspend fun doInvoke(parameters: UseDalriVanTicketParams): UseDalriVanResult {
        val result = dalriVanRepository.useDalriVanTicket(
            productId = parameters.productId,
            useCount = parameters.useCount,
        )
        return result
    }
}
