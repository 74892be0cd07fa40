/*
 * Builds the full-screen Cast expanded-controller screen and adds a closed-caption toggle driven
 * by the receiver's media status. onCreate restyles the controller's text views and caches the
 * caption button and its two drawables. loadSession then registers this activity for messages on a
 * custom namespace of the current cast session. Caption state is never stored: onResume,
 * qualifying incoming messages and button clicks each re-read it from the media status custom data
 * and redraw the button. onDestroy removes the namespace callback that was registered at start.
 */
package com.cytetec.application.ui.activity

import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.crashlytics.android.Crashlytics
import com.brabelio.fandangonow.android.data.model.enums.CaptionState
import com.brabelio.fandangonow.android.data.model.enums.CaptionState.CAPTIONS_OFF
import com.brabelio.fandangonow.android.data.model.enums.CaptionState.CAPTIONS_ON
import com.brabelio.fandangonow.android.data.model.enums.CaptionState.NO_CAPTIONS
import com.brabelio.fandangonow.android.utils.ChromecastUtils
import com.brabelio.fandangonow.android.utils.DeviceUtils
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
import com.cytetec.application.R

import java.io.IOException

import org.json.JSONException

class ExpandedControlsActivity : ExpandedControllerActivity(), Cast.MessageReceivedCallback {

    /**
     * Icons for captions on and off, loaded in onCreate; both are null until then.
     */
    private var mCCSelectedDrawable: Drawable? = null
    private var mCCUnSelectedDrawable: Drawable? = null

    /**
     * The controller's second slot button, reused for captions. onResume and setClosedCaptionState
     * dereference it with !!, so both rely on onCreate having found R.id.button_2.
     */
    private var mCloseCaptionButton: ImageButton? = null

    /**
     * Computed on every read by parsing the "captionStatus" string from the media status custom
     * data as an enum name, so "CAPTIONS_ON" maps to CAPTIONS_ON. It stays NO_CAPTIONS when there
     * is no status, no custom data, no such key, or a name that matches no constant.
     */
    private val remoteCaptionState: CaptionState
        get() {
            var captionState = NO_CAPTIONS
            val mediaStatus = ChromecastUtils.getMediaStatus(this)
            if (mediaStatus != null) {
                val jsonData = mediaStatus.customData
                if (jsonData != null) {
                    try {
                        val captionStatus = jsonData.getString("captionStatus")
                        captionState = CaptionState.valueOf(captionStatus)
                    } catch (e: IllegalArgumentException) {
                        // valueOf throws for a name with no matching constant; the error is logged
                        // and the NO_CAPTIONS default is kept.
                        Crashlytics.logException(e)
                    } catch (e: JSONException) {
                        // A missing or non-string key lands here; the action bar title, when
                        // present, is logged to show which title had no caption data.
                        if (supportActionBar != null) {
                            if (supportActionBar!!.title != null) {
                                Crashlytics.log("attempting to obtain captions for " + supportActionBar!!.title!!.toString())
                            }
                        }

                        Crashlytics.logException(e)
                    }

                }
            }


            return captionState
        }

    private var mCastSession: CastSession? = null

    private fun loadSession() {
        mCastSession = ChromecastUtils.getCurrentCastSession(this)
        if (mCastSession != null) {
            try {
                // Registers this activity for messages on the custom namespace. onDestroy removes
                // the same namespace string, so the two must stay identical.
                mCastSession!!.setMessageReceivedCallbacks("urn:x-cast:com.cytetec.cast.mediaplayer", this)
            } catch (e: IOException) {
                // Both failure types are logged alike; the session stays assigned, but no messages
                // will reach this activity.
                Crashlytics.log("Chromecast exception while creating channel")
                Crashlytics.logException(e)
            } catch (e: IllegalStateException) {
                Crashlytics.log("Chromecast exception while creating channel")
                Crashlytics.logException(e)
            }

        }
    }

