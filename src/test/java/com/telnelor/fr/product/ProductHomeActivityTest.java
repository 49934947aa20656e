package com.telnelor.fr.product;

import static org.junit.Assert.assertEquals;

import analytics.AppIntents;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.telnelor.fr.R;
import com.telnelor.fr.start.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductHomeActivityTest {

    /** Product home opened by its intent shows the product's title from /api/v6/product in its detail row. */
    @Test
    public void showsProductTitleFromServer() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn("product-home-screen");
        Intent intent = AppIntents.productHomeIntent(app).putExtra(AppIntents.productId, 101L);
        ProductHomeActivity activity = Robolectric.buildActivity(ProductHomeActivity.class, intent).setup().get();
        Device.settle();

        TextView title = activity.findViewById(R.id.subtitleText);
        assertEquals("The Lighthouse Keeper", title.getText().toString());
    }
}
