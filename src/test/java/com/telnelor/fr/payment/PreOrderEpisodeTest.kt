package com.telnelor.fr.payment

import analytics.AppIntents
import android.app.Activity
import android.app.Application
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.model.UnitType
import app.product.episode.ProductInfo
import com.telnelor.fr.R
import com.telnelor.fr.base.PurchaseType
import com.telnelor.fr.start.Device
import analytics.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.StubState

/**
 * Pre-ordering an episode with coins: the payment screen in its pre-order mode shows the price and
 * sends the pre-order on submit; the server takes the coins and records the episode as pre-ordered.
 */
@RunWith(RobolectricTestRunner::class)
class PreOrderEpisodeTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        Device.prepare(app)
    }

    /** Holds product 102 and the episode as the product screens do, opens the pre-order screen and presses submit. */
    private fun submitPreOrder(episodeId: Long): Activity {
        holdProduct(102L, UnitType.EPISODE, episodeId)
        val intent = AppIntents.buyCoinAndEpisodeIntent(app)
            .putExtra(AppIntents.paymentModeType, PurchaseType.EPISODE_PRE_ORDER.code)
            .putExtra(AppIntents.productId, 102L).putExtra(AppIntents.productEpisodeId, episodeId)
            .putExtra(AppIntents.episodeType, UnitType.EPISODE.value).putExtra(AppIntents.volumeTotalPrice, 3)
        val screen = Robolectric.buildActivity(PaymentBuyCoinAndEpisodeActivity::class.java, intent).setup().get()
        Device.settle()
        assertEquals("3", screen.findViewById<TextView>(R.id.episode_price).text.toString())
        assertEquals("Buy with remaining coins: 3", screen.findViewById<TextView>(R.id.submit_message).text.toString())
        // The coin icon stands before the number of coins left
        val remain = screen.findViewById<TextView>(R.id.remain_coin_message).text as Spanned
        assertEquals(1, remain.getSpanStart(remain.getSpans(0, remain.length, ImageSpan::class.java).single()))
        assertTrue(remain.toString(), Regex("""\( -?\d+ left: bought -?\d+, free \d+\)""").matches(remain))
        Device.tap(screen.findViewById<View>(R.id.submit_layout))
        Device.settle()
        return screen
    }

    @Test
    fun preOrderTakesCoinsAndRecordsTheEpisode() {
        Device.signIn("pre-order")
        val user = StubServer.get().state.findUser("pre-order")!!
        val episode = StubState.episodeId(102L, 20)
        val before = user.coins()

        val screen = submitPreOrder(episode)

        assertTrue(user.preOrderedEpisodes.contains(episode))
        // 3 coins taken; opening the payment screen checks the day in (1 coin on the first day)
        assertEquals(before - 3 + user.checkIns.size, user.coins())
        assertEquals(AppIntents.code200, shadowOf(screen).resultCode)
        assertEquals(episode, shadowOf(screen).resultIntent.getLongExtra(AppIntents.productEpisodeId, 0))
        assertTrue(screen.isFinishing)
    }

    /**
     * Too few coins: the server refuses with 510, which the app's ResultCode takes as an answer, not
     * an error: nothing is pre-ordered, the coins stay and the app keeps the server's balance.
     */
    @Test
    fun notEnoughCoinsKeepsTheServersBalance() {
        Device.signIn("pre-order-poor")
        val user = StubServer.get().state.findUser("pre-order-poor")!!
        user.giftCoin = 1
        val episode = StubState.episodeId(102L, 20)

        val screen = submitPreOrder(episode)

        assertFalse(user.preOrderedEpisodes.contains(episode))
        assertEquals(1 + user.checkIns.size, user.coins())
        assertEquals(user.coins(), UserPreferences.getInstance().getUserCoinTotal())
        assertTrue(screen.isFinishing)
    }
}
