package com.telnelor.fr.bingo

import analytics.AppIntents
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.telnelor.fr.R
import com.telnelor.fr.bingo.prize.BingoPrizeActivity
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
class BingoCompletedLineTest {

    /**
     * The last cell of the first row cleared on the server: the card stamps it, the completed popup
     * names the row's prize, and its button opens the prize screen listing the prize the server gave.
     */
    @Test
    fun completedRowShowsPopupThenPrize() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = Device.prepare(app)
        Device.signIn("bingo-line")
        val user = server.state.findUser("bingo-line")!!
        synchronized(server.state) {
            user.bingoStarted = true
            user.readEpisodes.addAll(listOf(101001L, 101002L, 101003L))
            user.bookmarks[101L] = server.state.now()
            user.checkIns.add(server.state.day(server.state.now()))
            user.bingoChecked.addAll(listOf("101", "102", "103"))
        }
        val main = Robolectric.buildActivity(BingoMainActivity::class.java, AppIntents.bingoMainIntent(app).putExtra(AppIntents.cardId, 1L)).setup().get()
        Device.settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val popupRequest = shadowOf(main).nextStartedActivityForResult
        assertEquals(BingoCompletedPopupActivity::class.java.name, popupRequest.intent.component?.className)
        assertEquals("ROW1", popupRequest.intent.getStringExtra(AppIntents.bingoMissionLineCompleteType))
        val popup = Robolectric.buildActivity(BingoCompletedPopupActivity::class.java, popupRequest.intent).setup().get()
        assertEquals("10 coins", popup.findViewById<TextView>(R.id.prizeNameText).text.toString())
        Device.tap(popup.findViewById<Button>(R.id.confirmButton))
        assertEquals(Activity.RESULT_OK, shadowOf(popup).resultCode)

        shadowOf(main).receiveResult(popupRequest.intent, shadowOf(popup).resultCode, shadowOf(popup).resultIntent)
        val prizeIntent = shadowOf(main).nextStartedActivity
        assertEquals(BingoPrizeActivity::class.java.name, prizeIntent.component?.className)
        val prize = Robolectric.buildActivity(BingoPrizeActivity::class.java, prizeIntent).setup().get()
        Device.settle()
        val list = prize.findViewById<RecyclerView>(R.id.bingo_prize_recycler)
        assertEquals(1, list.adapter!!.itemCount)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals("10 coins", list.getChildAt(0).findViewById<TextView>(R.id.message).text.toString().trim())
    }

    /** Opens the card as deviceId and taps its terms link; the terms screen it starts, loaded. */
    private fun openTerms(deviceId: String): BingoTermsActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn(deviceId)
        val main = Robolectric.buildActivity(BingoMainActivity::class.java, AppIntents.bingoMainIntent(app).putExtra(AppIntents.cardId, 1L)).setup().get()
        Device.settle()
        Device.tap(main.findViewById<View>(R.id.bingo_card_terms_link))
        val termsIntent = shadowOf(main).nextStartedActivity
        assertEquals(BingoTermsActivity::class.java.name, termsIntent.component?.className)

        val terms = Robolectric.buildActivity(BingoTermsActivity::class.java, termsIntent).setup().get()
        Device.settle()
        assertTrue(terms.isLoaded())
        return terms
    }

    /** The texts the Compose views under v show. */
    private fun composeTexts(v: View): List<String> {
        val texts = ArrayList<String>()
        fun node(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { texts.add(it.text) }
            n.children.forEach { node(it) }
        }
        fun walk(v: View) {
            if (v is RootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(v)
        return texts
    }

    /** A finger drawn up the middle of v from near its bottom to near its top, then lifted. */
    private fun swipeUp(v: View) {
        val start = SystemClock.uptimeMillis()
        val x = v.width / 2f
        var y = v.height * 0.8f
        v.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0))
        for (step in 1..6) {
            y -= v.height * 0.1f
            v.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 50L, MotionEvent.ACTION_MOVE, x, y, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
        v.dispatchTouchEvent(MotionEvent.obtain(start, start + 350L, MotionEvent.ACTION_UP, x, y, 0))
        Device.settle()
    }

    /** The card's terms link opens the terms, loaded from the server with the card's title. */
    @Test
    fun termsLinkOpensLoadedTerms() {
        val terms = openTerms("bingo-terms")
        val texts = composeTexts(terms.window.decorView)
        assertTrue(texts.toString(), texts.contains("Summer bingo"))
    }

    /**
     * Swiped up, the terms show the prize table's rows, each with its validity; the stand-in server
     * sends no valid_days, so a prize's days read 0.
     */
    @Test
    fun termsSwipedUpShowPrizeValidity() {
        val terms = openTerms("bingo-terms-prizes")
        swipeUp(terms.window.decorView)
        val texts = composeTexts(terms.window.decorView)
        assertTrue(texts.toString(), texts.contains("Bingo terms type valid: 0"))
    }

    /** The prize screen opened without the card it lists closes with the error. */
    @Test
    fun prizeScreenWithoutCardCloses() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("bingo-prize-nocard")
        val prize = Robolectric.buildActivity(BingoPrizeActivity::class.java, AppIntents.bingoPrizeIntent(app).putExtra(AppIntents.cardId, 1L)).setup().get()
        assertTrue(prize.isFinishing)
    }
}
