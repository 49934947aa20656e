/*
 * Follows the stamp card's two links: its prize button leads to the prize list and its header
 * image to the terms page. Each started screen is found with next(), which drains the
 * Application's queue up to the wanted class, and is built from that intent. The terms page's
 * Compose text is gathered by composeTexts.
 */
package com.telnelor.fr.event.attendance

import analytics.ApiCache
import analytics.AppIntents
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.telnelor.fr.R
import com.telnelor.fr.event.attendance.prize.AttendancePrizeActivity
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AttendancePrizeTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Drains the Application's started-activity queue until it finds an intent for type. Other
     * intents are dropped, and !! fails if none matches.
     */
    private fun next(type: Class<out Activity>): Intent {
        var next = shadowOf(app).nextStartedActivity
        while (next != null && next.component?.className != type.name) next = shadowOf(app).nextStartedActivity
        return next!!
    }

    /**
     * Walks the view tree from the decor view. At each Compose root it reads the unmerged
     * semantics tree, so nested nodes keep their texts separate, and collects every Text value
     * depth first.
     */
    private fun composeTexts(activity: Activity): List<String> {
        val texts = ArrayList<String>()
        fun node(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { texts.add(it.text) }
            n.children.forEach { node(it) }
        }
        fun walk(v: View) {
            if (v is RootForTest) node(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }

    /**
     * Two earlier check-ins: the stamp card's prize button opens the prize screen listing the coin prizes
     * the server gave, and its header opens the terms, loaded with the card's title.
     */
    @Test
    fun prizeButtonListsPrizesAndHeaderOpensTerms() {
        val server = Device.prepare(app)
        Device.signIn("attendance-prizes")
        val user = server.state.findUser("attendance-prizes")!!
        synchronized(server.state) {
            // 86_400_000 ms is one day, so these are the two days before the server's current day.
            user.checkIns.add(server.state.day(server.state.now() - 2 * 86_400_000L))
            user.checkIns.add(server.state.day(server.state.now() - 86_400_000L))
        }
        // The cached check-in is dropped so the card loads from the server.
        ApiCache.getInstance().remove(ApiCache.ApiCacheKey.getAttendanceLastCheckInResponse)
        val card = Robolectric.buildActivity(AttendanceActivity::class.java, AppIntents.attendanceIntent(app).putExtra(AppIntents.attendanceId, 7L)).setup().get()
        Device.settle()

        // The bottom bar's parent is the view that gets scrolled.
        val scroll = card.findViewById<View>(R.id.bottom_bar).parent as View
        scroll.scrollTo(0, scroll.height) // a finger scrolls the card up to its prize button
        Device.tap(card.findViewById<View>(R.id.prize_button))
        val prizes = Robolectric.buildActivity(AttendancePrizeActivity::class.java, next(AttendancePrizeActivity::class.java)).setup().get()
        Device.settle()
        val list = prizes.findViewById<RecyclerView>(R.id.prizeList)
        // checkIns is read at assertion time, so it includes any check-in that opening the card
        // added.
        assertEquals(user.checkIns.size, list.adapter!!.itemCount)
        // A RecyclerView creates no child views until it is measured and laid out; without this,
        // getChildAt(0) returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        assertEquals("1 coin", list.getChildAt(0).findViewById<TextView>(R.id.message).text.toString())

        scroll.scrollTo(0, 0) // and back to its header
        Device.tap(card.findViewById<View>(R.id.header_image))
        val terms = Robolectric.buildActivity(AttendanceTermsActivity::class.java, next(AttendanceTermsActivity::class.java)).setup().get()
        Device.settle()
        assertTrue(terms.isLoaded())
        val texts = composeTexts(terms)
        // The collected texts are the failure message, showing what the page held.
        assertTrue(texts.toString(), texts.contains("Daily check-in"))
    }
}
