/*
 * Opens the pre-order cancel screen for a volume of product 102 that the stub user has
 * pre-ordered. It checks the refund the first dialog quotes, then confirms through two dialogs in
 * turn. Afterwards the server's pre-order list, the balance and the screen's result are checked.
 * The second test recreates the screen and expects a new dialog with the same quote.
 */
package com.telnelor.fr.payment

import analytics.AppIntents
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.model.UnitType
import app.product.episode.ProductInfo
import com.telnelor.fr.kotlin.activity.payment.BeforePreOrderCancelActivity
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import stubs.server.StubState

/**
 * Cancelling a volume pre-order: the screen asks the server what it would refund, and on the
 * user's confirm cancels the pre-order; the server gives the coins back.
 */
@RunWith(RobolectricTestRunner::class)
class PreOrderCancelTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        Device.prepare(app)
    }

    @Test
    fun cancelRefundsTheCoinsAndDropsThePreOrder() {
        Device.signIn("pre-order-cancel")
        val user = StubServer.get().state.findUser("pre-order-cancel")!!
        val volume = StubState.episodeId(102L, 19)
        // The pre-order is written straight into server state before the screen asks about it.
        user.preOrderedEpisodes.add(volume)
        val before = user.coins()
        // product 102's volumes, held as the product screens hold them
        holdProduct(102L, UnitType.VOLUME, volume)
        val intent = Intent(app, BeforePreOrderCancelActivity::class.java)
            .putExtra(AppIntents.EXTRA_PRODUCT_ID, 102L).putExtra(AppIntents.EXTRA_EPISODE_ID, volume)
        val screen = Robolectric.buildActivity(BeforePreOrderCancelActivity::class.java, intent).setup().get()
        Device.settle()

        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("Episode use type helper pre order refund coin: 3",
            confirm.findViewById<TextView>(android.R.id.summary).text.toString())
        // Confirming the quote leads to a second dialog, whose positive button completes the
        // cancel.
        Device.tap(confirm.findViewById<View>(android.R.id.button1))
        Device.settle()
        Device.tap(ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1))

        assertFalse(user.preOrderedEpisodes.contains(volume))
        // The expected balance is the old one plus the 3 refunded coins plus one per recorded
        // check-in. For example, 30 before with one check-in gives 34.
        assertEquals(before + 3 + user.checkIns.size, user.coins())
        assertEquals(AppIntents.resultCodeSuccess, shadowOf(screen).resultCode)
        // The result names the cancelled volume; 0 is only the fallback if the extra is missing.
        assertEquals(volume, shadowOf(screen).resultIntent.getLongExtra(AppIntents.EXTRA_EPISODE_ID, 0))
    }

    /** A rotation recreates the screen; it asks the server again and shows the refund dialog anew. */
    @Test
    fun recreatedScreenShowsTheRefundAgain() {
        Device.signIn("pre-order-cancel-2")
        val volume = StubState.episodeId(102L, 19)
        StubServer.get().state.findUser("pre-order-cancel-2")!!.preOrderedEpisodes.add(volume)
        holdProduct(102L, UnitType.VOLUME, volume)
        val intent = Intent(app, BeforePreOrderCancelActivity::class.java)
            .putExtra(AppIntents.EXTRA_PRODUCT_ID, 102L).putExtra(AppIntents.EXTRA_EPISODE_ID, volume)
        // The controller is kept rather than the activity, so the test can call recreate on it.
        val screen = Robolectric.buildActivity(BeforePreOrderCancelActivity::class.java, intent).setup()
        Device.settle()
        val first = ShadowDialog.getLatestDialog()

        screen.recreate()
        Device.settle()

        val again = ShadowDialog.getLatestDialog()
        // A different dialog object shows the recreated screen built its own.
        assertNotSame(first, again)
        assertEquals("Episode use type helper pre order refund coin: 3",
            again.findViewById<TextView>(android.R.id.summary).text.toString())
    }
}
