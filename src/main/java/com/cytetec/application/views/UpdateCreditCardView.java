/*
 * Shows a credit card entry form, checks each field when the user saves, and sends a valid card to
 * the account service. Loading, failure and success are passed to a CreditCardUpdateUIListener.
 * Tapping save, or Done or Send on the zip field, hides the keyboard, clears old errors and checks
 * the fields in a fixed order, stopping at the first bad one. Only when every field passes does
 * creditCardUpdateSuccessful read and normalize the fields and call addPaymentMethod. Its result
 * receiver passes code 0 to OnAddPaymentMethod and turns code 1 into a failure message. Every
 * listener call is skipped while no listener is set.
 */
package com.cytetec.application.views;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brabelio.fandangonow.android.data.model.PaymentMethod;
import com.brabelio.fandangonow.android.utils.CreditCardUtil;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.interfaces.CreditCardUpdateUIListener;
import com.cytetec.application.ui.text.CreditCardTextWatcher;

public class UpdateCreditCardView extends LinearLayout implements TextView.OnEditorActionListener {

  private TextInputEditText mCreditCardNumber;
  private TextInputLayout mCreditCardNumberLayout;
  private TextInputEditText mCreditCardExpirationDate;
  private TextInputLayout mCreditCardExpirationDateLayout;
  private TextInputEditText mCreditCardCcvNumber;
  private TextInputLayout mCreditCardCcvNumberLayout;
  private TextInputEditText mCreditCardFirstName;
  private TextInputLayout mCreditCardFirstNameLayout;
  private TextInputEditText mCreditCardLastName;
  private TextInputLayout mCreditCardLastNameLayout;
  private TextInputEditText mCreditCardZip;
  private TextInputLayout mCreditCardZipLayout;

  /**
   * Package-visible field kept so onEditorAction can start the same save path through
   * performClick.
   */
  View creditCardSaveButton;

  private Context mContext;
  /**
   * Stays null until setCreditCardUpdateUIListener is called, and every use checks for null first.
   */
  private CreditCardUpdateUIListener mCreditCardUpdateUIListener;

