/*
 * Drives the search home screen: its server-loaded rows, and a keyword search from typing through
 * suggestions to the result tab and the product home it opens. openSearchHome prepares, signs in,
 * builds the screen and settles it. pass then moves the main looper on in 100 ms steps while also
 * sleeping in real time. This lets delayed main-thread work and answers from other threads both
 * finish before the next check.
 */
package com.telnelor.fr.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import analytics.AppIntents;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import com.telnelor.fr.R;
import com.telnelor.fr.product.ProductHomeActivity;
import com.telnelor.fr.start.Device;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ProductSearchHomeActivityTest {

    /** The search home shows the server's keywords (the first one highlighted) and genres as its rows. */
    @Test
    public void searchHomeShowsServerRows() throws Exception {
        Activity activity = openSearchHome("search-home-1");
        List<String> shown = ProductListActivitiesTest.shown(activity);
        assertTrue(shown.toString(), shown.contains("romance"));
        assertTrue(shown.toString(), shown.contains("crown"));
    }

    /** Tap the field, type a title word, see it suggested, submit: the product tab lists it, and its row opens its home. */
    @Test
    public void keywordSearchListsMatchesAndOpensOne() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Activity activity = openSearchHome("search-home-2");
        // The search tab menu is tapped before its edit field is used.
        Device.tap(activity.findViewById(R.id.search_tab_menu));
        EditText field = activity.findViewById(R.id.search_tab_edit_text);
        field.setText("crown");
        // 1500 ms gives pass fifteen rounds of 100 ms on both the looper clock and the wall clock.
        pass(1500);
        List<String> suggested = new ArrayList<>();
        Device.texts(activity.findViewById(R.id.search_tab_suggest), suggested);
        assertTrue(suggested.toString(), suggested.contains("Crown of Ash"));
        // IME_ACTION_SEARCH on the field acts as the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pass(1500);
        // The first child of the result pager is taken as the product tab.
        ViewGroup productPage = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.search_tab_pager)).getChildAt(0);
        List<String> listed = new ArrayList<>();
        Device.texts(productPage, listed);
        // Once the search is submitted, the suggestion panel must be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.search_tab_suggest).getVisibility());
        assertTrue(listed.toString(), listed.contains("Crown of Ash") && !listed.contains("Paper Moons"));
        // Taps the first row of the result list. The next started activity must be the product
        // home for id 102.
        Device.tap(((ViewGroup) productPage.findViewById(R.id.list_recycler_view)).getChildAt(0));
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ProductHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102L, next.getLongExtra(AppIntents.productId, 0));
    }

    /** Signs in as the device and opens the search home, its rows loaded. */
    private static Activity openSearchHome(String deviceId) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn(deviceId);
        Activity activity = Robolectric.buildActivity(ProductSearchHomeActivity.class,
                AppIntents.productSearchHomeIntent(app)).setup().get();
        Device.settle();
        return activity;
    }

    /** Lets the typing pause, the stand-in server's answers and the screen's frames pass. */
    private static void pass(int ms) throws InterruptedException {
        // Integer division means 1500 gives 15 rounds and anything under 100 gives none. Each
        // round advances the paused main looper's clock by 100 ms, running what falls due, then
        // sleeps 100 ms of real time.
        for (int i = 0; i < ms / 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
