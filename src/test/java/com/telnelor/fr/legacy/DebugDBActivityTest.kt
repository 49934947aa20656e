package com.telnelor.fr.legacy

import android.app.Application
import android.content.Intent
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

        activity.onFilterSelected(activity.findViewById(R.id.layout_fragment), "my_product")
        val result = activity.supportFragmentManager.findFragmentById(R.id.layout_fragment)
        assertTrue(result is MyProductFragment)
        assertEquals("my_product", result!!.requireArguments().getStringArray("table_names")!![0])
    }

    /** A search with neither id (or an id marked invalid) is refused with a toast and the search page stays. */
    @Test
    fun searchWithoutIdsIsRefused() {
        val activity = open("legacy-debugdb-refuse-device")
        activity.onProductSearch(activity.findViewById(R.id.layout_fragment), null, "invalid format")
        assertEquals("Please input product id or episode id", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.layout_fragment) is DebugSearchFragment)
    }
}
