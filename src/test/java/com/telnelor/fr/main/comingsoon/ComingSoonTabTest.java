/*
 * Opens the main tab screen for a signed-in user, selects the coming soon tab and checks that its
 * container shows a product the server lists as coming. The controller is kept so @After can take
 * the screen down after the test.
 */
package com.telnelor.fr.main.comingsoon;

import static org.junit.Assert.assertTrue;

import analytics.AppIntents;
import analytics.UserPreferences;
import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.material.tabs.TabLayout;
import com.telnelor.fr.R;
import com.telnelor.fr.main.MainTabActivity;
import com.telnelor.fr.start.Device;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ComingSoonTabTest {
    private ActivityController<MainTabActivity> controller;

    @After
    public void close() {
        // Pauses, stops and destroys the screen, and skips this when the test never built it.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The coming soon tab's page lists the server's coming products. */
    @Test
    public void comingSoonTabListsComingProducts() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn("soon-tab-1");
        // Marked finished before the screen opens, so a tab selection doesn't start bingo.
        // MainTabActivityTest shows that happening for an unfinished popup.
        UserPreferences.getInstance().setBingoPopupFinished(true);
        controller = Robolectric.buildActivity(MainTabActivity.class, AppIntents.mainTabIntent(app)).setup();
        MainTabActivity activity = controller.get();
        Device.settle();
        ((TabLayout) activity.findViewById(R.id.mainTabLayout)).getTabAt(1).select();
        Device.settle();
        List<String> shown = new ArrayList<>();
        // Collects the shown texts under the tab's container into the list.
        Device.texts(activity.findViewById(R.id.comingSoonContainer), shown);
        assertTrue(shown.toString(), shown.contains("Salt and Silver"));
    }
}
