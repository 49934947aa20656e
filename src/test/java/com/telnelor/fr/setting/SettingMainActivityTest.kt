package com.telnelor.fr.setting

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import analytics.AppIntents
import analytics.UserPreferences
import app.res.ResourceIds
import com.telnelor.fr.R
import com.telnelor.fr.setting.ui.SettingMainActivity
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import setting.ui.SettingMainViewModel
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class SettingMainActivityTest {

    /** Turning push off in the settings is kept in the preferences and on the server. */
    @Test
    fun pushOffIsKeptInPrefsAndOnServer() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("setting-push-device")
        val activity = Robolectric.buildActivity(SettingMainActivity::class.java, AppIntents.settingMainIntent(app)).setup().get()
        Device.settle()

        val fragment = activity.supportFragmentManager.findFragmentById(ResourceIds.settingFragmentContainer)!!
        val settings = ViewModelProvider(fragment)[SettingMainViewModel::class.java]
        val pushTitle = app.getString(R.string.settingListItemPushRemote)
        settings.settingFlow.value.first { it.title == pushTitle }.onMoreClick(false)
        Device.settle()

        assertEquals("N", StubServer.get().state.findUser("setting-push-device").pushActivated)
        assertFalse(UserPreferences.getInstance().isPushReceiveEnabled)
        assertFalse(settings.settingFlow.value.first { it.title == pushTitle }.isChecked)
    }
}
