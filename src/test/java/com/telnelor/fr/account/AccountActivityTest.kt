package com.telnelor.fr.account

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import analytics.AppIntents
import analytics.UserPreferences
import res.AppResourceIds
import com.telnelor.fr.R
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountActivityTest {

    /** The sign-in hub (with the Facebook login button) opens and shows the signed-in account's coins. */
    @Test
    fun signInHubShowsTheAccountCoins() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("account-hub-device")
        val activity = Robolectric.buildActivity(AccountActivity::class.java, AppIntents.signInIntent(app)).setup().get()
        Device.settle()

        val coins = UserPreferences.getInstance().userBuyCoinTotal + UserPreferences.getInstance().userGiftCoinTotal
        assertEquals(String.format(app.getString(AppResourceIds.StringRes.coinSignInInfoMessage), coins), activity.findViewById<TextView>(R.id.coin_info_text).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.sign_in_content).visibility)
    }
}
