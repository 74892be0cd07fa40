/*
 * Drives Discover's list of rows on server data and saves screenshots. It waits for the rows to
 * load and checks the New Releases card's rating and loaded art. It then scrolls every row into
 * view down and back up, so holders are recycled and rebound, and checks that the featured
 * carousel refills and moves on its own again. Last, it checks that a genre's "see all" lists
 * exactly that genre's titles. showsLoadedArt tells loaded art from the default by its drawable,
 * and position finds a row index by scrolling until a title shows.
 */
package com.cytetec.application.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.fragment.ListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import start.Views;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoverTest {

    @Before
    public void newProcess() {
        // Clears the packed properties so each test starts like a new process.
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    /** Every row comes into view scrolling down and back up (recycling each holder; the carousel then advances again), and a genre's "see all" lists that genre. */
    @Test
    public void scrollsEveryRowAndSeeAllOnAGenreListsThatGenre() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            RecyclerView rows = main.findViewById(R.id.root_list_recycler_view);
            // Either the last genre row being on screen or more than 10 rows in the adapter shows
            // that the server's rows have arrived.
            StartApp.runUntil(() -> Views.find(main.getWindow().getDecorView(), "Western") != null || rows.getAdapter().getItemCount() > 10);
            // The row count is taken once; both scroll loops below run over it.
            int count = rows.getAdapter().getItemCount();
            StartApp.snap(main, "browse-discover.png");
            // The dialog on top at this point is the campaign the server serves for HOME.
            StartApp.snap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "browse-campaign.png"); // the server's HOME campaign
            // New Releases' card shows its title's iconic art and rating from the server's details.
            ((LinearLayoutManager) rows.getLayoutManager()).scrollToPositionWithOffset(1, 0);
            StartApp.runUntil(() -> Views.find(rows, "PG-13") != null && showsLoadedArt(rows));
            assertTrue(Views.find(rows, "PG-13") != null);
            assertTrue(showsLoadedArt(rows));
            StartApp.snap(main, "browse-discover-card.png");
            // One position at a time, settling each time so every row is bound and gets its data
            // before the next scroll.
            for (int i = 0; i < count; i++) {
                rows.scrollToPosition(i);
                Views.settle(5);
            }
            // The last genre being found shows that the downward pass reached the bottom.
            assertTrue(Views.find(main.getWindow().getDecorView(), "Western") != null);
            // Scrolling back up rebinds the recycled holders down to row 0.
            for (int i = count - 1; i >= 0; i--) {
                rows.scrollToPosition(i);
                Views.settle(5);
            }
            // The featured carousel, first row, holds the server's featured titles again.
            RecyclerView carousel = (RecyclerView) rows.findViewHolderForAdapterPosition(0).itemView;
            StartApp.runUntil(() -> carousel.getAdapter().getItemCount() > 0);
            assertTrue(carousel.getAdapter().getItemCount() > 0);
            // Back on screen, it advances on its own again.
            Views.settle(10);
            // Records the first visible item, then waits for it to change; a carousel that had
            // stopped advancing would never satisfy the wait.
            int shown = ((LinearLayoutManager) carousel.getLayoutManager()).findFirstVisibleItemPosition();
            StartApp.runUntil(() -> ((LinearLayoutManager) carousel.getLayoutManager()).findFirstVisibleItemPosition() != shown);
            assertTrue(((LinearLayoutManager) carousel.getLayoutManager()).findFirstVisibleItemPosition() != shown);

            // Finds the Action row and scrolls back to it, so the tapped text is on screen.
            int action = position(rows, "Action");
            rows.scrollToPosition(action);
            Taps.touch(Views.await(main, "Action"));
            StartApp.runUntil(() -> Taps.current(main) instanceof ListFragment && Views.gridTitles(main).size() > 0);
            // Compared as a set: only membership counts, not grid order.
            assertEquals(Set.of("The Iron Orchard", "Silver Canyon"), Views.gridTitles(main));
            StartApp.snap(main, "browse-see-all.png");
        } finally {
            server.stop();
        }
    }

    /** Whether New Releases' card (row 1) shows the art Glide loaded (its cross-fade's last layer), not the default art. */
    private static boolean showsLoadedArt(RecyclerView rows) {
        // A row not laid out has no holder, which counts as not loaded.
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(1);
        Drawable art = row == null ? null : ((ImageView) row.itemView.findViewById(R.id.card_iconic)).getDrawable();
        // A cross-fade moves from layer 0 to layer 1, so layer 1 is the image that arrived.
        art = art instanceof TransitionDrawable ? ((TransitionDrawable) art).getDrawable(1) : art;
        // A bitmap not created from default_iconic is art that was loaded, not the card's default.
        return art instanceof BitmapDrawable && shadowOf(art).getCreatedFromResId() != R.drawable.default_iconic;
    }

    /**
     * Scans from the top, settling after each scroll so the row is bound before its title is
     * searched for; returns -1 when no row shows the title.
     */
    private static int position(RecyclerView rows, String title) throws InterruptedException {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            Views.settle(5);
            if (Views.find(rows, title) != null) {
                return i;
            }
        }
        return -1;
    }
}
