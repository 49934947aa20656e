/*
 * Collects BingoCardViewModel's events into a list on the main dispatcher, then loads a known card
 * and an unknown one, checking the states in the order they were emitted.
 */
package com.telnelor.fr.bingo

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.bingo.BingoCardState
import app.bingo.BingoCardViewModel
import com.telnelor.fr.start.Device
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BingoCardViewModelTest {

    /** The bingo card loads from the server with its missions; an unknown card id fails to load. */
    @Test
    fun cardLoadsAndUnknownCardFails() {
        Device.prepare(ApplicationProvider.getApplicationContext<Application>())
        Device.signIn("bingo-1")
        val viewModel = BingoCardViewModel()
        val states = mutableListOf<BingoCardState>()
        // With Main.immediate, the collector starts running at once when launched from the main
        // thread, so it is subscribed before the first loadBingo.
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { viewModel.events.collect { states.add(it) } }

        viewModel.loadBingo(1)
        Device.settle()
        // single() fails if the first load emitted anything besides one state, such as a loading
        // state before Success.
        val bingo = (states.single() as BingoCardState.Success).bingo
        assertEquals(1L, bingo.cardId)
        assertEquals("Read 1 episode", bingo.missions[0].description)

        viewModel.loadBingo(99)
        Device.settle()
        assertEquals(BingoCardState.LoadFailed, states[1])
        // The collector never ends on its own; cancelling the scope stops it.
        scope.cancel()
    }
}
