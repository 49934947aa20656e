/*
 * Hosts the bookshelf fragment in a bare activity and checks how it syncs with the stub server.
 * Each test seeds or reuses a signed-in user, opens the host and settles. Checks go through the
 * local database, the fragment's view model or the Compose semantics tree. tapTab and nodes read
 * the Compose screen. tapTab clicks a tab by its shown text, then polls the semantics texts until
 * the expected rows appear or ten rounds pass. nodes collects semantics nodes from every Compose
 * root under a view.
 */
package com.telnelor.fr.main.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import com.telnelor.fr.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import android.widget.FrameLayout;
import androidx.test.core.app.ApplicationProvider;
import app.bookshelf2.MyProductAndBookshelfProduct;
import app.db.ProductDatabase;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import com.telnelor.fr.base.BaseActivity;
import com.telnelor.fr.main.bookshelf.ui.BookshelfViewModel;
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
            // A plain container for the fragment; it needs an id, so one is generated.
            FrameLayout root = new FrameLayout(this);
            root.setId(View.generateViewId());
            setContentView(root);
            // commitNow adds the fragment before onCreate returns, so later getFragments().get(0)
            // finds it.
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
        // History is written under the state's lock, in the same way as the later hidden-product
        // checks.
        synchronized (server.state) {
            // Episode 102003 of product 102 counts as read, and is its last read, time-stamped
            // now.
            user.readEpisodes.add(102003L);
            user.lastRead.put(102L, 102003L);
            user.lastReadAt.put(102L, server.state.now());
        }
        Robolectric.buildActivity(Host.class).setup();
        Device.settle();
        // The lookup runs on a separate single thread, and get() blocks the test until it returns
        // the row.
        MyProductAndBookshelfProduct row = java.util.concurrent.Executors.newSingleThreadExecutor()
                .submit(() -> ProductDatabase.Companion.getOrCreateInstance().getProductStatus(102L)).get();
        assertNotNull(row);
        // The title comes from the server's product data, showing that the sync filled the row.
        assertEquals("Crown of Ash", row.getBookshelfProduct().getTitle());
    }

    /** In edit mode, a checked row is deleted: the selection count shows it, and the server hides it from the shelf. */
    @Test
    public void editDeletesCheckedProduct() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StubServer server = Device.prepare(app);
        Device.signIn("shelf-2");
        StubState.User user = server.state.findUser("shelf-2");
        synchronized (server.state) {
            // Gives both products episode 1 as read and last read, so both appear in the history.
            for (long product : new long[]{102L, 103L}) {
                user.readEpisodes.add(StubState.episodeId(product, 1));
                user.lastRead.put(product, StubState.episodeId(product, 1));
                user.lastReadAt.put(product, server.state.now());
            }
        }
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Device.settle();
        // The host added exactly one fragment, the bookshelf.
        Fragment fragment = host.getSupportFragmentManager().getFragments().get(0);
        // A provider on the fragment returns the same view model instance the fragment itself
        // uses, since they share the owner.
        BookshelfViewModel viewModel = new ViewModelProvider(fragment).get(BookshelfViewModel.class);
        viewModel.clickEditorEvent();
        Device.settle();
        assertTrue(viewModel.isEditorModeFlow().getValue());
        // Checks only product 103's row. The flow asserted next then holds 1.
        viewModel.clickEditorCheckboxEvent(103);
        Device.settle();
        assertEquals(1, (int) viewModel.getSelectedTabIndexFlow().getValue());
        // Leaving edit mode back to history applies the deletion. The selected index returns to 0,
        // and the server hides 103 but not 102.
        viewModel.clickGoToHistoryEvent();
        Device.settle();
        assertEquals(0, (int) viewModel.getSelectedTabIndexFlow().getValue());
        synchronized (server.state) {
            assertTrue(user.hiddenProducts.contains(103L));
            assertFalse(user.hiddenProducts.contains(102L));
        }
    }

    /** The data file's reader: each shelf tab, tapped, lists its rows from the server (read, bookmarked, bought products). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1200dp")
    public void eachTabListsServerRows() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Device.prepare(app);
        Device.signIn("stub-reader-device");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Device.settle();
        List<String> both = Arrays.asList("Crown of Ash", "Iron Fist Academy");
        // A null tab taps nothing, so the first check reads the shelf as it opens.
        assertTrue(tapTab(host, null, both).containsAll(both));
        assertTrue(tapTab(host, app.getString(R.string.tab_bar_bookmark), both).containsAll(both));
        List<String> boughtRows = Arrays.asList("Crown of Ash", "Midnight Bakery");
        List<String> bought = tapTab(host, app.getString(R.string.tab_bar_purchased), boughtRows);
        assertTrue(bought.toString(), bought.containsAll(boughtRows));
        // The purchased tab lists bought products only, so a title that is only read and
        // bookmarked is absent.
        assertFalse(bought.contains("Iron Fist Academy"));
    }

    /** Taps the tab of that name (none for null), then gives the texts the Compose screen shows once it has the rows (or has had time to). */
    private static List<String> tapTab(BaseActivity activity, String tab, List<String> rows) throws InterruptedException {
        // Clicks the first node whose first text equals the tab name and that has a click action,
        // then stops looking.
        for (SemanticsNode node : nodes(activity.getWindow().getDecorView(), new ArrayList<>())) {
            List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
            AccessibilityAction<kotlin.jvm.functions.Function0<Boolean>> click = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
            if (tab != null && text != null && click != null && text.get(0).getText().equals(tab)) {
                click.getAction().invoke();
                break;
            }
        }
        // The sync's rows reach the screen at Compose's next frames (later on a loaded machine).
        List<String> texts = new ArrayList<>();
        // Up to ten rounds, each settling and idling one second of looper time. The loop stops
        // early once all the expected rows are seen, and otherwise returns the last read so the
        // caller's assertion shows it.
        for (int round = 0; round < 10 && !texts.containsAll(rows); round++) {
            Device.settle();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            // Each round rebuilds the list, so it reflects only the current screen.
            texts.clear();
            for (SemanticsNode node : nodes(activity.getWindow().getDecorView(), new ArrayList<>())) {
                List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
                // A merged node can hold several texts, for example a clickable row with a title
                // and other lines, so every entry is taken.
                for (int i = 0; text != null && i < text.size(); i++) texts.add(text.get(i).getText());
            }
        }
        return texts;
    }

    /**
     * Walks the view tree depth first. For each Compose root, it forces a measure and layout so
     * the semantics are current, then adds all of that root's nodes with merging on.
     */
    private static List<SemanticsNode> nodes(View v, List<SemanticsNode> out) {
        if (v instanceof ViewRootForTest) {
            ((ViewRootForTest) v).measureAndLayoutForTest();
            out.addAll(SemanticsOwnerKt.getAllSemanticsNodes(((ViewRootForTest) v).getSemanticsOwner(), true, true));
        }
        // Views that are not a ViewGroup end the loop at once, so leaves add nothing beyond their
        // own root check.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) nodes(((ViewGroup) v).getChildAt(i), out);
        return out;
    }
}
