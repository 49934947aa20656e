/*
 * Opens the free-plus product list as device freeplus-1 and reads its texts through
 * ProductListActivitiesTest.shown. Two server products must appear and one must not. The ticket
 * line must match the zero template filled with 0, 5 and 0.
 */
package com.telnelor.fr.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import com.telnelor.fr.kotlin.activity.search.FreePlusProductListActivity;
import com.telnelor.fr.start.Device;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreePlusProductListTest {

    /** The free-plus list shows the server's free-plus products in its tabs, and no others. */
    @Test
    public void listShowsFreePlusProducts() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn("freeplus-1");
        Intent intent = new Intent(app, FreePlusProductListActivity.class);
        Activity activity = Robolectric.buildActivity(FreePlusProductListActivity.class, intent).setup().get();
        // settle lets the server answers arrive and the tab pages fill before any text is read.
        Device.settle();
        List<String> shown = ProductListActivitiesTest.shown(activity);
        // Each assertion's message is the full list of texts, so a failure shows what was on
        // screen.
        assertTrue(shown.toString(), shown.contains("Midnight Bakery"));
        assertTrue(shown.toString(), shown.contains("Iron Fist Academy"));
        assertFalse(shown.toString(), shown.contains("Crown of Ash"));
        // No tickets held yet: the ticket line uses the zero template.
        assertTrue(shown.toString(), shown.contains(app.getString(com.telnelor.fr.R.string.free_plus_product_list_ticket_info_zero, 0, 5, 0)));
    }
}
