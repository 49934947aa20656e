/*
 * Drives the bulk buy bottom sheet on the list for product 103 and checks the stub server's record
 * of owned episodes and coins. openSheet prepares and signs in, optionally sets the user's coins,
 * and opens the list. It then selects either every paid episode or a few rows, taps bulk buy and
 * returns the sheet found by its tag. Each test presses a button in the sheet and compares
 * balances read before and after. The charge test goes further: from the coin charge sheet through
 * the payment screen and back, then it buys.
 */
package com.telnelor.fr.payment

import analytics.AppIntents
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.product.episode.FixedPriceType
import app.res.IdIds
import app.res.ResourceIds
import com.telnelor.fr.product.ProductBulkBuyListActivity
import com.telnelor.fr.start.ComposeNodes
import com.telnelor.fr.start.ComposeNodes.nodes
import com.telnelor.fr.start.ComposeNodes.text
import com.telnelor.fr.start.Device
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
import stubs.billing.StubPlayStore
import stubs.server.StubServer
import stubs.server.StubState

/**
 * The bulk buy sheet of the bulk buy list: it quotes the selected episodes and buys them all with
 * coins in one request; the server takes the coins.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BulkBuySheetTest {

    /** Selects every paid episode of product 103 (or the [rows] tapped) and opens the bulk buy sheet; [coins]: the user's coins, if set. */
    private fun openSheet(deviceId: String, coins: Int? = null, rows: Int = 0): DialogFragment {
        val app = RuntimeEnvironment.getApplication()
        Device.prepare(app)
        Device.signIn(deviceId)
        // The balance is written into server state before the list loads, so the screens read it
        // from the start.
        coins?.let { StubServer.get().state.findUser(deviceId)!!.giftCoin = it }
        val list = Robolectric.buildActivity(ProductBulkBuyListActivity::class.java,
            AppIntents.bulkBuyListIntent(app, 103L, "E", FixedPriceType.NONE)).setup().get()
        Device.settle()
        if (rows == 0) Device.tap(list.findViewById<View>(ResourceIds.selectAllButton))
        // Only rows with a visible check icon are tapped, up to rows of them. With rows = 0,
        // take(0) taps nothing, leaving the select-all choice as it is.
        val recycler = list.findViewById<ViewGroup>(ResourceIds.recyclerView)
        (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .filter { it.findViewById<View>(IdIds.checkIcon).visibility == View.VISIBLE }.take(rows).forEach { Device.tap(it) }
        Device.settle()
        Device.tap(list.findViewById<View>(ResourceIds.bulkBuyButton))
        Device.settle()
        // If no sheet has this tag, the cast throws and the test fails here.
        return list.supportFragmentManager.findFragmentByTag("BulkBuyBottomSheet") as DialogFragment
    }

    @Test
    fun buysTheSelectedEpisodesWithCoins() {
        val sheet = openSheet("bulk-sheet")
        val user = StubServer.get().state.findUser("bulk-sheet")!!
        val before = user.coins()

        ComposeNodes.tap(sheet, "Buy")

        // 6 paid episodes (3-8) at 2 coins each
        assertTrue(user.ownedEpisodes.containsAll((3..8).map { StubState.episodeId(103L, it) }))
        // 6 episodes × 2 coins = 12 taken.
        assertEquals(before - 12, user.coins())
    }

    @Test
    fun buysTwoTappedEpisodes() {
        val sheet = openSheet("bulk-rows", rows = 2)
        val user = StubServer.get().state.findUser("bulk-rows")!!
        val before = user.coins()

        ComposeNodes.tap(sheet, "Buy")

        // Only product 103 is compared, so episodes owned elsewhere don't matter. Because lists
        // are compared, 3 before 4 is also checked.
        assertEquals(listOf(3, 4).map { StubState.episodeId(103L, it) }, user.ownedEpisodes.filter { StubState.productOfEpisode(it) == 103L })
        // 2 tapped episodes × 2 coins = 4.
        assertEquals(before - 4, user.coins())
    }

    /**
     * Coins short: the sheet offers the coin charge sheet; its coin item goes through Play, and once paid the bulk buy goes on.
     * At a phone's size, tapped by finger: each row shows its whole price on its button.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun chargedCoinsCompleteTheBulkBuy() {
        StubPlayStore.reset()
        // A balance of 1 is below the 12 needed, so the sheet offers to charge first.
        val sheet = openSheet("bulk-sheet-charge", coins = 1)
        val user = StubServer.get().state.findUser("bulk-sheet-charge")!!
        val list = sheet.requireActivity()
        ComposeNodes.tap(sheet, "Charge and buy")
        val charge = list.supportFragmentManager.findFragmentByTag("CoinChargeBottomSheet") as DialogFragment
        // Opening the charge sheet must not buy anything yet.
        assertTrue(user.ownedEpisodes.none { StubState.productOfEpisode(it) == 103L })

        val shown = nodes(charge).map { text(it) }
        assertTrue(shown.toString(), shown.containsAll(listOf("10 coins", "0.99 €", "50 coins", "+5", "4.99 €", "100 coins", "+15", "9.99 €", "300 coins", "+60", "29.99 €")))
        val prices = nodes(charge).filter { text(it).endsWith(" €") }
        // All four price labels share one width of 96 dp in pixels; at a density of 2.0 that is
        // 192.
        assertEquals(shown.toString(), List(4) { Math.round(96 * list.resources.displayMetrics.density) }, prices.map { it.size.width })
        // The 4.99 € row is the 50-coin item, which matches the coin_50 purchase declared paid
        // below.
        ComposeNodes.tap(charge, "4.99 €")
        val started = shadowOf(list).nextStartedActivityForResult
        val payment = Robolectric.buildActivity(PaymentBuyCoinAndEpisodeActivity::class.java, started.intent).setup().get()
        Device.settle()
        // The token is declared paid before the store reports payment, so the server accepts it.
        StubServer.get().state.addPaidPurchase("play-token-bulk-charge", "coin_50")
        StubPlayStore.pay("play-token-bulk-charge")
        Device.settle()
        // The test hands the payment screen's result to the list itself; that is what resumes the
        // bulk buy.
        shadowOf(list).receiveResult(started.intent, shadowOf(payment).resultCode, shadowOf(payment).resultIntent)
        Device.settle()
        // The balance is read after the charge, so the final check counts only the 12 coins the
        // bulk buy takes.
        val charged = user.coins()
        ComposeNodes.tap(list.supportFragmentManager.findFragmentByTag("BulkBuyBottomSheet") as DialogFragment, "Buy")

        assertTrue(user.ownedEpisodes.containsAll((3..8).map { StubState.episodeId(103L, it) }))
        assertEquals(charged - 12, user.coins())
        // This class has no @After, so the stub store is cleared here.
        StubPlayStore.reset()
    }
}
