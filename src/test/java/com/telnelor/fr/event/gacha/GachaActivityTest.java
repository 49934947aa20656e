package com.telnelor.fr.event.gacha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import analytics.AppIntents;
import android.app.Application;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import com.telnelor.fr.start.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import res.R;
import stubs.server.StubServer;
import stubs.server.StubState;

@RunWith(RobolectricTestRunner.class)
public class GachaActivityTest {

    /** Drawing the gachapon asks the server once; the drawn coins are credited to the user. */
    @Test
    public void drawCreditsTheReward() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StubServer server = Device.prepare(app);
        Device.signIn("gacha-1");
        Intent intent = AppIntents.gachaIntent(app).putExtra(AppIntents.gachaId, "G1");
        GachaActivity activity = Robolectric.buildActivity(GachaActivity.class, intent).setup().get();
        Device.settle();
        StubState.User user = server.state.findUser("gacha-1");
        int before = user.giftCoin;

        activity.findViewById(R.id.action_button).performClick();
        Device.settle();

        assertTrue(user.gachaDraws.containsKey("G1"));
        assertEquals(before + user.gachaDraws.get("G1"), user.giftCoin);
    }
}
