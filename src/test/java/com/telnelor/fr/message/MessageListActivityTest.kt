/*
 * Signs a device in, adds one notification to its server user record and builds the message list
 * activity. The list must show that notification's title. The notification is added before the
 * activity is built, so the list's first load includes it.
 */
package com.telnelor.fr.message

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import analytics.AppIntents
import com.telnelor.fr.start.Device
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class MessageListActivityTest {

    /** The message box lists the user's notifications from /api/user/noti/list. */
    @Test
    fun messagesAreListedFromTheServer() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("message-list-device")
        // The notification is added by device id after sign-in, since signing in is what creates
        // the record that findUser returns.
        StubServer.get().state.findUser("message-list-device").notifications.add(JSONObject()
            .put("noti_id", 7001).put("title", "Welcome gift").put("message", "Three coins for you")
            .put("noti_type", "NT99").put("is_receive", "N"))

        val activity = Robolectric.buildActivity(MessageListActivity::class.java, AppIntents.messageListIntent(app)).setup().get()
        Device.settle()
        // Lets the frame that lays out the list's rows come (the clock stands still otherwise).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val shown = ArrayList<String>()
        Device.texts(activity.window.decorView, shown)
        // Matched by substring across all texts in the window, so the row may show the title
        // alongside other text.
        assertTrue(shown.toString(), shown.any { it.contains("Welcome gift") })
    }
}
