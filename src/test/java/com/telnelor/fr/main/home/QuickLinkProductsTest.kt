/*
 * Builds the latest-products quick link screen for a signed-in device and checks its Compose
 * semantics nodes. A new product's title must show and an older product's must not. The list
 * arrives asynchronously, so shown polls the nodes until the wanted title appears before the
 * assertions read them.
 */
package com.telnelor.fr.main.home

import analytics.AppIntents
import android.app.Activity
import android.app.Application
import android.os.Looper
import java.time.Duration
import androidx.compose.ui.semantics.SemanticsNode
import androidx.test.core.app.ApplicationProvider
import com.telnelor.fr.quicklink.latest.ui.QuickLinkLatestProductsActivity
import com.telnelor.fr.start.ComposeNodes.nodes
import com.telnelor.fr.start.ComposeNodes.text
import com.telnelor.fr.start.Device
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuickLinkProductsTest {
    /**
     * A property of the test instance, shared by each of its tests.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** The latest quick link lists only the server's new products. */
    @Test
    fun latestListShowsNewProducts() {
        Device.prepare(app)
        Device.signIn("quick-link-2")
        val activity = Robolectric.buildActivity(QuickLinkLatestProductsActivity::class.java, AppIntents.quickLinkLatestIntent(app)).setup().get()
        // Every node is turned into its text through ComposeNodes.text, and the checks below match
        // substrings.
        val texts = shown(activity, "Paper Moons").map { text(it) }
        assertTrue(texts.any { it.contains("Paper Moons") })
        // Because shown waited until the new title appeared, this absence check cannot pass merely
        // because nothing had loaded yet.
        assertFalse(texts.any { it.contains("The Lighthouse Keeper") })
    }

    /** The screen's nodes once one shows the title (the list pages in from the server), or after about 6 s. */
    private fun shown(activity: Activity, title: String): List<SemanticsNode> {
        // Each of the 120 rounds advances the looper 50 ms and also sleeps 50 ms of real time,
        // giving work outside the main looper time to finish: about 6 s in all.
        repeat(120) {
            if (nodes(activity).any { text(it).contains(title) }) return nodes(activity)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        // Returns whatever is shown once the rounds run out, so a missing title fails at the
        // assertion rather than here.
        return nodes(activity)
    }
}
