/*
 * A sign-up screen that takes a password for the username passed in its arguments, has it
 * confirmed, and creates the account. onViewCreated binds the views, links the terms and privacy
 * phrases, bolds the username line, and fetches password rules when they are enabled. A button
 * click checks that both fields match, applies the local failure rules, then asks the server to
 * validate the password. validatePasswordCallback then calls signUp, and mSignupCallback handles
 * the outcome. Click, text and editor listeners are added in onResume and text watchers removed in
 * onPause, so they pair up across pause/resume cycles.
 */
package com.cytetec.application.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import com.brabelio.fandangonow.android.data.model.PasswordRulesResponse;
import com.brabelio.fandangonow.android.data.model.enums.LoginResultCode;
import com.brabelio.fandangonow.android.data.network.service.AccountService;
import com.brabelio.fandangonow.android.utils.FragmentUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.utils.ActivityUtils;
import com.cytetec.application.viewmodel.LibraryPreviewViewModel;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener, text watcher for both password fields, and Done-key listener for
 * the confirm field.
 */
public class AuthJoinFragment extends AuthBaseFragment implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

    private AppCompatTextView mButton;
    private AppCompatCheckBox mShowPasswordCheckBox;
    private TextInputEditText mCreatePassword;
    private TextInputEditText mConfirmPassword;
    private TextView mJoinConfirmText;
    private TextView mAuthJoinCreateText;
    /**
     * Read from the "AUTH_EMAIL" argument in onCreate, then used both in signUp and in the bold
     * body text.
     */
    private String mUsername;

    /**
     * Empty until passwordRulesCallback replaces it, so until the rules arrive no local check can
     * reject a password.
     */
    private ArrayList<PasswordRulesResponse.Companion.FailureRule> passwordRules = new ArrayList<>();
    /**
     * Receives the server's password validation and only then starts signUp. A null bundle does
     * nothing, with no toast.
     */
    private ResultReceiver validatePasswordCallback = new ResultReceiver(null){
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if(resultData != null) {
                // The password is read from the field when the reply arrives, not when the button
                // was clicked.
                if (resultData.getBoolean("RESPONSE") && mCreatePassword.getText() != null) {
                    AppComponent.Companion.getInstance().getAccountService().signUp(mUsername, mCreatePassword.getText().toString(), mSignupCallback);
                } else {
                    onSignupFailed();
                }
            }
        }
    };

    /**
     * Final step of the sign-up chain: the LoginResultCode stored under "RESULT" picks either the
     * success path or the error toast.
     */
    private ResultReceiver mSignupCallback = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            LoginResultCode loginResult = (LoginResultCode) resultData.getSerializable("RESULT");
            if (loginResult == LoginResultCode.SUCCESS) {
                OmnitureUtils.trackSignupComplete();
                if(getActivity() != null) {
                    // Makes the activity rebuild its options menu after the account is created.
                    getActivity().invalidateOptionsMenu();
                }
                // Runs after the menu refresh and before clearToInterceptedFragment, while the
                // activity is still available.
                if(getActivity() != null) {
                    // The provider is scoped to the host activity, so this resets the shared
                    // instance kept in the activity's store.
                    LibraryPreviewViewModel libraryPreviewViewModel = new ViewModelProvider(getActivity())
                            .get(LibraryPreviewViewModel.class);
                    libraryPreviewViewModel.resetLibraryPreviewListData();
                }
                clearToInterceptedFragment();
            } else {
                onSignupFailed();
            }
        }
    };

    /**
     * Reuses the caller's bundle when one is given, so that bundle itself gains the "AUTH_EMAIL"
     * entry. Otherwise a new bundle holds only the username.
     */
    public static AuthJoinFragment newInstance(@Nullable Bundle args, String username) {
        AuthJoinFragment fragment = new AuthJoinFragment();
        Bundle extras = new Bundle();
        if(args != null) {
            extras = args;
        }
        extras.putString("AUTH_EMAIL", username);
        fragment.setArguments(extras);
        return fragment;
    }

    private void onSignupFailed() {
        // Callbacks can arrive after the fragment has left the screen. getString needs an attached
        // fragment, so all four checks run before it.
        if(getActivity() != null && !getActivity().isFinishing() && isAdded() && isVisible()) {
            FragmentUtils.showToast(getActivity(), AuthJoinFragment.this, getString(R.string.signup_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Requires the localized text to contain the exact phrases "Terms of Service" and "Privacy
     * Policy". Each phrase gets a click span that opens its dialog and a link-colored span.
     */
    private void setUpClickableTOSandPrivacyPolicy() {
        if(mJoinConfirmText != null) {
            SpannableString str = new SpannableString(getString(R.string.auth_join_confirm_text));

            ClickableSpan tos_click = new ClickableSpan() {

                @Override
                public void onClick(@NonNull View view) {
                    OmnitureUtils.trackAccountLinkView(OmnitureUtils.SETTINGS_TOS);
                    Navigation.showDialogFragment((AppCompatActivity) getActivity(), Navigation.createTosFragment());
                }
            };

            ClickableSpan privacy_click = new ClickableSpan() {

                @Override
                public void onClick(@NonNull View view) {
                    OmnitureUtils.trackAccountLinkView(OmnitureUtils.SETTINGS_PRIVACY);
                    Navigation.showDialogFragment((AppCompatActivity) getActivity(), Navigation.createPrivacyFragment());
                }
            };

            // End index is start plus the phrase length. For example, with text beginning "Read
            // our Terms of Service", the span covers 9 to 25. A missing phrase gives -1, and
            // setSpan rejects that range.
            int tos_term_start_index = str.toString().indexOf("Terms of Service");
            int tos_term_end_index = str.toString().indexOf("Terms of Service") + "Terms of Service".length();
            int privacy_term_start_index = str.toString().indexOf("Privacy Policy");
            int privacy_term_end_index = str.toString().indexOf("Privacy Policy") + "Privacy Policy".length();
            str.setSpan(tos_click, tos_term_start_index, tos_term_end_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(privacy_click, privacy_term_start_index, privacy_term_end_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // With no context, no color is applied and the text view keeps its layout text without
            // links.
            if (getContext() != null) {
                ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(ResourcesCompat.getColor(getResources(),
                        R.color.settings_links, null));
                str.setSpan(linkColorSpan, tos_term_start_index, tos_term_end_index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // A fresh span is created for the second range because attaching the same span
                // object again would move it off the first range.
                str.setSpan(new ForegroundColorSpan(linkColorSpan.getForegroundColor()), privacy_term_start_index, privacy_term_end_index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                mJoinConfirmText.setText(str);
                // Without LinkMovementMethod the ClickableSpans would never receive taps.
                mJoinConfirmText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Only resultCode 0 with a non-null response replaces the rules and shows the display rules,
     * one per line. Any other reply leaves both untouched.
     */
    private ResultReceiver passwordRulesCallback = new ResultReceiver(null){
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if(resultCode == 0 && resultData != null) {
                PasswordRulesResponse response = (PasswordRulesResponse)resultData.getSerializable("RESPONSE");
                if(response != null) {
                    passwordRules = response.getFailureRules();
                    mAuthJoinCreateText.setText(TextUtils.join("\n", response.getDisplayRules()));
                    mAuthJoinCreateText.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Each rule's regex describes a failing password and must match the whole string. The first
     * matching rule shows its message and returns false. For example, a rule ".{0,7}" rejects
     * "abc". The method returns true when the rules are disabled or none match.
     */
    private boolean validatePassword(String value) {
        if(UserUtils.isPasswordRulesEnabled()) {
            Pattern pattern;
            for (PasswordRulesResponse.Companion.FailureRule rule : passwordRules) {
                pattern = Pattern.compile(rule.getFailureRegex());
                if (pattern.matcher(value).matches()) {
                    FragmentUtils.showToast(getActivity(), AuthJoinFragment.this, rule.getFailureMessage(), Toast.LENGTH_SHORT);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is a MainActivity, since the cast fails for any other activity.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            if (mainActivity.getSupportActionBar() != null) {
                mainActivity.getSupportActionBar().setDisplayUseLogoEnabled(false);
            }
            mainActivity.hideBottomNavigation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth_join_screen_button:
                // Both fields must be non-empty and identical. Otherwise the mismatch toast is
                // shown, including when a field is blank.
                if (!TextUtils.isEmpty(mCreatePassword.getText())
                        && !TextUtils.isEmpty(mConfirmPassword.getText())
                        && mCreatePassword.getText() != null
                        && mConfirmPassword.getText() != null
                        && mCreatePassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
                    // Local rules run first. Only a password that passes them goes to the server
                    // check, whose reply continues in validatePasswordCallback.
                    if(validatePassword(mCreatePassword.getText().toString())) {
                        AppComponent.Companion.getInstance().getAccountService().validatePassword(mCreatePassword.getText().toString(), validatePasswordCallback);
                    } else if(!UserUtils.isPasswordRulesEnabled()) {
                        AppComponent.Companion.getInstance().getAccountService().signUp(mUsername, mCreatePassword.getText().toString(), mSignupCallback);
                    }
                } else {
                    FragmentUtils.showToast(getActivity(), AuthJoinFragment.this, getString(R.string.password_mismatch), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.auth_join_show_password_checkbox:
                // TYPE_CLASS_TEXT alone shows the characters. Adding TYPE_TEXT_VARIATION_PASSWORD
                // masks them again.
                if (mShowPasswordCheckBox.isChecked()) {
                    mCreatePassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    mConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    mCreatePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the options menu that mSignupCallback later invalidates.
        setHasOptionsMenu(true);
        if(getArguments() != null) {
            mUsername = getArguments().getString("AUTH_EMAIL");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auth_join, container, false);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Done on the confirm field runs the same validation path as tapping the button.
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            mButton.performClick();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the watchers here keeps onResume from stacking a second copy on each resume.
        if(mCreatePassword != null) {
            mCreatePassword.removeTextChangedListener(this);
            ActivityUtils.dismissKeyboard(mCreatePassword);
        }
        if (mConfirmPassword != null) {
            mConfirmPassword.removeTextChangedListener(this);
            ActivityUtils.dismissKeyboard(mConfirmPassword);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null checks cover a resume with no view bound yet, since the fields are only set in
        // onViewCreated.
        if (mButton != null) {
            mButton.setOnClickListener(this);
        }

        if (mCreatePassword != null) {
            mCreatePassword.addTextChangedListener(this);
        }

        if (mConfirmPassword != null) {
            mConfirmPassword.addTextChangedListener(this);
            mConfirmPassword.setOnEditorActionListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            // Both fields share this watcher. The button is enabled in full blue only when neither
            // field is empty, and otherwise disabled with the dimmed color.
            if (!TextUtils.isEmpty(mCreatePassword.getText())
                    && !TextUtils.isEmpty(mConfirmPassword.getText())) {
                mButton.setEnabled(true);
                mButton.setTextColor(ContextCompat.getColor(mainActivity, R.color.brabelio_blue));

            } else {
                mButton.setEnabled(false);
                mButton.setTextColor(ContextCompat.getColor(mainActivity, R.color.opacity_66_blue));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mButton = view.findViewById(R.id.auth_join_screen_button);
        mCreatePassword = view.findViewById(R.id.auth_join_create_password);
        // Focus starts on the first password field.
        mCreatePassword.requestFocus();
        mConfirmPassword = view.findViewById(R.id.auth_join_confirm_password);
        mShowPasswordCheckBox = view.findViewById(R.id.auth_join_show_password_checkbox);
        mShowPasswordCheckBox.setOnClickListener(this);
        mJoinConfirmText = view.findViewById(R.id.auth_join_confirm_text);
        mAuthJoinCreateText = view.findViewById(R.id.auth_join_create_text);
        setUpClickableTOSandPrivacyPolicy();
        AppCompatTextView bodyTv = view.findViewById(R.id.auth_join_body);
        String a = getString(R.string.auth_join_body_a);
        // The username is formatted with Locale.US into the second half of the body text.
        String b = String.format(Locale.US, getString(R.string.auth_join_body_b), mUsername);
        SpannableString text = new SpannableString(a + b);

        // Bolds only the username part. For example, if a is 10 chars and b is 20, the span covers
        // 10 to 30.
        text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), a.length(), a.length() + b.length(), 0);

        bodyTv.setText(text);

        // Back hides the keyboard before leaving through clearToInterceptedFragment.
        view.findViewById(R.id.toolbar_backImageView).setOnClickListener(view1 -> {
            ActivityUtils.dismissKeyboard(mCreatePassword);
            if (getActivity() != null) {
                clearToInterceptedFragment();
            }
        });
        OmnitureUtils.trackSignupStart();

        if(UserUtils.isPasswordRulesEnabled()) {
            // The reply lands in passwordRulesCallback. A click before it arrives checks against
            // the still-empty rule list.
            new AccountService().getPasswordRulesText(passwordRulesCallback);
        } else {
            // With rules disabled, the create text is shown right away with whatever text the
            // layout gives it.
            mAuthJoinCreateText.setVisibility(View.VISIBLE);
        }
    }
}
