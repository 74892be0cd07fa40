/*
 * Builds and drives the account settings screen: sign-in and sign-out, the active payment card,
 * password change, streaming and download quality choices, cellular and closed-caption switches,
 * and links to help and legal pages. onCreateView binds every view into fields. onViewCreated
 * starts the active-payment fetch and wires the static links. onResume calls setControls on each
 * resume to refresh stored preferences, request the profile and attach listeners. The credit-card
 * and password input areas share one rule: opening either closes and clears the other. Network
 * results return through ResultReceiver callbacks, which check that the fragment is still attached
 * before touching views.
 */
package com.cytetec.application.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.brabelio.fandangonow.android.data.model.ConfigurationProperties;
import com.brabelio.fandangonow.android.data.model.PaymentMethod;
import com.brabelio.fandangonow.android.data.network.service.AccountService;
import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.FragmentUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cytetec.application.R;
import com.cytetec.application.data.entity.LocalMedia;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.dialog.AccountSettingsRadioDialog;
import com.cytetec.application.ui.interfaces.CreditCardUpdateUIListener;
import com.cytetec.application.views.UpdateCreditCardView;

import java.util.List;
import java.util.Locale;

public class AccountSettingsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CreditCardUpdateUIListener, TextView.OnEditorActionListener {

    /**
     * Each view field is assigned once in onCreateView and is read by later lifecycle callbacks
     * and network callbacks, so none of them may be used before the view is inflated.
     */
    private AppCompatTextView mToolbarTitle;
    private AppCompatTextView mSettingsAuth;
    private AppCompatTextView mSettingsEmail;
    private View mSettingsSignedinArea;
    private TextInputEditText mPassword;
    private TextInputEditText mNewPassword;
    private TextInputEditText mRetypePassword;
    private TextInputLayout mOldPasswordLayout;
    private TextInputLayout mNewPasswordLayout;
    private TextInputLayout mRetypePasswordLayout;
    private TextView mDownloadQualityText;
    private TextView mWifiQualityText;
    private TextView mCellularQualityText;
    private TextView mCreditCardToggleIndicator;
    private View mShowCreditCardInput;
    private UpdateCreditCardView mCreditCardInputHolder;
    private View mUpdatePasswordSection;

    private View mWifiQualityLayout;
    private View mCellularQualityLayout;
    private View mDownloadQualityLayout;

    private View mDownloadQualityButton;
    private View mWifiQualityButton;
    private View mCellularQualityButton;

    private View mPurchaseAddPaymentPrompt;
    private AppCompatTextView mCreditCardDetails;

    /**
     * The last active payment method delivered by activePaymentResultReceiver. It stays null until
     * a response carries one, and while it is null that receiver shows the add-payment prompt.
     */
    private PaymentMethod mPaymentMethod;
    /**
     * Overlay shown during a password change and by showLoading; hidden by hideLoading and by the
     * password result callback.
     */
    private View mLoadingArea;

    /**
     * Despite its name, this switch reads and writes the cellular streaming preference and shows
     * or hides mCellularQualityLayout to match.
     */
    private SwitchCompat toggleWifiSwitch;
    private SwitchCompat cellularDownloadSwitch;
    private SwitchCompat closeCaptioningSwitch;

    private View mUpdatePasswordSave;
    private View mUpdatePasswordCancel;
    private View mUpdatePasswordInputHolder;
    private TextView mUpdatePasswordToggleIndicator;
    private View mShowUpdatePasswordInput;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so every view field is already bound when the code below uses
        // it.
        super.onViewCreated(view, savedInstanceState);

        // The payment lookup is made only for a signed-in user; when signed out, neither the card
        // details nor the add-payment prompt are changed from their layout state.
        // activePaymentResultReceiver is a field initialized when the fragment was constructed, so
        // it already exists here.
        if (UserUtils.isUserLoggedIn()) {
            AppComponent.Companion.getInstance().getPaymentService().getActivePayment(activePaymentResultReceiver);
        }

        mSettingsAuth.setOnClickListener(this);
        // Sets the sign-in or sign-out label, the email and the password section to match the
        // current login state before the first resume.
        setAuthenticatedViews();

