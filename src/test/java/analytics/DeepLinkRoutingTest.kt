/*
 * A Robolectric test of app-link routing. It launches the splash with an ACTION_VIEW intent and
 * waits for the link on DeepLinkManager's flow. It then checks which activity
 * IntentNavigator.openUrl starts, first for a parsed product link and then for a plain web URL.
 */
package analytics

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.applink.AppLinkParser
import com.telnelor.fr.R
import com.telnelor.fr.product.ProductHomeActivity
import com.telnelor.fr.splash.SplashActivity
import com.telnelor.fr.start.Device
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeepLinkRoutingTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * An app link given to the splash is handed to DeepLinkManager for the main tabs; parsed, the product
     * link opens that product's home, and a web link opens as a web page.
     */
    @Test
    fun productAndWebLinksRouteToTheirScreens() {
        Device.prepare(app)
        // The host comes from the app_link_host resource, so the link matches the configured host.
        // The path carries product id 1001, which the extra check below expects.
        val link = "https://" + app.getString(R.string.app_link_host) + "/fr/product_home/product_id/1001"
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, SplashActivity::class.java)).setup().get()
        // first() suspends until the flow emits. withTimeout fails the test after 3000 ms instead
        // of hanging if the link never arrives.
        assertEquals(link, runBlocking { withTimeout(3000) { DeepLinkManager.deepLinkFlow.first() } })

        // Parsing uses the same host resource, and it is the parsed result's string form, not the
        // raw link, that openUrl is given.
        val parsed = AppLinkParser(app.getString(R.string.app_link_host)).parse(Uri.parse(link))
        // Clearing the recorded starts drops whatever the splash launched during setup, so
        // nextStartedActivity returns the activity that openUrl starts.
        shadowOf(splash).clearNextStartedActivities()
        IntentNavigator.openUrl(splash, parsed.toString())
        val product = shadowOf(splash).nextStartedActivity
        assertEquals(ProductHomeActivity::class.java.name, product.component!!.className)
        // 0 is the fallback, so a missing extra fails against 1001 rather than passing by
        // accident.
        assertEquals(1001L, product.getLongExtra(AppIntents.productId, 0))
        assertEquals("app_link", product.getStringExtra(AppIntents.fgaFrom))

        // This URL is not an app link. The assertions expect a generic ACTION_VIEW intent carrying
        // the same URL, not one of the app's screens.
        val web = "https://fr.service.example/webview/campaign/list"
        IntentNavigator.openUrl(splash, web)
        val page = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(web, page.data.toString())
    }
}
