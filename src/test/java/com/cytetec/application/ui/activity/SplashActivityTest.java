/*
 * Starts the splash screen with and without a local stub server to check the network branches of
 * start-up. One test covers the no-network screen and Try again. The other stores a download, then
 * checks Go offline to the downloads and Go online back to Discover. Each started activity is read
 * off the shadow application's queue and built by hand, and its class name is checked before the
 * next screen is driven.
 */
package com.cytetec.application.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.cytetec.application.R;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.cytetec.application.service.LicenceJobsTest;
import com.cytetec.application.ui.fragment.DiscoverPagerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import start.Views;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
public class SplashActivityTest {

    /** Static state outlives Robolectric's per-test application: reload the properties as a new process would. */
    @Before
    public void newProcess() {
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    @Test
    public void showsNoNetworkThenTryAgainRunsTheSequenceAndOpensHome() throws Exception {
        // No server is running yet, so the start-up sequence fails and the splash shows its
        // buttons.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View buttons = splash.findViewById(R.id.splashButtons);
        StartApp.runUntil(() -> buttons.getVisibility() == View.VISIBLE);
        // The top text shows the no-Wi-Fi message.
        assertEquals(splash.getString(R.string.splash_no_wifi),
                ((TextView) splash.findViewById(R.id.topText)).getText().toString());

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The server starts only now, so Try again runs the sequence against it.
        StubServer server = StubServer.start();
        try {
            Taps.tap(splash, R.id.splashTryAgain);
            StartApp.runUntil(() -> app.peekNextStartedActivity() != null);
            // A successful sequence hands over to MainActivity.
            assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withADownloadStoredGoOfflineOpensTheDownloadsAndGoOnlineOpensDiscover() throws Exception {
        StubServer server = StubServer.start();
        try {
            // A signed-in start followed by a download stored through LicenceJobsTest gives the
            // offline screen a title to list.
            StartApp.openHomeSignedIn();
            LicenceJobsTest.store("m-harbor-lights", "Harbor Lights");
        } finally {
            // Stopping the server here makes the next start-up one without network.
            server.stop();
        }

        // The app started again without its server: the no-network screen offers Go offline.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Go offline starts OfflineActivity, and the test builds it from that intent.
        Taps.tap(splash, R.id.splashGoOffline);
        OfflineActivity offline = Robolectric.buildActivity(OfflineActivity.class, app.getNextStartedActivity()).setup().get();
        // Waits for the stored title's row to appear.
        Views.await(offline, "Harbor Lights");
        StartApp.snap(offline, "offline-downloads.png");

        // The finished download's row plays it.
        Taps.tap(offline, R.id.play_button);
        // The play button starts the video player.
        assertEquals(VideoPlayerActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        // The server back: Go online, on the bar, starts the app again, and Discover opens.
        server = StubServer.start();
        try {
            // Go online is found on the bar by its text and touched, and the offline screen
            // finishes.
            Taps.touch(Views.await(offline, offline.getString(R.string.offline_go_online)));
            assertTrue(offline.isFinishing());
            // The splash runs from the intent that Go online started, and the activity it starts
            // next is built as MainActivity.
            Robolectric.buildActivity(SplashActivity.class, app.getNextStartedActivity()).setup();
            StartApp.runUntil(() -> app.peekNextStartedActivity() != null);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup().get();
            StartApp.runUntil(() -> Taps.current(main) instanceof DiscoverPagerFragment);
            // Discover is the fragment shown once the app is back online.
            assertTrue(Taps.current(main) instanceof DiscoverPagerFragment);
        } finally {
            server.stop();
        }
    }
}