    /**
     * get the remote video state and update button appropriately
     */
    private fun setClosedCaptionState() {
        val captionState = remoteCaptionState
        when (captionState) {
            // With no captions the image is cleared, so the button shows no icon.
            NO_CAPTIONS -> mCloseCaptionButton!!.setImageDrawable(null)
            CAPTIONS_ON -> mCloseCaptionButton!!.setImageDrawable(mCCSelectedDrawable)
            CAPTIONS_OFF -> mCloseCaptionButton!!.setImageDrawable(mCCUnSelectedDrawable)
            else -> {
            }
        }
    }

    private fun showToast(message: String) {
        // Skips empty messages and does not toast while the activity is finishing.
        if (!TextUtils.isEmpty(message) && !isFinishing) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // requestWindowFeature only works before content is added, so these window calls come
        // ahead of super.onCreate, which builds the controller views looked up below.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        super.onCreate(savedInstanceState)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar and the start and end time labels are optional in the layout, so each is
        // restyled only if found.
        toolbar?.setTitleTextAppearance(this, R.style.chromecast_toolbar_title_font_style)

        val startText = findViewById<TextView>(R.id.start_text)
        val endText = findViewById<TextView>(R.id.end_text)

        if (startText != null && endText != null) {
            startText.setTextAppearanceV21(this, R.style.chromecast_status_font_style)
            endText.setTextAppearanceV21(this, R.style.chromecast_status_font_style)
        }

        // statusTextView comes from the superclass controller.
        val statusTextView = statusTextView
        statusTextView.setTextAppearanceV21(this, R.style.chromecast_status_font_style)

        // The button and drawables are fetched here so that onResume and message callbacks can use
        // them.
        mCloseCaptionButton = findViewById<ImageButton>(R.id.button_2)
        mCCSelectedDrawable = ContextCompat.getDrawable(this, R.drawable.ic_closedcaptions_on)
        mCCUnSelectedDrawable = ContextCompat.getDrawable(this, R.drawable.ic_closedcaptions_off)

        this.statusTextView
        // Runs last, after the button exists, because received messages redraw that button.
        loadSession()
    }

    override fun onDestroy() {
        try {
            // The ?. skips removal when no session was found at create time.
            mCastSession?.removeMessageReceivedCallbacks("urn:x-cast:com.cytetec.cast.mediaplayer")
        } catch (e: IOException) {
            Crashlytics.logException(e)
        }
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.expanded_controls_menu, menu)
        // Binds the media route item in the inflated menu to the Cast framework's device chooser.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item)
        return true
    }

    override fun onMessageReceived(castDevice: CastDevice, namespace: String, message: String) { //update the cc state
        // The message body is only checked for "video_bitrates" and is not parsed; the caption
        // state is then re-read from the media status.
        if (message.contains("video_bitrates")) {
            setClosedCaptionState()
        }
    }

    override fun onResume() {
        super.onResume()
        // Phones are locked to portrait, while tablets keep their current orientation setting.
        if (!DeviceUtils.isTablet(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        supportActionBar?.setDisplayUseLogoEnabled(false)

        mCloseCaptionButton!!.visibility = View.VISIBLE
        // Clearing the background leaves only the caption icon visible.
        mCloseCaptionButton!!.background = null

        // Reads fresh state, flips the icon at once without waiting for the receiver, then sends a
        // toggle_cc command. For example, state CAPTIONS_OFF shows the selected icon and asks the
        // receiver to turn captions on.
        mCloseCaptionButton!!.setOnClickListener {
            val state = remoteCaptionState
            if (state == NO_CAPTIONS) {
                val alertMessage = this@ExpandedControlsActivity.resources.getString(R.string.settings_no_closed_captions_available)
                showToast(alertMessage)
            } else {
                if (state == CAPTIONS_OFF) {
                    mCloseCaptionButton!!.setImageDrawable(mCCSelectedDrawable)
                } else {
                    mCloseCaptionButton!!.setImageDrawable(mCCUnSelectedDrawable)
                }
                mCastSession!!.sendMessage("urn:x-cast:com.cytetec.cast.mediaplayer", "{\"type\":\"toggle_cc\"}")
            }
        }

        // make the image fit for cast
        val imageView = findViewById<View>(R.id.background_image_view) as ImageView
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER

        // Syncs the icon with the remote state each time the screen comes back.
        setClosedCaptionState()

    }
}
