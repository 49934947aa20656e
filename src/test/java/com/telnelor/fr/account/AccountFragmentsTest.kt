/*
 * Opens the account activity on the connect-change intent against the stub server, taps the e-mail
 * option and checks that the next recorded start targets e-mail registration.
 */
package com.telnelor.fr.account

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import analytics.AppIntents
import com.telnelor.fr.R
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountFragmentsTest {

    /** The connect-change screen (from the account main screen) offers the e-mail link, which opens e-mail registration. */
    @Test
    fun connectChangeEmailOpensRegister() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("connect-change-device")
        val activity = Robolectric.buildActivity(AccountActivity::class.java, AppIntents.accountConnectChangeIntent(app)).setup().get()
        Device.settle()

        Device.tap(activity.findViewById<android.view.View>(R.id.connect_change_email_layout))
        // nextStartedActivity pops the intent the tap recorded without launching it, so only the
        // target class name is compared.
        assertEquals(AccountEmailRegisterActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
