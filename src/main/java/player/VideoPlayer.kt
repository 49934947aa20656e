package player

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player

/**
 * The promotion video screen's player (used by PromotionVideoActivity and its pages): an
 * ExoPlayer, of the video at the URL given to [prepare] if any, whose state changes and load
 * failures go to [listener].
 */
class VideoPlayer(private val context: Context, private val listener: Listener) {

    interface Listener {
        fun onStateChanged(isReady: Boolean, isEnded: Boolean, isLast: Boolean)
        fun onLoadFailed()
    }

    var exoPlayer: ExoPlayer? = null
        private set

    fun prepare(url: String? = null) {
        exoPlayer = ExoPlayer.Builder(context).build().also { player ->
            player.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    listener.onStateChanged(playbackState == Player.STATE_READY, playbackState == Player.STATE_ENDED, false)
                }

                override fun onPlayerError(error: PlaybackException) {
                    listener.onLoadFailed()
                }
            })
            if (url != null) player.setMediaItem(MediaItem.fromUri(url))
            player.prepare()
        }
    }

    fun play() {
        exoPlayer?.play()
    }

    fun pause() {
        exoPlayer?.pause()
    }

    fun release() {
        exoPlayer?.release()
        exoPlayer = null
    }
}
