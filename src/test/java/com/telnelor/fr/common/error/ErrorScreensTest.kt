/*
 * Robolectric tests of the app's error and forced-update screens, and of how an API answer from
 * the stub server sends the app to one of them. Screens are built directly from AppIntents
 * intents. What they start is read from the started-activity queues that Robolectric keeps for the
 * Application (nextStarted) and for each Activity. The routing test changes the stub's session,
 * transfer and maintenance state between calls, and sends one push-token call per case through
 * answerOfPushTokenCall, so the Application queue must hold nothing stale before each call.
 */
package com.telnelor.fr.common.error

import analytics.AppIntents
import analytics.UserPreferences
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.telnelor.fr.R
import com.telnelor.fr.common.update.ForceAppUpdateActivity
import com.telnelor.fr.common.update.ForceOsUpdateActivity
import com.telnelor.fr.splash.SplashActivity
import com.telnelor.fr.start.Device
import network.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import app.res.ResourceIds

@RunWith(RobolectricTestRunner::class)
class ErrorScreensTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Pops the oldest intent the Application started, or null when none is left; callers use !! on
     * its component, so an empty queue fails the test there.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /** Error screen: its message extra is shown and refresh restarts the app at the launcher (splash). */
    @Test
    fun buttonsOfErrorAndUpdateScreensDoWhatTheCodeSays() {
        Device.prepare(app)
        val error = Robolectric.buildActivity(CommonErrorActivity::class.java,
            AppIntents.commonErrorIntent(app).putExtra(AppIntents.messageKey, "Server down")).setup().get()
        assertEquals("Server down", error.findViewById<TextView>(R.id.message).text.toString())
        Device.tap(error.findViewById<TextView>(R.id.common_refresh_button))
        // Refresh must start SplashActivity, the launcher, rather than reopen the error screen.
        assertEquals(SplashActivity::class.java.name, nextStarted().component!!.className)

        val appUpdate = Robolectric.buildActivity(ForceAppUpdateActivity::class.java, AppIntents.forceAppUpdateIntent(app)).setup().get()
        Device.tap(appUpdate.findViewById<TextView>(ResourceIds.updateButton))
        // These starts go through the Activity, so they are read from that Activity's own queue
        // rather than the Application's.
        assertEquals(AppIntents.marketIntent().data, shadowOf(appUpdate).nextStartedActivity.data)

        val osUpdate = Robolectric.buildActivity(ForceOsUpdateActivity::class.java, AppIntents.forceOsUpdateIntent(app)).setup().get()
        Device.tap(osUpdate.findViewById<android.view.View>(ResourceIds.footerText))
        assertEquals(Settings.ACTION_SYSTEM_UPDATE_SETTINGS, shadowOf(osUpdate).nextStartedActivity.action)
        Device.tap(osUpdate.findViewById<android.view.View>(ResourceIds.actionText))
        assertEquals(AppIntents.homePageIntent().data, shadowOf(osUpdate).nextStartedActivity.data)
    }

    /** The Application's server status handling: an API answer 522 / 700 / 800 routes the current screen to its error screen. */
    @Test
    fun serverStatusRoutesToErrorScreens() {
        val server = Device.prepare(app)
        Device.signIn("device-error-routing")
        // A screen is opened so routing has a current screen to leave; the queue is then cleared
        // so the next intent read is the one the answer produced.
        Robolectric.buildActivity(CommonErrorActivity::class.java, AppIntents.commonErrorIntent(app)).setup()
        shadowOf(app).clearNextStartedActivities()
        val user = server.state.findUser("device-error-routing")

        // Dropping the session on the server side makes the next call route to the session-expiry
        // screen.
        server.state.sessions.remove(UserPreferences.getInstance().userSessionId)
        assertEquals(CommonSessionExpireActivity::class.java.name, answerOfPushTokenCall().component!!.className)

        // Signing in again gives a valid session, so only the transferred flag decides the next
        // answer.
        Device.signIn("device-error-routing")
        user.transferred = true
        assertEquals(MigrationFinishedUserErrorActivity::class.java.name, answerOfPushTokenCall().component!!.className)

        user.transferred = false
        server.setMaintenance("Back at 10:00")
        try {
            val maintenance = answerOfPushTokenCall()
            assertEquals(CommonMaintenanceActivity::class.java.name, maintenance.component!!.className)
            assertEquals("Back at 10:00", maintenance.getStringExtra(AppIntents.messageKey))
        } finally {
            server.setMaintenance(null)
        }

        // The migrated user's dialog: its message, and its restart button restarts the app. (Its transfer-done call
        // fails before it is sent here: the uuid is encrypted with the native key this host lacks.)
        user.transferred = true
        // The screen is built from the intent that routing produced, extras included.
        Robolectric.buildActivity(MigrationFinishedUserErrorActivity::class.java, answerOfPushTokenCall()).setup()
        Device.settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.migrationErrorMessage), dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(app.getString(R.string.migrationErrorRestartLabel), dialog.findViewById<TextView>(R.id.ok_button_text).text.toString())
        // android.R.id.button1 is the dialog's positive button.
        Device.tap(dialog.findViewById(android.R.id.button1))
        Device.settle()
        assertEquals(SplashActivity::class.java.name, nextStarted().component!!.className)
    }

    /**
     * Sends one API call with empty callbacks and lets it finish, then advances the clock a second
     * for delayed starts and returns the next started intent. The call's own result is never
     * checked.
     */
    private fun answerOfPushTokenCall(): Intent {
        ApiClient.getInstance().registerPushToken(hashMapOf("push_token" to "t"), {}, {})
        Device.settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return nextStarted()
    }
}
