/*
 * Checks the local pushes raised by two charged-ticket alarm receivers, and the quarter-hour
 * rounding of alarm times. Each notification test prepares the device and sends the receiver an
 * explicit broadcast. It then idles the main looper so the broadcast is delivered, and reads the
 * newest notification from the NotificationManager shadow. The rounding test calls
 * AlarmTimeCalculator directly and needs no device.
 */
package com.telnelor.fr.receiver

import analytics.AppIntents
import analytics.DeepLinkRouter
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.alarm.AlarmTimeCalculator
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WaitFreeTicketChargedAlarmReceiverTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The charged alarm fires its broadcast: the receiver shows the wait-free local push that opens the product. */
    @Test
    fun firedChargedAlarmShowsNotification() {
        Device.prepare(app)
        // The product title extra must reappear in the notification title, and the product id in
        // the deep link the notification opens.
        app.sendBroadcast(Intent(app, WaitFreeTicketChargedAlarmReceiver::class.java)
            .setAction("ZENTEREX_WAIT_FREE_TICKET_CHARGED_ALARM_RECEIVER")
            .putExtra(AppIntents.productId, 1001L).putExtra(AppIntents.productTitle, "Night Garden"))
        // Robolectric delivers the queued broadcast to the receiver only when the main looper
        // idles.
        shadowOf(Looper.getMainLooper()).idle()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager).allNotifications.last()
        assertEquals(app.getString(com.telnelor.fr.R.string.charged_local_push_title, "Night Garden"),
            shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        val opens = shadowOf(shown.contentIntent).savedIntent
        // startsWith leaves room for anything the receiver appends after the product home URI for
        // 1001.
        assertTrue(opens.data.toString().startsWith(DeepLinkRouter.productHomeUri(1001L).toString()))
    }

    /** The free-plus charged alarm shows its local push, titled as the setting that turns it off. */
    @Test
    fun firedFreePlusAlarmShowsNotification() {
        Device.prepare(app)
        // Unlike the charged alarm, this broadcast carries no action and no extras.
        app.sendBroadcast(Intent(app, com.telnelor.fr.kotlin.receiver.FreePlusTicketChargedAlarmReceiver::class.java))
        shadowOf(Looper.getMainLooper()).idle()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager).allNotifications.last()
        assertEquals(app.getString(com.telnelor.fr.R.string.setting_main_activity_list_item_push_zero_plus_charge),
            shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    /** Alarm times round up to the next quarter hour; an exact quarter moves on to the next one. */
    @Test
    fun chargedTimeRoundsUpToNextQuarterHour() {
        // 10:46:30 rounds up to 11:00:00. 10:45:00, already on a quarter, moves on to 11:00:00
        // instead of staying.
        assertEquals("2026-06-11 11:00:00", AlarmTimeCalculator.roundUpTimeString("2026-06-11 10:46:30"))
        assertEquals("2026-06-11 11:00:00", AlarmTimeCalculator.roundUpTimeString("2026-06-11 10:45:00"))
    }
}
