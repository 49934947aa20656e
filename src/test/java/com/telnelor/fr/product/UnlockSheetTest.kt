package com.telnelor.fr.product

import analytics.AppIntents
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.SeekBar
import androidx.compose.ui.semantics.SemanticsNode
import androidx.fragment.app.DialogFragment
import app.ixrodor.CoinChargeBottomSheet
import app.ixrodor.IxroDorBottomSheet
import app.ixrodor.SpecialOfferBottomSheet
import com.telnelor.fr.R
import com.telnelor.fr.start.ComposeNodes
import com.telnelor.fr.start.ComposeNodes.frame
import com.telnelor.fr.start.ComposeNodes.nodes
import com.telnelor.fr.start.ComposeNodes.tap
import com.telnelor.fr.start.Device
import com.telnelor.fr.viewer.imageviewer.activity.ImageViewerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import stubs.server.StubServer
import stubs.server.StubState

/**
 * The unlock sheets a reader meets at the end of an episode in the viewer: the episode sheet with
 * the server's before-buy quote (buying with coins, or the coin charge when coins are short), and
 * the special offer sheet.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DevicePipe::class])
class UnlockSheetTest {

    private val viewers = ArrayList<ActivityController<ImageViewerActivity>>()

    /** The viewer's page loader is one per process; closing the viewers lets the next test start it afresh. */
    @After
    fun closeViewers() {
        viewers.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }

    /** Opens the product's first episode from the product home's read button, as a reader does. */
    private fun readFromProductHome(deviceId: String, productId: Long): ImageViewerActivity {
        val app = RuntimeEnvironment.getApplication()
        Device.prepare(app)
        Device.signIn(deviceId)
        Device.readFromProductHome(app, productId)
        return open(shadowOf(app).nextStartedActivity)
    }

    private fun open(intent: Intent): ImageViewerActivity {
        val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java, intent).setup()
        viewers.add(viewer)
        Device.settle()
        return viewer.get()
    }

    /** Drags the page bar to the end view (three pages, then the end). */
    private fun toEnd(viewer: ImageViewerActivity) {
        val bar = viewer.findViewById<SeekBar>(R.id.seekbar_vertical)
        bar.progress = 3
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        Device.settle()
    }

    private fun tapNextEpisode(viewer: ImageViewerActivity) {
        val list = viewer.findViewById<ListView>(R.id.pageListView)
        Device.tap(list.getChildAt(list.childCount - 1).findViewById<View>(R.id.next_episode_container))
        Device.settle()
    }

    /** A reader who reads from the first episode on, episode after episode, to the end of episode [number]. */
    private fun atEndOf(deviceId: String, productId: Long, number: Int): ImageViewerActivity {
        var viewer = readFromProductHome(deviceId, productId)
        for (n in 2..number) {
            toEnd(viewer)
            tapNextEpisode(viewer)
            viewer = open(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        }
        assertEquals(StubState.episodeId(productId, number), viewer.intent.getLongExtra(AppIntents.productEpisodeId, 0))
        toEnd(viewer)
        return viewer
    }

    /** Taps the end view's next-episode block: the next episode is paid, so the episode sheet opens. */
    private fun openEpisodeSheet(viewer: ImageViewerActivity): DialogFragment {
        tapNextEpisode(viewer)
        return viewer.supportFragmentManager.findFragmentByTag("EpisdoeBuyBottomSheet") as IxroDorBottomSheet
    }

    /** A node's text, or else what it describes (an image's content description). */
    private fun text(node: SemanticsNode) = ComposeNodes.text(node, orDescription = true)

    /** The sheet quotes the server's price; buying with coins takes them and opens the bought episode in the viewer. */
    @Test
    fun buyingWithCoinsFromTheSheetOpensTheEpisode() {
        val viewer = atEndOf("sheet-buy", 103L, 2)
        val sheet = openEpisodeSheet(viewer)
        val user = StubServer.get().state.findUser("sheet-buy")!!
        val coins = user.coins()

        tap(sheet, "Special offer read episode")

        val episode = StubState.episodeId(103L, 3)
        assertTrue(user.ownedEpisodes.contains(episode))
        assertEquals(coins - 2, user.coins())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, intent.component!!.className)
        assertEquals(episode, intent.getLongExtra(AppIntents.productEpisodeId, 0))
    }

    /** With fewer coins than the price the sheet offers the coin charge instead, and nothing is bought. */
    @Test
    fun tooFewCoinsOpenTheCoinCharge() {
        val viewer = atEndOf("sheet-poor", 103L, 2)
        val user = StubServer.get().state.findUser("sheet-poor")!!
        user.giftCoin = 1
        val sheet = openEpisodeSheet(viewer)

        tap(sheet, "Special offer charge coin")

        assertTrue(viewer.supportFragmentManager.findFragmentByTag("CoinChargeBottomSheet") is CoinChargeBottomSheet)
        assertFalse(user.ownedEpisodes.contains(StubState.episodeId(103L, 3)))
        assertEquals(1, user.coins())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** When the server has a special offer on the next episode, the episode's end brings the special offer sheet with the gifted episode. */
    @Test
    fun specialOfferSheetAtTheEpisodeEnd() {
        val viewer = atEndOf("sheet-offer", 104L, 3)

        val sheet = viewer.supportFragmentManager.findFragmentByTag("SpecialOfferBottomSheet") as SpecialOfferBottomSheet
        repeat(60) { if (nodes(sheet).none { text(it) == "Episode 5" }) frame() }
        assertTrue(nodes(sheet).map { text(it) }.toString(), nodes(sheet).any { text(it) == "Episode 5" })
    }
}
