/*
 * Drives the app from its start against a local stub server and checks the Play Store parts of
 * start-up. These are the in-app update offer and the install referrer, along with the download of
 * the iconic splash images. Shadows from the start package replace Google Play services, casting,
 * the app-update library and the analytics request handler. PlayStore is both a shadow and the
 * test's handle for scripting update steps and counting referrer requests. The snackbar helper
 * reads the Material snackbar's text view, so tests can wait on the message shown and then check
 * it.
 */
package com.cytetec.application.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StartApp.runUntil;

import android.view.View;
import android.widget.TextView;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.ExternalStorage;
import com.brabelio.fandangonow.android.utils.GooglePlayInstallReferrerUtil;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.activity.SplashActivity;
import com.cytetec.application.ui.fragment.LibraryPreviewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.function.BooleanSupplier;

import start.CastHost;
import start.PlayStore;
import start.ShadowAdobeRequestHandler;
import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import stubserver.StubServer;

/** The start-up's Play Store parts (update offer, install referrer) and the iconic splash service, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.google.android.gms.common", "com.google.android.gms.cast", "com.google.android.play.core.appupdate",
        "com.adobe.mobile"},
        shadows = {ShadowGoogleApiAvailability.class, ShadowAdobeRequestHandler.class, PlayStore.class, CastHost.ShadowCastContext.class,
                CastHost.ShadowSessionManager.class, CastHost.ShadowSession.class, CastHost.ShadowCastSession.class,
                CastHost.ShadowFetchBitmapTask.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayStoreServicesTest {

    @Before
    public void newProcess() {
        // Reloads the property file before each test, so settings held in statics by an earlier
        // test do not leak in.
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    @Test
    public void anAvailableUpdateIsOfferedAndRestartsTheAppOnceDownloaded() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            // runUntil waits for the update offer; the assert that follows checks that the
            // condition really holds once the wait ends.
            runUntil(() -> snackbar(main, "A new version is available."));
            assertTrue(snackbar(main, "A new version is available."));
            StartApp.snap(main, "start-update-snackbar.png");

            // The Snackbar sits above the bottom navigation, which still takes taps.
            Taps.tap(main, R.id.action_library);
            // A tap on the library item must still switch tabs while the snackbar shows.
            runUntil(() -> Taps.current(main) instanceof LibraryPreviewFragment);
            assertTrue(Taps.current(main) instanceof LibraryPreviewFragment);

            // Touching the snackbar's action button opens the store's update confirmation dialog.
            Taps.touch(main.findViewById(com.google.android.material.R.id.snackbar_action));
            assertTrue(PlayStore.updates().isConfirmationDialogVisible());

            // The user accepting, the download starting and the download completing are scripted
            // in that order through PlayStore. Completion brings a second snackbar, whose action
            // installs the update.
            PlayStore.updates().userAcceptsUpdate();
            PlayStore.updates().downloadStarts();
            PlayStore.updates().downloadCompletes();
            runUntil(() -> snackbar(main, "The new version is ready."));
            Taps.touch(main.findViewById(com.google.android.material.R.id.snackbar_action));
            // The install splash screen showing is how the test observes the app restarting.
            runUntil(() -> PlayStore.updates().isInstallSplashScreenVisible());
            assertTrue(PlayStore.updates().isInstallSplashScreenVisible());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theInstallReferrerIsReportedOnceAndTheIconicImagesAreSaved() throws Exception {
        StubServer server = StubServer.start();
        try {
            StartApp.openHome();
            // Both iconic images must exist under the external /splash location with a non-zero
            // length; File.length() returns 0 for a missing file.
            File splash = ExternalStorage.getWriteLocation("/splash");
            BooleanSupplier saved = () -> new File(splash, "iconic_splash_portrait.jpg").length() > 0
                    && new File(splash, "iconic_splash_landscape.jpg").length() > 0;
            runUntil(saved);
            assertTrue(saved.getAsBoolean());
            // The referrer utility records that the referrer was reported during the first start.
            assertTrue(GooglePlayInstallReferrerUtil.Companion.referrerReported(RuntimeEnvironment.getApplication()));

            // A second start of the app asks the store no more.
            Robolectric.buildActivity(SplashActivity.class).setup();
            // Builds and runs SplashActivity again as a second start, then waits until it starts
            // its next activity, so the second start-up has run through.
            runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            // Across both starts, the store was asked for the referrer only once.
            assertEquals(1, PlayStore.referrerRequests);
            // Exactly one INSTALL_REFERRER broadcast carrying PlayStore.REFERRER as its referrer
            // extra was sent, so reporting did not repeat on the second start.
            assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .filter(intent -> "com.android.vending.INSTALL_REFERRER".equals(intent.getAction())
                            && PlayStore.REFERRER.equals(intent.getStringExtra("referrer"))).count());
        } finally {
            server.stop();
        }
    }

    // True only when the snackbar text view exists, is shown and holds exactly the given text.
    // contentEquals compares the view's CharSequence, which may be styled text rather than a
    // String.
    private static boolean snackbar(MainActivity main, String text) {
        View view = main.findViewById(com.google.android.material.R.id.snackbar_text);
        return view != null && view.isShown() && text.contentEquals(((TextView) view).getText());
    }
}
