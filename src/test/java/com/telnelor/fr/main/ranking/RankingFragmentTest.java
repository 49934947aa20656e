/*
 * Opens the main tab activity, selects the ranking tab and checks the RankingFragment found by its
 * tag. Its genre pager must have one page per genre plus "all", be laid out with a height, and
 * show a genre name and a ranked title. A popup preference is set before the build, and the
 * controller field lets the After method tear the activity down.
 */
package com.telnelor.fr.main.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import analytics.AppIntents;
import analytics.UserPreferences;
import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.telnelor.fr.R;
import com.telnelor.fr.main.MainTabActivity;
import com.telnelor.fr.main.ranking.fragment.RankingFragment;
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
public class RankingFragmentTest {
    private ActivityController<MainTabActivity> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The ranking tab has a page per genre the sign-in gave (after "all"), and its pages show the server's ranking. */
    @Test
    public void rankingTabShowsGenrePagesAndRanking() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn("ranking-1");
        // Set before the activity is built, so its startup already reads the flag as set.
        UserPreferences.getInstance().setBingoPopupFinished(true);
        controller = Robolectric.buildActivity(MainTabActivity.class, AppIntents.mainTabIntent(app)).setup();
        MainTabActivity activity = controller.get();
        Device.settle();
        ((TabLayout) activity.findViewById(R.id.mainTabLayout)).getTabAt(2).select();
        Device.settle();
        // The fragment is found through the tag "RANKING" it was added under.
        RankingFragment fragment = (RankingFragment) activity.getSupportFragmentManager().findFragmentByTag("RANKING");
        ViewPager pager = fragment.requireView().findViewById(R.id.view_pager_ranking);
        // Five pages means "all" plus four genres from the sign-in.
        assertEquals(5, pager.getAdapter().getCount());
        // A height above zero shows the pager was really laid out.
        assertTrue(pager.getHeight() > 0);
        List<String> shown = new ArrayList<>();
        Device.texts(fragment.requireView(), shown);
        // Texts are gathered from the whole fragment view, and the list is printed if the check
        // fails.
        assertTrue(shown.toString(), shown.contains("Fantasy"));
        assertTrue(shown.toString(), shown.contains("Crown of Ash"));
    }
}
