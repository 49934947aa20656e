package com.telnelor.fr.account

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import analytics.AppIntents
import analytics.UserPreferences
import res.AppResourceIds
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.telnelor.fr.R
import com.telnelor.fr.base.BaseActivity
import com.telnelor.fr.main.mypage.fragment.MyPageFragment
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountActivityTest {

    private fun openSignInHub(deviceId: String, before: () -> Unit = {}): AccountActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn(deviceId)
        before()
        val activity = Robolectric.buildActivity(AccountActivity::class.java, AppIntents.signInIntent(app)).setup().get()
        Device.settle()
        return activity
    }

    /** Taps a hub button and accepts its notice (the button that carries the OK label goes on). */
    private fun tapAndAccept(activity: AccountActivity, buttonId: Int) {
        val button = activity.findViewById<View>(buttonId)
        // A finger scrolls the panel up to the button first.
        button.requestRectangleOnScreen(Rect(0, 0, button.width, button.height), true)
        Device.settle()
        Device.tap(button)
        Device.settle()
        Device.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE))
        Device.settle()
    }

    /** The sign-in hub (with the Facebook login button) opens and shows the signed-in account's coins. */
    @Test
    fun signInHubShowsTheAccountCoins() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The reader comes from my page, whose request gives the app the account's coins.
        val activity = openSignInHub("account-hub-device") {
            Robolectric.buildActivity(BaseActivity::class.java).setup().get()
                .supportFragmentManager.beginTransaction().add(android.R.id.content, MyPageFragment()).commitNow()
            Device.settle()
        }

        val coins = UserPreferences.getInstance().userBuyCoinTotal + UserPreferences.getInstance().userGiftCoinTotal
        assertEquals(String.format(app.getString(AppResourceIds.StringRes.coinSignInInfoMessage), coins), activity.findViewById<TextView>(R.id.coin_info_text).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.sign_in_content).visibility)
    }

    /**
     * The hub's Google and Facebook buttons open the providers' sign-in screens; a Google sign-in
     * given up there comes back with no account and the hub stays.
     */
    @Test
    fun socialButtonsOpenTheProvidersSignIn() {
        val activity = openSignInHub("social-hub-device")

        tapAndAccept(activity, R.id.sign_up_connect_button)
        val google = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SignInHubActivity::class.java.name, google.intent.component?.className)
        shadowOf(activity).receiveResult(google.intent, Activity.RESULT_CANCELED, null)
        Device.settle()
        assertFalse(activity.isFinishing)

        tapAndAccept(activity, R.id.facebook_button)
        assertEquals(FacebookActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
    }

    /**
     * E-mail sign-in waits for both fields; sent, its password is encrypted with the native key
     * this machine lacks, so the request ends before the server and the hub stays with its button.
     */
    @Test
    fun emailSignInNeedsBothFieldsAndStopsAtThePasswordKey() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val activity = openSignInHub("email-hub-device")
        val button = activity.findViewById<Button>(R.id.email_sign_in_button)
        activity.findViewById<EditText>(R.id.txt_email).setText("reader@example.com")
        assertFalse(button.isEnabled)
        activity.findViewById<EditText>(R.id.txt_password).setText("password-1234")
        assertTrue(button.isEnabled)

        tapAndAccept(activity, R.id.email_sign_in_button)
        assertTrue(button.isEnabled)
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
