package com.telnelor.fr.account

import android.app.Application
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import analytics.AppIntents
import app.binding.SignupFormBinding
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
        val form = SignupFormBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        return activity to form
    }

    /** An address the code's e-mail rule rejects never leaves the form. */
    @Test
    fun invalidEmailIsRefusedByTheForm() {
        val (_, form) = openForm("register-invalid-device")
        form.txtEmail.setText("not-an-address")
        form.txtPassword.setText("password-1234")
        form.txtPasswordConfirm.setText("password-1234")
        Device.tap(form.submitButton)
        Device.settle()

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
        val (_, form) = openForm("register-valid-device")
        form.txtEmail.setText("new-reader@example.com")
        form.txtPassword.setText("password-1234")
        form.txtPasswordConfirm.setText("password-1234")
        Device.tap(form.submitButton)
        Device.settle()

        assertTrue(form.submitButton.isEnabled)
        assertNull(StubServer.get().state.findUserByEmail("new-reader@example.com"))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