  public UpdateCreditCardView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    initViews(context);
  }

  /**
   * Runs only after all six fields pass validation. It shows loading, builds the request strings
   * (each empty if its field's text is null) and starts the add call.
   */
  private void creditCardUpdateSuccessful() {
    if (mCreditCardUpdateUIListener != null) {
      mCreditCardUpdateUIListener.showLoading();
    }

    String creditCardNumber = "";
    if (mCreditCardNumber.getText() != null) {
      // Spaces in the number are removed before sending, so "1234 5678" is sent as "12345678".
      creditCardNumber = mCreditCardNumber.getText().toString().replace(" ", "");
    }

    String securityCode = "";
    if (mCreditCardCcvNumber.getText() != null) {
      securityCode = mCreditCardCcvNumber.getText().toString();
    }

    String firstName = "";
    if (mCreditCardFirstName.getText() != null) {
      firstName = mCreditCardFirstName.getText().toString();
    }

    String lastName = "";
    if (mCreditCardLastName.getText() != null) {
      lastName = mCreditCardLastName.getText().toString();
    }

    String zipCode = "";
    if (mCreditCardZip.getText() != null) {
      zipCode = mCreditCardZip.getText().toString();
    }

    String expirationDate = "";
    if (mCreditCardExpirationDate.getText() != null) {
      // The first four characters are split into month and year with a slash between them, so
      // "0425" becomes "04/25".
      expirationDate = mCreditCardExpirationDate.getText().toString().substring(0, 2) + "/" +
          mCreditCardExpirationDate.getText().toString().substring(2, 4);
    }

    AppComponent.Companion.getInstance().getAccountService().addPaymentMethod(creditCardNumber,
        securityCode, firstName, lastName, zipCode, expirationDate, new ResultReceiver(null) {
          @Override
          protected void onReceiveResult(int resultCode, Bundle resultData) {

            if (mCreditCardUpdateUIListener != null) {
              mCreditCardUpdateUIListener.hideLoading();
            }

            // Code 0 carries the saved PaymentMethod under the key "RESULT". Code 1 reports the
            // invalid card text, and any other code only hides the loading state.
            if (resultCode == 0) {
              OmnitureUtils.trackAddCreditCardComplete();
              PaymentMethod paymentMethod = (PaymentMethod) resultData.getSerializable("RESULT");
              OnAddPaymentMethod(paymentMethod);
            } else if (resultCode == 1) {
              if (mCreditCardUpdateUIListener != null) {
                mCreditCardUpdateUIListener.onCreditCardUpdateFail(getResources().getString(R.string.invalid_credit_card));
              }
            }
          }
        });
  }

  private void initViews(Context context) {
    // Inflates with this view as the parent, so the findViewById lookups below find the form's
    // fields as children of this layout.
    LinearLayout.inflate(context, R.layout.view_update_credit_card, this);

    mCreditCardNumberLayout = (TextInputLayout) findViewById(R.id.credit_card_number_input_layout);
    mCreditCardNumber = (TextInputEditText) findViewById(R.id.credit_card_number_input);
    // The number may hold spaces, and both validation and sending strip them.
    mCreditCardNumber.addTextChangedListener(new CreditCardTextWatcher());

    mCreditCardExpirationDateLayout = (TextInputLayout) findViewById(R.id.credit_card_expiration_input_layout);
    mCreditCardExpirationDate = (TextInputEditText) findViewById(R.id.credit_card_expiration_input);

    mCreditCardCcvNumberLayout = (TextInputLayout) findViewById(R.id.credit_card_cvv_input_layout);
    mCreditCardCcvNumber = (TextInputEditText) findViewById(R.id.credit_card_cvv_input);

    mCreditCardFirstNameLayout = (TextInputLayout) findViewById(R.id.credit_card_fname_input_layout);
    mCreditCardFirstName = (TextInputEditText) findViewById(R.id.credit_card_fname_input);

    mCreditCardLastNameLayout = (TextInputLayout) findViewById(R.id.credit_card_lname_input_layout);
    mCreditCardLastName = (TextInputEditText) findViewById(R.id.credit_card_lname_input);

    mCreditCardZipLayout = (TextInputLayout) findViewById(R.id.credit_card_zip_input_layout);
    mCreditCardZip = (TextInputEditText) findViewById(R.id.credit_card_zip_input);
    // Only the zip field, the last one in the form, listens for editor actions, so Done or Send
    // there submits the form.
    mCreditCardZip.setOnEditorActionListener(this);

    creditCardSaveButton = findViewById(R.id.credit_card_save);
    View creditCardCancelButton = findViewById(R.id.credit_card_cancel);
    creditCardSaveButton.setOnClickListener(updateCreditCardListener);
    // Cancel clears all inputs and errors, then calls toggleCreditCardInputArea(true), the same
    // call made after a successful save.
    creditCardCancelButton.setOnClickListener((view) -> {
      clearAllCreditCardInput();
      if (mCreditCardUpdateUIListener != null) {
        mCreditCardUpdateUIListener.toggleCreditCardInputArea(true);
      }
    });

  }

  View.OnClickListener updateCreditCardListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {

      InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

      if (inputMethodManager != null) {
        inputMethodManager.hideSoftInputFromWindow(mCreditCardNumber.getWindowToken(), 0);
      }

      clearAllCreditCardErrorMessages();

      String errorMessage = null;

      // The checks run in order: number, expiry, CVV, first name, last name, zip. The first
      // failure sets an error on that field's layout and skips the rest, so each tap shows at most
      // one field error.
      if (mCreditCardNumber.getText() != null && (CreditCardUtil.isValidCreditCard(mCreditCardNumber.getText().toString().replace(" ", "")))) {
        if (mCreditCardExpirationDate.getText() != null && (CreditCardUtil.isValidExpiryDate(mCreditCardExpirationDate.getText().toString()))) {
          if (mCreditCardCcvNumber.getText() != null && (CreditCardUtil.isValidCvv(mCreditCardCcvNumber.getText().toString()))) {
            if (mCreditCardFirstName.getText() != null && (CreditCardUtil.isValidName(mCreditCardFirstName.getText().toString()))) {
              if (mCreditCardLastName.getText() != null && (CreditCardUtil.isValidName(mCreditCardLastName.getText().toString()))) {
                if (mCreditCardZip.getText() != null && (CreditCardUtil.isValidZip(mCreditCardZip.getText().toString()))) {
                  creditCardUpdateSuccessful();
                } else {
                  errorMessage = mContext.getResources().getString(R.string.settings_invalid_zip);
                  mCreditCardZipLayout.setError(errorMessage);
                }
              } else {
                errorMessage = mContext.getResources().getString(R.string.settings_empty_last_name);
                mCreditCardLastNameLayout.setError(errorMessage);
              }
            } else {
              errorMessage = mContext.getResources().getString(R.string.settings_empty_first_name);
              mCreditCardFirstNameLayout.setError(errorMessage);
            }
          } else {
            errorMessage = mContext.getResources().getString(R.string.settings_invalid_cvv);
            mCreditCardCcvNumberLayout.setError(errorMessage);
          }
        } else {
          errorMessage = mContext.getResources().getString(R.string.settings_invalid_expiration_date);
          mCreditCardExpirationDateLayout.setError(errorMessage);
        }
      } else {
        errorMessage = mContext.getResources().getString(R.string.settings_invalid_credit_card);
        mCreditCardNumberLayout.setError(errorMessage);
      }

      // errorMessage is set only in the failure branches, so a non-empty value means validation
      // failed. The listener always gets the generic invalid card text, not the field's own
      // message.
      if (!TextUtils.isEmpty(errorMessage)) {
        if (mCreditCardUpdateUIListener != null) {
          mCreditCardUpdateUIListener.onCreditCardUpdateFail(getResources().getString(R.string.settings_invalid_credit_card));
        }

      }
    }
  };

  /**
   * Handles the result of saving a new credit card and reports success or failure to the listener.
   */

  public void OnAddPaymentMethod(PaymentMethod paymentMethod) {

    if (mCreditCardUpdateUIListener != null) {
      mCreditCardUpdateUIListener.hideLoading();
    }

    // Any error in the result counts as failure. The fallback text is used unless the first
    // error's header has a part after a colon.
    if (paymentMethod.getErrors() != null && !paymentMethod.getErrors().isEmpty()) {

      // Fallback text, replaced only by a usable part of the first error's header.
      String errorMessage = mContext.getResources().getString(R.string.credit_something_went_wrong);

      if (paymentMethod.getErrors().size() > 0) {

        com.brabelio.fandangonow.android.data.model.Error error =
            (com.brabelio.fandangonow.android.data.model.Error) paymentMethod.getErrors().get(0);

        String headerErrorMessage = error.getHeaderErrorMessage();

        if (!TextUtils.isEmpty(headerErrorMessage) && headerErrorMessage.contains(":")) {
          // Only the piece after the first colon is kept, with its leading space. "Error: Card
          // declined" gives " Card declined", and "a:b:c" gives "b".
          String[] headerParts = headerErrorMessage.split(":");
          if (headerParts.length > 1) {
            errorMessage = headerParts[1];
          }
        }

      }

      if (mCreditCardUpdateUIListener != null) {
        mCreditCardUpdateUIListener.onCreditCardUpdateFail(errorMessage);
      }

    } else {

      if (mCreditCardUpdateUIListener != null) {

        // The input area is toggled before the success callback, in the same order the cancel
        // button uses.
        mCreditCardUpdateUIListener.toggleCreditCardInputArea(true);
        // Notify listener of the successful update
        mCreditCardUpdateUIListener.onCreditCardUpdateSuccessful(paymentMethod);
      }
    }
  }

  /**
   * Hides error text on all six layouts and leaves the typed input as it is.
   */
  public void clearAllCreditCardErrorMessages() {
    mCreditCardNumberLayout.setErrorEnabled(false);
    mCreditCardExpirationDateLayout.setErrorEnabled(false);
    mCreditCardCcvNumberLayout.setErrorEnabled(false);
    mCreditCardFirstNameLayout.setErrorEnabled(false);
    mCreditCardLastNameLayout.setErrorEnabled(false);
    mCreditCardZipLayout.setErrorEnabled(false);
  }

  public void clearAllCreditCardInput() {

    // Setting empty text also fires any text watcher attached to the field, such as the number
    // field's formatter.
    mCreditCardNumber.setText("");
    mCreditCardExpirationDate.setText("");
    mCreditCardCcvNumber.setText("");
    mCreditCardFirstName.setText("");
    mCreditCardLastName.setText("");
    mCreditCardZip.setText("");

    clearAllCreditCardErrorMessages();
  }

  /**
   * Returns the live number field rather than a copy of its text, so callers can change it
   * directly.
   */
  public EditText getCreditCardNumberEditText() {
    return mCreditCardNumber;
  }

  /*
   * TextView.OnEditorActionListener
   */

  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
    // Done and Send both submit through the save button's listener and return false. Any other
    // action returns true, which reports the action as handled.
    switch(actionId) {
      case EditorInfo.IME_ACTION_DONE:
      case EditorInfo.IME_ACTION_SEND:
        creditCardSaveButton.performClick();
        return false;
    }
    return true;
  }

  /**
   * Until this is called, loading, failure and success go unreported.
   */
  public void setCreditCardUpdateUIListener(CreditCardUpdateUIListener creditCardUpdateUIListener) {
    mCreditCardUpdateUIListener = creditCardUpdateUIListener;
  }
}
