/*
 * Drives the main tab activity under Robolectric to check two parts of the home list: a quick menu
 * entry with theme slots whose product opens on tap, and a horizontal row of special picks that
 * opens its product. Each test signs a device in, builds the activity and then walks the view
 * tree. Rows of the outer RecyclerView exist only once scrolled into layout, so the helpers scroll
 * before they search. The static helpers scrollTo, texts, picksRow and bringUp keep no state, and
 * WelcomeCoinSheetTest also calls texts. Taps are judged by the next activity the shadow
 * application records, so that record is cleared before each tap.
 */
package com.telnelor.fr.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AppIntents;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.telnelor.fr.R;
import com.telnelor.fr.main.MainTabActivity;
import com.telnelor.fr.product.ProductHomeActivity;
import com.telnelor.fr.quicklink.free.ui.QuickLinkFreeProductsActivity;
import java.time.Duration;
import com.telnelor.fr.start.Device;
import home.picks.PicksAdapter;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainHomeSlotsTest {
    /**
     * JUnit makes a new instance for each test, so this stays null until a test reaches its build
     * line, and the After method then has nothing to tear down.
     */
    private ActivityController<MainTabActivity> controller;

    @After
    public void close() {
        // Walks the lifecycle down in the order pause, stop, destroy so the activity built by the
        // test does not outlive it.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The home's quick menu opens the free list; the home shows the server's theme slots with their products, and a tap opens one. */
    @Test
    public void themeSlotShowsProductsAndOpensOne() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn("home-slots-1");
        controller = Robolectric.buildActivity(MainTabActivity.class, AppIntents.mainTabIntent(app)).setup();
        Device.settle();
        // Looking up recycler_list under homeContainer limits the search to the home's own list.
        RecyclerView slots = controller.get().findViewById(R.id.homeContainer).findViewById(R.id.recycler_list);

        // Startup may already have recorded started activities; clearing them makes the next
        // getNextStartedActivity return the one this tap starts.
        shadowOf(app).clearNextStartedActivities();
        // scrollTo returns an empty list if the text never appears within its 20 steps, so get(0)
        // throws and the test fails here.
        Device.tap(scrollTo(slots, app.getString(R.string.home_quick_menu_free)).get(0));
        // Runs the main-thread tasks that fall due within the next 200 ms of looper time, so a
        // click handler that posts the start gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(QuickLinkFreeProductsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // scrollTo only scrolls down from wherever the previous search left the list, so this
        // title must lie at or below the quick menu.
        List<TextView> lighthouse = scrollTo(slots, "The Lighthouse Keeper");
        assertTrue(!lighthouse.isEmpty());
        // texts does not scroll, so this second title must already be among the rows laid out
        // around the first.
        assertTrue(!texts(slots, "Crown of Ash").isEmpty());

        shadowOf(app).clearNextStartedActivities();
        // The match is a TextView label; climbing its parents until one has a click listener finds
        // the view that receives the tap.
        View item = lighthouse.get(0);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        // A finger drags the cover up onto the screen before tapping it.
        bringUp(slots, item);
        Device.tap(item);
        Device.settle();
        // Expects ProductHomeActivity with product id 101; the default of -1 makes a missing extra
        // fail the comparison instead of reading zero.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ProductHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101L, next.getLongExtra(AppIntents.productId, -1));
    }

    /** The home shows the server's special picks as a row of covers; a tap on one opens the pick's product. */
    @Test
    public void specialPicksOpenTheirProduct() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn("home-slots-2");
        controller = Robolectric.buildActivity(MainTabActivity.class, AppIntents.mainTabIntent(app)).setup();
        Device.settle();
        RecyclerView slots = controller.get().findViewById(R.id.homeContainer).findViewById(R.id.recycler_list);
        // picksRow returns null while the picks row is not attached, so the loop scrolls up to 20
        // times by 100 px (2000 px in all) and searches again after each step.
        RecyclerView picks = picksRow(slots);
        for (int i = 0; i < 20 && picks == null; i++) {
            slots.scrollBy(0, 100);
            picks = picksRow(slots);
        }
        assertNotNull(picks);
        // The row must hold exactly the two picks the server returns.
        assertEquals(2, picks.getAdapter().getItemCount());

        shadowOf(app).clearNextStartedActivities();
        // getChildAt(0) is the first child view the row currently has attached, and the tap goes
        // to its cover image.
        View cover = picks.getChildAt(0).findViewById(R.id.picks_special_image_view);
        bringUp(slots, cover);
        Device.tap(cover);
        // The tap goes straight to the cover, so 200 ms of looper time is enough for the start to
        // be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductHomeActivity.class.getName(), next.getComponent().getClassName());
        // Product id 102 must reach ProductHomeActivity; -1 marks a missing extra.
        assertEquals(102L, next.getLongExtra(AppIntents.productId, -1));
    }

    /**
     * Depth-first search: the view itself is checked first, then its children in index order, and
     * the first RecyclerView whose adapter is a PicksAdapter is returned, or null if none is
     * attached.
     */
    static RecyclerView picksRow(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof PicksAdapter) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = picksRow(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Drags the list up as a finger does until the view's middle stands in the list's middle. */
    static void bringUp(RecyclerView list, View view) throws InterruptedException {
        // Each array receives an x,y pair in window coordinates; only index 1, the y, is used.
        int[] at = new int[2], top = new int[2];
        for (int i = 0; i < 5; i++) {
            // the list may grow as it nears its end, so the drag is measured again after each one
            view.getLocationInWindow(at);
            list.getLocationInWindow(top);
            // Worked example: view top 900, height 200, list top 100, height 1000 gives dy = 900 +
            // 100 - 100 - 500 = 400, so scrolling 400 down puts the view's middle at the list's
            // middle.
            int dy = at[1] + view.getHeight() / 2 - top[1] - list.getHeight() / 2;
            // A gap under a quarter of the list height counts as close enough; with a height of
            // 1000, any gap under 250 px stops the loop. After five drags the loop ends even if
            // that is never reached.
            if (Math.abs(dy) < list.getHeight() / 4) break;
            list.scrollBy(0, dy);
            Device.settle();
        }
    }

    /** Scrolls the list down until a view shows the text. */
    static List<TextView> scrollTo(RecyclerView list, String text) {
        // Checks before any scroll, so text that is already shown returns without moving the list.
        List<TextView> found = texts(list, text);
        for (int i = 0; i < 20 && found.isEmpty(); i++) {
            list.scrollBy(0, 100);
            found = texts(list, text);
        }
        return found;
    }

    /**
     * Collects, in tree order, every TextView whose text has exactly these characters;
     * contentEquals compares any CharSequence, so styled text also matches. Returns an empty list
     * when nothing matches.
     */
    static List<TextView> texts(View view, String text) {
        List<TextView> out = new ArrayList<>();
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i), text));
        }
        return out;
    }
}
