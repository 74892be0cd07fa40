/*
 * Shows a screen that asks the account service to send a password-reset email for a username
 * passed in through the fragment arguments. newInstance puts the username in the arguments and
 * onCreate reads it back. onResume writes it into the body text and wires the email button to this
 * class, and a click runs doReset. doReset's receiver swaps the prompt views for the check-email
 * views on result code 0 and shows a toast on any other code. onAttach hides the host's bottom
 * navigation and onDetach shows it again.
 */
package com.cytetec.application.ui.fragment

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.brabelio.fandangonow.android.utils.FragmentUtils
import com.brabelio.fandangonow.android.utils.OmnitureUtils
import com.brabelio.fandangonow.android.utils.StringUtils
import com.cytetec.application.R
import com.cytetec.application.di.AppComponent
import com.cytetec.application.ui.activity.MainActivity
import java.util.Locale

class AuthForgotPasswordFragment : AuthBaseFragment(), View.OnClickListener {

    /**
     * Falls back to an empty string when the arguments lack the key; the same value is sent in the
     * request and shown in the body text.
     */
    private var mUsername: String = ""

    private fun doReset() {
        // With a null Handler, ResultReceiver runs onReceiveResult on whichever thread sends the
        // result.
        AppComponent.getInstance().accountService.forgotPassword(mUsername, object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                when (resultCode) {
                    // Only code 0 counts as success; any other code, such as 1 or -1, takes the
                    // toast branch.
                    0 -> {
                        OmnitureUtils.trackRecoverPasswordComplete()
                        // The reply can arrive after the view is gone, and requireView in
                        // showForgotPasswordSent would then throw.
                        if (view != null) showForgotPasswordSent()
                    }
                    else -> {
                        // The resources lookup throws on a detached fragment, so the toast is
                        // skipped once the activity is finishing or the context is gone.
                        if (activity != null && !activity!!.isFinishing && context != null) {
                            FragmentUtils.showToast(
                                    activity,
                                    this@AuthForgotPasswordFragment,
                                    resources.getString(R.string.login_reset_pswd_email_fail),
                                    Toast.LENGTH_SHORT
                            )
                        }
                    }
                }
            }
        })
    }

    private fun showForgotPasswordSent() {
        // Hides the three prompt views and shows the two confirmation views; the safe calls skip
        // any id that the layout lacks.
        requireView().findViewById<AppCompatTextView>(R.id.authForgotPasswordHeader)?.visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.authForgotPasswordBody)?.visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.authForgotPasswordEmailMe)?.visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.authCheckEmailHeader)?.visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.authCheckEmailBody)?.visibility = View.VISIBLE
    }

    override fun onAttach(context: Context) {
        // The host must be MainActivity; the nullable cast tolerates a null activity but not a
        // different type.
        super.onAttach(context)
        (activity as MainActivity?)?.supportActionBar?.setDisplayUseLogoEnabled(false)
        (activity as MainActivity?)?.hideBottomNavigation()
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Other ids fall through with no effect.
            R.id.authForgotPasswordEmailMe -> doReset()
            else -> {
                // nothing
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        mUsername = arguments?.getString(ARG_AUTH_EMAIL) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_auth_forgot_password, container, false)
    }

    override fun onDetach() {
        // Pairs with onAttach, so the bottom navigation is hidden only while this fragment is
        // attached.
        super.onDetach()
        (activity as MainActivity?)?.showBottomNavigation()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<AppCompatTextView>(R.id.authForgotPasswordBody)?.let {
            it.text = StringUtils.fromHtml(String.format(Locale.US, getString(R.string.auth_forgot_password_2), mUsername))
        }
        requireView().findViewById<AppCompatTextView>(R.id.authForgotPasswordEmailMe)?.let {
            it.setOnClickListener(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.authHeaderCloseButton)?.let {
            it.setOnClickListener {
                // Pops the top back stack entry at once, closing this screen.
                activity?.supportFragmentManager?.popBackStackImmediate()
            }
        }
    }

    companion object {
        private const val ARG_AUTH_EMAIL = "AUTH_EMAIL"

        /**
         * Reuses the caller's bundle when one is given, so its extras travel along and the
         * username overwrites any value already under the key; null yields a fresh Bundle.
         */
        fun newInstance(bundle: Bundle?, username: String): AuthForgotPasswordFragment {
            return AuthForgotPasswordFragment().apply {
                arguments = (bundle ?: Bundle()).apply {
                    putString(ARG_AUTH_EMAIL, username)
                }
            }
        }
    }

}
