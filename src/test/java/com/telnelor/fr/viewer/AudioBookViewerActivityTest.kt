package com.telnelor.fr.viewer

import analytics.AppIntents
import android.app.Notification
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.telnelor.fr.R
import com.telnelor.fr.kotlin.activity.viewer.AudioBookPlayerNotificationService
import com.telnelor.fr.kotlin.activity.viewer.AudioBookViewerActivity
import com.telnelor.fr.start.Device
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import viewer.PlayerManager

/**
 * The audio book player. Nothing in the app opens it, so an episode of the audio book product (105)
 * is read from the product home as a reader does (the read answer carries its audio file, which the
 * stand-in server makes), and the player is opened on it by its intent.
 */
@RunWith(RobolectricTestRunner::class)
class AudioBookViewerActivityTest {

    /** The player is one per process; the next test starts it afresh. */
    @After
    fun releasePlayer() {
        PlayerManager.release()
    }

    /** Reads the product's first episode from its product home and returns the player's intent for it. */
    private fun readAudioEpisode(deviceId: String): Intent {
        val app = RuntimeEnvironment.getApplication()
        Device.prepare(app)
        Device.signIn(deviceId)
        Device.readFromProductHome(app, 105L)
        val read = shadowOf(app).nextStartedActivity
        return AppIntents.audioBookViewerIntent(app, 105L, read.getLongExtra(AppIntents.productEpisodeId, 0))
    }

    /** Lets the player's clock run (the host plays the audio as fast as it is written) until it stops. */
    private fun playOn(until: () -> Boolean) {
        for (i in 0 until 40) {
            if (until()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    /**
     * The episode's audio plays with its titles shown and the playback notification naming the
     * episode; at its end the end view offers the next episode and no loading dialog is left showing.
     */
    @Test
    fun episodePlaysToTheEndWithNotification() {
        val app = RuntimeEnvironment.getApplication()
        val viewer = Robolectric.buildActivity(AudioBookViewerActivity::class.java, readAudioEpisode("audio-play")).setup()
        Device.settle()
        val player = PlayerManager.player!!
        val states = ArrayList<Int>()
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                states.add(playbackState)
            }
        })
        assertEquals("Paper Moons", viewer.get().findViewById<TextView>(R.id.product_title).text.toString())
        assertEquals("Episode 1", viewer.get().findViewById<TextView>(R.id.episode_title).text.toString())

        val started = shadowOf(app).nextStartedService
        assertEquals(AudioBookPlayerNotificationService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(AudioBookPlayerNotificationService::class.java, started).create().startCommand(0, 1).get()
        Device.settle()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Episode 1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())

        playOn { player.playbackState == Player.STATE_ENDED }
        assertEquals(listOf(Player.STATE_READY, Player.STATE_ENDED), states.filter { it != Player.STATE_BUFFERING })
        assertEquals(View.VISIBLE, viewer.get().findViewById<View>(R.id.viewer_end_layout).visibility)
        assertEquals("Episode 2", viewer.get().findViewById<TextView>(R.id.next_episode_title).text.toString())
        assertEquals("0:02", viewer.get().findViewById<TextView>(R.id.next_episode_play_time).text.toString())
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing }) // no loading dialog is left up
    }

    /** An audio file the server does not give (404) stops playback with the error, offering to retry. */
    @Test
    fun missingAudioFileOffersRetry() {
        val intent = readAudioEpisode("audio-missing")
        val product = StubServer.get().state.product(105L)
        product.remove("audio_seconds")
        try {
            val viewer = Robolectric.buildActivity(AudioBookViewerActivity::class.java, intent).setup()
            playOn { PlayerManager.player!!.playerError != null }
            Device.settle()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            assertEquals(viewer.get().getString(R.string.common_error_message),
                dialog.findViewById<TextView>(android.R.id.message).text.toString())
        } finally {
            product.put("audio_seconds", 2)
        }
    }
}
