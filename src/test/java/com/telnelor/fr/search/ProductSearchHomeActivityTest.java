package com.telnelor.fr.search;

import static org.junit.Assert.assertTrue;

import analytics.AppIntents;
import android.app.Activity;
import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import com.telnelor.fr.start.Device;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductSearchHomeActivityTest {

    /** The search home shows the server's keywords (the first one highlighted) and genres as its rows. */
    @Test
    public void searchHomeShowsServerRows() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn("search-home-1");
        Activity activity = Robolectric.buildActivity(ProductSearchHomeActivity.class,
                AppIntents.productSearchHomeIntent(app)).setup().get();
        Device.settle();
        List<String> shown = ProductListActivitiesTest.shown(activity);
        assertTrue(shown.toString(), shown.contains("romance"));
        assertTrue(shown.toString(), shown.contains("crown"));
    }
}
