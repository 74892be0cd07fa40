/*
 * Shows a dialog that collects card details to add or update a payment method. Its Type comes from
 * the TYPE argument; ADD changes the button and title labels and records a viewed event. For a
 * logged-in user it registers two local broadcast receivers for active-payment-method responses
 * and errors, and it removes them again on pause and on dismiss. The expiration field reformats
 * itself toward MM/yy through the TextWatcher callbacks. Results delivered to
 * onPaymentMethodResult close the progress dialog and then either confirm and dismiss or show the
 * server's message.
 */
package com.cytetec.application.ui.dialog;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cytetec.application.R;
import com.cytetec.application.analytics.trackers.offers.AddCreditCardViewedTracker;
import com.cytetec.application.events.PaymentEvents;
import com.cytetec.application.ui.dialog.BaseDialogFragment;
import com.cytetec.application.ui.widgets.CustomLightFontTextView;
import com.cytetec.mgodataaccess.model.PaymentMethod;
import com.cytetec.mgodataaccess.preferences.AppPreferences;
import com.cytetec.mgoui.typeface.TypefaceManager;
import com.cytetec.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CreditCardDialogFragment extends BaseDialogFragment implements TextWatcher {
    public enum Type {
        ADD,
        UPDATE
    }

    /**
     * Argument key for a Type value. With no arguments the dialog stays in UPDATE mode.
     */
    public static String TYPE_KEY = "TYPE";
    /**
     * Accepts digits only, with lengths fixed by the leading digits. For example, a 4 followed by
     * 12 or 15 digits (13 or 16 in total), or 34/37 followed by 13 digits. Any spaces or dashes
     * make the match fail.
     */
    private String cardNumberPattern = "^(?:4[0-9]{12}(?:[0-9]{3})?|5[1-5][0-9]{14}|6(?:011|5[0-9][0-9])[0-9]{12}|3[47][0-9]{13}|3(?:0[0-5]|[68][0-9])[0-9]{11}|(?:2131|1800|35\\d{3})\\d{11})$";
    private Calendar calendar = Calendar.getInstance();
    /**
     * Text this format can parse skips all reformatting in afterTextChanged.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yy", Locale.US);
    /**
     * Requires a two-digit month from 01 to 12, then a slash and two digits; "1/25" fails and
     * "01/25" passes.
     */
    private String expirationPattern = "(?:0[1-9]|1[0-2])/[0-9]{2}";
    EditText cardNumberField;
    EditText ccvField;
    protected BroadcastReceiver errorReceiver = new ActivePaymentMethodErrorReceiver(this);
    EditText expirationField;
    EditText firstNameField;
    RelativeLayout editCardLayout;
    private CustomLightFontTextView creditCardTitle;
    EditText lastNameField;
    protected BroadcastReceiver paymentMethodReceiver = new ActivePaymentMethodReceiver(this);
    ProgressDialog progressDialog;
    /**
     * Holds the field text after the last reformat, so afterTextChanged can tell typing forward
     * from deleting back over the slash.
     */
    private String previousExpiration = "";
    private Button submitButton;
    EditText zipField;
    /**
     * Left as UPDATE unless a bundle supplies another value.
     */
    private Type type = Type.UPDATE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.NoTitlebarDialogWithDim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings_credit_card_update, container, false);
        this.firstNameField = (EditText) v.findViewById(R.id.settings_first_name);
        this.lastNameField = (EditText) v.findViewById(R.id.settings_last_name);
        this.cardNumberField = (EditText) v.findViewById(R.id.settings_card_number);
        this.ccvField = (EditText) v.findViewById(R.id.settings_ccv_number);
        this.zipField = (EditText) v.findViewById(R.id.settings_zip);
        this.expirationField = (EditText) v.findViewById(R.id.settings_expiration);
        this.editCardLayout = (RelativeLayout) v.findViewById(R.id.settings_edit_credit_card);
        this.creditCardTitle = (CustomLightFontTextView) v.findViewById(R.id.settings_credit_card);
        this.submitButton = (Button) v.findViewById(R.id.user_info_submit);
        this.expirationField.setVisibility(View.VISIBLE);
        // setText calls inside afterTextChanged fire this watcher again. The nested call sees text
        // such as "01/", which matches no branch, so it only records previousExpiration.
        this.expirationField.addTextChangedListener(this);
        this.submitButton.setOnClickListener(new CreditCardSubmitClickListener(this));
        return v;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Labels, tracking and fonts are applied only for logged-in users; others see the layout's
        // defaults.
        if (AppPreferences.isLoggedIn()) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                // A bundle without this key yields null, which is not ADD, so the update labels
                // stay.
                this.type = (Type) arguments.getSerializable(TYPE_KEY);
                if (this.type == Type.ADD) {
                    this.submitButton.setText(getString(R.string.credit_add));
                    this.creditCardTitle.setText(getString(R.string.credit_add));
                    new AddCreditCardViewedTracker().track();
                }
            }
            Typeface tf = TypefaceManager.getInstance().getTypeface("ProximaNova-Light.ttf");
            this.firstNameField.setTypeface(tf);
            this.lastNameField.setTypeface(tf);
            this.cardNumberField.setTypeface(tf);
            this.expirationField.setTypeface(tf);
            this.zipField.setTypeface(tf);
            this.ccvField.setTypeface(tf);
            this.submitButton.setTypeface(tf);
        }
        // Created for every user as a non-cancelable spinner; onPaymentMethodResult dismisses it
        // when it is showing.
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setCancelable(false);
        this.progressDialog.setIndeterminate(true);
        // Receivers are registered only here, for logged-in users, and are unregistered in onPause
        // and onDismiss.
        if (AppPreferences.isLoggedIn()) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.paymentMethodReceiver, new IntentFilter("com.cytetec.event.paymentService.GetActivePaymentMethodResponse"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.errorReceiver, new IntentFilter("com.cytetec.event.paymentService.GetActivePaymentMethodError"));
            LocalBroadcastManager.getInstance(getActivity()).a(PaymentEvents.getActivePaymentMethod(AppPreferences.getUserId()));
        }
    }

    public void showToast(String toastText) {
        if (StringUtils.isNotEmpty(toastText)) {
            Toast.makeText(getActivity(), toastText, 0).show();
        }
    }

    public boolean isZipValid(String zip) {
        // Checks only the length: any five characters pass, e.g. "12345", while "1234" or "123456"
        // fail.
        if (zip.length() == 5) {
            return true;
        }
        return false;
    }

    public boolean isCvvValid(String CVV) {
        // Checks only the length: three or four characters of any kind pass.
        if (CVV.length() == 3 || CVV.length() == 4) {
            return true;
        }
        return false;
    }

    public boolean isCardNumberValid() {
        // Reads the field directly, unlike the other checks, which take their text as a parameter.
        return this.cardNumberField.getText().toString().matches(this.cardNumberPattern);
    }

    boolean isExpirationValid(String expiration) {
        return expiration.matches(this.expirationPattern);
    }

    public void onPaymentMethodResult(PaymentMethod result) {
        // The spinner is closed before the visibility check, so it never stays up even when the
        // result is otherwise ignored.
        if (isProgressShowing()) {
            this.progressDialog.dismiss();
        }
        if (!isVisible()) {
            return;
        }
        // A null or empty error list counts as success: confirm, then close the dialog.
        if (result.getErrors() == null || result.getErrors().isEmpty()) {
            showToast(getString(R.string.credit_account_updated));
            dismiss();
            return;
        }
        // Generic message used whenever the first error's header has no usable part after a colon.
        String msg = getString(R.string.credit_something_went_wrong);
        if (result.getErrors().size() > 0) {
            com.cytetec.mgodataaccess.model.Error err = (com.cytetec.mgodataaccess.model.Error) result.getErrors().get(0);
            String headerErrorMessage = err.getHeaderErrorMessage();
            String.format(Locale.getDefault(), "%d:%s", Integer.valueOf(err.getHttpErrorCode()), headerErrorMessage);
            // The user-facing text follows the first ':' of the header message
            if (StringUtils.isNotEmpty(headerErrorMessage) && headerErrorMessage.contains(":")) {
                // For example "500:Card declined" yields "Card declined". With "A:B:C" only "B" is
                // shown. With "Error:" the split returns one part, so the generic text stays.
                String[] headerParts = headerErrorMessage.split(":");
                if (headerParts.length > 1) {
                    msg = headerParts[1];
                }
            }
        }
        showToast(msg);
    }

    public boolean isProgressShowing() {
        // Also requires a window, so a dialog whose window is gone is not treated as showing.
        return this.progressDialog != null && this.progressDialog.isShowing() && this.progressDialog.getWindow() != null;
    }

    /**
     * Called from both onPause and onDismiss, so either path stops the dialog receiving payment
     * broadcasts.
     */
    final void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.paymentMethodReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.errorReceiver);
    }

    final void showCardNotFound() {
        showToast(getString(R.string.credit_not_found));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    // Formats the expiration field as MM/yy while the user types
    @Override
    public void afterTextChanged(Editable editable) {
        String expiration = editable.toString();
        try {
            // A parsable text leaves the field and previousExpiration untouched; only unparsable
            // input reaches the branches below.
            this.calendar.setTime(this.dateFormat.parse(expiration));
        } catch (ParseException e) {
            String m;
            // Two digits typed with no slash: a month up to 12 gets a slash appended, e.g. "11"
            // becomes "11/". A larger value, e.g. "13", puts back the previous text and warns.
            if (editable.length() == 2 && !this.previousExpiration.endsWith("/") && !expiration.contains("/")) {
                if ((Integer.parseInt(expiration) <= 12 ? 1 : 0) != 0) {
                    this.expirationField.setText(this.expirationField.getText().toString() + "/");
                    this.expirationField.setSelection(this.expirationField.getText().toString().length());
                } else {
                    this.expirationField.setText(this.previousExpiration);
                    this.expirationField.setSelection(this.expirationField.getText().toString().length());
                    showToast(getString(R.string.error_enter_valid_month));
                }
            } else if (editable.length() == 2 && this.previousExpiration.contains("/")) {
                m = expiration.replace("/", "");
                if ((Integer.parseInt(m) <= 12 ? 1 : 0) != 0) {
                    this.expirationField.setText(this.expirationField.getText().toString().substring(0, 1));
                    this.expirationField.setSelection(this.expirationField.getText().toString().length());
                } else {
                    this.expirationField.setText("");
                    this.expirationField.setSelection(this.expirationField.getText().toString().length());
                    showToast(getString(R.string.error_enter_valid_month));
                }
            } else if (editable.length() == 1 && !expiration.contains("/")) {
                m = expiration;
                int month = Integer.parseInt(m);
                if (month > 1 && month < 10) {
                    this.expirationField.setText("0" + this.expirationField.getText().toString() + "/");
                    this.expirationField.setSelection(this.expirationField.getText().toString().length());
                }
            }
            // Records the text after any reformat, including the value left by a nested watcher
            // call.
            this.previousExpiration = this.expirationField.getText().toString();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissal stops the broadcasts even if onPause has not yet run.
        unregisterReceivers();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered on every pause; only onViewCreated registers them, so they are not
        // re-registered when the dialog resumes.
        unregisterReceivers();
    }
}
