package com.telnelor.fr.payment

import analytics.AppIntents
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.telnelor.fr.R
import com.telnelor.fr.base.PurchaseType
import app.model.UnitType
import app.product.episode.ProductInfo
import com.telnelor.fr.start.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.billing.StubPlayStore
import stubs.server.StubServer
import stubs.server.StubState

/**
 * The before-buy screen asks the server for the episode's price and the user's coins; when the coins
 * fall short it charges the coins the episode needs and buys the episode in one step.
 */
@RunWith(RobolectricTestRunner::class)
class BeforeBuyActivityTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        Device.prepare(app)
        StubPlayStore.reset()
    }

    @After
    fun tearDown() = StubPlayStore.reset()

    /** Loads product 102 as the viewer does and holds it and the episode; opens the before-buy screen and confirms its dialog. */
    private fun confirmBeforeBuy(episodeId: Long): Activity {
        holdProduct(102L, UnitType.EPISODE, episodeId)
        val intent = Intent(app, BeforeBuyActivity::class.java)
            .putExtra(AppIntents.productId, 102L).putExtra(AppIntents.productEpisodeId, episodeId)
        val screen = Robolectric.buildActivity(BeforeBuyActivity::class.java, intent).setup().get()
        Device.settle()
        Device.tap(ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1))
        val payment = Robolectric.buildActivity(PaymentBuyCoinAndEpisodeActivity::class.java,
            shadowOf(screen).nextStartedActivityForResult.intent).setup().get()
        Device.settle()
        return payment
    }

    @Test
    fun coinsShortChargesAndBuysInOneStep() {
        Device.signIn("before-buy-short")
        val user = StubServer.get().state.findUser("before-buy-short")!!
        user.giftCoin = 1
        val episode = StubState.episodeId(102L, 9)
        val payment = confirmBeforeBuy(episode)
        val before = user.coins()
        // the smallest coin item that covers the 2 coins missing
        assertEquals("coin_10", payment.intent.getStringExtra(AppIntents.chargeItemCode))

        Device.tap(payment.findViewById<View>(R.id.submit_message))
        StubServer.get().state.addPaidPurchase("play-token-before-buy", "coin_10")
        StubPlayStore.pay("play-token-before-buy")
        Device.settle()

        // 10 coins charged, 3 spent on the episode
        assertTrue(user.ownedEpisodes.contains(episode))
        assertEquals(before + 10 - 3, user.coins())
        assertEquals(AppIntents.code200, shadowOf(payment).resultCode)
    }

    /** With enough coins the confirm buys the episode with them at once: no coin purchase is offered. */
    @Test
    fun enoughCoinsBuyWithoutCharge() {
        Device.signIn("before-buy-rich")
        val user = StubServer.get().state.findUser("before-buy-rich")!!
        val episode = StubState.episodeId(102L, 10)
        val before = user.coins()

        val payment = confirmBeforeBuy(episode)

        // 3 coins spent; opening the payment screen checks the day in (1 coin on the first day)
        assertTrue(user.ownedEpisodes.contains(episode))
        assertEquals(before - 3 + user.checkIns.size, user.coins())
        assertEquals(AppIntents.code200, shadowOf(payment).resultCode)
        assertEquals(PurchaseType.EPISODE.code, payment.intent.getIntExtra(AppIntents.paymentModeType, 0))
    }
}
