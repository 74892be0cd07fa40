/*
 * Follows a cast from the home screen to the TV. It covers the cast button, choosing the first
 * route, the one-time introduction overlay and the session connecting. It then checks the
 * authentication message sent to the receiver after sign-in, the loaded media with its images, and
 * the expanded controls activity. CastHost shadows the cast framework and records the messages and
 * loaded media, the other shadows replace Play services and the update library, and a local stub
 * server serves the app's data. routes reads the route list of the newest showing dialog, and
 * castButton searches the window's view tree for a shown MediaRouteButton.
 */
package com.cytetec.application.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StartApp.runUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.mediarouter.app.MediaRouteButton;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.ChromecastUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cytetec.application.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import start.CastHost;
import start.DeviceMedia;
import start.PlayStore;
import start.ShadowAdobeRequestHandler;
import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import start.Views;
import stubserver.StubServer;

/**
 * Casting: the cast button, picking the TV, the receiver's authentication, a title loaded on the TV and the expanded
 * controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.google.android.gms.common", "com.google.android.gms.cast", "com.google.android.play.core.appupdate",
        "com.adobe.mobile"},
        shadows = {ShadowGoogleApiAvailability.class, ShadowAdobeRequestHandler.class, PlayStore.class, CastHost.ShadowCastContext.class,
                CastHost.ShadowSessionManager.class, CastHost.ShadowSession.class, CastHost.ShadowCastSession.class,
                CastHost.ShadowFetchBitmapTask.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CastTest {

    @Before
    public void newProcess() {
        // Reloads the property file before the test, so that settings held in statics start fresh.
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    @Test
    public void aTitleCastToTheTvIsLoadedThereWithItsImagesAndOpensTheExpandedControls() throws Exception {
        // Frames come at the display's pace, as on a phone: the cast introduction's endless pulse would otherwise draw
        // its frames back to back and keep the main looper busy for good.
        ShadowChoreographer.setPaused(true);
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            // Waits for a shown cast button before touching it.
            runUntil(() -> castButton(main) != null);
            Taps.touch(castButton(main));
            // Waits until the chooser dialog is showing with at least one route listed.
            runUntil(() -> routes() != null && routes().getCount() > 0);
            StartApp.snap(routes().getRootView(), "cast-choose-device.png");
            ListView routes = routes();
            // Touching the first row picks the first TV.
            Taps.touch(routes.getChildAt(0));
            // Once the cast button shows, its introduction comes over the screen, once; a tap away from the button closes it.
            String title = main.getString(R.string.cast_introduction_overlay_title);
            // Waits for the overlay field to be set and for the overlay to contain its title text.
            runUntil(() -> main.mIntroductoryOverlay != null && Views.find((View) main.mIntroductoryOverlay, title) != null);
            assertNotNull(Views.find((View) main.mIntroductoryOverlay, title));
            Views.settle(10);
            StartApp.snap(main, "cast-introduction.png");
            // Touching the Discover item, away from the cast button, dismisses the overlay, which
            // clears the field.
            Taps.touch(main.findViewById(R.id.action_discover));
            runUntil(() -> main.mIntroductoryOverlay == null);
            assertNull(main.mIntroductoryOverlay);
            // The session must be connected, and its device must be the one CastHost names.
            runUntil(() -> ChromecastUtils.getCurrentCastSession(main) != null
                    && ChromecastUtils.getCurrentCastSession(main).isConnected());
            assertEquals(CastHost.DEVICE_NAME, ChromecastUtils.getCurrentCastSession(main).getCastDevice().getFriendlyName());

            Taps.signIn(main, "viewer@example.com", "Popcorn123");
            // After sign-in, the first message the receiver records is the authentication.
            runUntil(() -> !CastHost.messages.isEmpty());
            JSONObject authentication = new JSONObject(CastHost.messages.get(0));
            // The refresh token sent to the TV is the one the app stored on sign-in.
            assertEquals(UserUtils.getRefreshToken(),
                    authentication.getJSONObject("value").getJSONArray("token").getJSONObject(0).getString("refreshToken"));
            assertEquals(CastHost.DEVICE_NAME, authentication.getString("deviceName"));

            // Play on the owned film from its details' play button; the phone is on the TV's Wi-Fi. MainActivity is
            // singleTask: the play intent comes back to it through onNewIntent.
            DeviceMedia.onWifi();
            // Goes to Discover, opens the title's card from the Movies row, and touches the button
            // in row 0 of its details.
            Taps.tap(main, R.id.action_discover);
            Views.tapCard(main, "Movies", "Harbor Lights");
            Taps.touch(Views.awaitRowButton(main, 0));
            // Takes the play intent from the started-activity queue and hands it to the same
            // MainActivity instance, as singleTask delivery would.
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            runUntil(() -> !CastHost.loaded.isEmpty());
            // The first media loaded on the TV carries the title's id and its title.
            JSONObject media = CastHost.loaded.get(0);
            assertEquals("m-harbor-lights", media.getString("contentId"));
            assertEquals("Harbor Lights", media.getJSONObject("metadata").getString("title"));
            JSONArray images = media.getJSONObject("metadata").getJSONArray("images");
            // There are three images. The first URL names the title's id, and the next two are the
            // server's 1080x1920 and 1920x1080 iconic art for the title.
            assertEquals(3, images.length());
            assertTrue(images.getJSONObject(0).getString("url").contains("id=m-harbor-lights"));
            assertEquals(server.baseUrl() + "/img/art/m-harbor-lights/iconic/1080x1920", images.getJSONObject(1).getString("url"));
            assertEquals(server.baseUrl() + "/img/art/m-harbor-lights/iconic/1920x1080", images.getJSONObject(2).getString("url"));

            // After the load, the app starts ExpandedControlsActivity, and the test builds that
            // activity from the same intent.
            runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent controls = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ExpandedControlsActivity.class.getName(), controls.getComponent().getClassName());
            ExpandedControlsActivity expanded = Robolectric.buildActivity(ExpandedControlsActivity.class, controls).setup().get();
            // The expanded controls stay open once they are set up.
            assertFalse(expanded.isFinishing());
            // Waits until layout gives the window a width before taking the snapshot.
            runUntil(() -> expanded.getWindow().getDecorView().getWidth() > 0);
            StartApp.snap(expanded, "cast-expanded-controls.png");
        } finally {
            // Stops the server even when a step fails.
            server.stop();
        }
    }

    // Returns null while no dialog is showing, so callers can poll it; otherwise returns the
    // chooser list found by the media router's id.
    private static ListView routes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(androidx.mediarouter.R.id.mr_chooser_list);
    }

    private static MediaRouteButton castButton(Activity activity) {
        // Starts the search at the activity window's decor view.
        return find(activity.getWindow().getDecorView());
    }

    // Depth first, in child order. A MediaRouteButton that is not shown yields null for its
    // branch, and the search moves on to later siblings.
    private static MediaRouteButton find(View view) {
        if (view instanceof MediaRouteButton) {
            return view.isShown() ? (MediaRouteButton) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MediaRouteButton found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Neither a button nor a group holding one: nothing is found here.
        return null;
    }
}
