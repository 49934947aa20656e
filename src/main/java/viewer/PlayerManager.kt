package viewer

import android.content.Intent
import app.product.episode.ProductEpisodeVO
import app.product.episode.ProductInfo
import bl.AppLog
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.telnelor.fr.R
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.kotlin.activity.viewer.AudioBookPlayerNotificationService
import com.telnelor.fr.kotlin.activity.viewer.AudioBookViewerActivity
import java.lang.ref.WeakReference

/**
 * The one audio book player of the process, shared by the audio book viewer and the playback
 * notification service: it outlives the viewer so playback goes on with the screen closed.
 */
object PlayerManager {

    /** What is playing: the product and episode, the audio file and where playback starts. */
    class Params(
        val product: ProductInfo,
        val episode: ProductEpisodeVO,
        val audioDataToken: String,
        val audioDataUrl: String,
        val previous: ProductEpisodeVO?,
        val next: ProductEpisodeVO?,
        val position: Long,
        val intent: Intent
    )

    var player: SimpleExoPlayer? = null
        private set
    var currentParams: Params? = null
        private set
    /** A playback error the viewer shows with only an OK button and then closes. */
    var fatalErrorMessage: String = ""
        private set
    /** A playback error the viewer offers to retry. */
    var retryErrorMessage: String = ""
        private set

    private var activity: WeakReference<AudioBookViewerActivity>? = null
    private var nextActionUrl: String = ""
    private var playbackEnded = false

    fun getMediaSessionTag(): String = "AudioBookPlayer"

    fun getAudioBook(): Params? = currentParams

    fun attachActivity(viewer: AudioBookViewerActivity) {
        activity = WeakReference(viewer)
    }

    fun onViewerFinish() {
        activity = null
    }

    fun setNextActionUrl(url: String) {
        nextActionUrl = url
    }

    fun setPlaySpeed(speed: Float) {
        player?.setPlaybackSpeed(speed)
    }

    fun onUserSeek() {
        playbackEnded = false
    }

    fun isPlaybackEnded(): Boolean = playbackEnded

    fun notifyPlaybackEnded(productId: Long, episodeId: Long) {
        AppLog.debug("playback ended : $productId / $episodeId")
        playbackEnded = true
    }

    fun clearErrorMessages() {
        fatalErrorMessage = ""
        retryErrorMessage = ""
    }

    /**
     * Plays the episode's audio file from the given position. The token goes with each request
     * for the file. The player of an earlier episode is released first.
     */
    fun preparePlayer(viewer: AudioBookViewerActivity, sourceId: Long, params: Params): SimpleExoPlayer? {
        AppLog.debug("preparePlayer : $sourceId / ${params.audioDataUrl}")
        attachActivity(viewer)
        player?.release()
        playbackEnded = false
        clearErrorMessages()
        currentParams = params
        val dataSource = DefaultHttpDataSource.Factory()
            .setDefaultRequestProperties(mapOf("X-Audio-Data-Token" to params.audioDataToken))
        val newPlayer = SimpleExoPlayer.Builder(AppGlobalApplication.getAppApplication())
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSource))
            .build()
        newPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                activity?.get()?.setControlsDimmed(playbackState)
                if (playbackState == Player.STATE_ENDED) {
                    playbackEnded = true
                    activity?.get()?.showWelmeVan()
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                AppLog.exception(error)
                retryErrorMessage = AppGlobalApplication.getAppApplication().getString(R.string.common_error_message)
                activity?.get()?.handlePendingError()
            }
        })
        newPlayer.setMediaItem(MediaItem.fromUri(params.audioDataUrl), params.position)
        newPlayer.prepare()
        newPlayer.playWhenReady = true
        player = newPlayer
        AudioBookPlayerNotificationService.startOrUpdate()
        return newPlayer
    }

    fun release() {
        player?.release()
        player = null
        currentParams = null
    }
}
