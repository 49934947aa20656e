/*
 * Creates ZenterexFirebaseMessagingService through Robolectric and calls its Firebase callbacks
 * directly. A received data message must end as a notification carrying the data's title and body.
 * A new token must reach the StubServer's record of the signed-in user. Each call is followed by
 * Device.settle before the result is read.
 */
package com.telnelor.fr.service

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZenterexFirebaseMessagingServiceTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** A server push received by the service is shown as a notification with its title and body. */
    @Test
    fun receivedPushIsShownAsNotification() {
        Device.prepare(app)
        Device.signIn("device-push-message")
        val service = Robolectric.buildService(ZenterexFirebaseMessagingService::class.java).create().get()
        // All fields are data entries. The notification must take its title and body from them,
        // and scheme_url is sent empty.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.example")
            .addData("title", "New episode").addData("body", "Episode 3 is out").addData("message", "Episode 3")
            .addData("scheme_url", "").build())
        Device.settle()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager).allNotifications.last()
        assertEquals("New episode", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Episode 3 is out", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    /** A new push token from Firebase is sent to the server (/api/user/pushtoken) for the signed-in user. */
    @Test
    fun newTokenIsSentToServer() {
        // prepare returns the server, whose user state is read at the end.
        val server = Device.prepare(app)
        // Puts a fixed ANDROID_ID into the secure settings before signing in.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        Device.signIn("device-push-token")
        Robolectric.buildService(ZenterexFirebaseMessagingService::class.java).create().get().onNewToken("token-of-device-push")
        Device.settle()
        // The token appearing on the server's user shows the upload finished during settle.
        assertEquals("token-of-device-push", server.state.findUser("device-push-token").pushToken)
    }
}
