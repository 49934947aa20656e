/*
 * Reads episodes of product 101 with the WAIT_FREE_READABLE permission against the StubServer and
 * checks what the server grants. Episode 5 must open with three pages and be added to the user's
 * owned episodes. Episode 6, read right after it in the same test, must come back with no pages
 * and stay unowned. onDevice runs each suspend call on a worker thread while the main looper is
 * pumped. read chains two such calls: the product info fetch, then the episode read.
 */
package com.telnelor.fr.product

import analytics.UserPreferences
import android.os.Looper
import app.model.ReadPermission
import app.model.UnitType
import app.product.domain.GetProductInfoUseCase
import app.product.domain.ProductEpisodeResult
import app.product.domain.ProductInfoUseCaseParams
import app.product.domain.ReadProductEpisodeUseCase
import app.product.domain.ReadProductEpisodeUseCaseParams
import app.usecase.Result
import com.telnelor.fr.start.Device
import episodelist.DefaultProductEpisodeRepository
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import network.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.StubState
import viewer.ImageViewerTransitionType

/**
 * Opening a wait-until-free episode with the ticket: the server decides the entitlement (one
 * ticket, then none until it charges again) and answers with the pages the viewer shows.
 */
@RunWith(RobolectricTestRunner::class)
class UnlockEpisodeWithTicketTest {

    /**
     * Runs the block with runBlocking on a new single-thread executor. Until the block finishes,
     * it idles the main looper every 20 ms, so work the block posts to the main thread can run
     * instead of waiting forever on the blocked test thread. get() then returns the result, or
     * rethrows the block's failure wrapped in an ExecutionException.
     */
    private fun <T> onDevice(block: suspend () -> T): T {
        val call = Executors.newSingleThreadExecutor().submit<T> { runBlocking { block() } }
        while (!call.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return call.get()
    }

    /**
     * Finds the episode whose id StubState.episodeId gives for the number, then reads it through a
     * repository built on the shared ApiClient and UserPreferences. The cast and the !! make a
     * failed product fetch throw here, and first throws if no episode matches.
     */
    private fun read(number: Int): Result<ProductEpisodeResult> {
        val product = (onDevice { GetProductInfoUseCase().invoke(ProductInfoUseCaseParams(101L, UnitType.EPISODE, null)) }
                as Result.Success).data!!.productVO
        val episode = product.episodes.first { it.id == StubState.episodeId(101L, number) }
        val useCase = ReadProductEpisodeUseCase(
            DefaultProductEpisodeRepository(ApiClient.getInstance(), UserPreferences.getInstance(), Dispatchers.IO), Dispatchers.IO)
        return onDevice {
            useCase.invoke(ReadProductEpisodeUseCaseParams(101L, episode.id, ReadPermission.WAIT_FREE_READABLE, null, null, null,
                ImageViewerTransitionType.DEFAULT, false, false, false, product, episode))
        }
    }

    @Test
    fun ticketUnlocksOneEpisodeThenServerRefuses() {
        Device.prepare(RuntimeEnvironment.getApplication())
        Device.signIn("ticket-reader")
        val user = StubServer.get().state.findUser("ticket-reader")!!

        // Three is the page count the server sends for episode 5. The ownership check shows that
        // the server itself recorded the unlock.
        val first = read(5)
        val opened = ((first as Result.Success).data as ProductEpisodeResult.Success).readProductEpisode
        assertEquals(3, opened.downloadDataJsonArray!!.length())
        assertTrue(user.ownedEpisodes.contains(StubState.episodeId(101L, 5)))

        // The ticket is used: the server refuses the next episode and sends no pages.
        val second = read(6)
        // The refused read is still a Result.Success carrying ProductEpisodeResult.Success. The
        // refusal shows only as a null page array, so a failing cast here means the refusal
        // arrived in another form.
        assertNull(((second as Result.Success).data as ProductEpisodeResult.Success).readProductEpisode.downloadDataJsonArray)
        assertFalse(user.ownedEpisodes.contains(StubState.episodeId(101L, 6)))
    }
}