        view.findViewById(R.id.settings_faq).setOnClickListener(this);
        view.findViewById(R.id.settings_contact_us).setOnClickListener(this);
        view.findViewById(R.id.settings_usage_rights).setOnClickListener(this);
        view.findViewById(R.id.settings_terms_of_use).setOnClickListener(this);
        view.findViewById(R.id.settings_privacy_policy).setOnClickListener(this);
        // The do-not-sell row is made visible and clickable only when the feature flag is on and
        // the URL is both non-null and non-empty; otherwise it keeps whatever visibility the
        // layout gives it.
        if(UserUtils.isDoNotSellInfoEnabled() && ConfigurationProperties.getDoNotSellInfoUrl() != null && !ConfigurationProperties.getDoNotSellInfoUrl().isEmpty()) {
            View doNotSellInfoView = view.findViewById(R.id.settings_dont_sell_info);
            doNotSellInfoView.setVisibility(View.VISIBLE);
            doNotSellInfoView.setOnClickListener(this);
        }

        view.findViewById(R.id.settings_about).setOnClickListener(this);

        // Combines the build name and code, so a build name of "3.2.1" with code 45 gives "3.2.1
        // (45)", which is then placed into the settings_version string.
        String versionName = String.format(Locale.getDefault(), "%s (%d)", DeviceUtils.getBuildVersion(), DeviceUtils.getBuildVersionCode());
        if (TextUtils.isEmpty(versionName))
            versionName = "x.x";
        TextView settingsVersion = view.findViewById(R.id.settings_version);
        settingsVersion.setText(getString(R.string.settings_version, versionName));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the framework attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_account_settings, container, false);

        // The toolbar is installed as the activity's support action bar later, in setControls, on
        // every resume.
        toolbar = view.findViewById(R.id.toolbar);
        mToolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        mSettingsAuth = view.findViewById(R.id.settings_auth);
        mSettingsSignedinArea = view.findViewById(R.id.settings_signedin_area);
        mSettingsEmail = view.findViewById(R.id.settings_email_text);

        toggleWifiSwitch = view.findViewById(R.id.toggle_wifi_switch);
        cellularDownloadSwitch = view.findViewById(R.id.cellular_download_switch);
        closeCaptioningSwitch = view.findViewById(R.id.closed_captioning_switch);

        mDownloadQualityButton = view.findViewById(R.id.download_quality_button);
        mDownloadQualityText = view.findViewById(R.id.download_quality_text);
        mDownloadQualityLayout = view.findViewById(R.id.download_quality_layout);
        mWifiQualityButton = view.findViewById(R.id.wifi_quality_button);
        mWifiQualityText = view.findViewById(R.id.wifi_quality_text);
        mWifiQualityLayout = view.findViewById(R.id.wifi_quality_layout);
        mCellularQualityButton = view.findViewById(R.id.cellular_quality_button);
        mCellularQualityText = view.findViewById(R.id.cellular_quality_text);
        mCellularQualityLayout = view.findViewById(R.id.cellular_quality_layout);

        mShowCreditCardInput = view.findViewById(R.id.show_credit_card_input);
        mCreditCardInputHolder = view.findViewById(R.id.credit_card_input_holder);
        mCreditCardToggleIndicator = view.findViewById(R.id.credit_card_toggle_indicator);
        mPurchaseAddPaymentPrompt = view.findViewById(R.id.purchase_add_payment_prompt);
        mCreditCardDetails = view.findViewById(R.id.credit_card_details);

        // Routes the card view's toggle, success and failure events back to this fragment through
        // the CreditCardUpdateUIListener methods below.
        mCreditCardInputHolder.setCreditCardUpdateUIListener(this);

        mUpdatePasswordSection = view.findViewById(R.id.update_password_section);
        mPassword = view.findViewById(R.id.settings_old_password_input);
        mNewPassword = view.findViewById(R.id.settings_new_password_input);
        mRetypePassword = view.findViewById(R.id.settings_retype_password_input);

        mUpdatePasswordInputHolder = view.findViewById(R.id.update_password_input_holder);
        mUpdatePasswordToggleIndicator = view.findViewById(R.id.update_password_toggle_indicator);
        mShowUpdatePasswordInput = view.findViewById(R.id.show_update_password_input);
        mUpdatePasswordSave = view.findViewById(R.id.update_password_save);
        mUpdatePasswordCancel = view.findViewById(R.id.update_password_cancel);

        mOldPasswordLayout = view.findViewById(R.id.settings_old_password_input_layout);
        mNewPasswordLayout = view.findViewById(R.id.settings_new_password_input_layout);
        mRetypePasswordLayout = view.findViewById(R.id.settings_retype_password_input_layout);

        // Only the retype field forwards IME actions, so pressing done or send there submits the
        // password form through onEditorAction.
        mRetypePassword.setOnEditorActionListener(this);

        mLoadingArea = view.findViewById(R.id.loading_area);

        return view;
    }

    /**
     * Handles the three switches by view id. Listeners are attached in setControls and, for closed
     * captions, only after a successful profile fetch, so this runs only once those are in place.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.toggle_wifi_switch:
                // Turning on stores the preference and shows a toast only when an application
                // context exists, while the quality row is shown either way. Turning off always
                // stores false and hides the row.
                if (isChecked) {
                    if (ContextUtil.getApplicationContext() != null) {
                        String toastString = getResources().getString(R.string.settings_cellular_connection_on_message);

                        FragmentUtils.showToast(getActivity(), this, toastString, Toast.LENGTH_SHORT);
                        UserUtils.setCellularStreamingOnOff(true);
                    }
                    mCellularQualityLayout.setVisibility(View.VISIBLE);
                } else {
                    UserUtils.setCellularStreamingOnOff(false);
                    mCellularQualityLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.cellular_download_switch:
                // Same pattern as the streaming switch: on writes true only when an application
                // context exists, and off always writes false.
                if (isChecked) {
                    if (ContextUtil.getApplicationContext() != null) {
                        String toastString = getResources().getString(R.string.settings_cellular_download_on_message);

                        FragmentUtils.showToast(getActivity(), this, toastString, Toast.LENGTH_SHORT);

                        UserUtils.setCellularDownloadOnOff(true);
                    }
                } else {
                    UserUtils.setCellularDownloadOnOff(false);
                }

                break;
            case R.id.closed_captioning_switch:
                // When signed out nothing is sent and the switch keeps the state the user gave it.
                // When signed in the new value goes to the account service, and the switch is
                // corrected once the reply arrives.
                if (UserUtils.isUserLoggedIn()) {
                    // Appended to the success message, so turning captions on gives the success
                    // text followed by " on".
                    final String onOrOffText = isChecked ? " on" : " off";
                    AppComponent.Companion.getInstance().getAccountService().updateClosedCaption(isChecked, new ResultReceiver(null) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {

                            // The reply can arrive after the user has left the screen, so toasts
                            // and view changes happen only while the fragment is added, not
                            // removing and not detached.
                            if (AccountSettingsFragment.this.isAdded() && !AccountSettingsFragment.this.isRemoving() && !AccountSettingsFragment.this.isDetached()) {
                                if (resultCode == AccountService.REQUEST_SUCCESS) {
                                    // Reports the stored setting read back through UserUtils
                                    // instead of isChecked, so analytics records the value
                                    // actually saved.
                                    OmnitureUtils.trackSettingToggle(OmnitureUtils.SETTING_CLOSED_CAPTIONING, UserUtils.getClosedCaptionSetting());
                                    FragmentUtils.showToast(getActivity(), AccountSettingsFragment.this, getResources().getString(R.string.settings_update_closed_captions_successful) + onOrOffText, Toast.LENGTH_SHORT);

                                } else {
                                    FragmentUtils.showToast(getActivity(), AccountSettingsFragment.this, getResources().getString(R.string.settings_update_closed_captions_failed), Toast.LENGTH_SHORT);

                                }

                                // Resyncs the switch with the stored setting after the request.
                                // The listener is detached while the switch is set, so a change
                                // here does not re-enter onCheckedChanged.
                                closeCaptioningSwitch.setOnCheckedChangeListener(null);
                                closeCaptioningSwitch.setChecked(UserUtils.getClosedCaptionSetting());
                                closeCaptioningSwitch.setOnCheckedChangeListener(AccountSettingsFragment.this);
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Dispatches clicks on the settings rows wired in onViewCreated. Every branch needs a
     * MainActivity, so a click with no activity attached does nothing.
     */
    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null)
            return;

        switch (v.getId()) {
            case R.id.settings_faq:
                OmnitureUtils.trackAccountLinkView(OmnitureUtils.SETTINGS_FAQ);
                Navigation.showDialogFragment((AppCompatActivity) getActivity(), Navigation.createFaqFragment());
                break;
            // The sign-in and sign-out logic runs 300 ms after the click. The activity reference
            // is captured now, but the login state and the download list are read when the delayed
            // task runs.
            case R.id.settings_auth:
                v.postDelayed(() -> {

                    // A signed-out user is handed to the activity's authentication redirect with
                    // this fragment as the source; a signed-in user is signed out.
                    if (!UserUtils.isUserLoggedIn()) {
                        activity.redirectIfNotAuthenticated(AccountSettingsFragment.this);
                    } else {

                        List<LocalMedia> downloads = AppComponent.Companion.getInstance().getLocalMediaRepo().getAllDownloads();

                        // When local downloads exist, sign-out waits for the user to confirm in a
                        // dialog; cancel leaves the session and views unchanged. With a null or
                        // empty list, sign-out happens at once.
                        if (downloads != null && !downloads.isEmpty()) {
                            // Ask for confirmation before signing out while downloads exist
                            AlertDialog.Builder sb = new AlertDialog.Builder(activity, R.style.alertDialog);
                            sb.setTitle(getResources().getString(R.string.signout_title))
                                    .setMessage(getResources().getString(R.string.signout_message))
                                    .setPositiveButton(getResources().getString(R.string.signout_confirm), (dialog, which) -> {
                                        activity.doLogout();
                                        // Refreshes the auth label, email and password section
                                        // right after logout, without waiting for the next resume.
                                        setAuthenticatedViews();
                                    })
                                    .setNegativeButton(getResources().getString(R.string.signout_cancel), (dialog, which) -> {
                                        // Do nothing on negative
                                    });
                            AlertDialog errorModal = sb.create();
                            errorModal.show();
                        } else {
                            activity.doLogout();
                            setAuthenticatedViews();
                        }
                    }
                }, 300);
                break;
            // External links open with a plain ACTION_VIEW intent on the configured URL; tracking
            // is recorded first, except for the do-not-sell link, which is not tracked.
            case R.id.settings_terms_of_use:
                OmnitureUtils.trackAccountLinkView(OmnitureUtils.SETTINGS_TOS);
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ConfigurationProperties.getTermsOfUseUrl())));
                break;
            case R.id.settings_privacy_policy:
                OmnitureUtils.trackAccountLinkView(OmnitureUtils.SETTINGS_PRIVACY);
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ConfigurationProperties.getPrivacyPolicyUrl())));
                break;
            case R.id.settings_dont_sell_info:
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ConfigurationProperties.getDoNotSellInfoUrl())));
                break;
            case R.id.settings_about:
                OmnitureUtils.trackAccountLinkView(OmnitureUtils.SETTINGS_ABOUT);
                Navigation.showDialogFragment(activity, AboutFragment.newInstance());
                break;
            case R.id.settings_usage_rights:
                OmnitureUtils.trackAccountLinkView(OmnitureUtils.SETTINGS_USAGE);
                Navigation.showDialogFragment(activity, Navigation.createUsageRightsFragment());
                break;
            case R.id.settings_contact_us:
                OmnitureUtils.trackAccountLinkView(OmnitureUtils.SETTINGS_CONTACT);
                // The contact page URL comes from a string resource, not from
                // ConfigurationProperties.
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.support_url))));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the card input area if it is hidden and closes it if it is visible. Closing hides the
     * soft keyboard from the card number field; opening records the start of adding a card and
     * focuses that field.
     */
    @Override
    public void toggleCreditCardInputArea(boolean isFromMediaPlayer) {
        if (mCreditCardInputHolder.getVisibility() == View.VISIBLE) {
            // Hiding also clears the entered card data and resets the indicator text through
            // updateCreditCardInputAreaVisibility.
            updateCreditCardInputAreaVisibility(View.GONE);
            if (getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mCreditCardInputHolder.getCreditCardNumberEditText().getWindowToken(), 0);
                }
            }
        } else {
            OmnitureUtils.trackAddCreditCardStart();

            // Showing the card area also hides and clears the password area, so at most one input
            // area is open.
            updateCreditCardInputAreaVisibility(View.VISIBLE);
            mCreditCardInputHolder.getCreditCardNumberEditText().requestFocus();
        }
    }

    /**
     * Called by the card view after a successful update. The toast appears only while the fragment
     * is visible, but the card details line and prompt are updated in every case, so the screen is
     * correct when the user returns.
     */
    @Override
    public void onCreditCardUpdateSuccessful(PaymentMethod paymentMethod) {
        if (isVisible()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.credit_account_updated), Toast.LENGTH_LONG).show();
        }

        mCreditCardDetails.setVisibility(View.VISIBLE);
        setAddCreditCardPromptVisibility(View.GONE);
        mCreditCardDetails.setText(paymentMethod.getDisplayName());
    }

    /**
     * The card view supplies the message text; it is shown only while the fragment is visible and
     * is otherwise dropped.
     */
    @Override
    public void onCreditCardUpdateFail(String errorMessage) {
        if (isVisible()) {
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Done and send from the retype field act like pressing save and return false, leaving the
     * framework free to continue its own handling of the action. Any other action id returns true,
     * which marks it as handled.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_SEND:
                mUpdatePasswordSave.performClick();
                return false;
            default:
                return true;
        }
    }

    /**
     * Loading overlay controls; the password flow sets the same view directly instead of calling
     * these.
     */
    @Override
    public void showLoading() {
        mLoadingArea.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoadingArea.setVisibility(View.GONE);
    }

    /**
     * setControls runs on every resume, so preference labels, switch states and listeners are
     * rebuilt each time the screen returns to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        setControls();
        // Marks the account tab as selected and makes sure the bottom navigation is shown while
        // this screen is in front.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.setBottomNavItemChecked(R.id.action_account);
            activity.showBottomNavigation();
        }
    }

    public static AccountSettingsFragment newInstance() {
        return new AccountSettingsFragment();
    }

    /**
     * Receives the active payment lookup started in onViewCreated. Results are ignored once no
     * activity is attached.
     */
    private ResultReceiver activePaymentResultReceiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (getActivity() != null) {
                // Only result code 0 is read for a payment method, taken from the bundle key
                // "PAYMENT_METHOD"; any other code skips straight to the prompt check below.
                if (resultCode == 0) {

                    PaymentMethod paymentMethod = (PaymentMethod) resultData.getSerializable("PAYMENT_METHOD");

                    // A method present in the reply is stored and its display name replaces the
                    // add-payment prompt.
                    if (paymentMethod != null) {
                        mPaymentMethod = paymentMethod;

                        setAddCreditCardPromptVisibility(View.GONE);
                        mCreditCardDetails.setVisibility(View.VISIBLE);
                        mCreditCardDetails.setText(paymentMethod.getDisplayName());
                    }
                }

                // Checks the stored field, not this reply, so an earlier method keeps the prompt
                // hidden. For example, a first reply with a non-zero code leaves mPaymentMethod
                // null and shows the prompt.
                if (mPaymentMethod == null) {
                    setAddCreditCardPromptVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Builds the click listener that opens the radio choice dialog for a quality setting. The
     * dialog receives the title, the current choice and the available items as arguments, and
     * reports the user's pick to the given listener.
     */
    private View.OnClickListener getOpenRadioDialogListener(final String title, final String currentSelection, final String[] items, final AccountSettingsRadioDialog.IOnValueSelectedListener listener) {

        // For the three known titles the dialog preselects the stored value read at click time.
        // Any other title falls back to currentSelection, fixed when setControls builds this listener.
        return v -> {

            // Example: for the Wi-Fi title, a value stored since setControls built this listener,
            // say a different quality, is what the dialog preselects, and not the value captured
            // when the listener was built.
            String selection = currentSelection;
            if (title.equals(getString(R.string.settings_wifi_quality))) {
                OmnitureUtils.trackSettingsItemClick(OmnitureUtils.SETTING_WIFI_STREAMING_QUALITY);
                selection = UserUtils.getWifiStreamingQualitySelection();
            } else if (title.equals(getString(R.string.settings_download_quality))) {
                OmnitureUtils.trackSettingsItemClick(OmnitureUtils.SETTING_DOWNLOAD_QUALITY);
                selection = UserUtils.getDownloadQualitySelection();
            } else if (title.equals(getString(R.string.settings_cellular_quality))) {
                OmnitureUtils.trackSettingsItemClick(OmnitureUtils.SETTING_CELLULAR_STREAMING_QUALITY);
                selection = UserUtils.getCellularStreamingQualitySelection();
            }

            AccountSettingsRadioDialog fragment = new AccountSettingsRadioDialog();

            // The argument keys are spelled exactly as here, including the lowercase s at the end
            // of the last key, so any code that reads these arguments must use the same strings.
            Bundle b = new Bundle();
            b.putString("SELECTED_CHOICE", selection);
            b.putString("TITLE", title);
            b.putStringArray("AVAILABLE_CHOICEs", items);

            fragment.setArguments(b);

            fragment.setOnValueSelectedListener(listener);

            // Shown through the child fragment manager, so the dialog is tied to this fragment's
            // lifecycle instead of the activity's.
            fragment.show(getChildFragmentManager(), AccountSettingsRadioDialog.class.getSimpleName());
        };
    }

    /**
     * Save handler for the password form. It hides the keyboard, clears old errors, validates the
     * three fields and, if they pass, sends the change to the account service.
     */
    private View.OnClickListener updatePasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
                }
            }

            // Errors from the previous attempt are removed first, so after this click only the
            // error from the current check is shown.
            clearAllUpdatePasswordErrorMessages();

            // Validation runs only while the activity is alive and the fragment still has a view,
            // since it writes errors into the input layouts.
            if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {

                // Checks run in order and stop at the first failure, so one error shows at a time.
                // For example, old "a", new "b", retype "c" passes the first two checks and marks
                // a mismatch on the retype field.
                if (TextUtils.isEmpty(mPassword.getText())) {
                    mOldPasswordLayout.setError(getString(R.string.please_enter_your_current_password));
                } else if (TextUtils.isEmpty(mNewPassword.getText())) {
                    mNewPasswordLayout.setError(getString(R.string.please_enter_your_new_password));
                } else if (!TextUtils.equals(mNewPassword.getText(), mRetypePassword.getText())) {
                    mRetypePasswordLayout.setError(getString(R.string.password_mismatch));
                } else {
                    // The overlay and the "updating" toast appear before the request is sent, and
                    // the overlay is hidden in the receiver below.
                    mLoadingArea.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), getString(R.string.settings_updating_password), Toast.LENGTH_SHORT).show();

                    ResultReceiver rr = new ResultReceiver(null) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            // The spinner is cleared only while the fragment is visible. The
                            // result is handled only while the fragment is still added.
                            if (isVisible()) {
                                mLoadingArea.setVisibility(View.GONE);
                            }
                            if (isAdded()) {
                                OnPasswordUpdated(resultCode);
                            }
                        }
                    };

                    // The first stored credential is the account identifier, the same value shown
                    // as the email in setAuthenticatedViews; the old and new passwords are read
                    // from the fields at send time.
                    AppComponent.Companion.getInstance().getAccountService().changePassword(UserUtils.getCredentials()[0], mPassword.getText().toString(), mNewPassword.getText().toString(), rr);

                }
            }
        }
    };

    /**
     * Handles the password change reply delivered through updatePasswordListener. Only a result
     * code of 200 counts as success; every other code shows the same invalid-characters message
     * whatever the reason.
     */
    private void OnPasswordUpdated(final int resultCode) {
        if (resultCode == 200) {
            // Closing the password area through the toggle also clears all three fields and their
            // errors.
            toggleUpdatePasswordInputArea();
            Toast.makeText(getActivity(), getString(R.string.settings_update_password_successful), Toast.LENGTH_SHORT).show();
        } else {
            String errMsg = getString(R.string.password_characters_invalid);

            // The error dialog can only be dismissed with its OK button, because it is not
            // cancelable.
            if (getActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.alertDialog);
                builder.setMessage(errMsg).setCancelable(false).setPositiveButton("OK", (dialog, which) -> {
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Rebuilds the screen state from stored preferences and attaches all the interactive
     * listeners. Called on each resume, so it replaces the listeners attached on earlier calls.
     */
    private void setControls() {

        // The signed-in area, the profile refresh and the card and password controls are set up
        // only for a signed-in user.
        if (UserUtils.isUserLoggedIn()) {

            mSettingsSignedinArea.setVisibility(View.VISIBLE);

            // The profile fetch refreshes the closed-caption setting; its switch listener is
            // attached only after a successful fetch, so signed-out users never get one.
            AppComponent.Companion.getInstance().getAccountService().getProfile(new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {

                    if ((getActivity() != null && !getActivity().isFinishing())) {
                        // Views are touched only when the activity is alive and the fragment is
                        // visible, not removing and not detached, and only on a successful
                        // request.
                        if (isVisible() && !isRemoving() && !isDetached() && resultCode == AccountService.REQUEST_SUCCESS) {
                            closeCaptioningSwitch.setChecked(UserUtils.getClosedCaptionSetting());
                            closeCaptioningSwitch.setOnCheckedChangeListener(AccountSettingsFragment.this);
                            setAuthenticatedViews();
                        }
                    }
                }
            });

            mShowCreditCardInput.setOnClickListener(v -> toggleCreditCardInputArea(true));

            mShowUpdatePasswordInput.setOnClickListener(v -> toggleUpdatePasswordInputArea());

            mUpdatePasswordSave.setOnClickListener(updatePasswordListener);

            // Cancel clears the password fields before closing, so reopening starts empty.
            mUpdatePasswordCancel.setOnClickListener(v -> {
                clearAllUdpatePasswordInput();
                toggleUpdatePasswordInputArea();
            });
        }

        // The stored value is read once here, both for the label and as the dialog's fallback
        // selection. Each pick updates the label and saves the new value.
        final String downloadQuality = UserUtils.getDownloadQualitySelection();

        // The three quality rows follow the same pattern and share one choice array; the button,
        // the value label and the whole row all open the same dialog.
        View.OnClickListener oclDownloadQuality = getOpenRadioDialogListener(getString(R.string.settings_download_quality), downloadQuality, getResources().getStringArray(R.array.download_and_streaming_quality), selectedItem -> {
            mDownloadQualityText.setText(selectedItem);
            UserUtils.setDownloadQualitySelection(selectedItem);
        });
        mDownloadQualityButton.setOnClickListener(oclDownloadQuality);
        mDownloadQualityText.setText(downloadQuality);
        mDownloadQualityText.setOnClickListener(oclDownloadQuality);
        mDownloadQualityLayout.setOnClickListener(oclDownloadQuality);

        final String wifiStreamingQuality = UserUtils.getWifiStreamingQualitySelection();

        View.OnClickListener oclWifiQuality = getOpenRadioDialogListener(getString(R.string.settings_wifi_quality), wifiStreamingQuality, getResources().getStringArray(R.array.download_and_streaming_quality), selectedItem -> {
            mWifiQualityText.setText(selectedItem);
            UserUtils.setWifiStreamingQualitySelection(selectedItem);
        });
        mWifiQualityButton.setOnClickListener(oclWifiQuality);
        mWifiQualityText.setText(wifiStreamingQuality);
        mWifiQualityText.setOnClickListener(oclWifiQuality);
        mWifiQualityLayout.setOnClickListener(oclWifiQuality);

        final String cellularStreamingQuality = UserUtils.getCellularStreamingQualitySelection();

        View.OnClickListener oclCellularQuality = getOpenRadioDialogListener(getString(R.string.settings_cellular_quality), cellularStreamingQuality, getResources().getStringArray(R.array.download_and_streaming_quality), selectedItem -> {
            mCellularQualityText.setText(selectedItem);
            UserUtils.setCellularStreamingQualitySelection(selectedItem);
        });
        mCellularQualityButton.setOnClickListener(oclCellularQuality);
        mCellularQualityText.setText(cellularStreamingQuality);
        mCellularQualityText.setOnClickListener(oclCellularQuality);
        mCellularQualityLayout.setOnClickListener(oclCellularQuality);

        // The cellular quality row is visible only while cellular streaming is on, matching what
        // the streaming switch does when toggled.
        if (UserUtils.isCellularStreamingOn()) {
            mCellularQualityLayout.setVisibility(View.VISIBLE);
        } else {
            mCellularQualityLayout.setVisibility(View.GONE);
        }

        // The state is set before the listener is attached, so on the first resume restoring the
        // stored value neither shows a toast nor writes the preference back.
        toggleWifiSwitch.setChecked(UserUtils.isCellularStreamingOn());
        toggleWifiSwitch.setOnCheckedChangeListener(this);
        cellularDownloadSwitch.setChecked(UserUtils.isCellularDownloadOn());
        cellularDownloadSwitch.setOnCheckedChangeListener(this);
        // Set without attaching a listener here; the closed-caption listener comes from the
        // profile callback above.
        closeCaptioningSwitch.setChecked(UserUtils.getClosedCaptionSetting());

        // The toolbar becomes the support action bar with home, up and title all disabled; the
        // screen title goes into the custom title view instead.
        MainActivity activity = (MainActivity) getActivity();

        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }

        mToolbarTitle.setText(R.string.settings_caps);
    }

    /**
     * Updates the auth label, email, about divider and password section for the current login
     * state. It does nothing with no activity, and the divider is skipped when the view is not yet
     * available.
     */
    private void setAuthenticatedViews() {
        if (getActivity() == null) {
            return;
        }
        View dividerView = null;

        if (getView() != null) {
            dividerView = getView().findViewById(R.id.settings_about_divider);
        }

        // Showing the signed-in area is left to setControls; this method only hides it, when the
        // user is signed out.
        if (UserUtils.isUserLoggedIn()) {
            if (dividerView != null) {
                dividerView.setVisibility(View.GONE);
            }

            mSettingsAuth.setText(getString(R.string.settings_sign_out));
            mSettingsEmail.setText(UserUtils.getCredentials()[0]);

            // The password section and the divider above it are hidden when the stored carrier
            // matches one specific value, ignoring case, or is empty; for any other carrier they
            // are shown.
            if ("brabelio".equalsIgnoreCase(UserUtils.getCarrier()) || "".equals(UserUtils.getCarrier())) {
                getView().findViewById(R.id.div3).setVisibility(View.GONE);
                mUpdatePasswordSection.setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.div3).setVisibility(View.VISIBLE);
                mUpdatePasswordSection.setVisibility(View.VISIBLE);
            }

        } else {
            if (dividerView != null) {
                dividerView.setVisibility(View.VISIBLE);
            }

            // Signing out resets the label to sign in and empties the email text, so no account
            // details stay on screen.
            mSettingsAuth.setText(getString(R.string.settings_sign_in));
            mSettingsSignedinArea.setVisibility(View.GONE);
            mSettingsEmail.setText("");
        }
    }

    private void setAddCreditCardPromptVisibility(int visibility) {
        mPurchaseAddPaymentPrompt.setVisibility(visibility);
    }

    /**
     * Empties all three password fields, then clears their errors, so a closed form never reopens
     * with stale errors.
     */
    private void clearAllUdpatePasswordInput() {
        mPassword.setText("");
        mRetypePassword.setText("");
        mNewPassword.setText("");

        clearAllUpdatePasswordErrorMessages();
    }

    /**
     * Turns the error display off on each layout, which also removes any error message set during
     * validation.
     */
    private void clearAllUpdatePasswordErrorMessages() {
        mOldPasswordLayout.setErrorEnabled(false);
        mNewPasswordLayout.setErrorEnabled(false);
        mRetypePasswordLayout.setErrorEnabled(false);
    }

    /**
     * Sets an input area's indicator text: "close" while the area is visible and "edit" for any
     * other visibility.
     */
    private void flipIndicatorArrow(int creditCardInputHolderVisibility,
                                    TextView toggleIndicator) {
        if (creditCardInputHolderVisibility == View.VISIBLE) {
            toggleIndicator.setText(getString(R.string.settings_close));
        } else {
            toggleIndicator.setText(getString(R.string.settings_edit));
        }
    }

    /**
     * Opens or closes the password area. Closing hides the keyboard; opening focuses the
     * old-password field and forces the soft keyboard up.
     */
    private void toggleUpdatePasswordInputArea() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mUpdatePasswordInputHolder.getVisibility() == View.VISIBLE) {
                updateUpdatePasswordInputAreaVisibility(View.GONE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
                }
            } else {
                updateUpdatePasswordInputAreaVisibility(View.VISIBLE);
                mPassword.requestFocus();
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        }
    }

    /**
     * Sets the card area's visibility and keeps the two input areas exclusive. Hiding clears the
     * card input, and showing hides the password area. The password area is only ever hidden from
     * here, so the two methods call each other at most once: showing the card area leads to the
     * password area being hidden, and that hidden branch calls nothing back.
     */
    private void updateCreditCardInputAreaVisibility(int visibility) {
        mCreditCardInputHolder.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            mCreditCardInputHolder.clearAllCreditCardInput();
        } else {
            updateUpdatePasswordInputAreaVisibility(View.GONE);
        }
        flipIndicatorArrow(visibility, mCreditCardToggleIndicator);
    }

    /**
     * Mirror of updateCreditCardInputAreaVisibility for the password area. Hiding clears the three
     * fields and their errors, showing hides and clears the card area, and the indicator text
     * follows the new visibility.
     */
    private void updateUpdatePasswordInputAreaVisibility(int visibility) {
        mUpdatePasswordInputHolder.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            clearAllUdpatePasswordInput();
        } else {
            updateCreditCardInputAreaVisibility(View.GONE);
        }
        flipIndicatorArrow(visibility, mUpdatePasswordToggleIndicator);
    }

}
