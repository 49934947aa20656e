package app.repository

/** Whether an episode has a special offer (repository.DefaultSpecialOfferRepository). */
interface SpecialOfferRepository {
    suspend fun isSpecialOfferExist(productId: Long, episodeId: Long): Boolean
}
