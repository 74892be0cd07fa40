/*
 * Drives a signed-in viewer through renting and then buying a movie from its details screen
 * against a local StubServer. It checks the purchase dialog's labels, the refusal of a bad promo
 * code, the tax and card lines once scrolled into view, a declined charge, and finally the title
 * showing in the library. The details are opened by a view Intent sent through SplashActivity.
 * openPurchase waits for the dialog's price, press waits for a view to show before touching it,
 * text reads a label, and onScreen checks that scrolling brought a view fully into sight. Dialogs
 * and server replies arrive later than the taps that cause them, so each step waits with runUntil
 * before asserting.
 */
package com.cytetec.application.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.StartApp.runUntil;
import static start.Taps.current;
import static start.Taps.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.activity.SplashActivity;
import com.cytetec.application.ui.fragment.LibraryPreviewFragmentTest;
import com.cytetec.application.ui.fragment.MovieDetailsFragment;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import start.ShadowGoogleApiAvailability;
import start.StartApp;
import start.Taps;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseDialogFragmentTest {

    /**
     * Reloads the build properties with clearAndResetPropFile(null), so each test starts from the
     * same configuration whatever an earlier test in the same JVM set.
     */
    @Before
    public void newProcess() {
        BuildConfigUtils.clearAndResetPropFile(null);
    }

    /** Rent, then Buy on a movie the viewer doesn't own: a bad promo is refused, billing declines, once paid the title is owned. */
    @Test
    public void buyRefusesUnknownPromoIsDeclinedUnpaidAndOncePaidOwnsTheTitle() throws Exception {
        // The stub server is started before the app opens. The finally block stops it even when an
        // assertion throws.
        StubServer server = StubServer.start();
        try {
            // Signs in from a first home screen, so the second launch by Intent opens the details
            // for a signed-in viewer.
            Taps.signIn(StartApp.openHome(), "viewer@example.com", "Popcorn123");
            // The Intent targets SplashActivity, so the app's own launch path turns the mgo URI
            // into the movie's details screen.
            MainActivity main = StartApp.openHome(new Intent(Intent.ACTION_VIEW, Uri.parse("mgo://com.cytetec/view/m-quiet-signal/MOVIE"))
                    .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
            runUntil(() -> current(main) instanceof MovieDetailsFragment);
            // The rental dialog is only checked for its type and button labels and then closed
            // with the back arrow. The test waits until no purchase dialog remains before it opens
            // Buy.
            DialogFragment rental = openPurchase(main, R.id.button_rent);
            assertEquals("HD Rental", text(rental, R.id.purchase_type));
            assertEquals("Rent", text(rental, R.id.purchase_purchase));
            press(rental, R.id.back_arrow);
            runUntil(() -> dialog(main, PurchaseDialogFragment.class) == null);
            StartApp.snap(main, "account-purchase-details.png");

            DialogFragment dialog = openPurchase(main, R.id.button_buy);
            StartApp.snap(dialog.requireDialog().getWindow().getDecorView(), "account-purchase-dialog.png");
            // openPurchase has already waited for a non-empty total, so this compares the loaded
            // price.
            assertEquals("$16.08", text(dialog, R.id.purchase_total));

            // The promo field is hidden until show_promo_input is pressed. press waits for each
            // view to be shown before it touches it.
            press(dialog, R.id.show_promo_input);
            press(dialog, R.id.promo_code_input);
            ((TextView) dialog.requireView().findViewById(R.id.promo_code_input)).setText("NOPE");
            press(dialog, R.id.promo_apply_code);
            TextInputLayout promo = dialog.requireView().findViewById(R.id.promo_code_input_layout);
            // The layout's error is set only after Apply is answered, so the test waits for it
            // before comparing it with the invalid-code string.
            runUntil(() -> promo.getError() != null);
            assertEquals(main.getString(R.string.promo_code_invalid), String.valueOf(promo.getError()));

            // The open promo field pushes the lower lines below the screen: a swipe up brings them.
            ScrollView scroll = (ScrollView) ((ViewGroup) dialog.requireView()).getChildAt(0);
            // Scrolls by the full height of the scroll view's single child, which reaches the
            // bottom of the dialog content. The scroll animates, so the next line waits for the
            // card line to be fully visible.
            scroll.smoothScrollTo(0, scroll.getChildAt(0).getHeight());
            runUntil(() -> onScreen(dialog, R.id.charged_to_detail));
            StartApp.snap(dialog.requireDialog().getWindow().getDecorView(), "account-purchase-dialog-bottom.png");
            // onScreen fails for a line that is even partly cut off by the dialog's edge, so both
            // lines must be wholly in view.
            assertTrue(onScreen(dialog, R.id.sales_tax_amount) && onScreen(dialog, R.id.charged_to_detail));
            assertEquals("$1.09", text(dialog, R.id.sales_tax_amount));
            assertTrue(text(dialog, R.id.charged_to_detail).contains("1111"));

            // The first charge is declined: the test expects the error dialog with the decline
            // message and no purchase.
            press(dialog, R.id.purchase_purchase);
            runUntil(() -> dialog(main, ErrorDialogFragment.class) != null);
            assertEquals("Your payment was declined. No charge was made.",
                    text(dialog(main, ErrorDialogFragment.class), R.id.error_message));

            // Replaces the stub's billing handler with one that returns null for any profile, sku
            // and amount. The next Buy is then expected to succeed.
            server.billing((profileId, sku, amount) -> null);
            // Dismisses the decline and reopens Buy through openPurchase, which waits for a
            // purchase dialog with a loaded total before Purchase is pressed.
            dialog(main, ErrorDialogFragment.class).dismiss();
            press(openPurchase(main, R.id.button_buy), R.id.purchase_purchase);
            // A paid purchase is followed by the rate-app prompt. Its negative button closes the
            // prompt, and after that the purchase dialog is expected to be gone.
            runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof RateAppDialog);
            assertTrue(String.valueOf(ShadowAlertDialog.getLatestAlertDialog()), ShadowAlertDialog.getLatestAlertDialog() instanceof RateAppDialog);
            Taps.touch(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
            runUntil(() -> dialog(main, PurchaseDialogFragment.class) == null);
            assertTrue(dialog(main, PurchaseDialogFragment.class) == null);
            // The library's rows come from LibraryPreviewFragmentTest.rows as "Row: title"
            // strings, so the bought movie must appear under Movies.
            Taps.tap(main, R.id.action_library);
            runUntil(() -> LibraryPreviewFragmentTest.rows(main).contains("Movies: Quiet Signal"));
            StartApp.snap(main, "account-purchase-library.png");
            assertTrue(String.valueOf(LibraryPreviewFragmentTest.rows(main)), LibraryPreviewFragmentTest.rows(main).contains("Movies: Quiet Signal"));
        } finally {
            server.stop();
        }
    }

    /** Taps Buy or Rent on the details and waits for the dialog's price preview. */
    private static DialogFragment openPurchase(MainActivity main, int button) throws InterruptedException {
        Taps.tap(main, button);
        // The wait ends only when the dialog exists and its total text is non-empty. Returning as
        // soon as the dialog appears could hand callers an empty price.
        runUntil(() -> dialog(main, PurchaseDialogFragment.class) != null
                && !text(dialog(main, PurchaseDialogFragment.class), R.id.purchase_total).isEmpty());
        return dialog(main, PurchaseDialogFragment.class);
    }

    /**
     * isShown is true only when the view and all its ancestors are visible and attached, so a
     * field in a collapsed section is not touched early.
     */
    private static void press(Fragment fragment, int id) throws InterruptedException {
        runUntil(() -> fragment.requireView().findViewById(id).isShown());
        Taps.touch(fragment.requireView().findViewById(id));
    }

    /** Whether the whole view is on the screen (not scrolled out of it). */
    private static boolean onScreen(Fragment fragment, int id) {
        View view = fragment.requireView().findViewById(id);
        Rect visible = new Rect();
        // getGlobalVisibleRect returns false when no part is visible. Comparing the visible height
        // with the view's own height also rejects a partly visible view: a 48-pixel line with 20
        // pixels showing gives 20 != 48, so false.
        return view.getGlobalVisibleRect(visible) && visible.height() == view.getHeight();
    }

    private static String text(Fragment fragment, int id) {
        // Casts to TextView, so the id must name a TextView or a subclass. An id missing from the
        // view gives null and getText then throws NullPointerException.
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }
}
