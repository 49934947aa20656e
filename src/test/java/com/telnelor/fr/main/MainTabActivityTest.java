/*
 * Opens the main tab screen with a given intent and checks how tabs map to fragments and
 * containers. It also checks the bingo launch from a tab and the my page deep link. Each test
 * signs in its own user through the shared open helper. The helper keeps the activity controller,
 * so @After can pause, stop and destroy the screen. Tab positions are fixed: 0 is home and 4 is my
 * page. Selecting tab 3 while the bingo popup is unfinished starts the bingo screen instead.
 */
package com.telnelor.fr.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AppIntents;
import analytics.UserPreferences;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import appconfig.AppConfig;
import com.google.android.material.tabs.TabLayout;
import com.telnelor.fr.R;
import com.telnelor.fr.bingo.BingoMainActivity;
import com.telnelor.fr.main.home.fragment.MainHomeFragment;
import com.telnelor.fr.main.mypage.fragment.MyPageFragment;
import com.telnelor.fr.start.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    /**
     * Kept between open and close so each test's screen is taken down after it.
     */
    private org.robolectric.android.controller.ActivityController<MainTabActivity> controller;

    private MainTabActivity open(String user, Intent intent) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn(user);
        // setup() runs create, start and resume, so the screen is showing when the checks begin.
        controller = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        MainTabActivity activity = controller.get();
        Device.settle();
        return activity;
    }

    /** Ends the screen, so its deep-link collector doesn't outlive the test. */
    @org.junit.After
    public void close() {
        // The controller is null if open never ran, so the teardown step is skipped then.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The main tabs open on home; another tab shows its own fragment in its own container. */
    @Test
    public void opensOnHomeAndSwitchesTabs() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        MainTabActivity activity = open("main-tab-1", AppIntents.mainTabIntent(app));
        TabLayout tabs = activity.findViewById(R.id.mainTabLayout);
        // The screen opens on home, position 0.
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("HOME") instanceof MainHomeFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homeContainer).getVisibility());

        // Position 4 is my page. Selecting it swaps the visible container, and the home container
        // turns GONE.
        tabs.getTabAt(4).select();
        Device.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MYPAGE") instanceof MyPageFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mypageContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.homeContainer).getVisibility());
    }

    /** The first tab other than home / my page, while the bingo popup is unfinished, opens the bingo card 0. */
    @Test
    public void firstOtherTabOpensBingo() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        MainTabActivity activity = open("main-tab-2", AppIntents.mainTabIntent(app));
        // Set after the screen opened and before the tab is chosen, so only the tab selection sees
        // the unfinished popup.
        UserPreferences.getInstance().setBingoPopupFinished(false);
        ((TabLayout) activity.findViewById(R.id.mainTabLayout)).getTabAt(3).select();
        Device.settle();
        // The bingo screen is started through the application, so the app's shadow records it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BingoMainActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing card id fail the check instead of passing as 0.
        assertEquals(0L, next.getLongExtra(AppIntents.cardId, -1));
        // Opening bingo from the tab marks the popup finished.
        assertTrue(UserPreferences.getInstance().isBingoPopupFinished());
    }

    /** A my page link in the launch intent selects the my page tab. */
    @Test
    public void linkSelectsTab() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // A VIEW intent whose URI uses the app id as its scheme and mypage as its host.
        Intent intent = AppIntents.mainTabIntent(app).setAction(Intent.ACTION_VIEW).setData(Uri.parse(AppConfig.appId + "://mypage"));
        MainTabActivity activity = open("main-tab-3", intent);
        TabLayout tabs = activity.findViewById(R.id.mainTabLayout);
        // The link alone moves the selection to position 4, with no tab tapped.
        assertEquals(4, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mypageContainer).getVisibility());
    }
}
