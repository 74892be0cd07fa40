/*
 * Walks a signed-in viewer from Discover into a movie's details and then a series' details, on
 * server data, and saves screenshots with native graphics along the way. It checks the details
 * toolbar menu, the owned season's episode rows and their storage request, switching season in the
 * All Seasons dialog and the marker on the chosen tile, the share chooser, and the buy path for an
 * episode of a season not owned. It is one long test: each step starts from the screen the
 * previous step left behind.
 */
package com.cytetec.application.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;

import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.dialog.PurchaseDialogFragment;
import com.cytetec.application.ui.fragment.AllSeasonsDialogFragment;
import com.cytetec.application.ui.fragment.MovieDetailsFragment;
import com.cytetec.application.ui.fragment.TVDetailsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import start.Views;
import stubserver.StubServer;

/** Details of a movie and of a series, opened by tapping their posters on Discover. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsTest {

    @Before
    public void newProcess() {
        // Clears the packed properties so the app loads them as in a new process.
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    @Test
    public void movieAndSeriesDetailsShowPeopleOffersAndEpisodes() throws Exception {
        StubServer server = StubServer.start();
        try {
            // Signed in, so the account's ownership of season 1 shows on the series page.
            MainActivity main = StartApp.openHomeSignedIn();
            Views.tapNewRelease(main, "Quiet Signal 2: Static");
            // Both parts are needed: the details fragment shows before the server's cast is bound,
            // and the cast name shows that it has loaded.
            StartApp.runUntil(() -> Taps.current(main) instanceof MovieDetailsFragment && Views.find(main.getWindow().getDecorView(), "Ada Morrow") != null);
            // Its menu offers Share, not the downloads list's Edit and Delete.
            Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
            // Details show Share, while the download list's edit and delete items stay hidden.
            assertTrue(menu.findItem(R.id.share).isVisible() && !menu.findItem(R.id.download_pencil).isVisible()
                    && !menu.findItem(R.id.download_trashcan).isVisible());
            StartApp.snap(main, "browse-movie-details.png");
            assertTrue(Views.find(main.getWindow().getDecorView(), "Ada Morrow") != null);

            // Back returns to Discover, where the TV Shows tab is picked.
            main.getOnBackPressedDispatcher().onBackPressed();
            Taps.touch(Views.await(main, "TV Shows"));
            StartApp.snap(main, "browse-tv-shows.png"); // the frames drawn slide the pager to the tab
            Taps.touch(Views.await(main, "Night Shift Diaries"));
            // An episode title of season 1 shows that the series' episodes have loaded.
            StartApp.runUntil(() -> Taps.current(main) instanceof TVDetailsFragment && Views.find(main.getWindow().getDecorView(), "Handover") != null);
            StartApp.snap(main, "browse-tv-details.png");
            assertTrue(Views.find(main.getWindow().getDecorView(), "Handover") != null);

            // The viewer owns season 1: its episodes are listed, each with its download button, which asks for storage first.
            RecyclerView episodes = main.findViewById(R.id.tv_episode_recycler);
            // With immediate set to true the parents scroll the list into view at once, so the
            // screenshot and the tap below see its rows.
            episodes.requestRectangleOnScreen(new Rect(0, 0, episodes.getWidth(), episodes.getHeight()), true); // scrolled to
            StartApp.snap(main, "browse-tv-owned-season.png");
            // The first row's download button opens an explanation; its OK triggers the permission
            // request, checked by its request code.
            Taps.touch(episodes.getChildAt(0).findViewById(R.id.tv_episode_download_icon));
            Taps.touch(Views.await(main, main.getString(R.string.ok)));
            assertEquals(455, shadowOf(main).getLastRequestedPermission().requestCode);
            // Takes the started prompt off the queue, so the later getNextStartedActivity for
            // Share gets the chooser and not this prompt.
            shadowOf(main).getNextStartedActivity(); // the system's prompt, left unanswered

            // All seasons: pick season 2 and its episodes are listed.
            Taps.touch(Views.await(main, "All Seasons"));
            // Waits for both the fragment and its Dialog, because the fragment is added before its
            // dialog window exists and the window's views are needed next.
            StartApp.runUntil(() -> Taps.dialog(main, AllSeasonsDialogFragment.class) != null && Taps.dialog(main, AllSeasonsDialogFragment.class).getDialog() != null);
            View seasonsRoot = Taps.dialog(main, AllSeasonsDialogFragment.class).getDialog().getWindow().getDecorView();
            StartApp.snap(seasonsRoot, "browse-tv-all-seasons.png");
            // Season 2's tile; tapping it swaps the listed episodes to that season's.
            Taps.touch(Views.await(seasonsRoot, "(Season 2)"));
            StartApp.runUntil(() -> Views.find(main.getWindow().getDecorView(), "New Wing") != null);
            assertTrue(Views.find(main.getWindow().getDecorView(), "New Wing") != null);
            // All seasons again: the marker is on season 2's tile only.
            Taps.touch(Views.await(main, "All Seasons"));
            StartApp.runUntil(() -> Taps.dialog(main, AllSeasonsDialogFragment.class) != null && Taps.dialog(main, AllSeasonsDialogFragment.class).getDialog() != null);
            View seasons = Taps.dialog(main, AllSeasonsDialogFragment.class).getDialog().getWindow().getDecorView();
            // The marker is visible only on the season now chosen, and not on the owned season 1
            // tile, labelled "Purchased (Season 1)".
            assertEquals(View.VISIBLE, Views.await(seasons, "(Season 2)").findViewById(R.id.poster_highlight).getVisibility());
            assertTrue(Views.await(seasons, "Purchased (Season 1)").findViewById(R.id.poster_highlight).getVisibility() != View.VISIBLE);
            // The dialog is closed so the toolbar's menu can be reached.
            Taps.touch(seasons.findViewById(R.id.close_button));

            // Share, as on movie details: a chooser over ACTION_SEND with the season's link.
            Taps.menu(main.findViewById(R.id.toolbar), R.id.share);
            // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and its text contains the
            // series id.
            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("s-night-shift"));

            // An episode of the season not owned: its row's tap shows the buy buttons, and Buy HD opens the purchase.
            Taps.touch(Views.await(main, "New Wing"));
            // Tapping an episode row of season 2, which is not owned, reveals its buy buttons.
            StartApp.snap(main, "browse-tv-episode-buy.png");
            Taps.touch(Views.await(main, main.getString(R.string.tv_episode_buy_hd)));
            // Buy HD opens the purchase dialog fragment.
            StartApp.runUntil(() -> Taps.dialog(main, PurchaseDialogFragment.class) != null);
            assertTrue(Taps.dialog(main, PurchaseDialogFragment.class) != null);
        } finally {
            // In finally, so the server stops even when an assertion fails.
            server.stop();
        }
    }
}
