package com.cytetec.application.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.cytetec.application.R;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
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
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View buttons = splash.findViewById(R.id.splashButtons);
        StartApp.runUntil(() -> buttons.getVisibility() == View.VISIBLE);
        assertEquals(splash.getString(R.string.splash_no_wifi),
                ((TextView) splash.findViewById(R.id.topText)).getText().toString());

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        StubServer server = StubServer.start();
        try {
            Taps.touch(splash.findViewById(R.id.splashTryAgain));
            StartApp.runUntil(() -> app.peekNextStartedActivity() != null);
            assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
