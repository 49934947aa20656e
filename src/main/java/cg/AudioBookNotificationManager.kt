/*
 * Shows the audio book's playback notification through ExoPlayer's PlayerNotificationManager,
 * which builds and updates it from the player's state. The adapter supplies the episode title as
 * the notification title and the product title as its text. The stop action reuses the pause icon.
 * The init block creates the channel first, then links the media session and finally the player.
 */
package cg

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.media.session.MediaSessionCompat
import app.res.DrawableIds
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.util.NotificationUtil
import com.telnelor.fr.R
import com.telnelor.fr.kotlin.activity.viewer.AudioBookViewerActivity
import viewer.PlayerManager

/**
 * The playback notification of the audio book player: the product and episode titles with the
 * player's controls, tied to the media session. A tap on it reopens the viewer.
 */
class AudioBookNotificationManager(
    context: Context,
    player: Player?,
    audioBook: PlayerManager.Params,
    mediaSession: MediaSessionCompat,
    listener: NotificationListener
) : PlayerNotificationManager(
    context, CHANNEL_ID, NOTIFICATION_ID, DescriptionAdapter(context, audioBook), listener, null,
    DrawableIds.smallIcon, R.drawable.player_ico_play, R.drawable.player_ico_pause, R.drawable.player_ico_pause,
    R.drawable.player_ico_rewind, R.drawable.player_ico_forward, R.drawable.player_ico_back, R.drawable.player_ico_skip, null
) {

    companion object {
        const val CHANNEL_ID = "audio_book_player"
        const val NOTIFICATION_ID = 3001
    }

    private class DescriptionAdapter(private val context: Context, private val audioBook: PlayerManager.Params) : MediaDescriptionAdapter {
        override fun getCurrentContentTitle(player: Player): CharSequence = audioBook.episode.getEpisodeTitle()

        override fun getCurrentContentText(player: Player): CharSequence = audioBook.product.title

        /**
         * Copies the intent held by the params and pins its target class, so the extras of that
         * intent are kept. FLAG_IMMUTABLE is required from Android 12 on, and FLAG_UPDATE_CURRENT
         * replaces the extras of an earlier pending intent that used the same request code 0.
         */
        override fun createCurrentContentIntent(player: Player): PendingIntent? {
            val intent = Intent(audioBook.intent).setClass(context, AudioBookViewerActivity::class.java)
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }

        /**
         * Returning null without using the callback leaves the notification with no large icon.
         */
        override fun getCurrentLargeIcon(player: Player, callback: BitmapCallback): Bitmap? = null
    }

    init {
        // Low importance means the channel makes no sound; the 0 passes no description resource.
        NotificationUtil.createNotificationChannel(context, CHANNEL_ID, R.string.audio_book_player_notification_channel_name, 0, NotificationUtil.IMPORTANCE_LOW)
        setMediaSessionToken(mediaSession.sessionToken)
        setPlayer(player)
    }
}
