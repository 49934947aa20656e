/*
 * Opens a product's home screen after marking some of its episodes read on the stub server. It
 * then checks the mission status bar's state in MissionStatusBarViewModel and what tapping the bar
 * starts. openHome prepares the server and signs in anew on each call, so each case has its own
 * user.
 */
package com.telnelor.fr.event.mission

import analytics.AppIntents
import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.display.MissionDisplayState
import app.display.MissionStatusBarViewModel
import com.telnelor.fr.product.ProductHomeActivity
import com.telnelor.fr.start.Device
import missionstatus.MissionStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProductMissionStatusTest {

    /**
     * Episode n of a product is stored as productId * 1000 + n. Product 102 with 2 read gives
     * 102001 and 102002, and 0 adds nothing because 1..0 is empty.
     */
    private fun openHome(user: String, productId: Long, episodesRead: Int): MissionStatusBarViewModel {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = Device.prepare(app)
        Device.signIn(user)
        val state = server.state
        synchronized(state) {
            for (n in 1..episodesRead) state.findUser(user)!!.readEpisodes.add(productId * 1000 + n)
        }
        val home = Robolectric.buildActivity(ProductHomeActivity::class.java, AppIntents.productHomeIntent(app).putExtra(AppIntents.productId, productId)).setup().get()
        Device.settle()
        // ViewModelProvider(home) returns the instance kept for the activity, so this is the bar's
        // own state.
        return ViewModelProvider(home).get(MissionStatusBarViewModel::class.java)
    }

    /** Reading episodes clears steps of the product's mission: the home's bar shows it in progress with the coins earned, and a tap opens the campaign page. */
    @Test
    fun missionInProgressOpensCampaign() {
        val viewModel = openHome("mission-1", 102L, 2)
        // The casts throw if the bar is hidden or in another status, which fails the test.
        val status = (viewModel.uiState.value as MissionDisplayState.Displayed).missionStatus as MissionStatus.InProgress
        assertEquals(2, status.mission.missionClearCount)
        // Two clears leave 4 coins receivable.
        assertEquals(4, status.mission.receivableReward)

        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        // Drains the intents started so far, so the next one read is the tap's.
        while (app.nextStartedActivity != null) continue
        viewModel.onClickStatusBar()
        Device.settle()
        val opened = app.nextStartedActivity
        assertTrue(opened.toString(), opened.toUri(0).contains("campaign"))
    }

    /** Nothing cleared yet: the bar waits for the first clear and still links the campaign; a product without a mission shows no bar. */
    @Test
    fun noClearWaitsAndNoMissionHides() {
        val viewModel = openHome("mission-2", 102L, 0)
        assertEquals(MissionStatus.WaitForClear("zenterex-fr://campaign_info?campaign_id=5"), (viewModel.uiState.value as MissionDisplayState.Displayed).missionStatus)
        // Product 101 has no mission, so its bar state is Hidden.
        assertEquals(MissionDisplayState.Hidden, openHome("mission-3", 101L, 0).uiState.value)
    }
}
