/*
 * Robolectric tests of the bingo card screen against the stub server that Device.prepare returns.
 * Each test seeds or reads a user in server.state, opens BingoMainActivity through open(), and
 * checks either the card's views or what the screen wrote back to the server. User changes are
 * made before open() so the screen's first load sees them. Device.settle() follows each step so
 * that the screen's work finishes before the assertions run.
 */
package com.telnelor.fr.bingo

import analytics.AppIntents
import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.telnelor.fr.R
import com.telnelor.fr.bingo.fragment.BingoCardLayout
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BingoMainActivityTest {

    /**
     * Opens card 1 through the app's own intent and waits with Device.settle(). It then requires
     * exactly one page and returns that page's card layout. Callers must have called
     * Device.prepare and signed in first.
     */
    private fun open(): BingoCardLayout {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val activity = Robolectric.buildActivity(BingoMainActivity::class.java, AppIntents.bingoMainIntent(app).putExtra(AppIntents.cardId, 1L)).setup().get()
        Device.settle()
        assertEquals(1, activity.pages.size)
        return activity.findViewById(R.id.bingo_card_layout)
    }

    /** The bingo screen shows the server's card: 16 stamps, the one the user's reading cleared (and the app has checked) stamped. */
    @Test
    fun cardShowsClearedStamp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = Device.prepare(app)
        Device.signIn("bingo-screen")
        val user = server.state.findUser("bingo-screen")!!
        // The seed is written while holding server.state's monitor, so code that synchronizes on
        // that object never sees it half done.
        synchronized(server.state) {
            user.bingoStarted = true
            // Episode ids follow productId * 1000 + episode, so 101001 is episode 1 of product
            // 101.
            user.readEpisodes.add(101001L)
            user.bingoChecked.add("101")
        }
        val card = open()

        val stamps = card.missionStampImageViewList
        assertEquals(16, stamps.size)
        // Stamps are compared by the drawable resource each was created from: index 0 must show
        // its cleared picture and index 1 its plain one.
        assertEquals(R.drawable.bingo_mission_stamp_cleared_1, shadowOf(stamps[0].drawable).createdFromResId)
        assertEquals(R.drawable.bingo_mission_stamp_2, shadowOf(stamps[1].drawable).createdFromResId)
        assertEquals(app.getString(R.string.bingo_main_fragment_user_status_doing), card.findViewById<TextView>(R.id.bingo_user_status_message).text.toString())
    }

    /** A card not started yet offers the start button, and its missions, new to the user, are reported seen. */
    @Test
    fun newCardOffersStartAndReportsMissionsSeen() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = Device.prepare(app)
        Device.signIn("bingo-new")
        val card = open()

        assertEquals(app.getString(R.string.bingo_main_fragment_start_challenge_button_default), card.findViewById<Button>(R.id.start_challenge_button).text.toString())
        // The test added nothing to bingoChecked, so its 16 entries come from opening the screen.
        assertEquals(16, server.state.findUser("bingo-new")!!.bingoChecked.size)
    }

    /** Start challenge, confirmed in its overlay, starts the card on the server; the card then stamps the mission the day's check-in cleared. */
    @Test
    fun startChallengeStartsTheCard() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = Device.prepare(app)
        Device.signIn("bingo-start")
        val root = open().rootView
        Device.tap(root.findViewById<Button>(R.id.start_challenge_button))
        // Advances the main looper's clock by a second so that work the tap posted with a delay
        // runs before the confirm button is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Device.tap(root.findViewById<Button>(R.id.bingo_restart_confirm_dialog_positive_button))
        Device.settle()

        assertTrue(server.state.findUser("bingo-start")!!.bingoStarted)
        val stamps = root.findViewById<BingoCardLayout>(R.id.bingo_card_layout).missionStampImageViewList
        // Index 3 is the fourth stamp, hence cleared_4.
        assertEquals(R.drawable.bingo_mission_stamp_cleared_4, shadowOf(stamps[3].drawable).createdFromResId)
    }
}
