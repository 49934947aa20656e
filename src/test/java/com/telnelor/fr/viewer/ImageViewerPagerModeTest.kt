/*
 * Plays through one reading of product 106: it signs a device in, reads from the product home, and
 * builds the viewer from the intent that read recorded. It then switches the viewing mode and taps
 * through the pages. The tap helper does not dispatch touches; it hands them straight to the
 * pager's touch listener, then advances main-looper time so the delayed single-tap handling runs.
 * The preferences and the repository hold state beyond this viewer, and the assertions read them
 * after the switch and after the viewer is destroyed.
 */
package com.telnelor.fr.viewer

import analytics.AppIntents
import analytics.UserPreferences
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.db.ProductDataRepositoryHolder
import com.telnelor.fr.R
import com.telnelor.fr.start.Device
import com.telnelor.fr.viewer.imageviewer.activity.ImageViewerActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.device.DevicePipe
import stubs.server.StubState
import viewer.Orientation

/**
 * The image viewer's page mode: an episode that allows both modes (product 106) opens scrolling,
 * the mode button switches to turning pages, and taps on the left edge turn them (pages run right
 * to left).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DevicePipe::class])
class ImageViewerPagerModeTest {

    /** A single tap at x on the pager, as its touch listener sees it, then the double-tap wait. */
    private fun tap(pager: View, x: Float) {
        val now = SystemClock.uptimeMillis()
        val listener = shadowOf(pager).onTouchListener
        // Both events share one down time, and the up follows 50 ms later, so the listener sees a
        // short press at a single point.
        listener.onTouch(pager, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 200f, 0))
        listener.onTouch(pager, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 200f, 0))
        // Idling 400 ms of main-looper time runs the work queued behind the double-tap wait, so
        // the tap takes effect before the next one starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    @Test
    fun modeButtonSwitchesToPagesAndTapsTurnThem() {
        val app = RuntimeEnvironment.getApplication()
        Device.prepare(app)
        Device.signIn("viewer-pager")
        Device.readFromProductHome(app, 106L)
        val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        Device.settle()
        val activity = viewer.get()
        val pager = activity.findViewById<View>(R.id.view_pager)
        // Before the switch, the scrolling list is the visible page view.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pageListView).visibility)

        Device.tap(activity.findViewById<View>(R.id.btn_mode))
        Device.settle()
        assertEquals(View.VISIBLE, pager.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pageListView).visibility)
        // The switch is also stored in the shared preferences as the favourite viewing mode, so it
        // outlives this viewer.
        assertEquals(Orientation.HORIZONTAL.value, UserPreferences.getInstance().favoriteViewingMode)

        // x = 2 lies at the pager's left edge, where pages run on in right-to-left order.
        tap(pager, 2f)
        tap(pager, 2f)
        assertTrue(activity.findViewById<android.widget.SeekBar>(R.id.seekbar).visibility == View.VISIBLE)
        viewer.pause().stop().destroy()
        // Destroying the viewer stores its progress; after two turns from the first page, the
        // status read back is 3.
        assertEquals(3, ProductDataRepositoryHolder.getRepository().getEpisodeStatus(106L, StubState.episodeId(106L, 1)))
    }
}
