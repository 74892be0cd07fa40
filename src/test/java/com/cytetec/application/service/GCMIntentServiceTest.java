/*
 * Tests that a push message reaches the notification screen. With the stub server up, the test
 * delivers a push JSON, builds MGONotificationsActivity from the intent PushMessage.tap returns,
 * checks its title and summary, and dismisses it. A second push with template "info" and id 99
 * gets no intent at all.
 */
package com.cytetec.application.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MGONotificationsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.PushMessage;
import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
public class GCMIntentServiceTest {

    /**
     * Resets the build-config property file so one test's settings don't leak into the next.
     */
    @Before
    public void newProcess() {
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    @Test
    public void pushedMessageIsFetchedNotifiedAndShownOnTheNotificationScreen() throws Exception {
        // Stopped in finally so a failing assertion doesn't leave the server running.
        StubServer server = StubServer.start();
        try {
            StartApp.openHome();
            PushMessage.deliver("{\"id\":42,\"title\":\"Weekend offer\",\"template\":\"promo\"}");
            MGONotificationsActivity screen = Robolectric.buildActivity(MGONotificationsActivity.class,
                    PushMessage.tap("promo", 42)).setup().get();
            assertEquals("Weekend offer", ((TextView) screen.findViewById(R.id.dn_title)).getText().toString());
            // "$2.99" is not in the pushed JSON, so the summary comes from a source other than the
            // push payload itself.
            assertTrue(((TextView) screen.findViewById(R.id.dn_summary)).getText().toString().contains("$2.99"));
            // Dismissing the screen finishes the activity, which isFinishing confirms.
            Taps.touch(screen.findViewById(R.id.dn_btn_dismiss));
            assertTrue(screen.isFinishing());

            PushMessage.deliver("{\"id\":99,\"title\":\"Gone\",\"template\":\"info\"}");
            // For this message, tap returns null: no intent is built to open a notification
            // screen.
            assertNull(PushMessage.tap("info", 99));
        } finally {
            server.stop();
        }
    }
}
