package com.telnelor.fr.legacy

import android.app.Application
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.ImageButton
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import analytics.AppIntents
import com.telnelor.fr.kotlin.activity.common.pv.PromotionVideoActivity
import com.telnelor.fr.main.MainTabActivity
import com.telnelor.fr.kotlin.view.CustomTabLayout
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.telnelor.fr.start.Device
import model.VideoItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import player.PromotionVideoFragment
import resource.ViewIds

@RunWith(RobolectricTestRunner::class)
class PromotionVideoActivityTest {

    private fun page(activity: PromotionVideoActivity, position: Int) =
        activity.supportFragmentManager.fragments.filterIsInstance<PromotionVideoFragment>().first { it.view?.tag == position }

    private fun tap(activity: PromotionVideoActivity, x: Float) {
        val now = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 300f, 0))
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 300f, 0))
        Device.settle()
    }

    /**
     * The promotion video screen shows one page and one tab per video and opens on the given position, whose
     * video (from the CDN) plays; a tap on the left third turns to the previous page, which plays while the other
     * pauses; close releases the players. At phone size the tabs leave the pager its height and "Open" lies on
     * the screen, where a finger's tap opens the shown page's link (the second's is the app's own).
     */
    @Test
    fun playsEachPagesVideo() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("legacy-pv-device")
        val videos = arrayListOf(VideoItem("exampleapp-fr://home", "pv/1/logo.png", "pv/1/sub.png", "video/1.mp4"),
            VideoItem("zenterex-fr://home", "pv/2/logo.png", "pv/2/sub.png", "video/2.mp4"))
        val intent = Intent(app, PromotionVideoActivity::class.java)
            .putExtra(AppIntents.INTENT_EXTRA_VIDEO_LIST, videos)
            .putExtra(AppIntents.INTENT_EXTRA_VIDEO_POSITION, 1)
        val activity = Robolectric.buildActivity(PromotionVideoActivity::class.java, intent).setup().get()
        Device.settle()

        assertEquals(2, activity.findViewById<ViewPager>(ViewIds.video_player_view_pager).adapter!!.count)
        assertEquals(2, activity.findViewById<CustomTabLayout>(ViewIds.video_player_tab_layout).tabCount)
        assertTrue(activity.findViewById<ViewPager>(ViewIds.video_player_view_pager).height > 0)
        val second = (page(activity, 1).view as PlayerView).player!!
        assertEquals("https://cdn.media.example/video/2.mp4", second.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(second.playWhenReady)
        assertTrue(activity.isPlaying()) // the screen's player listener heard its player's state

        tap(activity, 10f)
        assertEquals(0, activity.findViewById<ViewPager>(ViewIds.video_player_view_pager).currentItem)
        val first = (page(activity, 0).view as PlayerView).player!!
        assertEquals("https://cdn.media.example/video/1.mp4", first.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(first.playWhenReady)
        assertFalse(second.playWhenReady)

        Device.tap(activity.findViewById<ImageButton>(ViewIds.btn_close))
        assertTrue(activity.isFinishing)
        assertEquals(Player.STATE_IDLE, first.playbackState)

        val again = Robolectric.buildActivity(PromotionVideoActivity::class.java, intent).setup().get()
        Device.settle()
        Device.tap(again.findViewById<Button>(ViewIds.btn_open_scheme))
        assertEquals(MainTabActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }
}
