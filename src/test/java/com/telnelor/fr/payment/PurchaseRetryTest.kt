/*
 * Checks that InAppPurchaseRetryManager.startBilling replays a Play purchase still owned in
 * StubPlayStore to StubServer, so the user is credited and the purchase consumed. Each test signs
 * in its own device id. It then registers a paid token on the server and marks the same token and
 * product owned on the Play side. Billing then runs, and Device.settle lets its callbacks finish
 * before the server balance, the local coin total and Play ownership are checked.
 */
package com.telnelor.fr.payment

import analytics.InAppPurchaseRetryManager
import analytics.UserPreferences
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.billing.StubPlayStore
import stubs.server.StubServer

/**
 * A Play purchase left unconsumed (the app stopped before the server answered) is replayed to the
 * server at start-up by InAppPurchaseRetryManager, credited once and consumed.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseRetryTest {

    @Before
    fun setUp() {
        Device.prepare(ApplicationProvider.getApplicationContext<Application>())
        // Reset here and again in tearDown, so each test sees only the tokens it owns itself.
        StubPlayStore.reset()
    }

    @After
    fun tearDown() = StubPlayStore.reset()

    @Test
    fun unconsumedCoinPurchaseIsCreditedAndConsumed() {
        Device.signIn("retry-coin")
        val user = StubServer.get().state.findUser("retry-coin")!!
        StubServer.get().state.addPaidPurchase("play-token-retry", "coin_50")
        // The same token and product id as on the server, so the replayed receipt matches a paid
        // purchase.
        StubPlayStore.own("play-token-retry", "coin_50")

        // Billing must start, or nothing would be replayed.
        assertTrue(InAppPurchaseRetryManager.startBilling())
        Device.settle()

        assertEquals(85, user.coins())
        // The local total must agree with the server's, so the client stored the balance the
        // server returned.
        assertEquals(85, UserPreferences.getInstance().userCoinTotal)
        // No longer owned means the purchase was consumed after its replay.
        assertFalse(StubPlayStore.isOwned("play-token-retry"))
    }

    @Test
    fun unconsumedPackPurchaseIsCreditedOnce() {
        Device.signIn("retry-pack")
        val user = StubServer.get().state.findUser("retry-pack")!!
        StubServer.get().state.addPaidPurchase("play-token-pack", "pack_welcome_1")
        StubPlayStore.own("play-token-pack", "pack_welcome_1")

        InAppPurchaseRetryManager.startBilling()
        Device.settle()

        // An exact total, so a pack credited twice would fail here.
        assertEquals(70, user.coins())
        assertTrue(user.boughtPackItems.contains("pack_welcome_1"))
        assertFalse(StubPlayStore.isOwned("play-token-pack"))
    }
}
