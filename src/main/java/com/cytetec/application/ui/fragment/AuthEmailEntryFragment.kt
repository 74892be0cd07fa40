/*
 * Runs the email step of the auth flow. Next is enabled only while UserUtils accepts the text as
 * an email, and tapping it, or the keyboard's next action on a valid email, asks accountService
 * whether the username is unique and shows a loading overlay. mUniqueUsernameCallback hides the
 * overlay and opens AuthJoinFragment for result code 0, or AuthSigninFragment otherwise, passing
 * this fragment's arguments and the entered text. Listeners and the keyboard are set up in
 * onResume, and the text watcher is removed in onPause. The activity's bottom navigation is hidden
 * on attach and shown again on detach.
 */
package com.cytetec.application.ui.fragment

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.brabelio.fandangonow.android.utils.UserUtils
import com.google.android.material.textfield.TextInputEditText
import com.cytetec.application.R
import com.cytetec.application.di.AppComponent
import com.cytetec.application.ui.Navigation
import com.cytetec.application.ui.activity.MainActivity
import com.cytetec.application.utils.ActivityUtils

class AuthEmailEntryFragment : AuthBaseFragment(), View.OnClickListener, TextWatcher,
    TextView.OnEditorActionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets this fragment take part in the activity's options menu.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_auth_email_entry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.authCloseButton)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                if (activity != null) {
                    // Returns to the intercepted fragment through AuthBaseFragment; this runs only
                    // while the fragment is attached.
                    clearToInterceptedFragment()
                }
            }

        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val mainActivity = activity as MainActivity?
        if (mainActivity != null) {
            val actionBar = mainActivity.supportActionBar
            actionBar?.setDisplayUseLogoEnabled(false)
        }
        mainActivity?.hideBottomNavigation()
    }

    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.authEmailScreenNext) {
            val usernameService = AppComponent.getInstance().accountService
            // The answer arrives later on mUniqueUsernameCallback; an empty string is sent if the
            // field can't be read.
            usernameService.isUniqueUsername(requireView().findViewById<TextInputEditText>(R.id.authEnterEmail)?.text?.toString()?:"", mUniqueUsernameCallback)

            val loadingArea = requireView().findViewById<RelativeLayout?>(R.id.authLoadingArea)
            // The overlay stays up until the callback hides it.
            loadingArea?.visibility = View.VISIBLE
        }
    }

    override fun onDetach() {
        super.onDetach()
        val mainActivity = activity as MainActivity?
        mainActivity?.showBottomNavigation()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume; the text watcher is removed in onPause so it isn't added
        // twice, while the click and editor listeners simply replace the earlier ones.
        requireView().findViewById<AppCompatTextView>(R.id.authEmailScreenNext)?.setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.authEnterEmail)?.addTextChangedListener(this)
        requireView().findViewById<EditText>(R.id.authEnterEmail)?.setOnEditorActionListener(this)
        requireView().findViewById<EditText>(R.id.authEnterEmail)?.requestFocus()
        ActivityUtils.showKeyboard(requireView().findViewById<TextInputEditText?>(R.id.authEnterEmail))
        // The watcher fires only on changes, so text already in the field, for example after
        // returning from the next screen, must be checked here.
        setButtonState(requireView().findViewById<TextInputEditText?>(R.id.authEnterEmail)?.text?.toString()?:"")
        ActivityUtils.showKeyboard(requireView().findViewById<TextInputEditText?>(R.id.authEnterEmail))
    }

    override fun onPause() {
        super.onPause()
        ActivityUtils.dismissKeyboard(requireView().findViewById<TextInputEditText>(R.id.authEnterEmail))
        requireView().findViewById<EditText?>(R.id.authEnterEmail)?.removeTextChangedListener(this)
    }

    override fun afterTextChanged(s: Editable) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        setButtonState(s.toString())
    }

    /**
     * A valid email enables Next and colours it blue; otherwise it is disabled and faded. Colours
     * are set only while an activity is attached.
     */
    private fun setButtonState(emailString: String) {
        val mainActivity = activity as MainActivity?
        if (UserUtils.isValidEmail(emailString)) {
            requireView().findViewById<AppCompatTextView?>(R.id.authEmailScreenNext)?.isEnabled = true
            if (mainActivity != null) {
                requireView().findViewById<AppCompatTextView?>(R.id.authEmailScreenNext)?.setTextColor(ContextCompat.getColor(mainActivity, R.color.brabelio_blue))
            }
        } else {
            requireView().findViewById<AppCompatTextView?>(R.id.authEmailScreenNext)?.isEnabled = false
            if (mainActivity != null) {
                requireView().findViewById<AppCompatTextView?>(R.id.authEmailScreenNext)?.setTextColor(ContextCompat.getColor(mainActivity, R.color.opacity_66_blue))
            }
        }
    }

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // IME_ACTION_NEXT is always consumed, even for invalid text, so the keyboard doesn't act
        // on its own; other actions return false for default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (UserUtils.isValidEmail(requireView().findViewById<TextInputEditText>(R.id.authEnterEmail)?.text?.toString()?:"")) {
                requireView().findViewById<AppCompatTextView?>(R.id.authEmailScreenNext)?.performClick()
            }
            return true
        }
        return false
    }

    /**
     * With a null Handler, onReceiveResult runs on whichever thread calls send.
     */
    private val mUniqueUsernameCallback: ResultReceiver = object : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            super.onReceiveResult(resultCode, resultData)
            // The result can arrive after the view is destroyed, and requireView would throw then.
            if (this@AuthEmailEntryFragment.view == null) return
            val loadingArea = requireView().findViewById<RelativeLayout?>(R.id.authLoadingArea)
            loadingArea?.visibility = View.GONE
            // Code 0 means the email is not in use yet, so the user goes to join; any other code
            // goes to sign-in with the text prefilled.
            if (resultCode == 0) {
                // Email is unique
                ActivityUtils.dismissKeyboard(
                    requireView().findViewById<TextInputEditText?>(
                        R.id.authEnterEmail
                    )
                )
                val email = requireView().findViewById<TextInputEditText>(R.id.authEnterEmail)?.text?.toString()
                Navigation.showFragmentSlideUpSlideDown(activity as AppCompatActivity?, AuthJoinFragment.newInstance(arguments, email?:""), true)
            } else {
                var emailOrUsername: String = requireView().findViewById<TextInputEditText>(R.id.authEnterEmail)?.text?.toString()?:""
                emailOrUsername.let {
                    Navigation.showFragmentSlideUpSlideDown(activity as AppCompatActivity?, AuthSigninFragment.newInstance(arguments, it), true)
                }

            }
        }
    }
}
