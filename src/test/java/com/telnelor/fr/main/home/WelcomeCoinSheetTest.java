/*
 * Drives the welcome coin bottom sheet that the main tab activity opens for a signed-in device.
 * Using the gift adds coins to the server's user record. The shown balance does not grow again
 * after a background and foreground cycle. An already used gift shows an error. openSheet builds
 * the activity and returns the server's user record, so tests read or change gift fields on it
 * directly, and sheet() fetches the fragment by its tag. The controller field is shared so that
 * tests can drive the lifecycle and the After method can tear it down.
 */
package com.telnelor.fr.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AppIntents;
import analytics.UserPreferences;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.telnelor.fr.R;
import com.telnelor.fr.main.MainTabActivity;
import com.telnelor.fr.main.cymetor.CymeTorBottomSheet;
import com.telnelor.fr.start.Device;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;
import stubs.server.StubState.User;

@RunWith(RobolectricTestRunner.class)
public class WelcomeCoinSheetTest {
    private ActivityController<MainTabActivity> controller;

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The home opens the welcome coin sheet for the server's unused welcome gift; its button uses the gift and the coins are the user's. */
    @Test
    public void sheetUsesTheWelcomeGift() throws Exception {
        User user = openSheet("welcome-coin-1");
        // Coins are read before the tap, so the expectation is relative: with 30 before, 80 is
        // expected after.
        int coins = user.giftCoin;
        CymeTorBottomSheet sheet = sheet();
        Device.tap(sheet.requireView().findViewById(R.id.action_button));
        Device.settle();
        assertEquals(coins + 50, user.giftCoin);
        // The gift id 7001 must now appear among the user's used gifts.
        assertTrue(user.usedGifts.contains(7001L));
        // The button's label switching to welcome_coin_received_button marks the received state;
        // the same sheet view is read again after the tap.
        assertEquals(ApplicationProvider.getApplicationContext().getString(R.string.welcome_coin_received_button),
                ((TextView) sheet.requireView().findViewById(R.id.action_button)).getText().toString());
    }

    /** The received coins are added to the shown balance once: going to the background and back adds none again. */
    @Test
    public void receivedCoinsAreAddedOnceAfterBackground() throws Exception {
        openSheet("welcome-coin-3");
        Device.tap(sheet().requireView().findViewById(R.id.action_button));
        Device.settle();
        // The local total is read once the gift has been used; the stop and start that follow
        // imitate going to the background and back, and an equal total afterwards means resuming
        // added nothing.
        int coins = UserPreferences.getInstance().getUserGiftCoinTotal();
        controller.pause().stop();
        controller.start().resume();
        Device.settle();
        assertEquals(coins, UserPreferences.getInstance().getUserGiftCoinTotal());
    }

    /** A gift the server already counts as used is refused: the sheet shows the error and no coins are added. */
    @Test
    public void usedGiftShowsTheError() throws Exception {
        User user = openSheet("welcome-coin-2");
        // The gift is marked used after the sheet opened but before the tap, so the sheet is shown
        // yet the server refuses the use.
        user.usedGifts.add(7001L);
        int coins = user.giftCoin;
        Device.tap(sheet().requireView().findViewById(R.id.action_button));
        Device.settle();
        assertEquals(coins, user.giftCoin);
        // The error is searched for in the latest shown dialog's decor view, matching the exact
        // error string.
        assertFalse(MainHomeSlotsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                ApplicationProvider.getApplicationContext().getString(R.string.welcome_coin_error_message)).isEmpty());
    }

    private User openSheet(String deviceId) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StubServer server = Device.prepare(app);
        Device.signIn(deviceId);
        controller = Robolectric.buildActivity(MainTabActivity.class, AppIntents.mainTabIntent(app)).setup();
        Device.settle();
        // Two more seconds of looper time after settling let delayed work, such as showing the
        // sheet, run before the test looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return server.state.findUser(deviceId);
    }

    private CymeTorBottomSheet sheet() {
        // findFragmentByTag gives null when the sheet was never added, and the assertion then
        // fails here instead of with a cast or null error later.
        CymeTorBottomSheet sheet = (CymeTorBottomSheet) controller.get().getSupportFragmentManager().findFragmentByTag("CymeTorBottomSheet");
        assertNotNull(sheet);
        return sheet;
    }
}
