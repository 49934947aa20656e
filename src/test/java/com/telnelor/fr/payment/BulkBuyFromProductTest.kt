/*
 * Checks that the bulk buy list for product 103 fills from the stub server and that "select all"
 * totals the chosen episodes. The test prepares the device, signs in, builds the list from the
 * bulk-buy intent and settles it. It then taps select all, settles again and reads the labels.
 */
package com.telnelor.fr.payment

import analytics.AppIntents
import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.product.episode.FixedPriceType
import app.res.ResourceIds
import com.telnelor.fr.product.ProductBulkBuyListActivity
import com.telnelor.fr.start.Device
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Bulk buy from a product: the episode list comes from the server and "select all" takes every
 * paid episode within the coin limits (product 103: 8 episodes, 2 free, 2 coins each).
 */
@RunWith(RobolectricTestRunner::class)
class BulkBuyFromProductTest {

    @Test
    fun selectAllTakesThePaidEpisodes() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("bulk-from-product")
        val activity = Robolectric.buildActivity(ProductBulkBuyListActivity::class.java,
            AppIntents.bulkBuyListIntent(app, 103L, "E", FixedPriceType.NONE)).setup().get()
        Device.settle()
        // The title comes from the server's product data, so it is read only after the first
        // settle.
        assertEquals("Midnight Bakery", activity.findViewById<TextView>(ResourceIds.titleText).text.toString())

        Device.tap(activity.findViewById<View>(ResourceIds.selectAllButton))
        Device.settle()

        // Six paid episodes at 2 coins each give 6 × 2 = 12.
        assertEquals("Selected points: 12", activity.findViewById<TextView>(ResourceIds.selectedPointsText).text.toString())
        // The button's label flips to the opposite action once every paid row is selected.
        assertEquals("Deselect all", activity.findViewById<TextView>(ResourceIds.selectAllButton).text.toString())
    }
}
