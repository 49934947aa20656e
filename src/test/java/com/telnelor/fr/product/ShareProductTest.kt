package com.telnelor.fr.product

import analytics.AppIntents
import analytics.UserPreferences
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.telnelor.fr.R
import com.telnelor.fr.common.share.ShareDialogActivity
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class ShareProductTest {

    /**
     * Share on the product home opens the share dialog; its system-share target hands the chooser
     * the product's title and link, and back on the product home the share is reported to the server.
     */
    @Test
    fun shareOpensChooserAndIsReported() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("product-share-1")
        val user = StubServer.get().state.findUser("product-share-1")!!
        val home = Robolectric.buildActivity(ProductHomeActivity::class.java,
            AppIntents.productHomeIntent(app).putExtra(AppIntents.productId, 101L)).setup()
        Device.settle()

        Device.tap(home.get().findViewById<View>(R.id.share_button))
        Device.settle()
        var next: Intent? = shadowOf(app).nextStartedActivity
        while (next != null && next.component?.className != ShareDialogActivity::class.java.name) next = shadowOf(app).nextStartedActivity
        val dialog = Robolectric.buildActivity(ShareDialogActivity::class.java, next).setup()
        Device.tap(dialog.get().findViewById<View>(R.id.shareOsButton))

        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("The Lighthouse Keeper") && text.contains("product_id%3D101%26"))

        // The chooser covers both screens; the dialog closes and the product home comes back.
        dialog.pause()
        home.pause().resume()
        Device.settle()
        assertEquals(listOf("PR:101"), user.shares)
    }

    /** Without WhatsApp installed, its share target starts nothing and leaves no share to report. */
    @Test
    fun whatsappNotInstalledSharesNothing() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("product-share-2")
        val dialog = Robolectric.buildActivity(ShareDialogActivity::class.java, AppIntents.shareDialogIntent(app)
            .putExtra(AppIntents.productId, 101L).putExtra(AppIntents.urlKey, "https://fr.service.example/product/101")).setup().get()

        Device.tap(dialog.findViewById<View>(R.id.shareWhatsappButton))

        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(UserPreferences.getInstance().nonCompleteShareJson.isNullOrEmpty())
    }
}
