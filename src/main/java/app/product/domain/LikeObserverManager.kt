/*
 * Exposes one product's like-count updates as LiveData; the repository defaults to the shared
 * DefaultLikeRepository instance.
 */
package app.product.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import app.like.LikeRepository
import repository.DefaultLikeRepository
import kotlinx.coroutines.flow.filter

class LikeObserverManager @JvmOverloads constructor(
    private val productId: Long,
    likeRepository: LikeRepository = DefaultLikeRepository.getInstance(),
) {
    /**
     * Only emitted values equal to productId pass the filter; asLiveData collects the flow while
     * the LiveData has active observers.
     */
    val likeCount: LiveData<Long> = likeRepository
        .observeLikeCount()
        .filter { it == productId }
        .asLiveData()
}
