package com.telnelor.fr.account

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import analytics.AccountManager
import analytics.AppIntents
import app.binding.LoginFormBinding
import app.binding.ProfileFormBinding
import app.res.StringRes
import com.telnelor.fr.R
import com.telnelor.fr.start.Device
import network.ApiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class AccountMainActivityTest {

    /** Opens the account screen of an e-mail account (the server's /api/user/mypage gives it). */
    private fun openEmailAccount(deviceId: String): AccountMainActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn(deviceId)
        val user = StubServer.get().state.findUser(deviceId)
        user.email = "$deviceId@example.com"
        user.loginType = "EM"
        user.authStatus = 1
        val activity = Robolectric.buildActivity(AccountMainActivity::class.java, AppIntents.accountMainIntent(app)).setup().get()
        Device.settle()
        return activity
    }

    /** Taps a menu of the e-mail account's screen and returns the screen it starts. */
    private fun <T : BaseAccountEmailActivity> openFromAccountMenu(deviceId: String, menuId: Int, screen: Class<T>): T {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.tap(openEmailAccount(deviceId).findViewById<View>(menuId))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(screen.name, next.component?.className)
        val activity = Robolectric.buildActivity(screen, next).setup().get()
        Device.settle()
        return activity
    }

    private fun latestMessage(): String =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** The account screen shows the e-mail account the server gives in /api/user/mypage. */
    @Test
    fun accountScreenShowsTheEmailAccount() {
        val activity = openEmailAccount("account-main-device")

        assertEquals("account-main-device@example.com", activity.findViewById<TextView>(R.id.nickname).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.password_change_menu).visibility)
    }

    /** The password menu opens the change form; a confirmation unlike the new password is refused. */
    @Test
    fun passwordChangeRefusesAMismatchedConfirmation() {
        val activity = openFromAccountMenu("change-password-device", R.id.password_change_menu, AccountEmailChangePasswordActivity::class.java)
        val form = LoginFormBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        form.txtOldPassword.setText("password-1234")
        form.txtNewPassword.setText("password-5678")
        form.txtNewPasswordConfirm.setText("password-9999")
        Device.tap(form.btnSubmit)
        Device.settle()

        assertEquals(activity.getString(StringRes.passwordMismatch), latestMessage())
        assertTrue(form.txtNewPasswordConfirm.hasFocus())
        assertTrue(form.btnSubmit.isEnabled)
    }

    /**
     * The mail menu opens the change form on the account's address; a current password shorter than
     * eight characters is refused, and a valid one is encrypted with the native key this machine
     * lacks, so the check fails before the server and the form stays on its first step.
     */
    @Test
    fun emailChangeChecksTheCurrentPassword() {
        val activity = openFromAccountMenu("change-email-device", R.id.mail_address_change_menu, AccountEmailChangeEmailActivity::class.java)
        val form = ProfileFormBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        assertEquals("change-email-device@example.com", form.editTxtCurrentEmail.text.toString())

        form.editTxtCurrentPassword.setText("short")
        Device.tap(form.saveButton)
        Device.settle()
        val lengthError = AccountManager.getInstance().getErrorMessage(ApiClient.ErrorCode.ACCOUNT_PASSWORD_VALIDATION_ERROR.code)
        assertEquals(lengthError, latestMessage())
        assertTrue(form.editTxtCurrentPassword.hasFocus())
        ShadowDialog.getLatestDialog().dismiss()

        form.editTxtCurrentPassword.setText("password-1234")
        Device.tap(form.saveButton)
        Device.settle()
        assertTrue(form.saveButton.isEnabled)
        assertEquals(View.VISIBLE, form.layoutCurrentEmail.visibility)
        assertEquals(View.GONE, form.layoutNewEmail.visibility)
    }
}
