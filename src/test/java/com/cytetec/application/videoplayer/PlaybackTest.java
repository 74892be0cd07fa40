/*
 * Drives playback end to end on a Robolectric device against a local stub server. A test signs in
 * on the home screen, then either taps a title's play or trailer button in its details or hands a
 * play intent straight to MainActivity. Three tests go on to build the VideoPlayerActivity that
 * MainActivity started and wait until its player fragment has a media player child. Assertions
 * read the stub server's request log, the player's tagged child fragments, the latest toast and
 * the next started activity. start() sets up a new server and device media before each test, and
 * stop() shuts the server down after it.
 */
package com.cytetec.application.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brabelio.fandangonow.android.data.model.enums.ExternalActionContentType;
import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.activity.VideoPlayerActivity;
import com.cytetec.application.ui.dialog.CellularStreamingDialogFragment;
import com.cytetec.application.ui.fragment.MovieDetailsFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import start.DeviceMedia;
import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import start.Views;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackTest {

    /**
     * Started before every test and stopped after it. Its requests() log holds entries shaped like
     * "POST /streams/init 200" (method, path, status), and the tests search that log.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        BuildConfigUtils.clearAndResetPropFile(null);
        server = StubServer.start();
        DeviceMedia.install();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void anOwnedFilmPlaysWithItsSessionAuthorisedAndHeartbeatingAndStopsOnExit() throws Exception {
        // Wifi is set before the app opens. The cellular test leaves this out and expects the
        // cellular-streaming dialog instead of a player.
        DeviceMedia.onWifi();
        // false picks the owned play row rather than the trailer button. play() returns once the
        // player fragment has its media player child and the surfaces exist.
        ActivityController<VideoPlayerActivity> controller = play(StartApp.openHomeSignedIn(), "Harbor Lights", false);
        VideoPlayerFragment player = player(controller.get());
        // Waits for the first heartbeat. The containsAll check below then expects the asset URL,
        // manifest, init, play, captions and thumbnail requests to be logged already.
        StartApp.runUntil(() -> server.requests().contains("POST /streams/heartbeat 200"));
        assertTrue(player.getChildFragmentManager().findFragmentByTag("MEDIA_PLAYER_TAG") instanceof DashMediaPlayerFragment);
        assertTrue(player.getChildFragmentManager().findFragmentByTag("CONTROLS_TAG") instanceof PlaybackControlsFragment);
        assertTrue(server.requests().containsAll(List.of("GET /media/asset-url/m-harbor-lights 200",
                "GET /media/dash/m-harbor-lights/stream.mpd 200", "POST /streams/init 200", "POST /streams/play 200",
                "POST /streams/heartbeat 200", "GET /media/captions/m-harbor-lights.srt 200", "GET /media/bif/m-harbor-lights.bif 200")));
        // Segment paths carry a number after "v", so any v<digits>/1.m4s request satisfies this.
        assertTrue(server.requests().stream().anyMatch(r -> r.matches("GET /media/dash/m-harbor-lights/v[0-9]+/1.m4s 200")));
        StartApp.snap(player.getActivity(), "media-player.png");
        // Leaves through back. The stop request to the server is awaited only after the controller
        // has taken the activity through destroy.
        player.getActivity().onBackPressed();
        controller.pause().stop().destroy(); // the system ends the finishing activity
        StartApp.runUntil(() -> server.requests().contains("POST /streams/stop 200"));
        assertTrue(server.requests().contains("POST /streams/stop 200"));
    }

    @Test
    public void aTrailerOpensItsPlayerAndItsSession() throws Exception {
        DeviceMedia.onWifi();
        // true taps the trailer button. A trailer still opens a streams session, which is awaited
        // through its init request.
        VideoPlayerFragment player = player(play(StartApp.openHomeSignedIn(), "The Iron Orchard", true).get());
        StartApp.runUntil(() -> server.requests().contains("POST /streams/init 200"));
        // Trailers get the Exoplayer trailer fragment under the same MEDIA_PLAYER_TAG that DASH
        // films use, and the same controls fragment.
        assertTrue(player.getChildFragmentManager().findFragmentByTag("MEDIA_PLAYER_TAG") instanceof ExoplayerTrailerPlayerFragment);
        assertTrue(server.requests().contains("GET /media/trailer/m-iron-orchard.mp4 200"));
        assertTrue(player.getChildFragmentManager().findFragmentByTag("CONTROLS_TAG") instanceof PlaybackControlsFragment);
    }

    @Test
    public void aTitleWithoutRightsIsRefusedAsNotStreamable() throws Exception {
        DeviceMedia.onWifi();
        MainActivity main = StartApp.openHomeSignedIn();
        newIntent(main, playIntent("m-iron-orchard")); // details offer no play for it: as a link from outside would
        // open() asserts that MainActivity started VideoPlayerActivity for this intent.
        VideoPlayerFragment player = player(open().get());
        // The refusal ends with the activity finishing. The DASH player is still created and the
        // manifest and init requests still go out, and the toast text names Init as the failing
        // step.
        StartApp.runUntil(() -> player.getActivity().isFinishing());
        assertTrue(player.getChildFragmentManager().findFragmentByTag("MEDIA_PLAYER_TAG") instanceof DashMediaPlayerFragment);
        assertTrue(server.requests().contains("GET /media/dash/m-iron-orchard/stream.mpd 200"));
        assertTrue(server.requests().contains("POST /streams/init 200"));
        assertEquals("Init: Not streamable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onCellularWithCellularStreamingOffTheDialogShowsInstead() throws Exception {
        // There is no onWifi call here, unlike the other tests.
        MainActivity main = StartApp.openHomeSignedIn();
        tapPlay(main, "Harbor Lights", false);
        StartApp.runUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CellularStreamingDialogFragment));
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CellularStreamingDialogFragment));
        // Null means no further activity was started. tapPlay already took the intent that details
        // sent to MainActivity, so the dialog appeared where the player would have started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** What details' play button sends (IntentUtil.getPlayContentIntent). */
    private static Intent playIntent(String contentId) {
        // The title and both ids all reuse contentId, and the purchase status claims
        // PURCHASE_COMPLETE whatever the title, so any refusal comes after the app acts on the
        // intent.
        return new Intent("com.brabelio.fandangonow.android.SHOW_MEDIA_PLAYER").putExtra("CONTENT_ID", contentId)
                .putExtra("CONTENT_TYPE", "MOVIE").putExtra("CONTENT_TITLE", contentId).putExtra("ICONIC_CONTENT_ID", contentId)
                .putExtra("PURCHASE_STATUS", "PURCHASE_COMPLETE").putExtra("ACTION_TYPE", ExternalActionContentType.VOD);
    }

    /** Taps the title's card on Discover's Movies tab, then in details the play row's button (owned) or the trailer button. */
    private static void tapPlay(MainActivity main, String title, boolean trailer) throws Exception {
        Views.tapCard(main, "Movies", title);
        // Waits for the details fragment to be current before tapping inside it.
        StartApp.runUntil(() -> Taps.current(main) instanceof MovieDetailsFragment);
        if (trailer) {
            Taps.tap(main, R.id.iconic_play_button);
        } else {
            // Row 0 is the row whose button the owned-film path presses.
            Taps.touch(Views.awaitRowButton(main, 0));
        }
        // The details screen's start request is taken off the shadow application's queue and
        // handed to the running MainActivity. newIntent asserts that it resolves there.
        newIntent(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Plays the title from its details and opens the player activity MainActivity starts, with its surface. */
    private static ActivityController<VideoPlayerActivity> play(MainActivity main, String title, boolean trailer) throws Exception {
        tapPlay(main, title, trailer);
        return open();
    }

    private static ActivityController<VideoPlayerActivity> open() throws Exception {
        // Takes the next started intent off the queue. After tapPlay or newIntent, that is the one
        // MainActivity sent for the player.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create through resume with the intent that MainActivity sent.
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup();
        VideoPlayerActivity activity = controller.get();
        // The player fragment and its media player child appear later, so the loop waits for both.
        // player() returns null until VIDEO_PLAYER_TAG exists.
        StartApp.runUntil(() -> player(activity) != null && player(activity).getChildFragmentManager().findFragmentByTag("MEDIA_PLAYER_TAG") != null);
        // Surfaces are created only after that wait, so the player's views are already under the
        // decor view passed in.
        DeviceMedia.createSurfaces(activity.getWindow().getDecorView());
        return controller;
    }

    /** MainActivity is singleTask: the play intent reaches the running one through onNewIntent. */
    private static void newIntent(MainActivity main, Intent intent) {
        // Fails the test if the intent would not resolve to MainActivity, so a changed action or
        // manifest shows up here rather than as a missing player.
        assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // onNewIntent is protected, so it is called through reflection on the live activity rather
        // than by starting a second instance.
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }

    /**
     * Null until the activity has added its player fragment under VIDEO_PLAYER_TAG. open() polls
     * on that.
     */
    private static VideoPlayerFragment player(VideoPlayerActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("VIDEO_PLAYER_TAG");
        return (VideoPlayerFragment) fragment;
    }
}
