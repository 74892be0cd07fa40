package com.cytetec.application.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.fragment.ListFragment;
import com.cytetec.application.ui.fragment.MovieDetailsFragment;
import com.cytetec.application.ui.fragment.SearchByContentTypeFragment;
import com.cytetec.application.ui.fragment.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import start.Views;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    @Before
    public void newProcess() {
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    /** From Discover's search action: a short query asks for more, a title (through "see all") opens its details, a person their filmography. */
    @Test
    public void searchFindsATitleAndAPerson() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            Taps.tap(main, R.id.action_search);

            View dialog = search(main, "ab");
            assertEquals("Enter at least 3 characters.", ShadowToast.getTextOfLatestToast());

            search(main, "quiet");
            Views.settle(15); // typing also starts a search a second later: let both answer
            Views.await(dialog, "Quiet Signal Two-Film Collection");
            StartApp.snap(dialog, "browse-search.png");
            // "See all Movies" opens the movies-only search; its result opens details.
            Taps.touch(Views.await(dialog, "See all Movies"));
            StartApp.runUntil(() -> byType(main) != null && byType(main).getView() != null
                    && Views.find(byType(main).getView(), "Quiet Signal 2: Static") != null);
            StartApp.snap(byType(main).getDialog().getWindow().getDecorView(), "browse-search-movies.png");
            Taps.touch(Views.await(byType(main).getDialog().getWindow().getDecorView(), "Quiet Signal 2: Static"));
            StartApp.runUntil(() -> Taps.current(main) instanceof MovieDetailsFragment);
            assertTrue(Taps.current(main) instanceof MovieDetailsFragment);

            Taps.tap(main, R.id.action_search);
            dialog = search(main, "morrow");
            Taps.touch(Views.await(dialog, "Ada Morrow"));
            StartApp.runUntil(() -> Taps.current(main) instanceof ListFragment && Views.gridTitles(main).contains("Harbor Lights"));
            assertTrue(Views.gridTitles(main).contains("Harbor Lights"));
        } finally {
            server.stop();
        }
    }

    /** A search whose request fails (the server gone) still ends loading: the spinner goes and the list shows again. */
    @Test
    public void failedSearchEndsLoading() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            Taps.tap(main, R.id.action_search);
            StartApp.runUntil(() -> dialog(main) != null && dialog(main).getView() != null);
            server.stop();
            View dialog = search(main, "quiet");
            Views.settle(15);
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.search_recyclerView).getVisibility());
            assertTrue(dialog.findViewById(R.id.search_progress).getVisibility() != View.VISIBLE);
        } finally {
            server.stop();
        }
    }

    /** On a tablet (two columns) a section with an odd number of hits is padded, so the next section still starts in the left column. */
    @Test
    @Config(qualifiers = "large")
    public void twoColumnSectionsStartOnTheLeft() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            Taps.tap(main, R.id.action_search);
            View dialog = search(main, "car"); // one TV show, then one person
            Views.settle(15); // typing also starts a search a second later: let both answer
            View people = Views.await(dialog, "People");
            assertEquals(Views.await(dialog, "TV Shows").getLeft(), people.getLeft());
        } finally {
            server.stop();
        }
    }

    /** Types the query into the search dialog and presses the keyboard's search key; answers the dialog's view. */
    private static View search(MainActivity main, String query) throws InterruptedException {
        StartApp.runUntil(() -> dialog(main) != null && dialog(main).getView() != null);
        TextView input = dialog(main).getView().findViewById(R.id.search_input);
        input.setText(query);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Views.settle(5);
        return dialog(main).getDialog().getWindow().getDecorView();
    }

    private static DialogFragment dialog(MainActivity main) {
        return shown(main, SearchFragment.class);
    }

    private static DialogFragment byType(MainActivity main) {
        return shown(main, SearchByContentTypeFragment.class);
    }

    private static DialogFragment shown(MainActivity main, Class<? extends DialogFragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
