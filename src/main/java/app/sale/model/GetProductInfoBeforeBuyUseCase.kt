/*
 * Wraps BulkIxroDorRepository.getProductBeforeBuy as a CoroutineUseCase: the repository defaults
 * to DefaultProductBeforeBuyRepository and the dispatcher to Dispatchers.IO, and the constructor
 * can replace either.
 */
package app.sale.model

import app.payment.DefaultProductBeforeBuyRepository
import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Fetches the before-buy quote (prices, coin balances, sale flags) for the given episodes. */
class GetProductInfoBeforeBuyUseCase(
    private val repository: BulkIxroDorRepository = DefaultProductBeforeBuyRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineUseCase<GetProductInfoBeforeBuyParams, BulkBuyResult>(dispatcher) {

    /**
     * Each params field goes to the same-named argument, and the BulkBuyResult comes back
     * unchanged, with no check on the episode list or the coin bonus.
     */
    override suspend fun doInvoke(parameters: GetProductInfoBeforeBuyParams): BulkBuyResult =
        repository.getProductBeforeBuy(
            productId = parameters.productId,
            episodeIds = parameters.episodeIds,
            episodeType = parameters.episodeType,
            bulkBonusCoin = parameters.bulkBonusCoin,
            isSpecialOffer = parameters.isSpecialOffer
        )
}
