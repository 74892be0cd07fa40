/*
 * Opens the home screen against a local stub server. It checks that the app starts on Discover
 * with rows from the server, and that the bottom navigation switches to the library. The helpers
 * rows and current read the row list and the fragment in the main container, and the waits and
 * checks use them.
 */
package com.cytetec.application.ui.activity;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytetec.application.R;
import com.cytetec.application.ui.fragment.DiscoverPagerFragment;
import com.cytetec.application.ui.fragment.LibraryPreviewFragment;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
public class MainActivityTest {

    /** Static state outlives Robolectric's per-test application: reload the properties as a new process would. */
    @Before
    public void newProcess() {
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    @Test
    public void opensOnDiscoverWithTheServersRowsAndTheBottomNavigationSwitches() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            // Waits until the row list exists, has an adapter, and that adapter holds at least one
            // item from the server.
            StartApp.runUntil(() -> rows(main) != null && rows(main).getAdapter() != null
                    && rows(main).getAdapter().getItemCount() > 0);
            assertTrue(current(main) instanceof DiscoverPagerFragment);
            assertTrue(rows(main).getAdapter().getItemCount() > 0);

            // Tapping the library item replaces the container's fragment, so the test waits for
            // the new fragment to appear.
            Taps.tap(main, R.id.action_library);
            StartApp.runUntil(() -> current(main) instanceof LibraryPreviewFragment);
            assertTrue(current(main) instanceof LibraryPreviewFragment);
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }

    private static RecyclerView rows(MainActivity main) {
        // Returns null while the Discover rows are not in the view tree, which the wait above
        // relies on.
        return main.findViewById(R.id.root_list_recycler_view);
    }

    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
