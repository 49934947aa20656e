package app.like

import kotlinx.coroutines.flow.Flow

/** Episode likes: sends a like count and tells observers which product's count changed. */
interface LikeRepository {
    fun observeLikeCount(): Flow<Long>

    suspend fun updateLikesCount(productId: Long, episodeId: Long, likeCount: Int)
}
