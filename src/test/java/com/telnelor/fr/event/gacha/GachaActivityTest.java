/*
 * Draws once on gachapon G1 against the stub server and checks the coins credited and the reward
 * dialog's text. The expiry in that text is recomputed here from the draw time the server
 * recorded.
 */
package com.telnelor.fr.event.gacha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import analytics.AppIntents;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.telnelor.fr.start.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import res.R;
import stubs.server.StubServer;
import stubs.server.StubState;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GachaActivityTest {

    /** Drawing the gachapon asks the server once; the drawn coins are credited to the user, and the reward tells them and their expiry (30 days on). */
    @Test
    public void drawCreditsTheReward() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StubServer server = Device.prepare(app);
        Device.signIn("gacha-1");
        Intent intent = AppIntents.gachaIntent(app).putExtra(AppIntents.gachaId, "G1");
        GachaActivity activity = Robolectric.buildActivity(GachaActivity.class, intent).setup().get();
        Device.settle();
        StubState.User user = server.state.findUser("gacha-1");
        // Read after the screen opened, so any coin its opening credited is already counted and
        // the difference is the draw alone.
        int before = user.giftCoin;

        Device.tap(activity.findViewById(R.id.action_button));
        Device.settle();

        assertTrue(user.gachaDraws.containsKey("G1"));
        // gachaDraws holds the coins drawn for each gachapon id.
        assertEquals(before + user.gachaDraws.get("G1"), user.giftCoin);
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Expiry is the draw time plus 30 days, 30 × 86,400,000 = 2,592,000,000 ms, formatted in
        // UTC as yyyy/MM/dd HH:mm.
        String expiry = day.format(user.gachaDrawnAt.get("G1") + 30 * 86_400_000L);
        // The dialog's message is the coin line and the expiry line joined by a newline.
        assertEquals(app.getString(R.string.gacha_reward_coin, user.gachaDraws.get("G1")) + "\n" + app.getString(R.string.gacha_reward_expiration, expiry),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
