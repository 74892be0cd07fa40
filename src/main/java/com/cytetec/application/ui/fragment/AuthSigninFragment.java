/*
 * Collects the password for an email passed in through the arguments and signs the user in through
 * the account service. The email arrives via newInstance and is read in onCreate, views are bound
 * in onViewCreated, and listeners for the next button, text changes and the keyboard action are
 * attached in onResume. A click on next shows the loading area and calls login with
 * mLoginCallback, whose onReceiveResult either finishes sign-in and returns below the intercepted
 * fragment or puts the password field into an error state. That error flag and message are saved
 * across recreation and cleared once the user types again.
 */
package com.cytetec.application.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.ViewModelProvider;

import com.brabelio.fandangonow.android.data.model.LoginResponse;
import com.brabelio.fandangonow.android.data.model.enums.LoginResultCode;
import com.brabelio.fandangonow.android.utils.ChromecastUtils;
import com.brabelio.fandangonow.android.utils.FragmentUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.dialog.MergeAccountsDialogFragment;
import com.cytetec.application.utils.ActivityUtils;
import com.cytetec.application.viewmodel.LibraryPreviewViewModel;

import java.util.Locale;

public class AuthSigninFragment extends AuthBaseFragment implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

	/**
	 * Bundle keys for the error flag and the shown error text; written in onSaveInstanceState and
	 * read back in onViewCreated so a recreated view shows the same error.
	 */
	private static final String ERROR_HAPPENED = "ERROR_HAPPENED";
	private static final String ERROR_MESSAGE = "ERROR_MESSAGE";
	private TextInputEditText mPassword;
	private AppCompatTextView mButton;
	private String mUsername;
	private TextInputLayout mPasswordLayout;
	private AppCompatTextView mErrorMessage;
	/**
	 * Wrapped background of the password box, captured the first time the error state is set; the
	 * reset tints this same drawable back to the normal colour.
	 */
	private Drawable mDefaultPasswordBackground;
	/**
	 * True while the password area shows an error; it gates resetPasswordAreaStateIfNeeded so the
	 * reset work runs once after each error rather than on every keystroke.
	 */
	private boolean mErrorHasHappened = false;
	private View mLoadingArea;
	/**
	 * Host activity, refreshed from getActivity() in onAttach, onDetach and the login callback;
	 * the casts require the host to be a MainActivity.
	 */
	private MainActivity activity;
	private AppCompatCheckBox mShowPasswordCheckBox;

	//---------------------------------------------------
	// Local methods
	//---------------------------------------------------

	public static AuthSigninFragment newInstance(Bundle args, String email) {
		// A null args bundle is replaced with a fresh one, so the email is stored under
		// AUTH_EMAIL, the key onCreate reads back; any entries the caller supplied are kept and
		// later handed on to the forgot-password screen.
		AuthSigninFragment fragment = new AuthSigninFragment();
		if (null == args) {
			args = new Bundle();
		}
		args.putString("AUTH_EMAIL", email);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Called on every text change and returns at once unless an error is showing.
	 * mDefaultPasswordBackground is non-null here because the flag only becomes true through
	 * setPasswordAreaToErrorState, which captures it.
	 */
	private void resetPasswordAreaStateIfNeeded() {
		if (!mErrorHasHappened) {
			return;
		}

		//reset some stuff
		mErrorHasHappened = false;
		mErrorMessage.setText("");

		//reset the text box via background drawable.
		DrawableCompat.setTint(mDefaultPasswordBackground, ResourcesCompat.getColor(getResources(), R.color.brabelio_blue, null));
		mPassword.setBackgroundDrawable(mDefaultPasswordBackground);

		//reset the textbox hint via parent layout
		mPasswordLayout.setHintTextAppearance(R.style.password_text_hint_default_style);
	}

	/**
	 * Marks the error, tints the password background red and switches the hint to the error style;
	 * run after a failed login and when a saved error is restored.
	 */
	private void setPasswordAreaToErrorState() {
		//set some stuff
		mErrorHasHappened = true;

		//set the error on the text box
		Drawable wrapped = DrawableCompat.wrap(mPassword.getBackground());
		// Only the first wrapped background is kept, so repeated errors keep tinting and resetting
		// that one drawable instead of replacing the stored default.
		if (null == mDefaultPasswordBackground) {
			mDefaultPasswordBackground = wrapped;
		}
		DrawableCompat.setTint(wrapped, ResourcesCompat.getColor(getResources(), R.color.red, null));
		mPassword.setBackgroundDrawable(wrapped);

		//set the error on the textbox hint via the parent layout
		mPasswordLayout.setHintTextAppearance(R.style.password_text_hint_error_style);
	}

	//---------------------------------------------------
	// Lifecycle methods
	//---------------------------------------------------

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		//Update the Bottom Navigation
		activity = (MainActivity) getActivity();
		// The bottom navigation is hidden while this screen is attached and shown again in
		// onDetach; the action bar logo is turned off only when an action bar exists.
		if (activity != null) {
			if (activity.getSupportActionBar() != null) {
				activity.getSupportActionBar().setDisplayUseLogoEnabled(false);
			}
			activity.hideBottomNavigation();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// mUsername stays null when no arguments were set.
		if (null != getArguments()) {
			mUsername = getArguments().getString("AUTH_EMAIL");
		}

	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_auth_signin, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		//get all the UI stuff
		mButton = view.findViewById(R.id.auth_signin_password_screen_next);
		mLoadingArea = view.findViewById(R.id.auth_signin_password_screen_loading_area);
		mPassword = view.findViewById(R.id.auth_signin_enter_password);
		// Focus goes to the password box as soon as the view exists; onResume requests it again
		// and also opens the keyboard.
		mPassword.requestFocus();
		mPasswordLayout = view.findViewById(R.id.auth_signin_enter_password_layout);
		mErrorMessage = view.findViewById(R.id.auth_signin_error_message);
		mShowPasswordCheckBox = view.findViewById(R.id.auth_signin_show_password_checkbox);
		mShowPasswordCheckBox.setOnClickListener(this);
		final AppCompatTextView forgotPassword = view.findViewById(R.id.auth_signin_forgot_password);
		forgotPassword.setOnClickListener(this);
		final AppCompatTextView body = view.findViewById(R.id.authSigninBody);
		// The body text from the layout is used as a format string, and its placeholder is filled
		// with mUsername.
		body.setText(String.format(Locale.US, body.getText().toString(), mUsername));

		//click on the X to close the interceptive messaging
		view.findViewById(R.id.auth_signin_close).setOnClickListener(v -> {
			// The close button clears back to the intercepted fragment only while a host activity
			// is present.
			if (getActivity() != null) {
				clearToInterceptedFragment();
			}
		});

		//do some omniture junk
		OmnitureUtils.trackLoginStart();

		//handle the error if there was one previously
		if (null != savedInstanceState) {
			// A restored error reapplies the red styling and the saved message text, falling back
			// to an empty message if none was stored.
			mErrorHasHappened = savedInstanceState.getBoolean(ERROR_HAPPENED);
			if (mErrorHasHappened) {
				setPasswordAreaToErrorState();
				mErrorMessage.setText(savedInstanceState.getString(ERROR_MESSAGE, ""));
			}
		}

	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// The message is saved only while an error shows, matching the restore path, which reads
		// it only when the flag is true.
		outState.putBoolean(ERROR_HAPPENED, mErrorHasHappened);
		if (mErrorHasHappened) {
			outState.putString(ERROR_MESSAGE, mErrorMessage.getText().toString());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (null != mButton) {
			// Listeners are attached on each resume; the text watcher is removed again in onPause,
			// so resume and pause pairs keep a single watcher on the field.
			mButton.setOnClickListener(this);
		}

		if (null != mPassword) {
			mPassword.addTextChangedListener(this);
			mPassword.setOnEditorActionListener(this);
			mPassword.requestFocus();
			ActivityUtils.showKeyboard(mPassword);
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		if (null != mPassword) {
			ActivityUtils.dismissKeyboard(mPassword);
			mPassword.removeTextChangedListener(this);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		//Update the Bottom Navigation
		activity = (MainActivity) getActivity();
		if (activity != null) {
			activity.showBottomNavigation();
		}
	}

	//---------------------------------------------------
	// Listener methods
	//---------------------------------------------------

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.auth_signin_password_screen_next:
				// The loading area stays visible until the login callback hides it; a null
				// password text is sent as an empty string.
				mLoadingArea.setVisibility(View.VISIBLE);
				AppComponent.Companion.getInstance().getAccountService().login(mUsername,
						mPassword.getText() == null ? "" : mPassword.getText().toString(), mLoginCallback);
				break;
			case R.id.auth_signin_show_password_checkbox:
				// Switching the input type between the two modes can move the cursor, so the
				// selection start is saved first and put back after the change.
				final int cursor = mPassword.getSelectionStart();
				if (mShowPasswordCheckBox.isChecked()) {
					mPassword.setInputType(1);
				} else {
					mPassword.setInputType(0x81);
				}
				mPassword.setSelection(cursor);
				break;
			case R.id.auth_signin_forgot_password:
				OmnitureUtils.trackRecoverPasswordStart();
				// Records the start of password recovery, then opens the forgot-password screen
				// with this screen's arguments and username.
				Navigation.showFragment((AppCompatActivity) getActivity(), AuthForgotPasswordFragment.Companion.newInstance(getArguments(), mUsername), true);
				break;
		}
	}

	//---------------------------------------------------
	// TextWatcher methods
	//---------------------------------------------------

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		MainActivity activity = (MainActivity) getActivity();
		// Nothing changes while detached. Any edit clears a shown error, and the next button is
		// enabled in the normal colour only for non-empty text; deleting the last character
		// disables and dims it.
		if (null != activity) {
			//reset things if the user is typing again
			resetPasswordAreaStateIfNeeded();

			//watch out for empty passwords
			if (!TextUtils.isEmpty(s)) {
				mButton.setEnabled(true);
				mButton.setTextColor(ContextCompat.getColor(activity, R.color.brabelio_blue));
			} else {
				mButton.setEnabled(false);
				mButton.setTextColor(ContextCompat.getColor(activity, R.color.opacity_66_blue));
			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	//---------------------------------------------------
	// OnEditActionListener methods
	//---------------------------------------------------

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyboard's done action runs the same path as tapping next; other actions return
		// false so their default handling applies.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			mButton.performClick();
			return true;
		}
		return false;
	}

	//---------------------------------------------------
	// Inner classes
	//---------------------------------------------------

	private ResultReceiver mLoginCallback = new ResultReceiver(null) {
		// Login result handler passed to the account service; built with a null handler, so
		// results run on the thread that sends them. It reads the result code under RESULT and the
		// response under RESPONSE.
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);

			// The loading area is hidden before the host check, so it clears even when the result
			// arrives after the fragment has lost its activity.
			mLoadingArea.setVisibility(View.GONE);

			LoginResultCode loginResultCode = (LoginResultCode) resultData.getSerializable("RESULT");
			LoginResponse response = (LoginResponse) resultData.getSerializable("RESPONSE");

			activity = (MainActivity) getActivity();
			if (activity == null) {
				return;
			}

			//check to see if there was an error
			if (null != loginResultCode) {

				//check if the response is good, update the UI to indicate login succeeded
				if ((null != response) && (loginResultCode == LoginResultCode.SUCCESS)) {
					//authenticate with chromecast
					ChromecastUtils.authenticateWithChromecastReceiver(getActivity());

					//refresh any data associated with the user
					LibraryPreviewViewModel libraryPreviewViewModel = new ViewModelProvider(AuthSigninFragment.this).get(LibraryPreviewViewModel.class);
					// On success the library preview data is reset, the stack clears back below
					// the intercepted fragment, and a merge dialog follows only when the token's
					// user info flags duplicate accounts.
					libraryPreviewViewModel.resetLibraryPreviewListData();

					//return to just below the current interceptive fragment
					clearToInterceptedFragment();

					//Do we need to merge accounts?
					if (response.getToken().getUserInfo() != null && response.getToken().getUserInfo().isDuplicateAccounts()) {
						final MergeAccountsDialogFragment mergeAccounts = new MergeAccountsDialogFragment();
						Navigation.showDialogFragment(activity, mergeAccounts);

					}

					//track successful login to Omniture
					OmnitureUtils.trackLoginComplete();
				} else {

					//update the UI to indicate login failed.
					String errorMessage;
					// Reached for any code other than SUCCESS and also for SUCCESS with a null
					// response; SUCCESS has no case here, so that pairing falls to default and
					// shows the unknown-error text.
					switch (loginResultCode) {
						case INCORRECT_PASSWORD:
							errorMessage = getResources().getString(R.string.login_error_password_mismatch);
							break;
						case ACCOUNT_LOCKED:
							errorMessage = getResources().getString(R.string.login_error_account_locked);
							break;
						case CREDENTIALS_NOT_FOUND:
							errorMessage = getResources().getString(R.string.login_error_credentials_not_found);
							break;
						default:
							errorMessage = getResources().getString(R.string.login_error_unknown);
							break;
					}
					// The failure is shown three ways: the red password box, the message view and
					// a short toast.
					setPasswordAreaToErrorState();
					mErrorMessage.setText(errorMessage);
					FragmentUtils.showToast(getActivity(), AuthSigninFragment.this, errorMessage, Toast.LENGTH_SHORT);
				}
			} else {
				//show some generic error message
				setPasswordAreaToErrorState();
				// A missing result code gets the same unknown-error handling as unlisted codes.
				mErrorMessage.setText(R.string.login_error_unknown);
				FragmentUtils.showToast(getActivity(), AuthSigninFragment.this, getResources().getString(R.string.login_error_unknown), Toast.LENGTH_SHORT);
			}
		}

	};
}
