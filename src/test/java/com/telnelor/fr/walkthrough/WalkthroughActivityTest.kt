package com.telnelor.fr.walkthrough

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import analytics.AppIntents
import analytics.UserPreferences
import app.binding.PlayerOverlayBinding
import app.res.ResourceIds
import com.telnelor.fr.account.AccountActivity
import com.telnelor.fr.common.error.CommonErrorActivity
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import walkthrough.WalkthroughFragment

@RunWith(RobolectricTestRunner::class)
class WalkthroughActivityTest {

    /** The first-run walkthrough shows its video page; the login text leads on to sign-in. */
    @Test
    fun walkthroughShowsAndLoginLeadsToSignIn() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("walkthrough-device")
        val activity = Robolectric.buildActivity(WalkthroughActivity::class.java).setup().get()
        Device.settle()

        val fragment = activity.supportFragmentManager.findFragmentById(ResourceIds.fragmentContainer)
        assertTrue(fragment is WalkthroughFragment)
        val page = PlayerOverlayBinding.bind(fragment!!.requireView())
        assertEquals("Intro login", page.titleText.text.toString())

        page.titleText.performClick()
        Device.settle()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(AccountActivity::class.java.name, next.component?.className)
        assertEquals(AppIntents.signInIntent(app).extras?.get(AppIntents.accountApiMethodType),
            next.extras?.get(AppIntents.accountApiMethodType))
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

        PlayerOverlayBinding.bind(fragment.requireView()).labelText.performClick()
        Device.settle()

        assertTrue(UserPreferences.getInstance().isIntroTutorialFinished)
        assertEquals(CommonErrorActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
