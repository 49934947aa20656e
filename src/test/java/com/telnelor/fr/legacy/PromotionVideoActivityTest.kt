package com.telnelor.fr.legacy

import android.app.Application
import android.content.Intent
import android.widget.ImageButton
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import analytics.AppIntents
import com.telnelor.fr.kotlin.activity.common.pv.PromotionVideoActivity
import com.telnelor.fr.kotlin.view.CustomTabLayout
import com.telnelor.fr.start.Device
import model.VideoItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import resource.ViewIds

@RunWith(RobolectricTestRunner::class)
class PromotionVideoActivityTest {

    /** The promotion video screen shows one page and one tab per video, opens on the given position, and closes. */
    @Test
    fun showsVideoPagesAtGivenPosition() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("legacy-pv-device")
        val videos = arrayListOf(VideoItem("exampleapp-fr://home", "pv/1/logo.png", "pv/1/sub.png"),
            VideoItem("exampleapp-fr://home", "pv/2/logo.png", "pv/2/sub.png"))
        val intent = Intent(app, PromotionVideoActivity::class.java)
            .putExtra(AppIntents.INTENT_EXTRA_VIDEO_LIST, videos)
            .putExtra(AppIntents.INTENT_EXTRA_VIDEO_POSITION, 1)
        val activity = Robolectric.buildActivity(PromotionVideoActivity::class.java, intent).setup().get()
        Device.settle()

        assertEquals(2, activity.findViewById<ViewPager>(ViewIds.video_player_view_pager).adapter!!.count)
        assertEquals(1, activity.findViewById<ViewPager>(ViewIds.video_player_view_pager).currentItem)
        assertEquals(2, activity.findViewById<CustomTabLayout>(ViewIds.video_player_tab_layout).tabCount)
        activity.findViewById<ImageButton>(ViewIds.btn_close).performClick()
        assertTrue(activity.isFinishing)
    }
}
