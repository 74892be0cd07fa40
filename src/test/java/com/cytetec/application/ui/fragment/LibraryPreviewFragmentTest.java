/*
 * Checks the library tab. Signed out, it offers a sign-in-or-join button. After sign-in through
 * the email and password screens it lists the account's rows, and tapping the Movies header opens
 * a grid whose first poster is the expected title. rows flattens the root list's adapter data into
 * "Row: title" strings and is public, so the purchase test uses it too. header walks the view tree
 * depth first for the sublist header with a given title.
 */
package com.cytetec.application.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.StartApp.runUntil;
import static start.Taps.current;
import static start.Taps.shown;
import static start.Taps.tap;
import static start.Taps.type;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.lists.ListItem;
import com.brabelio.fandangonow.android.data.model.lists.MediaList;
import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.recyclerview.LibraryPosterListAdapter;
import com.cytetec.application.ui.recyclerview.MedialistListAdapter;
import com.cytetec.application.views.SublistHeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryPreviewFragmentTest {

    @Before
    public void newProcess() {
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    @Test
    public void signedOutTheLibraryAsksToSignInThenShowsTheAccountsRowsAndAList() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            tap(main, R.id.action_library);
            runUntil(() -> shown(main, R.id.sign_in_or_join_button));
            assertTrue(shown(main, R.id.sign_in_or_join_button));

            tap(main, R.id.sign_in_or_join_button);
            type(main, R.id.authEnterEmail, "viewer@example.com");
            tap(main, R.id.authEmailScreenNext);
            type(main, R.id.auth_signin_enter_password, "Popcorn123");
            tap(main, R.id.auth_signin_password_screen_next);
            // Waits for the fragment and for the TV row to be filled before all three rows are
            // checked.
            runUntil(() -> current(main) instanceof LibraryPreviewFragment && rows(main).contains("TV Shows: Season 1"));
            assertTrue(rows(main).toString(), rows(main).containsAll(List.of("Rentals: Paper Moons", "Movies: Harbor Lights", "TV Shows: Season 1")));
            assertFalse(shown(main, R.id.sign_in_or_join_button));
            StartApp.snap(main, "account-library.png");

            // header searches only laid-out views, so the Movies header must be on screen. If it
            // is not, header returns null and the touch fails.
            Taps.touch(header(main.findViewById(R.id.root_list_recycler_view), "Movies"));
            // The grid is read once the list fragment shows and its spinner has gone, so the
            // adapter holds the loaded titles.
            runUntil(() -> current(main) instanceof LibraryListFragment && !shown(main, R.id.progress_spinner));
            RecyclerView grid = main.findViewById(R.id.recycler_view);
            assertEquals("Harbor Lights", ((LibraryPosterListAdapter) grid.getAdapter()).getList().get(0).getTitle());
            StartApp.snap(main, "account-library-movies.png");
        } finally {
            server.stop();
        }
    }

    /** "Row: title" for each title in the library's rows. */
    public static List<String> rows(MainActivity main) {
        List<String> titles = new ArrayList<>();
        RecyclerView rows = main.findViewById(R.id.root_list_recycler_view);
        // A missing list or any other adapter type gives an empty list instead of an exception, so
        // callers can poll this inside runUntil before the library loads.
        if (rows != null && rows.getAdapter() instanceof MedialistListAdapter adapter) {
            for (MediaList row : adapter.getData()) {
                // A row whose items are null adds nothing.
                for (ListItem item : row.getItems() == null ? List.<ListItem>of() : row.getItems()) {
                    // For example, a row titled Movies holding an item titled Quiet Signal adds
                    // "Movies: Quiet Signal".
                    titles.add(row.getTitle() + ": " + item.getTitle());
                }
            }
        }
        return titles;
    }

    private static View header(View view, String title) {
        // Matches only when title_text equals the title exactly, so case and spacing count.
        if (view instanceof SublistHeaderView && ((TextView) view.findViewById(R.id.title_text)).getText().toString().equals(title)) {
            return view;
        }
        // Searches the children in order, depth first, and returns the first match. A leaf view,
        // or a group with no match below it, gives null.
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = header(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
