/*
 * Opens the product home for product 101, triggers the view model's recommend-sheet event
 * directly, and checks the RecommendBottomSheet fragment that appears. The sheet is found by
 * scanning the activity's fragments, and its texts are gathered through Device.texts. Its subtitle
 * is checked against the titles in the server's product list rather than against a fixed title.
 */
package com.telnelor.fr.main.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AppIntents;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;
import com.telnelor.fr.R;
import com.telnelor.fr.product.ProductHomeActivity;
import com.telnelor.fr.product.ProductHomeViewModel;
import com.telnelor.fr.start.Device;
import com.telnelor.fr.talsaria.ui.RecommendBottomSheet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendSheetTest {

    /** The product home's recommend event opens the recommend sheet (through its fragment factory) with the server's recommended theme and products, no error view. */
    @Test
    public void productHomeShowsTheRecommendedTheme() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StubServer server = Device.prepare(app);
        Device.signIn("recommend-sheet-1");
        Intent intent = AppIntents.productHomeIntent(app).putExtra(AppIntents.productId, 101L);
        ProductHomeActivity activity = Robolectric.buildActivity(ProductHomeActivity.class, intent).setup().get();
        Device.settle();

        // ViewModelProvider(activity) is scoped to the activity's ViewModelStore, so it returns
        // the instance any activity-scoped lookup gets. Calling openRecommendBottomSheet there
        // raises the same event the screen would.
        new ViewModelProvider(activity).get(ProductHomeViewModel.class).openRecommendBottomSheet();
        // Looper time and then settling let the event reach its observer and the sheet's fragment
        // transaction commit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Device.settle();
        RecommendBottomSheet sheet = null;
        // Keeps the last matching fragment if there are several, and leaves null if there are
        // none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecommendBottomSheet) sheet = (RecommendBottomSheet) f;
        }
        assertNotNull(sheet);
        List<String> texts = new ArrayList<>();
        Device.texts(sheet.requireView(), texts);
        assertTrue(texts.contains("Readers also liked"));
        assertFalse(texts.contains("Retry")); // the network error view stays hidden while nothing failed
        List<String> titles = new ArrayList<>();
        // optString yields an empty string for a product without a title; the subtitle must equal
        // one of the collected titles, whichever product is chosen.
        for (JSONObject p : server.state.products) titles.add(p.optString("title"));
        assertTrue(titles.contains(((TextView) sheet.requireView().findViewById(R.id.recommendSubtitleText)).getText().toString()));
    }
}
