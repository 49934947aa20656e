/*
 * Opens the landing list for theme 11 and finds its shown texts with MainHomeSlotsTest's helper.
 * One product's tagline must appear and another's must not. The test then taps the row holding the
 * shown tagline and checks that the product home starts for product 101.
 */
package com.telnelor.fr.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AppIntents;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.telnelor.fr.landing.presentation.LandingProductListActivity;
import com.telnelor.fr.product.ProductHomeActivity;
import com.telnelor.fr.start.Device;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LandingProductListTest {

    /** A theme's landing list shows the theme's products from the server; a tap opens the product home. */
    @Test
    public void themeListShowsItsProductsAndOpensOne() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn("landing-1");
        LandingProductListActivity activity = Robolectric.buildActivity(LandingProductListActivity.class,
                AppIntents.landingProductListIntent(app, 11)).setup().get();
        Device.settle();
        View root = activity.findViewById(android.R.id.content);

        List<TextView> keeper = MainHomeSlotsTest.texts(root, "A keeper, a storm and a letter that was never sent.");
        assertFalse(keeper.isEmpty());
        // This tagline belongs to a product outside the theme, so no view shows it.
        assertTrue(MainHomeSlotsTest.texts(root, "Bread at midnight, love by morning.").isEmpty());

        // Clears earlier started activities, so the next one read is the tap's.
        shadowOf(app).clearNextStartedActivities();
        View item = keeper.get(0);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        Device.tap(item);
        Device.settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductHomeActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing product id fail, and 101 is the tapped product's id.
        assertEquals(101L, next.getLongExtra(AppIntents.productId, -1));
    }
}
