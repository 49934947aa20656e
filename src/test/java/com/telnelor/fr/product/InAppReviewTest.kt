package com.telnelor.fr.product

import analytics.AppIntents
import analytics.UserPreferences
import com.telnelor.fr.main.MainTabActivity
import com.telnelor.fr.start.Device
import com.telnelor.fr.viewer.imageviewer.activity.ImageViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.device.DevicePipe

/**
 * The in-app review: the main tabs load the server's active review key, and back from reading an
 * episode the product home asks for the review once for that key (Play In-App Review).
 * Native graphics and the device pipe are the image viewer's, as in ImageViewerActivityTest.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DevicePipe::class])
class InAppReviewTest {

    /** Back from the viewer, the product home starts the review for the server's key and keeps it as asked. */
    @Test
    fun readingAnEpisodeAsksForTheReview() {
        val app = RuntimeEnvironment.getApplication()
        Device.prepare(app)
        Device.signIn("in-app-review-1")
        val main = Robolectric.buildActivity(MainTabActivity::class.java, AppIntents.mainTabIntent(app)).setup()
        Device.settle()
        assertEquals("review-2026-12", UserPreferences.getInstance().reviewPopupCurrentKey)

        val home = Device.readFromProductHome(app, 105L)
        val viewerIntent = shadowOf(app).nextStartedActivity
        val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java, viewerIntent).setup()
        Device.settle()
        for (i in 0 until 3) if (!viewer.get().isFinishing) viewer.get().onBackPressedDispatcher.onBackPressed()
        shadowOf(home.get()).receiveResult(viewerIntent, shadowOf(viewer.get()).resultCode, shadowOf(viewer.get()).resultIntent)
        Device.settle()

        assertTrue(UserPreferences.getInstance().reviewPopupUserInfoJson.contains("review-2026-12"))
        assertTrue(UserPreferences.getInstance().crossPopupGroupOpenDateTime > 0)
        viewer.pause().stop().destroy()
        home.pause().stop().destroy()
        main.pause().stop().destroy()
    }
}
