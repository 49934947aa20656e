/*
 * Drives the coming soon view model without any screen. load() fetches the list from the stub
 * server, and each settle lets the work finish before the state flow is read. Bookmarking the
 * first product is then checked twice: on the server's user, and in the product flag of the list
 * the flow holds afterwards.
 */
package com.telnelor.fr.main.comingsoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.test.core.app.ApplicationProvider;
import com.telnelor.fr.main.comingsoon.data.ComingSoon;
import com.telnelor.fr.main.comingsoon.ui.ComingSoonState;
import com.telnelor.fr.main.comingsoon.ui.ComingSoonViewModel;
import com.telnelor.fr.start.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StubServer;
import stubs.server.StubState;

@RunWith(RobolectricTestRunner.class)
public class ComingSoonViewModelTest {

    /** The coming-soon list comes from the server; bookmarking a coming product reaches the server and the list. */
    @Test
    public void listLoadsAndBookmarkSticks() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StubServer server = Device.prepare(app);
        Device.signIn("soon-1");
        // Built directly and loaded by hand, with no screen or fragment involved.
        ComingSoonViewModel viewModel = new ComingSoonViewModel();
        viewModel.load();
        Device.settle();
        ComingSoonState state = viewModel.getUiStateFlow().getValue();
        // The state's text is the failure message, so a loading or empty state shows what it was.
        assertTrue(String.valueOf(state), state instanceof ComingSoonState.HasComingSoon);
        ComingSoon first = ((ComingSoonState.HasComingSoon) state).getComingSoonList().get(0);
        assertEquals("Salt and Silver", first.getProduct().getTitle());

        // Bookmarks the first product by id, passing false as the second argument.
        viewModel.onBookmarkClicked(first.getProduct().getId(), false);
        Device.settle();
        StubState.User user = server.state.findUser("soon-1");
        // 201 is the id the server gives this coming product.
        assertTrue(user.bookmarks.containsKey(201L));
        ComingSoon after = ((ComingSoonState.HasComingSoon) viewModel.getUiStateFlow().getValue()).getComingSoonList().get(0);
        // The refreshed list marks the product bookmarked with "Y".
        assertEquals("Y", after.getProduct().isBookmarked());
    }
}
