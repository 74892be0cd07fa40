/*
 * Opens the home screen against a local stub server and exercises the Trailers tab of the bottom
 * navigation. It covers the list of trailer cards, autoplay of the first card, the card's action
 * and full-screen controls, the watchlist control when signed out, and the tab's absence when the
 * remote flag is off. openTrailers taps the tab and waits until the fragment's view model names a
 * current card. current returns whichever fragment fills the main container, and the tests build
 * on these two helpers. The flag test copies the server's data files to a temporary folder and
 * points the server at that folder through a system property.
 */
package com.cytetec.application.trailers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.trailers.adapters.TrailerCardViewHolder;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.activity.SplashActivity;
import com.cytetec.application.ui.fragment.FNowTrailersFragment;
import com.cytetec.application.ui.fragment.SignInPromptInterceptFragment;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrailersTabTest {

    @Before
    public void newProcess() {
        // Reloads the property file so that each test starts from freshly read settings.
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    @Test
    public void theTabListsTheServersTrailersPlaysTheFirstAndItsActionOpensTheTitle() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            RecyclerView list = openTrailers(main);
            // Position 0 holds the first trailer from the server's data, titled Harbor Lights.
            TrailerCardViewHolder first = (TrailerCardViewHolder) list.findViewHolderForAdapterPosition(0);
            assertEquals("Harbor Lights", first.getTrailerTitle().getText().toString());

            FNowTrailersFragment tab = (FNowTrailersFragment) current(main);
            // The view model owns the current player and the current card, and the first card must
            // be the current one.
            SimpleExoPlayer player = tab.getViewModel().getCurrentPlayer();
            assertSame(first, tab.getViewModel().getCurrentTrailerCard());
            // The player's current media item URI equals the current video's URL, and that URL is
            // served by the stub server.
            assertEquals(tab.getViewModel().getCurrentVideo().getVideoUrl(), player.getCurrentMediaItem().playbackProperties.uri.toString());
            assertTrue(tab.getViewModel().getCurrentVideo().getVideoUrl().startsWith(server.baseUrl()));
            // The player has left the idle state and is set to play when ready, so autoplay has
            // begun.
            assertNotEquals(Player.STATE_IDLE, player.getPlaybackState());
            assertTrue(player.getPlayWhenReady());
            // Scans the card backing's children for a PlayerView, which proves the video is shown
            // on the card itself.
            boolean shown = false;
            for (int i = 0; i < first.getTrailerBacking().getChildCount(); i++) {
                shown |= first.getTrailerBacking().getChildAt(i) instanceof PlayerView;
            }
            assertTrue(shown);

            Taps.touch(first.getTrailerActionImageButton());
            // The action button starts a VIEW intent for the title's mgo deep link. The package
            // manager resolves that link to SplashActivity, so opening the title goes through the
            // app's start.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("mgo://com.cytetec/view/m-harbor-lights/MOVIE", opened.getDataString());
            assertEquals(SplashActivity.class.getName(), main.getPackageManager().resolveActivity(opened, 0).activityInfo.name);

            // The playing card's expand control, over the player, opens the trailer full screen.
            StartApp.snap(main, "trailers-tab.png");
            // Touching the expand control sets expanded in the view model and makes the
            // full-screen container visible.
            Taps.touch(first.getTrailerExpandControl());
            assertTrue(tab.getViewModel().getExpanded());
            assertEquals(View.VISIBLE, main.findViewById(com.brabelio.trailers.R.id.trailersFullScreen).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void watchlistFromACardSignedOutAsksToSignIn() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            RecyclerView list = openTrailers(main);
            // With no user signed in, the first card's favorite control leads to the sign-in
            // prompt fragment.
            Taps.touch(((TrailerCardViewHolder) list.findViewHolderForAdapterPosition(0)).getTrailerFavoriteControl());
            StartApp.runUntil(() -> current(main) instanceof SignInPromptInterceptFragment);
            assertTrue(current(main) instanceof SignInPromptInterceptFragment);
        } finally {
            server.stop();
        }
    }

    @Test
    public void theTabIsAbsentWithTheFlagOff() throws Exception {
        Path data = Files.createTempDirectory("stub-data");
        // Copies each file from stubs/server/data into the temporary folder, so the edit below
        // leaves the shared data as it was.
        try (Stream<Path> files = Files.list(Path.of("stubs/server/data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(file.getFileName()));
            }
        }
        Path flags = data.resolve("remote-config.json");
        // Turns enableTrailersTab off by text replacement. The replacement matches only the exact
        // text with that spacing; if it does not match, the file is written back unchanged.
        Files.writeString(flags, Files.readString(flags).replace("\"enableTrailersTab\": true", "\"enableTrailersTab\": false"));
        // The server started next reads its data from this folder.
        System.setProperty("stubserver.data", data.toString());
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation);
            // With the flag off, the video item is missing from the menu while the library item
            // remains.
            assertNull(navigation.getMenu().findItem(R.id.action_video));
            assertNotNull(navigation.getMenu().findItem(R.id.action_library));
        } finally {
            server.stop();
            // Clearing the property after stopping the server keeps later servers on the default
            // data.
            System.clearProperty("stubserver.data");
        }
    }

    /** Taps the Trailers item of the bottom navigation and waits for the first card's player. */
    private static RecyclerView openTrailers(MainActivity main) throws InterruptedException {
        Taps.tap(main, R.id.action_video);
        // Waits for both the fragment and its current card, because the fragment alone can be
        // showing before any card has been chosen.
        StartApp.runUntil(() -> current(main) instanceof FNowTrailersFragment
                && ((FNowTrailersFragment) current(main)).getViewModel().getCurrentTrailerCard() != null);
        assertTrue(current(main) instanceof FNowTrailersFragment);
        View view = current(main).getView();
        // The list is found inside the fragment's own view by the trailers module's id.
        return view.findViewById(com.brabelio.trailers.R.id.trailersList);
    }

    private static Fragment current(MainActivity main) {
        // The fragment in fragment_container is the tab currently on screen.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
