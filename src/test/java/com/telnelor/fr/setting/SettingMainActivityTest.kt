/*
 * Drives the settings screen through its SettingMainViewModel. Items are found in settingFlow by
 * their string-resource title and acted on through their own callbacks. One test turns remote push
 * off, then checks the server user, UserPreferences and the item's checked state. The other holds
 * the storage delete's AsyncTask work until the screen is paused and stopped. It then runs that
 * work and checks no waiting dialog is left.
 */
package com.telnelor.fr.setting

import android.app.Application
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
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
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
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
        // ViewModelProvider on the fragment returns the instance the fragment already holds, so
        // the test acts on the screen's own state.
        val settings = ViewModelProvider(fragment)[SettingMainViewModel::class.java]
        val pushTitle = app.getString(R.string.settingListItemPushRemote)
        // onMoreClick(false) switches push off. Items are matched by title, so first throws if no
        // item carries that string.
        settings.settingFlow.value.first { it.title == pushTitle }.onMoreClick(false)
        Device.settle()

        // The server records push off as "N".
        assertEquals("N", StubServer.get().state.findUser("setting-push-device").pushActivated)
        assertFalse(UserPreferences.getInstance().isPushReceiveEnabled)
        assertFalse(settings.settingFlow.value.first { it.title == pushTitle }.isChecked)
    }

    /** Deleting the stored episodes, then leaving the app before the delete ends, does not crash when it ends. */
    @Test
    fun deleteEndingAfterLeavingAppDoesNotCrash() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("setting-delete-device")
        val screen = Robolectric.buildActivity(SettingMainActivity::class.java, AppIntents.settingMainIntent(app)).setup()
        Device.settle()
        val deletes = ArrayList<Runnable>()
        // From here on, each AsyncTask is queued in the list instead of run, so the delete can be
        // run after the screen stops.
        ShadowPausedAsyncTask.overrideExecutor { deletes.add(it) } // the delete runs once the app is left

        val fragment = screen.get().supportFragmentManager.findFragmentById(ResourceIds.settingFragmentContainer)!!
        val storageTitle = app.getString(R.string.settingItemStorageManagement)
        ViewModelProvider(fragment)[SettingMainViewModel::class.java].settingFlow.value.first { it.title == storageTitle }.onItemClick()
        Device.settle()
        // The positive button of the newest dialog confirms the delete.
        Device.tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        // Pausing and stopping the screen stands for leaving the app; the activity is not
        // destroyed.
        screen.pause().stop()
        // The held delete work runs only now, after the screen has stopped.
        deletes.forEach { it.run() }
        Device.settle()

        // When the delete ends on a stopped screen, the waiting dialog must be gone and nothing
        // must have thrown.
        assertNull(screen.get().supportFragmentManager.findFragmentByTag("Delete_Waiting_Dialog"))
    }
}
