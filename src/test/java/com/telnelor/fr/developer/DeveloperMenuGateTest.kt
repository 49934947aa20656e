/*
 * Checks, on a signed-in settings screen, that the list of setting items has the version info
 * entry but no developer menu entry. The items are read from SettingMainViewModel's settingFlow
 * rather than from views.
 */
package com.telnelor.fr.developer

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import analytics.AppIntents
import app.res.ResourceIds
import com.telnelor.fr.R
import com.telnelor.fr.setting.ui.SettingMainActivity
import com.telnelor.fr.start.Device
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import setting.ui.SettingMainViewModel

@RunWith(RobolectricTestRunner::class)
class DeveloperMenuGateTest {

    /** The production build's settings list has no entry to the developer menu. */
    @Test
    fun developerMenuIsHiddenInProduction() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("developer-gate-device")
        val activity = Robolectric.buildActivity(SettingMainActivity::class.java, AppIntents.settingMainIntent(app)).setup().get()
        Device.settle()

        val fragment = activity.supportFragmentManager.findFragmentById(ResourceIds.settingFragmentContainer)!!
        // ViewModelProvider(fragment) returns the instance already kept for that fragment when one
        // exists, so these titles are the ones the screen holds.
        val titles = ViewModelProvider(fragment)[SettingMainViewModel::class.java].settingFlow.value.map { it.title }
        // Version info is checked first, so a list that never loaded cannot pass as one without a
        // developer menu.
        assertTrue(titles.contains(app.getString(R.string.settingListItemVersionInfo)))
        assertFalse(titles.contains(app.getString(R.string.settingListItemDeveloperMenu)))
    }
}
