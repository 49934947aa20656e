/*
 * Calls the app's episode purchase code directly, without screens, against the stub server, then
 * checks the server's ownership record and balances. onDevice runs each suspending call on a
 * worker thread and pumps the main looper until it finishes.
 */
package com.telnelor.fr.payment

import analytics.UserPreferences
import app.model.UnitType
import app.payment.DefaultBuyEpisodeRepository
import app.sale.model.BuyBulkEpisodeResult
import app.sale.model.BuyEpisodeParams
import app.sale.model.BuyEpisodeUseCase
import app.sale.model.IxroDorFrom
import app.sale.model.IxroDorFromInfo
import app.usecase.Result
import com.telnelor.fr.start.Device
import kotlinx.coroutines.runBlocking
import android.os.Looper
import java.util.concurrent.Executors
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer
import stubs.server.StubState

/**
 * Buying episodes with coins through the app's purchase code: the server decides, takes the coins
 * and records the episodes; the app keeps the balance it is given.
 */
@RunWith(RobolectricTestRunner::class)
class BuyEpisodeWithCoinsTest {

    /** Runs the app's call off the main thread while the main looper delivers the answers. */
    private fun <T> onDevice(block: suspend () -> T): T {
        // The call blocks on its own thread, so the main looper stays free to deliver answers.
        val call = Executors.newSingleThreadExecutor().submit<T> { runBlocking { block() } }
        while (!call.isDone) {
            // Idling every 20 ms runs queued main-thread work until the worker finishes. If the
            // call failed, get rethrows its exception.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return call.get()
    }

    @Before
    fun setUp() {
        Device.prepare(RuntimeEnvironment.getApplication())
    }

    @Test
    fun buysOneEpisodeWithCoins() {
        Device.signIn("buy-episode")
        val user = StubServer.get().state.findUser("buy-episode")!!
        val episode = StubState.episodeId(102L, 5)
        val result = onDevice { BuyEpisodeUseCase().invoke(BuyEpisodeParams(102L, episode, UnitType.EPISODE, false)) }

        assertTrue(result is Result.Success)
        assertTrue(user.ownedEpisodes.contains(episode))
        // With the 30 coins a new user holds in the coin store test and a 3-coin episode, 30 - 3 =
        // 27.
        assertEquals(27, user.coins())
    }

    @Test
    fun notEnoughCoinsIsRefusedByTheServer() {
        Device.signIn("buy-episode-poor")
        val user = StubServer.get().state.findUser("buy-episode-poor")!!
        user.giftCoin = 1
        val episode = StubState.episodeId(102L, 6)
        val result = onDevice { BuyEpisodeUseCase().invoke(BuyEpisodeParams(102L, episode, UnitType.EPISODE, false)) }

        // The app is handed the server's balance; the episode stays unbought and the coin kept.
        assertEquals(1, (result as Result.Success).data!!.coinTotal)
        assertTrue(!user.ownedEpisodes.contains(episode))
        assertEquals(1, user.coins())
    }

    @Test
    fun bulkBuyTakesCoinsForAllEpisodes() {
        Device.signIn("buy-bulk")
        val user = StubServer.get().state.findUser("buy-bulk")!!
        val ids = listOf(StubState.episodeId(102L, 7), StubState.episodeId(102L, 8))
        val result = onDevice {
            DefaultBuyEpisodeRepository().buyBulkEpisode(102L, ids, UnitType.EPISODE, 6, 0, 0,
                IxroDorFromInfo(IxroDorFrom.BULK_BUY, false))
        }

        assertTrue(result.toString(), result is BuyBulkEpisodeResult.BuyBulkEpisodeSuccess)
        // Two episodes at 3 coins each: 30 - 6 = 24.
        assertEquals(24, (result as BuyBulkEpisodeResult.BuyBulkEpisodeSuccess).currentTotalCoinAmount)
        // The app stores the returned balance in its preferences too.
        assertEquals(24, UserPreferences.getInstance().getUserCoinTotal())
        assertTrue(user.ownedEpisodes.containsAll(ids))
    }
}
