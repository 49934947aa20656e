/*
 * Checks that a coin gift waiting for the user on the server object that Device.prepare returns
 * makes the main tab activity start the received gift dialog activity. The dialog must then show
 * the gift's title and formatted amount. The gift is added to the user record after sign-in and
 * before the activity is built, so the home's startup finds it. Robolectric records starts instead
 * of running them, so the recorded intent is handed to a separately built dialog activity.
 */
package com.telnelor.fr.main.home;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import analytics.AppIntents;
import android.app.Application;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import com.telnelor.fr.R;
import com.telnelor.fr.main.MainTabActivity;
import com.telnelor.fr.main.ReceivedGiftDialogActivity;
import com.telnelor.fr.start.Device;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.StubState.User;

@RunWith(RobolectricTestRunner.class)
public class ReceivedGiftDialogTest {

    /** A coin gift the server holds for the user opens the received gift dialog from the home, showing its title and amount. */
    @Test
    public void homeShowsTheReceivedCoinGift() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StubServer server = Device.prepare(app);
        Device.signIn("received-gift-1");
        // The record is looked up by the same device id used to sign in.
        User user = server.state.findUser("received-gift-1");
        user.pendingGifts.add(new JSONObject().put("coin", new JSONObject()
                .put("title", "A gift from the editors").put("amount", 20).put("expired_at", "2027-01-31 00:00:00")));

        Robolectric.buildActivity(MainTabActivity.class, AppIntents.mainTabIntent(app)).setup();
        Device.settle();
        // Other activities may be started first; the loop drains the recorded starts until it
        // reaches the dialog's class or the record runs out (null), and assertNotNull then fails.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !ReceivedGiftDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);

        ReceivedGiftDialogActivity dialog = Robolectric.buildActivity(ReceivedGiftDialogActivity.class, next).setup().get();
        Device.settle();
        // The dialog must stay open after setup with the intent it was given.
        assertFalse(dialog.isFinishing());
        List<String> texts = new ArrayList<>();
        Device.texts(dialog.findViewById(android.R.id.content), texts);
        assertTrue(texts.contains("A gift from the editors"));
        // Amount 20 goes into coinGiftMessage as the string "20", and the dialog must show exactly
        // that formatted text.
        assertTrue(texts.contains(app.getString(R.string.coinGiftMessage, "20")));
    }
}
