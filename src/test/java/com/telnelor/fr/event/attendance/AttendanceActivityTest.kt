/*
 * Robolectric tests of the daily check-in stamp card. The first test opens the main tab, takes the
 * AttendanceActivity intent it started and builds that screen. It checks the stamps, text, prize
 * button and cached check-in, then advances the clock to see the day's stamp. The second test
 * opens an unknown card with no cached check-in and checks the failure toast.
 */
package com.telnelor.fr.event.attendance

import analytics.ApiCache
import analytics.AppIntents
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.telnelor.fr.R
import com.telnelor.fr.main.MainTabActivity
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AttendanceActivityTest {

    /**
     * The main tab's daily check-in opens the stamp card: seven stamps with their prizes, the prize button on, the kept check-in used up;
     * the day's stamp turns, then shows its date and the prize's toast.
     */
    @Test
    fun checkInOpensTheStampCard() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = Device.prepare(app)
        Device.signIn("attendance-card")
        val main = Robolectric.buildActivity(MainTabActivity::class.java, AppIntents.mainTabIntent(app)).setup()
        Device.settle()
        // Advances the clock a second so any delayed start of the stamp card runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        var next = shadowOf(app).nextStartedActivity
        // Skips other screens the main tab started; if none is AttendanceActivity, next ends null
        // and the !! below fails.
        while (next != null && next.component?.className != AttendanceActivity::class.java.name) next = shadowOf(app).nextStartedActivity
        assertEquals(7L, next!!.getLongExtra(AppIntents.attendanceId, 0))

        val activity = Robolectric.buildActivity(AttendanceActivity::class.java, next).setup().get()
        Device.settle()
        val firstStamp = activity.findViewById<View>(R.id.stampLayout1)
        assertEquals("1", firstStamp.findViewById<TextView>(R.id.stampNumberText).text.toString())
        // The reward text carries a leading space before the amount.
        assertEquals(" 1", firstStamp.findViewById<TextView>(R.id.stampRewardText).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.stampLayout7).visibility)
        // Seven days are shown; layout 8 is INVISIBLE, not GONE, so it still takes its space.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.stampLayout8).visibility)
        assertEquals("Check in every day for coins.", activity.findViewById<TextView>(R.id.description_text).text.toString())
        assertTrue(activity.findViewById<View>(R.id.prize_button).hasOnClickListeners())
        assertTrue(ApiCache.getInstance().getCachedResponse(ApiCache.ApiCacheKey.getAttendanceLastCheckInResponse).isNullOrEmpty())

        // Three more seconds let the delayed stamping of the day's stamp run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val date = firstStamp.findViewById<TextView>(R.id.stampDateText)
        assertEquals(View.VISIBLE, date.visibility)
        // The shown date is the server's stored day with each '-' turned into '/' and " 00:00"
        // appended.
        assertEquals(server.state.findUser("attendance-card")!!.checkIns[0].replace('-', '/') + " 00:00", date.text.toString())
        assertEquals("1 coin", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastText).text.toString())
        // The main tab was kept as a controller, so it is driven to the end of its lifecycle here.
        main.pause().stop().destroy()
    }

    /** A card the server doesn't have: the screen tells the load failed. */
    @Test
    fun unknownCardShowsLoadError() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("attendance-unknown")
        // With no kept check-in answer, the screen must load card 99 from the server, which does
        // not have it.
        ApiCache.getInstance().remove(ApiCache.ApiCacheKey.getAttendanceLastCheckInResponse)
        Robolectric.buildActivity(AttendanceActivity::class.java, AppIntents.attendanceIntent(app).putExtra(AppIntents.attendanceId, 99L)).setup()
        Device.settle()
        assertEquals(app.getString(R.string.attendanceLoadError), ShadowToast.getTextOfLatestToast())
    }
}
