/*
 * Drives the e-mail registration screen as a user would. openForm signs a device in against the
 * stub server, launches the activity and binds its layout root. field finds each input by its
 * visible hint, so the form is filled through what is on screen. Each test then taps submit and
 * checks that the form is still usable and that the server state is unchanged.
 */
package com.telnelor.fr.account

import android.app.Application
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import analytics.AppIntents
import app.binding.SignupFormBinding
import com.telnelor.fr.R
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
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class AccountEmailRegisterActivityTest {

    private fun openForm(deviceId: String): Pair<AccountEmailRegisterActivity, SignupFormBinding> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn(deviceId)
        val activity = Robolectric.buildActivity(AccountEmailRegisterActivity::class.java, AppIntents.emailRegisterIntent(app)).setup().get()
        Device.settle()
        // The first child of the content frame is the inflated layout root; SignupFormBinding maps
        // it to typed views, and the tests use these only for the submit button and the e-mail
        // field.
        val form = SignupFormBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        return activity to form
    }

    /** The one shown field of the activity's window whose hint is the given string, as a user finds it. */
    private fun field(activity: AccountEmailRegisterActivity, hint: Int): EditText {
        val text = activity.getString(hint)
        val found = mutableListOf<EditText>()
        // Depth-first walk from the window's decor view. isShown is false if the view or any of
        // its parents is hidden, so a hidden input with the same hint is not counted.
        fun walk(v: View) {
            if (v is EditText && v.isShown && v.hint?.toString() == text) found.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        // Exactly one match is required: none means the hint is not on screen, two means the field
        // is ambiguous.
        assertEquals("fields with the hint \"$text\"", 1, found.size)
        return found[0]
    }

    /** An address the code's e-mail rule rejects never leaves the form. */
    @Test
    fun invalidEmailIsRefusedByTheForm() {
        val (activity, form) = openForm("register-invalid-device")
        field(activity, R.string.sign_up_email_hint).setText("not-an-address")
        field(activity, R.string.sign_up_password_hint).setText("password-1234")
        field(activity, R.string.sign_up_password_confirm_hint).setText("password-1234")
        Device.tap(form.submitButton)
        Device.settle()

        // Focus goes back to the e-mail box and the button stays enabled, so the form refused the
        // address itself; the device's user on the server still has an empty e-mail.
        assertTrue(form.txtEmail.hasFocus())
        assertTrue(form.submitButton.isEnabled)
        assertEquals("", StubServer.get().state.findUser("register-invalid-device").email)
    }

    /**
     * A valid form goes through the view model and RegisterEmailUseCase to the request; the
     * password is encrypted with the native key this machine lacks, so the request fails before
     * the server and the form is given back.
     */
    @Test
    fun validRegistrationStopsAtThePasswordKey() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val (activity, form) = openForm("register-valid-device")
        field(activity, R.string.sign_up_email_hint).setText("new-reader@example.com")
        field(activity, R.string.sign_up_password_hint).setText("password-1234")
        field(activity, R.string.sign_up_password_confirm_hint).setText("password-1234")
        for (hint in listOf(R.string.sign_up_password_hint, R.string.sign_up_password_confirm_hint))
            // Masking with TYPE_MASK_VARIATION keeps only the variation bits, so each password box
            // must use the hidden-text variation whatever its class or flag bits are.
            assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, field(activity, hint).inputType and InputType.TYPE_MASK_VARIATION)
        Device.tap(form.submitButton)
        Device.settle()

        assertTrue(form.submitButton.isEnabled)
        // No user holds the new address and no screen was started, so registration did not finish;
        // the enabled button shows the form was given back.
        assertNull(StubServer.get().state.findUserByEmail("new-reader@example.com"))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
