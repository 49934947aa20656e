package com.telnelor.fr.product

import analytics.AppIntents
import android.app.Dialog
import android.view.View
import com.telnelor.fr.R
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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

    private fun dialogButton(dialog: Dialog): View = dialog.findViewById(android.R.id.button1)

    /** Two tickets take the last 90 minutes off the charge: the next wait-free episode opens now. */
    @Test
    fun timeTicketsChargeTheWaitFreeTicket() {
        val user = reader("time-saver", 102L, 2, 24 * 60 - 90)
        val home = productHome(102L)

        Device.tap(home.findViewById(R.id.time_saving_icon))
        Device.tap(dialogButton(ShadowDialog.getLatestDialog()))
        Device.settle()

        assertEquals(0, user.timeSaving)
        assertTrue(StubServer.get().state.waitFreeCharged(user, StubServer.get().state.product(102L)))
        assertEquals(home.getString(R.string.time_saving_charged_message),
            ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.message).text.toString())
        Device.tap(dialogButton(ShadowDialog.getLatestDialog()))

        val app = RuntimeEnvironment.getApplication()
        org.robolectric.Shadows.shadowOf(app).clearNextStartedActivities()
        Device.tap(home.findViewById(R.id.read_button))
        Device.settle()
        val next = StubState.episodeId(102L, 5)
        val viewer = org.robolectric.Shadows.shadowOf(app).nextStartedActivity
        assertEquals(next, viewer.getLongExtra(AppIntents.productEpisodeId, 0))
    }

    /** A reader whose ticket went elsewhere gets the app's "not enough" message; the charge is as it was. */
    @Test
    fun withoutTicketsTheServerRefuses() {
        val user = reader("time-saver-none", 106L, 1, 24 * 60 - 30)
        val home = productHome(106L)
        user.timeSaving = 0

        Device.tap(home.findViewById(R.id.time_saving_icon))
        Device.tap(dialogButton(ShadowDialog.getLatestDialog()))
        Device.settle()

        assertEquals(home.getString(R.string.time_saving_unavailable_message), ShadowToast.getTextOfLatestToast())
        assertFalse(StubServer.get().state.waitFreeCharged(user, StubServer.get().state.product(106L)))
    }
}
