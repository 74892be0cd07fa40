package com.cytetec.application.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StartApp.runUntil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.mediarouter.app.MediaRouteButton;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.ChromecastUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import start.CastHost;
import start.PlayStore;
import start.ShadowAdobeRequestHandler;
import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import stubserver.StubServer;

/** Casting: the cast button, picking the TV, the receiver's authentication, and a title loaded on the TV. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.google.android.gms.common", "com.google.android.gms.cast", "com.google.android.play.core.appupdate",
        "com.adobe.mobile"},
        shadows = {ShadowGoogleApiAvailability.class, ShadowAdobeRequestHandler.class, PlayStore.class, CastHost.ShadowCastContext.class,
                CastHost.ShadowSessionManager.class, CastHost.ShadowSession.class, CastHost.ShadowCastSession.class})
public class CastTest {

    @Before
    public void newProcess() {
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    @Test
    public void theCastButtonConnectsToTheTvAndSigningInAuthenticatesTheReceiver() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            runUntil(() -> castButton(main) != null);
            castButton(main).performClick();
            runUntil(() -> routes() != null && routes().getCount() > 0);
            ListView routes = routes();
            routes.performItemClick(routes.getAdapter().getView(0, null, routes), 0, 0);
            runUntil(() -> ChromecastUtils.getCurrentCastSession(main) != null
                    && ChromecastUtils.getCurrentCastSession(main).isConnected());
            assertEquals(CastHost.DEVICE_NAME, ChromecastUtils.getCurrentCastSession(main).getCastDevice().getFriendlyName());

            Taps.signIn(main, "viewer@example.com", "Popcorn123");
            runUntil(() -> !CastHost.messages.isEmpty());
            JSONObject authentication = new JSONObject(CastHost.messages.get(0));
            assertEquals(UserUtils.getRefreshToken(),
                    authentication.getJSONObject("value").getJSONArray("token").getJSONObject(0).getString("refreshToken"));
            assertEquals(CastHost.DEVICE_NAME, authentication.getString("deviceName"));
        } finally {
            server.stop();
        }
    }

    private static ListView routes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(androidx.mediarouter.R.id.mr_chooser_list);
    }

    private static MediaRouteButton castButton(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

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
        return null;
    }
}
