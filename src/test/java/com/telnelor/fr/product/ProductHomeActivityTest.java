package com.telnelor.fr.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AppIntents;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import bookmark.BookmarkRepository;
import com.telnelor.fr.R;
import com.telnelor.fr.start.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import java.time.Duration;
import stubs.server.StubState;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProductHomeActivityTest {

    /** Product home opened by its intent shows the product's title from /api/v6/product in its detail row. */
    @Test
    public void showsProductTitleFromServer() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn("product-home-screen");
        Intent intent = AppIntents.productHomeIntent(app).putExtra(AppIntents.productId, 101L);
        ProductHomeActivity activity = Robolectric.buildActivity(ProductHomeActivity.class, intent).setup().get();
        Device.settle();

        TextView title = activity.findViewById(R.id.subtitleText);
        assertEquals("The Lighthouse Keeper", title.getText().toString());
    }

    /** The bookmark button bookmarks the product on the server and in the local database; a second tap removes it from both. */
    @Test
    public void bookmarkButtonTogglesServerAndDatabase() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn("product-home-bookmark");
        StubState.User user = StubServer.get().state.findUser("product-home-bookmark");
        Intent intent = AppIntents.productHomeIntent(app).putExtra(AppIntents.productId, 104L);
        ProductHomeActivity activity = Robolectric.buildActivity(ProductHomeActivity.class, intent).setup().get();
        Device.settle();

        Device.tap(activity.findViewById(R.id.bookmark_button));
        Device.settle();
        assertTrue(user.bookmarks.containsKey(104L));
        assertTrue(new BookmarkRepository().isBookmarked(104L));

        // The button is locked for a second after each tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Device.tap(activity.findViewById(R.id.bookmark_button));
        Device.settle();
        assertFalse(user.bookmarks.containsKey(104L));
        assertFalse(new BookmarkRepository().isBookmarked(104L));
    }

    /** A product the server doesn't have: the home says it can't be shown, and OK closes it. */
    @Test
    public void missingProductShowsNotFoundMessageThatCloses() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn("product-home-missing");
        // Checked in today already, so no attendance reload follows the first load.
        StubState state = StubServer.get().state;
        state.findUser("product-home-missing").checkIns.add(state.day(state.now()));
        Intent intent = AppIntents.productHomeIntent(app).putExtra(AppIntents.productId, 999999L);
        ProductHomeActivity activity = Robolectric.buildActivity(ProductHomeActivity.class, intent).setup().get();
        Device.settle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.product_not_sale_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Device.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }
}
