/*
 * Follows the password-reset path. submit signs a device in, opens e-mail sign-in, taps its
 * find-password link and builds the reset screen from the intent that tap recorded. It then enters
 * an address and submits. One test first gives a registered address to another device's user and
 * expects the send-complete screen to show it. The other submits an unknown address and expects
 * the form back with nothing started.
 */
package com.telnelor.fr.account

import android.app.Application
import android.text.InputType
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import app.binding.EditFormBinding
import app.binding.InputRowBinding
import app.binding.ScrollFormBinding
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class AccountFindEmailPasswordActivityTest {

    private fun submit(deviceId: String, email: String): InputRowBinding {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn(deviceId)
        // reached from the sign-in screen's "Forgot password" link
        val signin = Robolectric.buildActivity(AccountEmailSigninActivity::class.java).setup().get()
        Device.settle()
        val signinForm = EditFormBinding.bind(signin.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // Before leaving the sign-in screen, its password box is checked to use the hidden-text
        // variation.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, signinForm.txtPassword.inputType and InputType.TYPE_MASK_VARIATION)
        Device.tap(signinForm.txtFindPassword)
        // Robolectric records started activities without running them. The reset screen is
        // therefore built from the popped intent, so it gets whatever extras the link put there.
        val activity = Robolectric.buildActivity(AccountFindEmailPasswordActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        Device.settle()
        val form = InputRowBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        form.txtEmail.setText(email)
        Device.tap(form.submitButton)
        Device.settle()
        return form
    }

    /** The reset mail is asked for a registered address; the send-complete screen shows it. */
    @Test
    fun findPasswordLeadsToSendCompleteScreen() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("find-password-owner")
        // The address is set on a different signed-in device, find-password-owner, and not on the
        // device that submits the form.
        StubServer.get().state.findUser("find-password-owner").email = "forgetful@example.com"
        submit("find-password-device", "forgetful@example.com")

        val next = shadowOf(app).nextStartedActivity
        assertEquals(AccountEmailSendCompleteActivity::class.java.name, next.component?.className)
        val screen = Robolectric.buildActivity(AccountEmailSendCompleteActivity::class.java, next).setup().get()
        val page = ScrollFormBinding.bind(screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // The third label of the send-complete page carries the address that was submitted.
        assertEquals("forgetful@example.com", page.labelThreeText.text.toString())
    }

    /** The server's "no account with this e-mail" gives the form back. */
    @Test
    fun unknownEmailIsAnsweredWithAnError() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val form = submit("find-password-unknown", "nobody-here@example.com")
        // The enabled button and the lack of any started screen show the form stayed open after
        // the server's answer.
        assertTrue(form.submitButton.isEnabled)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
