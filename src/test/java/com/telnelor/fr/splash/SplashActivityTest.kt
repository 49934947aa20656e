/*
 * Tests where the splash screen sends the app (the error, OS-update or app-update screen), running
 * under Robolectric against the stub server that Device.prepare starts. Each test prepares the
 * device and launches the splash through launch(). It then lets background work settle and reads
 * the application's next started activity. The version test edits the server's version data in
 * place and puts the saved values back afterwards.
 */
package com.telnelor.fr.splash

import android.app.Application
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.telnelor.fr.common.error.CommonErrorActivity
import com.telnelor.fr.common.update.ForceAppUpdateActivity
import com.telnelor.fr.common.update.ForceOsUpdateActivity
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun launch(): SplashActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java)
        val activity = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // Runs the main looper and waits, so the splash's network calls and navigation finish
        // before any started activity is read.
        Device.settle()
        return activity
    }

    /** The UUID check fails without the native key: the splash's own error branch opens the error screen. */
    @Test
    fun launcherEndsAtCommonErrorWhenUuidCheckFails() {
        Device.prepare(app)
        launch()
        assertEquals(CommonErrorActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** Server version data above this device: the splash's view model asks for the OS, else the app update screen. */
    @Test
    fun requiredUpdateFromServerVersionOpensUpdateScreens() {
        // The version object belongs to the stub server's state, so each put changes what the
        // server answers on the next check.
        val version = Device.prepare(app).state.data.getJSONObject("version")
        val saved = version.toString()
        try {
            // With a minimum OS of 99 the OS update screen is expected; the second case lowers it
            // to 21 so that only the app minimum of 999.0.0 is above the device.
            version.put("os_version_min", "99")
            assertEquals(ForceOsUpdateActivity::class.java.name, checkVersion())
            version.put("os_version_min", "21").put("version_min", "999.0.0")
            assertEquals(ForceAppUpdateActivity::class.java.name, checkVersion())
        } finally {
            // Parses the saved text again and puts each original key back on the live object.
            val original = org.json.JSONObject(saved)
            for (key in original.keys()) version.put(key, original.get(key))
        }
    }

    private fun checkVersion(): String {
        val activity = launch()
        // Drops what the splash started on its own (its failed UUID check), so the next started
        // activity is the one checkVersion opens.
        shadowOf(app).clearNextStartedActivities()
        ViewModelProvider(activity)[SplashViewModel::class.java].checkVersion()
        Device.settle()
        return shadowOf(app).nextStartedActivity.component!!.className
    }

    /** A login the server can't take (the UUID can't be encrypted here) is an unexpected failure: error screen. */
    @Test
    fun unexpectedLoginFailureOpensErrorScreen() {
        Device.prepare(app)
        val activity = launch()
        shadowOf(app).clearNextStartedActivities()
        ViewModelProvider(activity)[SplashViewModel::class.java].login("device-splash")
        Device.settle()
        assertEquals(CommonErrorActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
