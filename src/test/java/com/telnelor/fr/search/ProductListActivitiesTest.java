/*
 * Opens three product list screens, each as its own signed-in device, and checks which server
 * titles each one shows: a tag list, the wait-free list and the weekday calendar. Each test
 * prepares the device, signs in, builds the activity from an AppIntents intent and settles before
 * collecting texts. Each then asserts one title present and one absent, so a list that ignores its
 * filter fails. shown is package-private so the other search tests reuse it.
 */
package com.telnelor.fr.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.AppIntents;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import app.product.episode.ProductInfo.BmType;
import com.telnelor.fr.R;
import com.telnelor.fr.base.ProductListType;
import com.telnelor.fr.start.Device;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivitiesTest {

    /**
     * Hands Device.texts the window's decor view, the root of the activity's view tree, together
     * with a new list to fill.
     */
    static List<String> shown(Activity activity) {
        List<String> out = new ArrayList<>();
        Device.texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** A tag list shows the server's products of that tag only. */
    @Test
    public void tagListShowsTaggedProducts() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn("lists-2");
        // The search type code selects the tag-id list, and tag id 2 is the tag whose products are
        // expected.
        Intent intent = AppIntents.productSearchListIntent(app)
                .putExtra(AppIntents.productSearchType, ProductListType.TAG_ID_SEARCH_LIST.getCode())
                .putExtra(AppIntents.productTagId, 2);
        Activity activity = Robolectric.buildActivity(ProductSearchListActivity.class, intent).setup().get();
        Device.settle();
        List<String> shown = shown(activity);
        assertTrue(shown.toString(), shown.contains("Crown of Ash"));
        assertFalse(shown.toString(), shown.contains("Midnight Bakery"));
    }

    /** The wait-free list shows the server's wait-free products only. */
    @Test
    public void waitFreeListShowsWaitFreeProducts() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn("lists-3");
        // Segment COMIC_K with BmType.WAIT_FREE selects the list, which this intent opens in
        // BmProductListActivity.
        Intent intent = AppIntents.bmProductListIntent(app, com.telnelor.fr.base.SegmentType.COMIC_K, BmType.WAIT_FREE);
        Activity activity = Robolectric.buildActivity(BmProductListActivity.class, intent).setup().get();
        Device.settle();
        List<String> shown = shown(activity);
        assertTrue(shown.toString(), shown.contains("Crown of Ash"));
        assertFalse(shown.toString(), shown.contains("Midnight Bakery"));
    }

    /** The calendar quick link opens on the weekday asked for and lists that day's products only. */
    @Test
    public void calendarShowsTheWeekdaysProducts() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn("lists-4");
        // The 2 passed to the intent is the weekday page to start on; the pager's current item
        // confirms it below.
        Activity activity = Robolectric.buildActivity(DailyUpdateProductActivity.class, AppIntents.dailyUpdateProductIntent(app, 2)).setup().get();
        Device.settle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        List<String> shown = new ArrayList<>();
        // Each top-level fragment's child manager is searched for the day page tagged with
        // "android:switcher:", the pager id and ":2". This is the tag FragmentPagerAdapter gives
        // its page at position 2. Only pages that are found add their texts.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            Fragment day = f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":2");
            // requireView throws if the page was found but has no view yet.
            if (day != null) Device.texts(day.requireView(), shown);
        }
        assertTrue(shown.toString(), shown.contains("Midnight Bakery"));
        assertFalse(shown.toString(), shown.contains("Crown of Ash"));
    }
}
