package com.telnelor.fr.product

import analytics.AppIntents
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.ixrodor.IxroDorBottomSheet
import com.telnelor.fr.R
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.StubState
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProductEpisodeListActivityTest {

    /**
     * The product home's all-episodes link opens the list of the server's episodes; the descending
     * tab puts the newest first, and tapping the free first episode reads it on the server.
     */
    @Test
    fun allEpisodesListSortsAndReadsAnEpisode() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("product-episode-list-1")
        val user = StubServer.get().state.findUser("product-episode-list-1")!!
        val list = openListFromHome(app)
        val episodes = list.findViewById<RecyclerView>(R.id.episodeList)
        assertEquals(12, episodes.adapter!!.itemCount)

        Device.tap(list.findViewById<View>(R.id.sortDescButton))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val first = ArrayList<String>()
        Device.texts(episodes.findViewHolderForAdapterPosition(0)!!.itemView, first)
        assertTrue(first.toString(), first.contains("Episode 12"))

        Device.tap(list.findViewById<View>(R.id.sortAscButton))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Device.tap(episodes.findViewHolderForAdapterPosition(0)!!.itemView)
        Device.settle()
        assertTrue(user.readEpisodes.contains(StubState.episodeId(101L, 1)))
    }

    /**
     * A wait-free ticket that charged again after its use: from the list, as from the product home,
     * tapping a wait-free episode offers the ticket on the unlock sheet.
     */
    @Test
    fun chargedWaitFreeEpisodeOffersTheTicket() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("product-episode-list-2")
        val state = StubServer.get().state
        synchronized(state) { state.findUser("product-episode-list-2")!!.waitFreeUsedAt[101L] = state.now() - 25 * 3600_000L }
        val list = openListFromHome(app)
        Device.tap(list.findViewById<RecyclerView>(R.id.episodeList).findViewHolderForAdapterPosition(3)!!.itemView)
        Device.settle()
        assertTrue(list.supportFragmentManager.findFragmentByTag("EpisdoeBuyBottomSheet") is IxroDorBottomSheet)
    }

    /** Opens product 101's home, scrolls to its all-episodes link and taps it, then opens the list. */
    private fun openListFromHome(app: Application): ProductEpisodeListActivity {
        val home = Robolectric.buildActivity(ProductHomeActivity::class.java,
            AppIntents.productHomeIntent(app).putExtra(AppIntents.productId, 101L)).setup().get()
        Device.settle()
        val rows = home.findViewById<RecyclerView>(R.id.recycler_view)
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        Device.tap(home.findViewById<View>(R.id.allEpisodesLink))
        var next: Intent? = shadowOf(app).nextStartedActivity
        while (next != null && next.component?.className != ProductEpisodeListActivity::class.java.name) next = shadowOf(app).nextStartedActivity
        val list = Robolectric.buildActivity(ProductEpisodeListActivity::class.java, next).setup().get()
        Device.settle()
        return list
    }
}
