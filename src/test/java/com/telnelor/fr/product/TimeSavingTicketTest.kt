package com.telnelor.fr.product

import analytics.AppIntents
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.telnelor.fr.R
import com.telnelor.fr.start.ComposeNodes.frame
import com.telnelor.fr.start.ComposeNodes.nodes
import com.telnelor.fr.start.ComposeNodes.tap
import com.telnelor.fr.start.ComposeNodes.text
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.device.DevicePipe
import stubs.server.StubServer
import stubs.server.StubState

/**
 * Time tickets on the product home: a reader whose wait-free ticket still charges uses the tickets
 * from the time-saving icon, and the server takes them and charges the ticket.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DevicePipe::class])
class TimeSavingTicketTest {

    /**
     * A reader of [productId] who read its first wait-free episode with the wait-free ticket
     * [minutesAgo] minutes ago (it charges in 24 hours) and holds [tickets] time tickets.
     */
    private fun reader(deviceId: String, productId: Long, tickets: Int, minutesAgo: Long): StubState.User {
        Device.prepare(RuntimeEnvironment.getApplication())
        Device.signIn(deviceId)
        val state = StubServer.get().state
        val user = state.findUser(deviceId)!!
        user.timeSaving = tickets
        user.ownedEpisodes.add(StubState.episodeId(productId, 4))
        user.readEpisodes.add(StubState.episodeId(productId, 4))
        user.lastRead[productId] = StubState.episodeId(productId, 4)
        user.lastReadAt[productId] = state.now()
        user.waitFreeUsedAt[productId] = state.now() - minutesAgo * 60_000L
        return user
    }

    private fun productHome(productId: Long): ProductHomeActivity {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(ProductHomeActivity::class.java,
            AppIntents.productHomeIntent(app).putExtra(AppIntents.productId, productId)).setup()
        Device.settle()
        return home.get()
    }

    /** The time-saving icon, once the toolbar has laid it out where the load showed it (bounded wait). */
    private fun timeSavingIcon(home: ProductHomeActivity): View {
        val icon = home.findViewById<View>(R.id.time_saving_icon)
        repeat(40) { if (!icon.isShown || icon.rootView.isLayoutRequested || (icon.parent as View).width == 0) frame() }
        return icon
    }

    /** The confirm button of the shown dialog whose message starts with [message]. */
    private fun dialogButton(message: String): View {
        repeat(40) {
            ShadowDialog.getShownDialogs().lastOrNull { dialog: Dialog -> dialog.isShowing
                && dialog.findViewById<TextView>(android.R.id.message)?.text?.startsWith(message) == true }
                ?.let { frame(); return it.findViewById(android.R.id.button1) }
            frame()
        }
        throw AssertionError("no dialog saying $message")
    }

    /** Two tickets take the last 90 minutes off the charge: the next wait-free episode opens now. */
    @Test
    fun timeTicketsChargeTheWaitFreeTicket() {
        val user = reader("time-saver", 102L, 2, 24 * 60 - 90)
        val home = productHome(102L)

        Device.tap(timeSavingIcon(home))
        Device.tap(dialogButton(home.getString(R.string.user_popup_message_multi, 2)))
        Device.settle()

        assertEquals(0, user.timeSaving)
        assertTrue(StubServer.get().state.waitFreeCharged(user, StubServer.get().state.product(102L)))
        Device.tap(dialogButton(home.getString(R.string.time_saving_charged_message)))

        // The next wait-free episode in the list: its charged ticket opens it.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).clearNextStartedActivities()
        Device.tap(episodeRow(home, "Episode 5"))
        Device.settle()
        val sheet = home.supportFragmentManager.findFragmentByTag("EpisdoeBuyBottomSheet") as DialogFragment
        tap(sheet, home.getString(R.string.ixrodor_read_with_wait_free))
        val viewer = shadowOf(app).nextStartedActivity
        assertEquals(StubState.episodeId(102L, 5), viewer.getLongExtra(AppIntents.productEpisodeId, 0))
        assertTrue(user.ownedEpisodes.contains(StubState.episodeId(102L, 5)))
    }

    /** The list row that shows [title], scrolled to as a reader scrolls. */
    private fun episodeRow(home: ProductHomeActivity, title: String): View {
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        repeat(40) {
            for (i in 0 until list.childCount) {
                val row = list.getChildAt(i)
                val texts = ArrayList<String>()
                Device.texts(row, texts)
                if (title in texts) {
                    list.scrollBy(0, row.top + row.height / 2 - list.height / 2)
                    shadowOf(Looper.getMainLooper()).idle()
                    return if (row.isClickable) row else clickableWith(row, title)!!
                }
            }
            list.scrollBy(0, list.height / 2)
            shadowOf(Looper.getMainLooper()).idle()
        }
        throw AssertionError("no row $title")
    }

    private fun clickableWith(v: View, title: String): View? {
        if (v is ViewGroup) for (i in 0 until v.childCount) clickableWith(v.getChildAt(i), title)?.let { return it }
        val texts = ArrayList<String>()
        Device.texts(v, texts)
        return if (v.isClickable && title in texts) v else null
    }

    /** On a limited product one ticket charges; the limited icon then tells the limit, and its OK closes the notice. */
    @Test
    fun aLimitedProductTellsItsLimitAfterATicketUse() {
        val user = reader("time-saver-limited", 106L, 2, 24 * 60 - 40)
        val home = productHome(106L)

        Device.tap(timeSavingIcon(home))
        Device.tap(dialogButton(home.getString(R.string.time_saving_title)))
        Device.settle()
        assertEquals(1, user.timeSaving)
        Device.tap(dialogButton(home.getString(R.string.time_saving_charged_message)))
        Device.settle()

        Device.tap(timeSavingIcon(home))
        val ok = dialogButton(home.getString(R.string.time_saving_limit_message))
        assertEquals(home.getString(R.string.confirm), ok.findViewById<TextView>(R.id.ok_button_text).text.toString())
        Device.tap(ok)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** A reader whose ticket went elsewhere gets the app's "not enough" message; the charge is as it was. */
    @Test
    fun withoutTicketsTheServerRefuses() {
        val user = reader("time-saver-none", 106L, 1, 24 * 60 - 30)
        val home = productHome(106L)
        user.timeSaving = 0

        Device.tap(timeSavingIcon(home))
        Device.tap(dialogButton(home.getString(R.string.time_saving_title)))
        Device.settle()

        assertEquals(home.getString(R.string.time_saving_unavailable_message), ShadowToast.getTextOfLatestToast())
        assertFalse(StubServer.get().state.waitFreeCharged(user, StubServer.get().state.product(106L)))
    }
}
