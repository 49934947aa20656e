package com.telnelor.fr.account

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import analytics.AppIntents
import com.telnelor.fr.R
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class AccountMainActivityTest {

    /** The account screen shows the e-mail account the server gives in /api/user/mypage. */
    @Test
    fun accountScreenShowsTheEmailAccount() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("account-main-device")
        val user = StubServer.get().state.findUser("account-main-device")
        user.email = "main-account@example.com"
        user.loginType = "EM"
        user.authStatus = 1

        val activity = Robolectric.buildActivity(AccountMainActivity::class.java, AppIntents.accountMainIntent(app)).setup().get()
        Device.settle()

        assertEquals("main-account@example.com", activity.findViewById<TextView>(R.id.nickname).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.password_change_menu).visibility)
    }
}
