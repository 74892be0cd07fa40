package com.cytetec.application.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.StartApp.runUntil;
import static start.Taps.current;
import static start.Taps.tap;
import static start.Taps.type;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthJoinFragmentTest {

    @Before
    public void newProcess() {
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    @Test
    public void aNewEmailJoinsOnceThePasswordKeepsTheServersRules() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            Taps.enterEmail(main, "new.viewer@example.com");
            runUntil(() -> current(main) instanceof AuthJoinFragment);
            TextView rules = main.findViewById(R.id.auth_join_create_text);
            runUntil(() -> rules.isShown() && rules.getText().toString().contains("Use 8 to 64 characters."));
            assertTrue(rules.getText().toString().contains("Use 8 to 64 characters."));
            Spanned terms = (Spanned) ((TextView) main.findViewById(R.id.auth_join_confirm_text)).getText();
            assertEquals(2, terms.getSpans(0, terms.length(), ClickableSpan.class).length);

            type(main, R.id.auth_join_create_password, "kites");
            type(main, R.id.auth_join_confirm_password, "kites");
            tap(main, R.id.auth_join_screen_button);
            assertEquals("Your password must have at least 8 characters.", ShadowToast.getTextOfLatestToast());
            assertTrue(current(main) instanceof AuthJoinFragment);
            assertFalse(UserUtils.isUserLoggedIn());
            StartApp.snap(main, "account-join.png");

            type(main, R.id.auth_join_create_password, "Lantern42");
            type(main, R.id.auth_join_confirm_password, "Lantern42");
            tap(main, R.id.auth_join_screen_button);
            runUntil(() -> UserUtils.isUserLoggedIn() && !(current(main) instanceof AuthJoinFragment));
            assertTrue(UserUtils.isUserLoggedIn());
            assertEquals("new.viewer@example.com", UserUtils.getCredentials()[0]);
        } finally {
            server.stop();
        }
    }
}
