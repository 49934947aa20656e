package app.sale.model

import app.payment.DefaultBuyEpisodeRepository
import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Buys (or rents) one episode on the server; a request error reaches the caller as Result.Error. */
class BuyEpisodeUseCase(
    private val buyEpisodeRepository: BuyEpisodeRepository = DefaultBuyEpisodeRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineUseCase<BuyEpisodeParams, BuyEpisodeResult?>(dispatcher) {

    override suspend fun doInvoke(parameters: BuyEpisodeParams): BuyEpisodeResult? =
        buyEpisodeRepository.buyEpisode(
            productId = parameters.productId,
            episodeId = parameters.episodeId,
            episodeType = parameters.episodeType,
            isRent = parameters.isRentMode
        )
}
