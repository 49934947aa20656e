package com.telnelor.fr.viewer

import analytics.AppIntents
import analytics.UserPreferences
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import app.db.ProductDataRepositoryHolder
import app.ixrodor.IxroDorBottomSheet
import com.telnelor.fr.R
import com.telnelor.fr.product.ProductHomeActivity
import com.telnelor.fr.start.Device
import com.telnelor.fr.viewer.imageviewer.activity.ImageViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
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
import stubs.server.StubServer
import stubs.server.StubState

/**
 * The image viewer, opened from the product home's read button as a reader opens an episode.
 * Native graphics: the viewer's decoder reads each page bitmap's colour space, which the legacy
 * host bitmaps lack.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DevicePipe::class])
class ImageViewerActivityTest {

    private val viewers = ArrayList<ActivityController<ImageViewerActivity>>()
    private lateinit var home: ActivityController<ProductHomeActivity>
    private lateinit var viewerIntent: Intent

    /** The viewer's page loader is one per process; closing the viewers lets the next test start it afresh. */
    @After
    fun closeViewers() {
        viewers.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    /** Opens the product home, taps its read button and opens the viewer it starts. */
    private fun readFromProductHome(deviceId: String, productId: Long): ActivityController<ImageViewerActivity> {
        val app = RuntimeEnvironment.getApplication()
        Device.prepare(app)
        Device.signIn(deviceId)
        home = Device.readFromProductHome(app, productId)
        viewerIntent = shadowOf(app).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, viewerIntent.component!!.className)
        val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java, viewerIntent).setup()
        viewers.add(viewer)
        Device.settle()
        return viewer
    }

    /** Drags the viewer's page bar to the page (0-based), as a reader does. */
    private fun seek(activity: ImageViewerActivity, page: Int) {
        val bar = activity.findViewById<SeekBar>(R.id.seekbar_vertical)
        bar.progress = page
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, page, true)
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        Device.settle()
    }

    /** The end view's next-episode block (the list's last row). */
    private fun nextEpisodeBlock(activity: ImageViewerActivity): View {
        val list = activity.findViewById<ListView>(R.id.pageListView)
        return list.getChildAt(list.childCount - 1).findViewById(R.id.next_episode_container)
    }

    /** A free episode opens in the viewer, its page images show, and paging forward is kept as reading progress. */
    @Test
    fun freeEpisodeShowsPagesAndKeepsProgress() {
        val viewer = readFromProductHome("viewer-free", 105L)
        val list = viewer.get().findViewById<ListView>(R.id.pageListView)
        assertEquals(4, list.adapter.count) // three pages and the end view
        assertNotNull(list.getChildAt(0).findViewById<ImageView>(R.id.resourceIdUpperJ2).drawable)

        seek(viewer.get(), 1)
        val indicator = viewer.get().findViewById<View>(R.id.page_indicator_layout) // shows the page and the page count
        assertEquals("2 3", listOf(R.id.text_view_current_page, R.id.text_view_end_page).joinToString(" ") { indicator.findViewById<TextView>(it).text })
        viewer.pause().stop().destroy()
        assertEquals(2, ProductDataRepositoryHolder.getRepository().getEpisodeStatus(105L, StubState.episodeId(105L, 1)))
    }

    /** Closing the viewer hands its result to the product home, which reloads and offers to continue. */
    @Test
    fun backFromViewerProductHomeOffersToContinue() {
        val viewer = readFromProductHome("viewer-back", 105L)
        seek(viewer.get(), 1)
        viewer.get().onBackPressedDispatcher.onBackPressed() // hides the menu the page bar showed
        viewer.get().onBackPressedDispatcher.onBackPressed()
        val activity = shadowOf(viewer.get())
        shadowOf(home.get()).receiveResult(viewerIntent, activity.resultCode, activity.resultIntent)
        Device.settle()
        val shown = ArrayList<String>()
        Device.texts(home.get().window.decorView, shown)
        assertTrue(shown.toString(), shown.contains(home.get().getString(R.string.read_continue)))
    }

    /**
     * At the end of an episode the end view offers the next one: a free one opens in the viewer; a
     * paid one brings the unlock sheet instead, and nothing is spent.
     */
    @Test
    fun episodeEndOpensNextEpisodeOrUnlockSheet() {
        val first = readFromProductHome("viewer-next", 103L)
        seek(first.get(), 3)
        val recommended = (nextEpisodeBlock(first.get()).parent as View).rootView.findViewById<View>(R.id.recommend_product_1)
        assertTrue(recommended.findViewById<TextView>(R.id.recommend_title).text.isNotEmpty()) // the end view recommends other products
        Device.tap(nextEpisodeBlock(first.get()))
        Device.settle()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(StubState.episodeId(103L, 2), intent.getLongExtra(AppIntents.productEpisodeId, 0))

        val second = Robolectric.buildActivity(ImageViewerActivity::class.java, intent).setup()
        viewers.add(second)
        Device.settle()
        seek(second.get(), 3)
        val user = StubServer.get().state.findUser("viewer-next")!!
        val coins = user.coins()
        Device.tap(nextEpisodeBlock(second.get()))
        Device.settle()
        assertTrue(second.get().supportFragmentManager.findFragmentByTag("EpisdoeBuyBottomSheet") is IxroDorBottomSheet)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertEquals(coins, user.coins())
        assertFalse(user.ownedEpisodes.contains(StubState.episodeId(103L, 3)))
    }

    /** Bars hidden in the settings and turned back on while the viewer stays open show again on return to it. */
    @Test
    fun barsTurnedBackOnShowOnReturnToViewer() {
        UserPreferences.getInstance().setStatusBarEnabled(false)
        UserPreferences.getInstance().setNavigationBarEnabled(false)
        val viewer = readFromProductHome("viewer-bars", 105L)
        val hidden = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        viewer.get().onBackPressedDispatcher.onBackPressed() // hides the menu, and the bars with it
        assertEquals(hidden, viewer.get().window.decorView.systemUiVisibility and hidden)

        viewer.pause().stop()
        UserPreferences.getInstance().setStatusBarEnabled(true)
        UserPreferences.getInstance().setNavigationBarEnabled(true)
        viewer.restart().resume().windowFocusChanged(true)
        Device.settle()
        assertEquals(0, viewer.get().window.decorView.systemUiVisibility and hidden)
    }
}
