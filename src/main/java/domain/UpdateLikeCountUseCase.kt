/*
 * Sends one episode's like count to the like repository. Running on the dispatcher is handled by
 * CoroutineUseCase; this class passes that dispatcher, IO by default, and supplies the repository
 * call. The repository defaults to DefaultLikeRepository.
 */
package domain

import app.like.LikeRepository
import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import repository.DefaultLikeRepository

/** Sends an episode's like count through the like repository. */
class UpdateLikeCountUseCase(
    private val likeRepository: LikeRepository = DefaultLikeRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineUseCase<LikeCountRequest, Unit>(dispatcher) {
    /**
     * Unpacks the request into the repository's three arguments in its order: product, episode,
     * count.
     */
    override suspend fun doInvoke(parameters: LikeCountRequest) {
        likeRepository.updateLikesCount(parameters.productId, parameters.episodeId, parameters.likeCount)
    }
}
