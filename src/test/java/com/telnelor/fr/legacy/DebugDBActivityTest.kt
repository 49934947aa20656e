/*
 * Drives the debug database screen through its callbacks and its views. A shared helper prepares
 * and signs in a device, then opens the screen. Each test checks one of three paths: which
 * fragment sits in the screen's fragment container after a table filter is chosen; the toast shown
 * when a search lacks usable ids; and the rows listed for a typed product id. The last test opens
 * the screen itself, so it can read a product before the activity exists.
 */
package com.telnelor.fr.legacy

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.test.core.app.ApplicationProvider
import com.telnelor.fr.R
import com.telnelor.fr.activity.debug.db.DebugDBActivity
import com.telnelor.fr.activity.debug.db.DebugSearchFragment
import com.telnelor.fr.start.Device
import dbtable.MyProductFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DebugDBActivityTest {

    /**
     * Prepares the device, signs in the given id, opens the screen and lets pending work settle
     * before returning it.
     */
    private fun open(deviceId: String): DebugDBActivity {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn(deviceId)
        val activity = Robolectric.buildActivity(DebugDBActivity::class.java, Intent(app, DebugDBActivity::class.java)).setup().get()
        Device.settle()
        return activity
    }

    /** The debug database screen opens on its search page; a chosen table filter shows that table's result page. */
    @Test
    fun opensOnSearchAndFilterShowsTable() {
        val activity = open("legacy-debugdb-device")
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.layout_fragment) is DebugSearchFragment)

        // Picks the my_product table as if it were chosen on the search page; the container view
        // is passed as the callback's view.
        activity.onFilterSelected(activity.findViewById(R.id.layout_fragment), "my_product")
        val result = activity.supportFragmentManager.findFragmentById(R.id.layout_fragment)
        assertTrue(result is MyProductFragment)
        // The new fragment learns which table to show from the first entry of its table_names
        // argument.
        assertEquals("my_product", result!!.requireArguments().getStringArray("table_names")!![0])
    }

    /** A search with neither id (or an id marked invalid) is refused with a toast and the search page stays. */
    @Test
    fun searchWithoutIdsIsRefused() {
        val activity = open("legacy-debugdb-refuse-device")
        // Passes no product id and the text "invalid format" as the other id. Neither counts as
        // usable, so the search is refused.
        activity.onProductSearch(activity.findViewById(R.id.layout_fragment), null, "invalid format")
        assertEquals("Please input product id or episode id", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.layout_fragment) is DebugSearchFragment)
    }

    /** A product id typed on the search page lists that product's rows of the app's database (its product and read episode). */
    @Test
    fun productSearchListsItsRows() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Device.prepare(app)
        Device.signIn("legacy-debugdb-search-device")
        // Reads product 101 first, so the database holds its product and read-episode rows before
        // the screen opens.
        Device.readFromProductHome(app, 101L)
        val activity = Robolectric.buildActivity(DebugDBActivity::class.java, Intent(app, DebugDBActivity::class.java)).setup().get()
        activity.findViewById<EditText>(R.id.debug_db_product_id).setText("101")
        Device.tap(activity.findViewById<View>(R.id.debug_db_search))
        Device.settle()

        val rows = activity.findViewById<ListView>(R.id.debug_db_rows).adapter
        // Each row's text comes from its item's toString, prefixed with its table name.
        val texts = (0 until rows.count).map { rows.getItem(it).toString() }
        // The trailing comma keeps a longer id such as 1010 from matching. The list itself is the
        // failure message.
        assertTrue(texts.toString(), texts.any { it.startsWith("my_product: ") && it.contains("product_id=101,") })
        assertTrue(texts.toString(), texts.any { it.startsWith("my_product_episode: ") })
        // The leading space as well makes every row carry product_id=101 as a whole key, not as
        // the tail of a longer name.
        assertTrue(texts.all { it.contains(" product_id=101,") })
    }
}
