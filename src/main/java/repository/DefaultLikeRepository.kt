/*
 * Sends an episode's like count to the server and tells observers which product changed.
 * updateLikesCount runs on the IO dispatcher and wraps the callback-style likeEpisode call in a
 * suspendable continuation. It resumes with Unit on both success and error, so request failures
 * never reach the caller. On success it pushes the product id into a shared flow that
 * observeLikeCount exposes read-only.
 */
package repository

import app.like.LikeRepository
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import bl.AppLog
import network.ApiClient

class DefaultLikeRepository(
    private val httpRequestManager: ApiClient = ApiClient.getInstance(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : LikeRepository {

    // Emits the product id after each successful like count update; only the latest event is buffered.
    private val likeEvents = MutableSharedFlow<Long>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Emits product ids, not counts, and with replay 0 a collector sees only updates made after it
     * subscribes.
     */
    override fun observeLikeCount(): Flow<Long> = likeEvents.asSharedFlow()

    override suspend fun updateLikesCount(productId: Long, episodeId: Long, likeCount: Int): Unit =
        withContext(ioDispatcher) {
            suspendCancellableCoroutine { cont: CancellableContinuation<Unit> ->
                val params = hashMapOf(
                    "product_id" to productId.toString(),
                    "episode_id" to episodeId.toString(),
                    "like_count" to likeCount.toString()
                )

                httpRequestManager.likeEpisode(
                    params,
                    { response ->
                        AppLog.debug(response.toString())
                        // tryEmit cannot fail because the spare slot drops the oldest value, so a
                        // slow collector may miss earlier ids.
                        likeEvents.tryEmit(productId)
                        cont.resume(Unit)
                    },
                    { error ->
                        AppLog.recordThrowable(error)
                        // The failure is only logged; the caller resumes exactly as it does after
                        // a success.
                        cont.resume(Unit)
                    }
                )
            }
        }

    companion object {
        @Volatile
        private var instance: DefaultLikeRepository? = null

        fun getInstance(): DefaultLikeRepository {
            // The volatile read skips the lock once an instance exists, and the second check
            // inside the lock stops two threads from both creating one.
            return instance ?: synchronized(DefaultLikeRepository) {
                instance ?: DefaultLikeRepository().also { instance = it }
            }
        }
    }
}
