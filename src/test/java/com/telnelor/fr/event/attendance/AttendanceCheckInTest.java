/*
 * Opens GachaActivity, a screen unrelated to check-in, then checks on the stub server and in
 * ApiCache that doing so made the day's check-in. The user is read before the screen opens and its
 * fields are read again afterwards, so the server's changes must land on that same object.
 */
package com.telnelor.fr.event.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import analytics.ApiCache;
import analytics.AppIntents;
import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import com.telnelor.fr.event.gacha.GachaActivity;
import com.telnelor.fr.start.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.StubState;

@RunWith(RobolectricTestRunner.class)
public class AttendanceCheckInTest {

    /** Opening a screen checks the day in: the first prize is credited once and the answer is kept for the main tab. */
    @Test
    public void screenChecksTheDayIn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StubServer server = Device.prepare(app);
        Device.signIn("attendance-1");
        StubState.User user = server.state.findUser("attendance-1");
        // Coins before the check-in, so the credit is measured as a difference.
        int before = user.giftCoin;
        Robolectric.buildActivity(GachaActivity.class, AppIntents.gachaIntent(app).putExtra(AppIntents.gachaId, "G1")).setup();
        Device.settle();

        assertEquals(1, user.checkIns.size());
        assertEquals(before + 1, user.giftCoin);
        // The kept answer is raw response text, checked for a zero status.
        assertTrue(ApiCache.getInstance().getCachedResponse(ApiCache.ApiCacheKey.getAttendanceLastCheckInResponse).contains("\"status\":0"));
    }
}
