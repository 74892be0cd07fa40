/*
 * Signs a viewer in and opens account settings against a local StubServer. It then changes the
 * password, has a bad card number refused, saves a valid card, and picks the download quality.
 * snapDownTo scrolls a view into sight before a screenshot. activePayment asks the app's
 * PaymentService for the saved card, so the stored expiry is checked rather than only the screen.
 * Each server-backed step is waited for with runUntil before its assertion.
 */
package com.cytetec.application.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.StartApp.runUntil;
import static start.Taps.shown;
import static start.Taps.tap;
import static start.Taps.type;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.brabelio.fandangonow.android.data.model.PaymentMethod;
import com.brabelio.fandangonow.android.data.network.service.PaymentService;
import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import start.Views;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountSettingsFragmentTest {

    /**
     * Static build properties are shared across tests in one JVM, so each test reloads them with a
     * null file before it starts.
     */
    @Before
    public void newProcess() {
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    @Test
    public void aSignedInViewerChangesThePasswordAndSavesACardWithItsExpiry() throws Exception {
        StubServer server = StubServer.start();
        try {
            MainActivity main = StartApp.openHome();
            Taps.signIn(main, "viewer@example.com", "Popcorn123");
            // The password button showing means the signed-in settings are up. For this account
            // the don't-sell-info setting is expected to be hidden.
            tap(main, R.id.action_account);
            runUntil(() -> shown(main, R.id.show_update_password_input));
            assertFalse(shown(main, R.id.settings_dont_sell_info));
            // The card line fills in only after the account's payment is fetched, so the first
            // screenshot waits for non-empty text.
            runUntil(() -> ((TextView) main.findViewById(R.id.credit_card_details)).getText().length() > 0);
            StartApp.snap(main, "account-settings.png");
            snapDownTo(main, R.id.settings_version, "account-settings-scrolled.png");

            tap(main, R.id.show_update_password_input);
            // The old password must be the one used to sign in, and both new-password fields must
            // match.
            type(main, R.id.settings_old_password_input, "Popcorn123");
            type(main, R.id.settings_new_password_input, "Popcorn456");
            type(main, R.id.settings_retype_password_input, "Popcorn456");
            snapDownTo(main, R.id.update_password_cancel, "account-settings-password.png");
            tap(main, R.id.update_password_save);
            // Success shows only as the toast, which appears after the server replies, so the test
            // waits for its text to equal the success string.
            runUntil(() -> main.getString(R.string.settings_update_password_successful).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(main.getString(R.string.settings_update_password_successful), ShadowToast.getTextOfLatestToast());

            tap(main, R.id.show_credit_card_input);
            type(main, R.id.credit_card_number_input, "4111111111111112");
            // The invalid-card error is asserted straight after the tap with no wait, so it is
            // expected to be set while the tap is handled.
            tap(main, R.id.credit_card_save);
            assertEquals(main.getString(R.string.settings_invalid_credit_card),
                    String.valueOf(((TextInputLayout) main.findViewById(R.id.credit_card_number_input_layout)).getError()));
            StartApp.snap(main, "account-settings-card-entry.png");

            type(main, R.id.credit_card_number_input, "5555555555554444");
            // Four digits, month then year. The assertion below expects the payment service to
            // return them as month, slash and full year.
            type(main, R.id.credit_card_expiration_input, "1230");
            type(main, R.id.credit_card_cvv_input, "321");
            type(main, R.id.credit_card_fname_input, "Val");
            type(main, R.id.credit_card_lname_input, "Viewer");
            type(main, R.id.credit_card_zip_input, "90210");
            snapDownTo(main, R.id.credit_card_cancel, "account-settings-card-entry-2.png");
            tap(main, R.id.credit_card_save);
            TextView card = main.findViewById(R.id.credit_card_details);
            // The card line is redrawn once the save finishes, and the new card's last four digits
            // mark that point.
            runUntil(() -> card.getText().toString().contains("4444"));
            assertTrue(card.getText().toString().contains("4444"));
            // Read through the payment service rather than the screen, so this checks what was
            // stored.
            assertEquals("12/2030", activePayment().getExpire());

            // Download quality, as DownloadController reads it: the stored choice is preselected and a tap stores the one picked.
            tap(main, R.id.download_quality_button);
            // Views.find looks items up by their text, here the quality constants. Both the dialog
            // and the high-definition item must exist before anything is read.
            runUntil(() -> ShadowDialog.getLatestDialog() != null && Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), UserUtils.HIGH_DEFINITION_SELECTED) != null);
            View choices = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            StartApp.snap(choices, "account-settings-quality.png");
            // Before any pick, the standard-definition item is the one ticked.
            assertTrue(((CheckedTextView) Views.find(choices, UserUtils.STANDARD_DEFINITION_SELECTED)).isChecked());
            Taps.touch(Views.find(choices, UserUtils.HIGH_DEFINITION_SELECTED));
            runUntil(() -> UserUtils.HIGH_DEFINITION_SELECTED.equals(UserUtils.getDownloadQualitySelection()));
            assertEquals(UserUtils.HIGH_DEFINITION_SELECTED, UserUtils.getDownloadQualitySelection());
            // Opened again, the dialog ticks the choice just stored.
            Dialog picked = ShadowDialog.getLatestDialog();
            runUntil(() -> !picked.isShowing());
            tap(main, R.id.download_quality_button);
            // getLatestDialog keeps returning the old dialog until the new one is created, hence
            // the identity check as well as isShowing.
            runUntil(() -> ShadowDialog.getLatestDialog() != picked && ShadowDialog.getLatestDialog().isShowing());
            View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            runUntil(() -> Views.find(again, UserUtils.HIGH_DEFINITION_SELECTED) != null);
            assertTrue(((CheckedTextView) Views.find(again, UserUtils.HIGH_DEFINITION_SELECTED)).isChecked());
        } finally {
            server.stop();
        }
    }

    /** A PNG of the screen scrolled down to the view. */
    private static void snapDownTo(MainActivity main, int id, String name) throws Exception {
        View view = main.findViewById(id);
        // The rectangle is the view's own bounds, and immediate=true makes the scrolling parents
        // jump instead of animate, so the screenshot that follows shows the view.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        StartApp.snap(main, name);
    }

    /** The account's active card, as the app's payment service reads it from the server. */
    private static PaymentMethod activePayment() throws InterruptedException {
        // The service answers through a ResultReceiver callback, so the result is handed back
        // through an AtomicReference and polled with runUntil. Built with a null Handler, the
        // receiver's send calls onReceiveResult directly on the sending thread.
        AtomicReference<PaymentMethod> method = new AtomicReference<>();
        PaymentService.Companion.getInstance().getActivePayment(new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                method.set((PaymentMethod) resultData.getSerializable(PaymentService.PAYMENT_METHOD));
            }
        });
        runUntil(() -> method.get() != null);
        return method.get();
    }
}
