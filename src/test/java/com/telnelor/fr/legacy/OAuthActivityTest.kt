/*
 * Opens the Twitter sign-in screen on a signed-in device and checks that it starts loading: the
 * spinner is visible and a web view is present. It then checks that back finishes the screen with
 * a cancelled result.
 */
package com.telnelor.fr.legacy

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.test.core.app.ApplicationProvider
import com.telnelor.fr.R
import com.telnelor.fr.kotlin.activity.account.twitter.OAuthActivity
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OAuthActivityTest {

    /** The Twitter sign-in page opens loading (spinner, web view); back cancels through the controller. */
    @Test
    fun opensLoadingAndBackCancels() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("legacy-oauth-device")
        // setup() runs the whole launch, and settle() lets its pending work run before the spinner
        // is checked.
        val activity = Robolectric.buildActivity(OAuthActivity::class.java, Intent(app, OAuthActivity::class.java)).setup().get()
        Device.settle()

        assertEquals(View.VISIBLE, activity.findViewById<ProgressBar>(R.id.tw__spinner).visibility)
        assertNotNull(activity.findViewById<WebView>(R.id.tw__web_view))
        activity.onBackPressed()
        // Back finishes the screen, and the result it leaves for the caller is RESULT_CANCELED.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
