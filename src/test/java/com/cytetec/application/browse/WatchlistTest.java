/*
 * Drives the app's UI under Robolectric against a stub server: it opens a new release, taps its
 * heart while signed out, signs in through the email and password screens, then opens the
 * Watchlist tab and taps its first poster. The test waits with runUntil after each step that
 * starts asynchronous work, because fragments, sign-in and list rows appear only once the main
 * looper has run. The stub server is started inside the test and stopped in finally, and the
 * property file is reset before each test.
 */
package com.cytetec.application.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.StartApp.runUntil;
import static start.Taps.current;
import static start.Taps.tap;
import static start.Taps.type;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.fragment.MovieDetailsFragment;
import com.cytetec.application.ui.fragment.SignInPromptInterceptFragment;
import com.cytetec.application.ui.fragment.WatchListPreviewFragment;
import com.cytetec.application.utils.ActivityUtils;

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

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchlistTest {

    /**
     * Resetting the build-config property file before each test keeps settings from an earlier
     * test in the same JVM from reaching this one.
     */
    @Before
    public void newProcess() {
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    /** Signed out the heart asks to sign in; after signing in the saved add is sent and the Watchlist tab lists the title. */
    @Test
    public void heartSignedOutAddsAfterSignInAndTheTabListsIt() throws Exception {
        // The server must be up before the app opens home; stopping it in finally frees it even
        // when a runUntil or assertion fails.
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            Views.tapNewRelease(main, "Quiet Signal 2: Static");
            // The header (rating and heart) is set once the details have come.
            runUntil(() -> current(main) instanceof MovieDetailsFragment && Views.find(main.getWindow().getDecorView(), "PG-13") != null);

            // Signed out, the heart does not add the title directly but opens the sign-in
            // intercept, which the next wait checks.
            tap(main, R.id.watchlist_button);
            runUntil(() -> current(main) instanceof SignInPromptInterceptFragment);
            assertTrue(current(main) instanceof SignInPromptInterceptFragment);
            tap(main, R.id.sign_in);
            type(main, R.id.authEnterEmail, "viewer@example.com");
            tap(main, R.id.authEmailScreenNext);
            type(main, R.id.auth_signin_enter_password, "Popcorn123");
            tap(main, R.id.auth_signin_password_screen_next);
            // The details screen is awaited only after the login completes, so the check below
            // doesn't pass on the screen shown before sign-in.
            runUntil(UserUtils::isUserLoggedIn);
            // An empty pre-sign-in selection means the heart saved before signing in has been
            // dealt with, so the Watchlist is opened only after that.
            runUntil(() -> current(main) instanceof MovieDetailsFragment && ActivityUtils.getFavoriteSelectedPreSignIn(main).isEmpty());

            tap(main, R.id.action_watchlist);
            // The "Movies" text appearing shows the tab's rows have loaded, not just that the
            // fragment is attached.
            runUntil(() -> current(main) instanceof WatchListPreviewFragment && Views.find(main.getWindow().getDecorView(), "Movies") != null);
            StartApp.snap(main, "browse-watchlist.png");
            // Once signed in, the sign-in-or-join prompt on the Watchlist is hidden.
            assertEquals(View.GONE, main.findViewById(R.id.sign_in_or_join_text).getVisibility());
            // The row's poster opens the title saved before signing in.
            RecyclerView posters = main.findViewById(R.id.sub_list_recycler_view);
            // Rows are laid out asynchronously, and getChildAt(0) would return null before any
            // child exists.
            runUntil(() -> posters.getChildCount() > 0);
            Taps.touch(posters.getChildAt(0));
            runUntil(() -> current(main) instanceof MovieDetailsFragment && Views.find(main.getWindow().getDecorView(), "Quiet Signal 2: Static") != null);
            assertTrue(Views.find(main.getWindow().getDecorView(), "Quiet Signal 2: Static") != null);
        } finally {
            server.stop();
        }
    }
}
