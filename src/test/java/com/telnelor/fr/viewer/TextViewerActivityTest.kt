package com.telnelor.fr.viewer

import analytics.AppIntents
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.db.ProductDataRepositoryHolder
import com.telnelor.fr.R
import com.telnelor.fr.start.Device
import com.telnelor.fr.viewer.textviewer.ReversedViewPager
import com.telnelor.fr.viewer.textviewer.activity.TextViewerActivity
import com.telnelor.fr.viewer.view.TextPageView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.device.DevicePipe
import stubs.server.StubState

/**
 * The text (novel) viewer. Nothing in the app opens it (every read goes to the image viewer), so
 * it is opened by its own intent with the extras the read gives the viewer. Product 101 is a text
 * product: its page files hold text, which the viewer lays out into pages that turn right to left.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DevicePipe::class])
class TextViewerActivityTest {

    /** A quick swipe on the pages: rightward (dx > 0) the next page, leftward the previous, as pages run right to left. */
    private fun swipe(pager: View, dx: Float) {
        val listener = shadowOf(pager).onTouchListener
        val now = SystemClock.uptimeMillis()
        listener.onTouch(pager, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 210f - dx, 100f, 0))
        listener.onTouch(pager, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 210f - dx / 2, 100f, 0))
        listener.onTouch(pager, MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 210f, 100f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /** A slow finger drag to the left across the pager (towards the previous page), which the pager itself follows. */
    private fun slowDragBack(pager: View) {
        val start = SystemClock.uptimeMillis()
        var x = 300f
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 100f, 0))
        for (step in 1..6) {
            x -= 40f
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 200L, MotionEvent.ACTION_MOVE, x, 100f, 0))
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 1400L, MotionEvent.ACTION_UP, x, 100f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /** Draws the pages the pager holds, as the screen does. */
    private fun draw(pager: ViewGroup) {
        for (i in 0 until pager.childCount) {
            val page = pager.getChildAt(i).findViewById<View>(R.id.image_view) ?: continue
            if (page.width > 0 && page.height > 0) page.draw(Canvas(Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)))
        }
    }

    /** Two quick taps of a finger at the pager's centre. */
    private fun doubleTap(pager: View) {
        val now = SystemClock.uptimeMillis()
        for ((down, up) in listOf(0L to 50L, 150L to 200L)) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now + down, now + down, MotionEvent.ACTION_DOWN, pager.width / 2f, pager.height / 2f, 0))
            pager.dispatchTouchEvent(MotionEvent.obtain(now + down, now + up, MotionEvent.ACTION_UP, pager.width / 2f, pager.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /** Opens the viewer as a read of product 101 from its home does, for the given device. */
    private fun openTextViewer(device: String): ActivityController<TextViewerActivity> {
        val app = RuntimeEnvironment.getApplication()
        Device.prepare(app)
        Device.signIn(device)
        Device.readFromProductHome(app, 101L)
        val read = shadowOf(app).nextStartedActivity
        val viewer = Robolectric.buildActivity(TextViewerActivity::class.java, read.setClass(app, TextViewerActivity::class.java)).setup()
        Device.settle()
        return viewer
    }

    @Test
    fun textPagesTurnBothWaysAndKeepThePosition() {
        val viewer = openTextViewer("text-reader")
        val pager = viewer.get().findViewById<ReversedViewPager>(R.id.reversed_view_pager)

        draw(pager) // the first page's drawing lays the text out
        val pages = pager.pageCount
        assertTrue("pages: $pages", pages > 1) // three page files of thirty lines do not fit one screen
        assertEquals(1, pager.logicalPage)

        repeat(pages) { swipe(pager, 190f); draw(pager) }
        assertEquals(pages + 1, pager.logicalPage)
        assertTrue((0 until pager.childCount).any { pager.getChildAt(it) is TextPageView })
        repeat(pages) { swipe(pager, -190f); draw(pager) }
        assertEquals(1, pager.logicalPage)
        slowDragBack(pager) // the first page has none before it
        assertEquals(1, pager.logicalPage)
        swipe(pager, 190f)

        viewer.pause()
        assertEquals(2, ProductDataRepositoryHolder.getRepository().getEpisodeStatus(101L, StubState.episodeId(101L, 1)))
        viewer.stop().destroy()
    }

    /** A double tap on the third page doubles the font; the reader stays at that page's text, now on a later page, not back at the start. */
    @Test
    fun doubleTapZoomKeepsTheTextBeingRead() {
        val viewer = openTextViewer("text-zoom")
        val pager = viewer.get().findViewById<ReversedViewPager>(R.id.reversed_view_pager)
        draw(pager)
        val pages = pager.pageCount
        repeat(2) { swipe(pager, 190f); draw(pager) }
        assertEquals(3, pager.logicalPage)

        doubleTap(pager)
        draw(pager)
        assertTrue("pages: ${pager.pageCount} after $pages", pager.pageCount > pages)
        assertTrue("page: ${pager.logicalPage}", pager.logicalPage >= 3)
        viewer.pause().stop().destroy()
    }

    /** A viewer opened for an episode that was never read (the app holds nothing of it) reports the data error and closes. */
    @Test
    fun unreadEpisodeClosesTheViewer() {
        val app = RuntimeEnvironment.getApplication()
        Device.prepare(app)
        Device.signIn("text-unread")
        val viewer = Robolectric.buildActivity(TextViewerActivity::class.java, Intent(app, TextViewerActivity::class.java)
            .putExtra(AppIntents.productId, 101L).putExtra(AppIntents.productEpisodeId, StubState.episodeId(101L, 2))).setup()

        assertTrue(viewer.get().isFinishing)
    }
}
