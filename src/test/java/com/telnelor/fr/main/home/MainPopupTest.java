/*
 * Checks the main popup dialog that the main tab activity shows at startup: tapping its image
 * opens a product and dismisses it, and a ticked "never show again" box keeps it from showing on a
 * later start. openPopup signs a device in, builds the activity and returns the popup found among
 * the dialogs Robolectric recorded. The controller field lets the After method, or a test itself,
 * tear the activity down. The second test then builds a fresh activity to act as the next start.
 */
package com.telnelor.fr.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.ApiCache;
import analytics.AppIntents;
import analytics.PopupManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.telnelor.fr.R;
import com.telnelor.fr.main.MainTabActivity;
import com.telnelor.fr.product.ProductHomeActivity;
import com.telnelor.fr.start.Device;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainPopupTest {
    private ActivityController<MainTabActivity> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private Dialog openPopup(String deviceId) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn(deviceId);
        controller = Robolectric.buildActivity(MainTabActivity.class, AppIntents.mainTabIntent(app)).setup();
        Device.settle();
        // Null when no popup is showing after startup; the tests assert on the result.
        return shownPopup();
    }

    /** The main popup on screen, or null. */
    private static Dialog shownPopup() {
        // ShadowDialog keeps every dialog shown in this test. The popup is recognised by holding
        // popup_image, dismissed dialogs are skipped through isShowing, and the first match wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.popup_image) != null) return d;
        }
        return null;
    }

    /** The home shows the server's campaign popup with its image and "never again" box; tapping the image opens its product and closes the popup. */
    @Test
    public void campaignPopupOpensItsLink() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Dialog popup = openPopup("main-popup-1");
        assertNotNull(popup);
        ImageView image = popup.findViewById(R.id.popup_image);
        // A BitmapDrawable in the view shows the popup's image was loaded into it by the time
        // startup settled.
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(app.getString(R.string.popup_never_show_again), ((TextView) popup.findViewById(R.id.popup_checkbox)).getText().toString());

        shadowOf(app).clearNextStartedActivities();
        Device.tap(image);
        // 400 ms of looper time lets the tap's posted work, both the start and the dismissal, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductHomeActivity.class.getName(), next.getComponent().getClassName());
        // The image's link must lead to product 102; -1 makes a missing extra fail.
        assertEquals(102L, next.getLongExtra(AppIntents.productId, -1));
        assertFalse(popup.isShowing());
    }

    /** Closing with the "never again" box ticked keeps the popup away when the app starts again. */
    @Test
    public void neverAgainBoxKeepsItClosed() throws Exception {
        Dialog popup = openPopup("main-popup-2");
        Device.tap(popup.findViewById(R.id.popup_checkbox));
        Device.tap(popup.findViewById(R.id.popup_close));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(popup.isShowing());
        // This tears down the first activity; the field is reassigned below, so the After method
        // then tears down the second one.
        close();

        // The app's next start builds a new manager, which fetches the popups again; the day's check-in was already seen.
        PopupManager.getInstance().dispose();
        ApiCache.getInstance().remove(ApiCache.ApiCacheKey.getAttendanceLastCheckInResponse);
        controller = Robolectric.buildActivity(MainTabActivity.class, AppIntents.mainTabIntent(ApplicationProvider.getApplicationContext())).setup();
        Device.settle();
        // The first start did show the popup, as the taps above depend on it, so null here is the
        // effect of the ticked box.
        assertNull(shownPopup());
    }
}
