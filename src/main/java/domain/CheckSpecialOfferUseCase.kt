package domain

import app.repository.SpecialOfferRepository
import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import repository.DefaultSpecialOfferRepository

/** Whether the episode has a special offer; the result is true when one exists. */
class CheckSpecialOfferUseCase(
    private val specialOfferRepository: SpecialOfferRepository = DefaultSpecialOfferRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineUseCase<SpecialOfferRequest, Boolean>(dispatcher) {
    override suspend fun doInvoke(parameters: SpecialOfferRequest): Boolean =
        specialOfferRepository.isSpecialOfferExist(parameters.productId, parameters.episodeId)
}
