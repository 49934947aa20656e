/*
 * Drives RetryPurchaseActivity under Robolectric. open() builds it from the retry purchase intent,
 * settles, and requires the "Retry confirm" prompt before returning it. confirm() taps the action
 * view and settles again, so results are read only after the server round trip. When the server
 * knows the token as paid, coins rise by the product's amount and Play no longer owns the token.
 * When only Play owns it, the screen shows an error with an error code, coins stay the same and
 * the token stays owned for a later retry.
 */
package com.telnelor.fr.payment

import analytics.AppIntents
import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.res.ResourceIds
import com.telnelor.fr.start.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.billing.StubPlayStore
import stubs.server.StubServer

/**
 * The retry purchase screen (the retry_purchase link) finds the Play purchases left unconsumed and,
 * once the user confirms, sends each receipt to the server; a verified one is credited and consumed.
 */
@RunWith(RobolectricTestRunner::class)
class RetryPurchaseActivityTest {

    /**
     * One application context, used both to prepare the device and to build the screen's intent.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        Device.prepare(app)
        StubPlayStore.reset()
    }

    @After
    fun tearDown() = StubPlayStore.reset()

    /** Opens the screen, which offers to retry the purchases it found. */
    private fun open(): RetryPurchaseActivity {
        val screen = Robolectric.buildActivity(RetryPurchaseActivity::class.java, AppIntents.retryPurchaseIntent(app)).setup().get()
        Device.settle()
        // Checking the prompt here means no test confirms before the screen has found its
        // purchases.
        assertEquals("Retry confirm", screen.findViewById<TextView>(ResourceIds.message).text.toString())
        return screen
    }

    private fun confirm(screen: RetryPurchaseActivity) {
        // The same action view that offered the retry now confirms it.
        Device.tap(screen.findViewById<View>(ResourceIds.action))
        Device.settle()
    }

    @Test
    fun verifiedPurchaseIsCreditedAndConsumed() {
        Device.signIn("retry-screen")
        val user = StubServer.get().state.findUser("retry-screen")!!
        StubServer.get().state.addPaidPurchase("play-token-retry-screen", "coin_10")
        StubPlayStore.own("play-token-retry-screen", "coin_10")
        val screen = open()
        // Read after opening, so the comparison measures only what the confirm did.
        val before = user.coins()

        confirm(screen)

        assertEquals("Retry completed", screen.findViewById<TextView>(ResourceIds.message).text.toString())
        // coin_10 adds ten coins to whatever the balance was, e.g. 30 becomes 40.
        assertEquals(before + 10, user.coins())
        assertFalse(StubPlayStore.isOwned("play-token-retry-screen"))
    }

    @Test
    fun refusedReceiptStaysForALaterRetry() {
        Device.signIn("retry-screen-refused")
        val user = StubServer.get().state.findUser("retry-screen-refused")!!
        // Owned on Play but never added as paid on the server, so the server refuses its receipt.
        StubPlayStore.own("play-token-retry-forged", "coin_10")
        val screen = open()
        val before = user.coins()

        confirm(screen)

        val description = screen.findViewById<TextView>(ResourceIds.description).text.toString()
        assertEquals("Retry error.", screen.findViewById<TextView>(ResourceIds.message).text.toString())
        // The description is passed as the assertion message, so a failure shows the text actually
        // displayed.
        assertTrue(description, description.contains("error code"))
        assertEquals(before, user.coins())
        assertTrue(StubPlayStore.isOwned("play-token-retry-forged"))
    }
}
