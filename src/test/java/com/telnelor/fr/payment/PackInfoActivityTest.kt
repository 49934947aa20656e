/*
 * Opens pack 7's screen, taps one of its action rows and builds the pack payment the tap starts.
 * It then pays through the stub store. The paid test declares the token paid on the server and
 * hands the payment result back to the pack screen. It then checks the user's coins, pack items,
 * time tickets and texts. The forged test pays without declaring, so nothing is credited.
 */
package com.telnelor.fr.payment

import analytics.AppIntents
import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.telnelor.fr.R
import com.telnelor.fr.pack.ui.PackInfoActivity
import com.telnelor.fr.start.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.billing.StubPlayStore
import stubs.server.StubServer

/**
 * The pack screen lists the server's pack items; tapping one opens the pack payment, and only a Play
 * purchase the server verifies credits the pack's coins.
 */
@RunWith(RobolectricTestRunner::class)
class PackInfoActivityTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        Device.prepare(app)
        StubPlayStore.reset()
    }

    @After
    fun tearDown() = StubPlayStore.reset()

    /**
     * The pack screen is kept so a test can forward the payment result to it and read it
     * afterwards.
     */
    private lateinit var screen: PackInfoActivity

    /** Opens pack 7, taps its [item]th item and starts the pack payment it asks for. */
    private fun startPackPayment(item: Int = 0): PaymentPackActivity {
        screen = Robolectric.buildActivity(PackInfoActivity::class.java, AppIntents.packInfoIntent(app, 7)).setup().get()
        Device.settle()
        val texts = ArrayList<String>()
        Device.texts(screen.window.decorView, texts)
        assertTrue(texts.toString(), texts.containsAll(listOf("Starter", "Reader")))
        // Walks the view tree depth first and collects every action row in tree order, so item is
        // an index in that order.
        fun withId(v: View): List<View> = (if (v.id == R.id.pack_product_action_layout) listOf(v) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { withId(v.getChildAt(it)) } else emptyList())
        // Scrolled into view, as a finger does, before the tap.
        val target = withId(screen.window.decorView)[item]
        // With immediate set, the scroll is requested at once; idling the looper then applies it
        // before the tap.
        target.requestRectangleOnScreen(android.graphics.Rect(0, 0, target.width, target.height), true)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        Device.tap(target)
        val payment = Robolectric.buildActivity(PaymentPackActivity::class.java,
            shadowOf(screen).nextStartedActivityForResult.intent).setup().get()
        Device.settle()
        return payment
    }

    /** The second item gives 125 coins and a time ticket; the pack screen stays up after it. */
    @Test
    fun paidPackItemIsCredited() {
        Device.signIn("pack-buyer")
        val user = StubServer.get().state.findUser("pack-buyer")!!
        val payment = startPackPayment(1)
        val before = user.coins()

        // The purchase is declared paid before the store reports payment, so the server verifies
        // it.
        StubServer.get().state.addPaidPurchase("play-token-pack-info", "pack_welcome_2")
        StubPlayStore.pay("play-token-pack-info")
        Device.settle()
        // The payment's result reaches the pack screen only because the test forwards it here.
        shadowOf(screen).receiveResult(payment.intent, shadowOf(payment).resultCode, shadowOf(payment).resultIntent)
        Device.settle()

        assertTrue(user.boughtPackItems.contains("pack_welcome_2"))
        assertEquals(before + 125, user.coins())
        // The second item's time ticket appears as one time saving.
        assertEquals(1, user.timeSaving)
        assertFalse(screen.isFinishing)
        val texts = ArrayList<String>()
        Device.texts(screen.window.decorView, texts)
        assertTrue(texts.toString(), texts.containsAll(listOf("Reader", "Time ticket hint")))
    }

    @Test
    fun unverifiedPackPurchaseIsRefused() {
        Device.signIn("pack-forger")
        val user = StubServer.get().state.findUser("pack-forger")!!
        // The default item 0 is checked below as pack_welcome_1.
        val payment = startPackPayment()
        val before = user.coins()

        StubPlayStore.pay("play-token-pack-forged")
        Device.settle()

        assertFalse(user.boughtPackItems.contains("pack_welcome_1"))
        assertEquals(before, user.coins())
        // A refused purchase doesn't finish with code200.
        assertNotEquals(AppIntents.code200, shadowOf(payment).resultCode)
    }
}
