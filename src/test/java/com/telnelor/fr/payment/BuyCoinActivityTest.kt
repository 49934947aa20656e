package com.telnelor.fr.payment

import analytics.AppIntents
import analytics.UserPreferences
import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.res.ResourceIds
import com.telnelor.fr.R
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.billing.StubPlayStore
import stubs.server.StubServer

/**
 * The coin shop lists the server's coin items; a tap opens the app's Play purchase screen, and only a
 * purchase the server verifies (a token the test declared paid) credits coins.
 */
@RunWith(RobolectricTestRunner::class)
class BuyCoinActivityTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var shopController: ActivityController<BuyCoinActivity>

    @Before
    fun setUp() {
        Device.prepare(app)
        StubPlayStore.reset()
    }

    @After
    fun tearDown() = StubPlayStore.reset()

    private fun texts(view: View, into: MutableList<String> = ArrayList()): List<String> {
        if (view is TextView && view.text.isNotEmpty()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    /** Opens the shop, taps the first coin item and starts the purchase screen it asks for. */
    private fun startCoinPurchase(): Activity {
        val shop = Robolectric.buildActivity(BuyCoinActivity::class.java, AppIntents.buyCoinIntent(app)).setup().also { shopController = it }.get()
        Device.settle()
        val list = shop.findViewById<RecyclerView>(ResourceIds.list_recycler_view)
        list.measure(0, 0)
        list.layout(0, 0, 480, 4000)
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("Buy coin info: 10", "Buy coin info: 50", "Buy coin info: 300")))
        // Back to the list's own place on the screen for the finger.
        list.requestLayout()
        Device.settle()
        Device.tap(list.findViewHolderForAdapterPosition(1)!!.itemView)
        val next = shadowOf(shop).nextStartedActivityForResult.intent
        val payment = Robolectric.buildActivity(PaymentBuyCoinAndEpisodeActivity::class.java, next).setup().get()
        Device.settle()
        return payment
    }

    @Test
    fun paidPurchaseIsCreditedAndConsumed() {
        Device.signIn("coin-shop-paid")
        val user = StubServer.get().state.findUser("coin-shop-paid")!!
        val payment = startCoinPurchase()
        val before = user.coins()

        StubServer.get().state.addPaidPurchase("play-token-paid", "coin_10")
        StubPlayStore.pay("play-token-paid")
        Device.settle()

        assertEquals(before + 10, user.coins())
        assertEquals(before + 10, UserPreferences.getInstance().userCoinTotal)
        assertFalse(StubPlayStore.isOwned("play-token-paid"))
        assertEquals(AppIntents.code200, shadowOf(payment).resultCode)
        assertTrue(payment.isFinishing)
    }

    @Test
    fun unverifiedPurchaseLeavesCoinsAndOffersRetry() {
        Device.signIn("coin-shop-unpaid")
        val user = StubServer.get().state.findUser("coin-shop-unpaid")!!
        val payment = startCoinPurchase()
        val before = user.coins()

        StubPlayStore.pay("play-token-forged")
        Device.settle()

        // The server refuses the receipt: no coins, the purchase stays unconsumed for a later retry.
        assertEquals(before, user.coins())
        assertTrue(StubPlayStore.isOwned("play-token-forged"))
        assertFalse(payment.isFinishing)
    }

    /**
     * After a paid purchase the shop asks the signed-in reader to connect an account. Rotating the
     * phone with that popup open is no answer to it: the shop stays open, the popup comes back with
     * its texts, and only its button closes the shop and hides the popup for the day.
     */
    @Test
    fun accountConnectPopupOutlivesRotation() {
        Device.signIn("coin-shop-rotate")
        val payment = startCoinPurchase()
        StubServer.get().state.addPaidPurchase("play-token-rotate", "coin_10")
        StubPlayStore.pay("play-token-rotate")
        Device.settle()
        val before = shopController.get()
        shadowOf(before).receiveResult(payment.intent, shadowOf(payment).resultCode, shadowOf(payment).resultIntent)
        Device.settle()
        val popup = before.supportFragmentManager.findFragmentByTag("AccountConnectDialogFragment") as DialogFragment
        assertTrue(popup.dialog!!.isShowing)

        shopController.recreate()
        Device.settle()

        // The instance that goes away holds the screen's place: finishing it closes the shop.
        assertFalse(before.isFinishing)
        assertFalse(UserPreferences.getInstance().isPaymentAccountConnectPopupHiddenToday)
        val shop = shopController.get()
        val again = (shop.supportFragmentManager.findFragmentByTag("AccountConnectDialogFragment") as DialogFragment).dialog!!
        assertTrue(again.isShowing)
        assertEquals(listOf("Buy coin link account", "Buy coin link account", "Submit connect"), texts(again.window!!.decorView))
        Device.tap(again.findViewById(R.id.action_button))
        Device.settle()
        assertTrue(shop.isFinishing)
        assertTrue(UserPreferences.getInstance().isPaymentAccountConnectPopupHiddenToday)
    }
}
