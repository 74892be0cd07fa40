/*
 * Covers the email-first account flows against a local StubServer. A new email reaches the join
 * screen and signs up only with a password the rules accept. A known email reaches sign-in and
 * sends a reset link. An account offered a merge gets the merge dialog, where Merge sends one
 * request and Not now sends none. mergeDialog waits for that dialog and returns its window's decor
 * view, which the test searches for visible words with Views. The server's request log and merge
 * list let the test check what was sent, not only what the screen shows.
 */
package com.cytetec.application.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.StartApp.runUntil;
import static start.Taps.current;
import static start.Taps.shown;
import static start.Taps.tap;
import static start.Taps.type;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.dialog.MergeAccountsDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import start.Views;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthJoinFragmentTest {

    @Before
    public void newProcess() {
        // Resets the static build properties so this test does not inherit an earlier test's
        // configuration.
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    @Test
    public void aNewEmailJoinsOnceThePasswordKeepsTheServersRules() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            // An email the stub does not know is expected to lead to the join screen rather than
            // to sign-in.
            Taps.enterEmail(main, "new.viewer@example.com");
            runUntil(() -> current(main) instanceof AuthJoinFragment);
            TextView rules = main.findViewById(R.id.auth_join_create_text);
            // The wait is on the rules text as well as on its visibility, because the length rule
            // line appears only once loaded.
            runUntil(() -> rules.isShown() && rules.getText().toString().contains("Use 8 to 64 characters."));
            assertTrue(rules.getText().toString().contains("Use 8 to 64 characters."));
            Spanned terms = (Spanned) ((TextView) main.findViewById(R.id.auth_join_confirm_text)).getText();
            // The confirm text must carry exactly two clickable spans. One more or one fewer link
            // fails the count.
            assertEquals(2, terms.getSpans(0, terms.length(), ClickableSpan.class).length);
            StartApp.snap(main, "account-join.png");

            // A five-letter password, the same in both fields, so only the length rule can refuse
            // it. The toast is read with no wait, and the viewer must stay signed out on the join
            // screen.
            type(main, R.id.auth_join_create_password, "kites");
            type(main, R.id.auth_join_confirm_password, "kites");
            tap(main, R.id.auth_join_screen_button);
            assertEquals("Your password must have at least 8 characters.", ShadowToast.getTextOfLatestToast());
            assertTrue(current(main) instanceof AuthJoinFragment);
            assertFalse(UserUtils.isUserLoggedIn());

            // Nine characters with letters and digits, which is accepted. The wait ends when the
            // viewer is signed in and the join screen has been left.
            type(main, R.id.auth_join_create_password, "Lantern42");
            type(main, R.id.auth_join_confirm_password, "Lantern42");
            tap(main, R.id.auth_join_screen_button);
            runUntil(() -> UserUtils.isUserLoggedIn() && !(current(main) instanceof AuthJoinFragment));
            assertTrue(UserUtils.isUserLoggedIn());
            // The first credential is the email the account was created with.
            assertEquals("new.viewer@example.com", UserUtils.getCredentials()[0]);
        } finally {
            server.stop();
        }
    }

    /** A known email asks for its password; Forgot password? then Email me sends the reset link. */
    @Test
    public void aKnownEmailsForgottenPasswordIsEmailedItsResetLink() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            tap(main, R.id.action_account);
            tap(main, R.id.settings_auth);
            type(main, R.id.authEnterEmail, "viewer@example.com");
            StartApp.snap(main, "account-email-entry.png");
            tap(main, R.id.authEmailScreenNext);
            // Both the sign-in fragment and its forgot-password link must be ready before the
            // screenshot and the tap.
            runUntil(() -> current(main) instanceof AuthSigninFragment && shown(main, R.id.auth_signin_forgot_password));
            StartApp.snap(main, "account-signin.png");

            // Views.await finds the link by its visible text and waits for it to appear.
            Taps.touch(Views.await(main, "Forgot password?"));
            runUntil(() -> current(main) instanceof AuthForgotPasswordFragment);
            StartApp.snap(main, "account-forgot-password.png");
            Taps.touch(Views.await(main, "Email me"));
            runUntil(() -> shown(main, R.id.authCheckEmailBody));
            // The stub records each request as method, path and status, so this entry shows the
            // reset request reached the server and got 200.
            assertTrue(server.requests().contains("POST /identity/user/forgot-password 200"));
            StartApp.snap(main, "account-forgot-password-sent.png");
            // Closing the check-email screen returns to sign-in, not to email entry.
            tap(main, R.id.authHeaderCloseButton);
            runUntil(() -> current(main) instanceof AuthSigninFragment);
        } finally {
            server.stop();
        }
    }

    /** Signing in to an account with duplicates offers the merge: Merge asks the server for the email, Not now asks nothing. */
    @Test
    public void anAccountWithDuplicatesIsOfferedTheMergeEmail() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            // After this sign-in, the merge dialog is expected over account settings.
            Taps.signIn(main, "twin@example.com", "Popcorn123");
            View dialog = mergeDialog(main);
            // Each expected line, including the merge_body string, must be found somewhere in the
            // dialog's views. The words serve as the assertion message, so a failure names the
            // missing line.
            for (String words : new String[] {"You have more than one account", "Merge", "Not now",
                    main.getString(R.string.merge_body)}) {
                assertTrue(words, Views.find(dialog, words) != null);
            }
            assertTrue(current(main) instanceof AccountSettingsFragment);
            StartApp.snap(dialog, "account-merge-dialog.png");

            // Merge sends one request for the signed-in email and changes the same dialog to the
            // sent message, so the same decor view is searched afterwards.
            Taps.touch(Views.await(dialog, "Merge"));
            Views.await(dialog, "Email sent");
            assertTrue(Views.find(dialog, main.getString(R.string.merge_please_check_email_body)) != null);
            assertEquals(List.of("twin@example.com"), server.mergeRequests());
            StartApp.snap(dialog, "account-merge-email-sent.png");
            Taps.touch(Views.await(dialog, "Got it"));
            // isAttachedToWindow turns false once Got it closes the dialog's window.
            runUntil(() -> !dialog.isAttachedToWindow());

            tap(main, R.id.settings_auth); // signs out
            runUntil(() -> !UserUtils.isUserLoggedIn());
            // A second sign-in offers the merge again, this time answered with Not now.
            Taps.signIn(main, "twin@example.com", "Popcorn123");
            View fresh = mergeDialog(main);
            Taps.touch(Views.await(fresh, "Not now"));
            runUntil(() -> !fresh.isAttachedToWindow());
            assertFalse(fresh.isAttachedToWindow());
            // The merge list still holds only the first request, so Not now sent nothing.
            assertEquals(List.of("twin@example.com"), server.mergeRequests());
        } finally {
            server.stop();
        }
    }

    /** The window of the merge dialog the sign-in shows. */
    private static View mergeDialog(MainActivity main) throws InterruptedException {
        // Both checks are needed: the fragment can be found before it is visible, and
        // requireDialog below needs the dialog created.
        runUntil(() -> Taps.dialog(main, MergeAccountsDialogFragment.class) != null && Taps.dialog(main, MergeAccountsDialogFragment.class).isVisible());
        return Taps.dialog(main, MergeAccountsDialogFragment.class).requireDialog().getWindow().getDecorView();
    }
}
