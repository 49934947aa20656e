/*
 * Exercises the first-run walkthrough and the screens it leads to; each test builds
 * WalkthroughActivity with Robolectric after Device.prepare and finds its page in the fragment
 * container. The login test follows a tap on the overlay title to the recorded AccountActivity
 * intent, builds that activity, and checks the guest sign-in form's button. The guest test never
 * signs the device in, and it checks the tutorial flag and the error screen that follows. The
 * sign-up tests reach the SIGNUP step through openSignUpPage, which moves the activity's view
 * model there directly, and then read the data-bound form. Device.settle after each step lets
 * queued work run before the assertions.
 */
package com.telnelor.fr.walkthrough

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import analytics.UserPreferences
import app.binding.PlayerOverlayBinding
import app.res.ResourceIds
import binding.FragmentAccountGuestSigninBinding
import com.telnelor.fr.account.AccountActivity
import com.telnelor.fr.account.AccountGuestSignInFragment
import com.telnelor.fr.common.error.CommonErrorActivity
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import walkthrough.WalkthroughFragment
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.binding.LoginFormBinding2
import app.res.StringRes
import org.robolectric.shadows.ShadowDialog
import walkthrough.WalkthroughDestination
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity

@RunWith(RobolectricTestRunner::class)
class WalkthroughActivityTest {

    /**
     * The first-run walkthrough shows its video page; the login text opens the guest sign-in form,
     * whose login button waits for both the e-mail and the password.
     */
    @Test
    fun walkthroughShowsAndLoginLeadsToGuestSignIn() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("walkthrough-device")
        val activity = Robolectric.buildActivity(WalkthroughActivity::class.java).setup().get()
        Device.settle()

        // The bindings are attached to the fragment's existing view with bind, not inflated anew,
        // so the assertions see the views the activity really shows.
        val fragment = activity.supportFragmentManager.findFragmentById(ResourceIds.fragmentContainer)
        assertTrue(fragment is WalkthroughFragment)
        val page = PlayerOverlayBinding.bind(fragment!!.requireView())
        assertEquals("Intro login", page.titleText.text.toString())

        Device.tap(page.titleText)
        Device.settle()
        // The tap does not open the account screen in this test; Robolectric only records the
        // intent, so the test builds AccountActivity from that intent itself.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(AccountActivity::class.java.name, next.component?.className)
        val signIn = Robolectric.buildActivity(AccountActivity::class.java, next).setup().get()
        Device.settle()
        val form = FragmentAccountGuestSigninBinding.bind(
            (signIn.supportFragmentManager.findFragmentById(ResourceIds.fragmentContainer) as AccountGuestSignInFragment).requireView())
        form.inputEmail.setText("reader@example.com")
        // With only the e-mail filled, the button stays disabled; it turns on once the password is
        // also set, so setting the text alone is enough to update it.
        assertFalse(form.btnLogin.isEnabled)
        form.inputPassword.setText("password-1234")
        assertTrue(form.btnLogin.isEnabled)
    }

    /**
     * The guest button logs in with the device id encrypted by the native key; without the key the
     * login fails and the walkthrough goes to the common error screen.
     */
    @Test
    fun guestButtonStopsAtTheDeviceKey() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        val activity = Robolectric.buildActivity(WalkthroughActivity::class.java).setup().get()
        Device.settle()
        val fragment = activity.supportFragmentManager.findFragmentById(ResourceIds.fragmentContainer)!!

        // In this overlay binding, the label text is the button that starts the guest login.
        Device.tap(PlayerOverlayBinding.bind(fragment.requireView()).labelText)
        Device.settle()

        // The tutorial is already marked finished by the time the failed login leads to the error
        // screen.
        assertTrue(UserPreferences.getInstance().isIntroTutorialFinished)
        assertEquals(CommonErrorActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    /** The sign-up page's Google and Facebook buttons open the providers' sign-in screens. */
    @Test
    fun signUpPageSocialButtonsOpenTheProvidersSignIn() {
        val activity = openSignUpPage()
        // getBinding returns the binding already attached to the fragment's view; !! fails the
        // test if that view was not inflated through data binding.
        val form = DataBindingUtil.getBinding<LoginFormBinding2>(activity.supportFragmentManager.findFragmentById(ResourceIds.fragmentContainer)!!.requireView())!!

        Device.tap(form.googleLoginButton)
        // The provider screens are started for a result, so the intent is read from the
        // walkthrough activity's shadow, not the application's.
        assertEquals(SignInHubActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
        Device.tap(form.facebookLoginButton)
        // Each call takes the next recorded intent, so this one sees the Facebook screen rather
        // than the Google one again.
        assertEquals(FacebookActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
    }

    /**
     * The walkthrough's SIGNUP step shows the e-mail sign-up form; a confirmation unlike the password is refused with the mismatch notice.
     */
    @Test
    fun signUpPageRefusesMismatchedPasswords() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val activity = openSignUpPage()

        val fragment = activity.supportFragmentManager.findFragmentById(ResourceIds.fragmentContainer)
        assertTrue(fragment is WalkthroughSignUpFragment)
        val form = DataBindingUtil.getBinding<LoginFormBinding2>(fragment!!.requireView())!!
        form.inputEmail.setText("signup@example.com")
        form.inputPassword.setText("password1")
        // password1 and password2 differ only in their last character, which is enough for the
        // mismatch.
        form.inputPasswordConfirm.setText("password2")
        Device.tap(form.submitButton)
        Device.settle()

        // The notice is the latest dialog shown, and its text sits in the platform's standard
        // message view.
        val notice = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(StringRes.passwordMismatchMessage), notice.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    /** Opens the walkthrough at its SIGNUP step (reached after the guest login, which the device key stops here). */
    private fun openSignUpPage(): WalkthroughActivity {
        Device.prepare(ApplicationProvider.getApplicationContext<Application>())
        val activity = Robolectric.buildActivity(WalkthroughActivity::class.java).setup().get()
        // The view model is the activity's own instance from ViewModelProvider, so navigateTo
        // moves the activity straight to SIGNUP without a login.
        ViewModelProvider(activity)[WalkthroughActivityViewModel::class.java].navigateTo(WalkthroughDestination.SIGNUP)
        Device.settle()
        return activity
    }
}
