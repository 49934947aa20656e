package player

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player

/**
 * The promotion video screen's player (written from PromotionVideoActivity, its only caller):
 * an ExoPlayer whose state changes and load failures go to [listener].
 */
class VideoPlayer(private val context: Context, private val listener: Listener) {

    interface Listener {
        fun onStateChanged(isReady: Boolean, isEnded: Boolean, isLast: Boolean)
        fun onLoadFailed()
    }

    private var exoPlayer: ExoPlayer? = null

    fun prepare() {
        exoPlayer = ExoPlayer.Builder(context).build().also { player ->
            player.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    listener.onStateChanged(playbackState == Player.STATE_READY, playbackState == Player.STATE_ENDED, false)
                }

                override fun onPlayerError(error: PlaybackException) {
                    listener.onLoadFailed()
                }
            })
            player.prepare()
        }
    }

    fun release() {
        exoPlayer?.release()
        exoPlayer = null
    }
}
