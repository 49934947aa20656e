package com.telnelor.fr.main.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import androidx.test.core.app.ApplicationProvider;
import app.bookshelf2.MyProductAndBookshelfProduct;
import app.db.ProductDatabase;
import com.telnelor.fr.base.BaseActivity;
import com.telnelor.fr.start.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.StubState;

@RunWith(RobolectricTestRunner.class)
public class MainBookshelfNewFragmentTest {

    /** A plain screen of the app that holds the bookshelf tab, as the main tab does. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(View.generateViewId());
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(root.getId(), new MainBookshelfNewFragment()).commitNow();
        }
    }

    /** Opening the bookshelf brings the server's reading history into the local database. */
    @Test
    public void historyFromServerIsKeptLocally() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StubServer server = Device.prepare(app);
        Device.signIn("shelf-1");
        StubState.User user = server.state.findUser("shelf-1");
        synchronized (server.state) {
            user.readEpisodes.add(102003L);
            user.lastRead.put(102L, 102003L);
            user.lastReadAt.put(102L, server.state.now());
        }
        Robolectric.buildActivity(Host.class).setup();
        Device.settle();
        MyProductAndBookshelfProduct row = java.util.concurrent.Executors.newSingleThreadExecutor()
                .submit(() -> ProductDatabase.Companion.getOrCreateInstance().getProductStatus(102L)).get();
        assertNotNull(row);
        assertEquals("Crown of Ash", row.getBookshelfProduct().getTitle());
    }
}
