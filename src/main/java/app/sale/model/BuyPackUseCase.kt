package app.sale.model

import app.payment.DefaultBuyPackRepository
import app.usecase.CoroutineUseCase
import buypack.BuyPackRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Sends a pack purchase's receipt and signature to the server, which verifies it and grants the
 * pack. The default repository is DefaultBuyPackRepository.
 */
class BuyPackUseCase constructor(
    private val repository: ReceiptVerifier = DefaultBuyPackRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineUseCase<BuyPackRequest, BuyPackResult>(dispatcher) {

    override suspend fun doInvoke(parameters: BuyPackRequest): BuyPackResult {
        return repository.verifyReceipt(parameters.receipt, parameters.signature)
    }
}
