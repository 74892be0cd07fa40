/*
 * Shows the splash screen while startup work runs, then opens the main screen once three waits are
 * met: the icon animation has ended, the splash placement request has answered, and any promo
 * image has stayed up for its delay. onResume starts a StartupSequenceOperationQueue. Its
 * device-config callback picks the splash image and stamps the start time. Its completion callback
 * either posts OPEN_HOME or shows an error panel. The inner handler checks the three flags every
 * 100 ms until all hold, while a local reconnect broadcast can rerun the queue and the error panel
 * offers retry or offline mode.
 */
package com.cytetec.application.ui.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brabelio.fandangonow.android.data.model.servicesfacade.SplashScreenPlacementResponse
import com.brabelio.fandangonow.android.data.network.service.DeviceConfigService
import com.brabelio.fandangonow.android.data.network.service.SplashScreenPlacementService
import com.brabelio.fandangonow.android.utils.DeviceUtils
import com.brabelio.fandangonow.android.utils.ExternalStorage
import com.brabelio.fandangonow.android.utils.ImageLoaderUtil
import com.brabelio.fandangonow.android.utils.Logout
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils
import com.brabelio.fandangonow.android.utils.OmnitureUtils
import com.brabelio.fandangonow.android.utils.Operation
import com.brabelio.fandangonow.android.utils.OperationStatus
import com.brabelio.fandangonow.android.utils.UserUtils
import com.brabelio.fandangonow.android.utils.interfaces.IOperationCompleteListener
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.cytetec.application.R
import com.cytetec.application.di.AppComponent
import com.cytetec.application.downloads.exoplayer.DownloadStateHealthCheck
import com.cytetec.application.downloads.exoplayer.DownloadedRentalCleanUpTask
import com.cytetec.application.downloads.exoplayer.MigrateLocalMediaItemsTask
import com.cytetec.application.interfaces.IDeviceConfigOperationCompleteListener
import com.cytetec.application.startup.StartupSequenceOperationQueue
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SplashActivity : BaseActivity(), View.OnClickListener, IOperationCompleteListener, ActivityCompat.OnRequestPermissionsResultCallback, IDeviceConfigOperationCompleteListener {


    /**
     * Stays 0 until the device config step completes; isPromoDelayComplete measures how long a
     * promo image has been up from this moment.
     */
    private var mSplashStartTime: Long = 0
    /**
     * The handler reaches the activity only through a WeakReference, so a queued OPEN_HOME message
     * does not keep a destroyed activity reachable.
     */
    private val mMessageHandler = MyInnerHandler(this)

    /**
     * Set by the icon animation's end callback; one of the three conditions the handler waits on
     * before opening home.
     */
    private var mAnimationWaitingThresholdComplete = false
    /**
     * Set once the placement request answers, whether it succeeded or not, so a failed request
     * never blocks the move to home.
     */
    private var mSplashPlacementWaitingThresholdComplete = false
    private var mStartupSequenceOperationQueue: StartupSequenceOperationQueue? = null

    private var mUsePromoSplashImage = false
    /**
     * Milliseconds a promo image must stay visible; defaults to 3000 and is replaced by a
     * placement's delay in seconds, e.g. delay 5 gives 5000.
     */
    private var mPromoSplashDelay = PROMO_SPLASH_DELAY

    /**
     * Registered in onResume and unregistered in onPause, so it only reacts to reconnects while
     * the splash is in front.
     */
    private val mNetworkConnectedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            NetworkConnectedUtils.setIsOfflineMode(false)
            if (checkGooglePlayServices()) {
                // On reconnect, the startup sequence is rerun when the device config is stale or
                // when the error screen is showing.
                if (DeviceConfigService.isStale() || findViewById<LinearLayout>(R.id.splashButtons)?.visibility == View.VISIBLE) {
                    init()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Run the cleanup task for user based data if the user is logged in
        if (UserUtils.isUserLoggedIn()) {
            val task = DownloadedRentalCleanUpTask()
            // Started with an empty argument array; it runs only for logged-in users, whose
            // downloaded rentals it concerns.
            task.execute(*arrayOfNulls<Void>(0))
        }
        OmnitureUtils.trackSplashScreenView()
        OmnitureUtils.setPreviousPageName("brabelio now android | splash")

        NetworkConnectedUtils.listenForNetworkChanges()
        //if we have any local media items run the migrate task, otherwise check the download states
        val items = AppComponent.getInstance().localMediaItemDAO.findLocalMediaItems()
        // Pending local media items get the migrate task; with none, the download states are
        // checked instead, so only one of the two runs per launch.
        if (items.size > 0) {
            MigrateLocalMediaItemsTask.runTask()
        } else {
            DownloadStateHealthCheck.runTask()
        }

        if (UserUtils.isUserLoggedIn()) {
            val accountService = AppComponent.getInstance().accountService
            // The profile request is fired with a handler-less receiver, and this activity does
            // not use its result.
            accountService.getProfile(ResultReceiver(null))
        }

        // The layout must be set before animateIcon, which looks up splashIcon in it.
        setContentView(R.layout.splash)
        this.animateIcon()
        (findViewById<View>(R.id.splashTryAgain) as AppCompatButton).setOnClickListener(this)
        (findViewById<View>(R.id.splashGoOffline) as Button?)?.setOnClickListener(this)
        // Logged-out users never see the offline button here; the error panels may show it again
        // later when downloads exist.
        if (!UserUtils.isUserLoggedIn()) (findViewById<View>(R.id.splashGoOffline) as Button?)?.visibility = View.GONE
        NetworkConnectedUtils.setIsOfflineMode(false)
    }

    override fun onDestroy() {
        // Detaching the listener and dropping queued OPEN_HOME messages stops the handler from
        // polling or opening home after the activity is gone.
        this.unRegisterStartup()
        mMessageHandler.removeMessages(OPEN_HOME)
        super.onDestroy()
    }


    /**
     * Called by the startup queue once device config is done; the promo delay clock starts here,
     * at the same moment the image request goes out.
     */
    override fun onDeviceConfigOperationComplete() {
        setSplashImage()
        mSplashStartTime = System.currentTimeMillis()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        super.onResume()
        val filter = IntentFilter("SHOW_NETWORK_CONNECTED")
        LocalBroadcastManager.getInstance(this).registerReceiver(mNetworkConnectedReceiver, filter)
        // Phones are locked to portrait; tablets keep whatever orientation the device has.
        if (!DeviceUtils.isTablet(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Offline at resume shows the error panel at once instead of starting the queue; a later
        // reconnect broadcast can still start it.
        if (NetworkConnectedUtils.isNetworkConnected()) {
            if (checkGooglePlayServices()) {
                this.init()
            }
        } else {
            showNoNetworkError()
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the completion listener means a queue finishing while paused is ignored; the
        // next onResume builds a fresh queue anyway.
        this.unRegisterStartup()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNetworkConnectedReceiver)
    }

    private fun animateIcon() {
        val anim = AnimationUtils.loadAnimation(this, R.anim.pulse_in)
        // The 300 ms offset plus 450 ms duration means home opens no sooner than about 750 ms
        // after the animation starts.
        anim.startOffset = 300
        anim.duration = 450
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            // The icon is made visible once the animation ends, and the flag that the handler's
            // home check waits on is set at the same time.
            override fun onAnimationEnd(animation: Animation) {
                if (findViewById<AppCompatImageView>(R.id.splashIcon) != null) {
                    findViewById<AppCompatImageView>(R.id.splashIcon)?.visibility = View.VISIBLE
                }
                mAnimationWaitingThresholdComplete = true
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        anim?.let {
            findViewById<AppCompatImageView>(R.id.splashIcon)?.startAnimation(anim)
        }
    }

    /**
     * Any result other than SUCCESS returns false and stops startup; the error dialog, with
     * request code 1, appears only when the problem is user-resolvable.
     */
    private fun checkGooglePlayServices(): Boolean {
        var result = true
        val googleAPI = GoogleApiAvailability.getInstance()
        val resultCode = googleAPI.isGooglePlayServicesAvailable(this@SplashActivity)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode)) {
                googleAPI.getErrorDialog(this@SplashActivity, resultCode, 1).show()
            }
            //No access to Google Play Services
            result = false
        }
        return result
    }

    private fun init() {
        // A new queue is built on each call (resume, retry or reconnect), and both listeners are
        // attached before start() so its callbacks reach this activity.
        mStartupSequenceOperationQueue = StartupSequenceOperationQueue(this)
        mStartupSequenceOperationQueue!!.setOnCompleteListener(this) // set the listener to handle all returns
        mStartupSequenceOperationQueue!!.setDeviceConfigOnCompleteListener(this)
        mStartupSequenceOperationQueue!!.start()
    }

    private fun unRegisterStartup() {
        if (mStartupSequenceOperationQueue != null) {
            // Only the completion listener is cleared; the device-config listener stays attached
            // to the old queue.
            mStartupSequenceOperationQueue!!.setOnCompleteListener(null)
        }
    }

    /**
     * Turns the splash into an error panel: buttons shown, the message at full opacity in topText,
     * the promo title hidden and the text centred.
     */
    private fun showNoNetworkError() {
        findViewById<LinearLayout>(R.id.splashButtons)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.topText)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.topText)?.alpha = 1.0f

        if (findViewById<AppCompatTextView>(R.id.topText) != null) {
            findViewById<TextView>(R.id.topText)!!.text = getString(R.string.splash_no_wifi)
        }

        findViewById<TextView>(R.id.bottomText)?.visibility = View.GONE

        findViewById<LinearLayout>(R.id.textHolder)?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

        val items = AppComponent.getInstance().localMediaRepo.getAllDownloads()
        // The offline button only makes sense with something to play, so it is shown only when at
        // least one download exists.
        if (items == null || items.isEmpty()) {
            findViewById<Button>(R.id.splashGoOffline)?.visibility = View.GONE
        } else {
            findViewById<Button>(R.id.splashGoOffline)?.visibility = View.VISIBLE
        }
    }

    private fun initSuccess() {
        NetworkConnectedUtils.setIsOfflineMode(false)
        // Only posts the first check; the handler keeps reposting until all waits are done.
        val msg = mMessageHandler.obtainMessage(OPEN_HOME)
        mMessageHandler.sendMessage(msg)
    }

    override fun onOperationComplete(operation: Operation, status: OperationStatus) {
        if (OperationStatus.COMPLETED_SUCCESS == status) { // Startup operations finished, open the home screen
            this.unRegisterStartup()
            this.initSuccess()
        } else {
            val err = operation.errorMessage
            // A failed step whose error message is "ERROR_GEO_CHECK" gets the geo panel; every
            // other failure is treated as a network error.
            if ("ERROR_GEO_CHECK" == err) {
                showGeoCheckFail()
            } else {
                showNoNetworkError()
            }
        }
    }

    /**
     * Requests splash placements and, in the callback, shows either the first active promo image
     * or the cached iconic image from disk, then sets the title text.
     */
    private fun setSplashImage() {
        val imageView = findViewById<View>(R.id.splash_background) as ImageView

        SplashScreenPlacementService.getInstance()!!.getSplashScreenPlacements(object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                var splashTitle = ""

                if (resultCode == SplashScreenPlacementService.REQUEST_SUCCESS) {
                    val response = resultData?.getSerializable("RESPONSE") as SplashScreenPlacementResponse
                    val contentArray = response.content!!
                    // Placements are checked in the order received; the first active one with a
                    // non-empty URL for the current orientation wins and ends the loop.
                    for (placement in contentArray) {
                        Logout.d(TAG, placement.title)
                        Logout.d(TAG, placement.contentId)
                        Logout.d(TAG, "start date " + placement.startDate)
                        Logout.d(TAG, "end date " + placement.endDate)
                        Logout.d(TAG, "landscape " + placement.landscapeURL)
                        Logout.d(TAG, "portait " + placement.portraitURL)
                        Logout.d(TAG, "delay " + placement.delay)
                        if (shouldUsePromoSplashImage(placement)) {
                            Logout.d(TAG, "Using splash image from " + placement.title)
                            val url: String?
                            if ("iconic_splash_landscape.jpg" == getSplashFileNameForCurrentOrientation()) {
                                url = placement.landscapeURL
                            } else {
                                url = placement.portraitURL
                            }
                            if (url != null && url.isNotEmpty()) {
                                if (!TextUtils.isEmpty(placement.title)) {
                                    splashTitle = placement.title!!
                                }
                                ImageLoaderUtil.load(url, imageView)
                                // A delay of zero or less keeps the current delay, 3000 ms unless
                                // changed before.
                                if (placement.delay > 0) {
                                    mPromoSplashDelay = placement.delay * 1000
                                }
                                mUsePromoSplashImage = true
                                break
                            }
                        }
                    }
                } else {
                    Logout.d(TAG, "No Splash Placements Found")
                }
                mSplashPlacementWaitingThresholdComplete = true

                // Without a usable promo, the title comes from the user's saved splash content and
                // the image from the cached file, if one exists.
                if (!mUsePromoSplashImage) {
                    splashTitle = UserUtils.getSplashContentTitle()
                    Logout.d(TAG, "Loading Splash Iconic from disk")
                    loadSplashImageFromDisk(imageView)
                }
                // With a title, bottomText shows it at half opacity and topText is dimmed; with
                // none, topText is hidden.
                if (!TextUtils.isEmpty(splashTitle)) {
                    if (findViewById<AppCompatTextView>(R.id.bottomText) != null) {
                        findViewById<TextView>(R.id.bottomText)!!.text = splashTitle
                    }
                    findViewById<TextView>(R.id.bottomText)?.alpha = 0.5f
                    findViewById<TextView>(R.id.topText)?.alpha = 0.25f
                } else {
                    findViewById<TextView>(R.id.topText)?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * A placement counts only when both dates are present and now lies inside the parsed range.
     */
    private fun shouldUsePromoSplashImage(placement: SplashScreenPlacementResponse.SplashScreenPlacement): Boolean {
        if (TextUtils.isEmpty(placement.startDate) || TextUtils.isEmpty(placement.endDate)) {
            return false
        }
        // Pattern letter X parses ISO offsets such as +05:00 and is accepted from API 24; older
        // versions use Z, which parses offsets such as +0500.
        var zAppend = 'X'
        if (Build.VERSION.SDK_INT < 24)
            zAppend = 'Z'
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss" + zAppend, Locale.ENGLISH)
        // Both start at -1 so parse failures fall through: an unparsable end date leaves endDate
        // at -1, so endDate > now fails and the placement is rejected.
        var startDate: Long = -1
        var endDate: Long = -1
        try {
            startDate = sdf.parse(placement.startDate).time
        } catch (e: ParseException) {
        }

        try {
            endDate = sdf.parse(placement.endDate).time
        } catch (e: ParseException) {
        }

        // E.g. start 1000, end 5000, now 3000: 1001 <= 3000 and 5000 > 3000, so the placement is
        // used.
        val now = Date().time
        // the placement is active only after its start time and before its end time
        return startDate + 1L <= now && endDate > now
    }

    /**
     * Returns the landscape name only for ORIENTATION_LANDSCAPE; portrait, undefined and any other
     * value keep the portrait name.
     */
    private fun getSplashFileNameForCurrentOrientation(): String {
        var filename = "iconic_splash_portrait.jpg"
        val requestedOrientation = resources.configuration.orientation
        when (requestedOrientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
            }
            Configuration.ORIENTATION_LANDSCAPE -> filename = "iconic_splash_landscape.jpg"
        }
        return filename
    }

    private fun loadSplashImageFromDisk(imageView: ImageView) {
        // Scans the splash storage folder for the file matching the current orientation; if the
        // folder or file is missing, the image view is left unchanged.
        val storeLocation = ExternalStorage.getWriteLocation("/splash")
        val filename = this.getSplashFileNameForCurrentOrientation()
        if (!TextUtils.isEmpty(filename) && storeLocation != null && storeLocation.exists()) {
            val files = storeLocation.listFiles()
            if (files != null) {
                for (file in files) {
                    if (file.name == filename) {
                        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                        imageView.setImageBitmap(bitmap)
                        break
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back closes this activity and all below it in the task instead of returning to a
        // previous screen.
        this.finishAffinity()
    }

    private fun openHome() {
        val i = Intent(this, MainActivity::class.java)
        val intent = intent
        // Only one launch flag is forwarded: when both SHOW_LIBRARY and SHOW_DOWNLOADS are
        // present, SHOW_LIBRARY wins.
        val extras = intent.extras

        if (extras != null) {
            if (extras.containsKey("SHOW_LIBRARY")) {
                i.putExtra("SHOW_LIBRARY", extras.getBoolean("SHOW_LIBRARY"))
            } else if (extras.containsKey("SHOW_DOWNLOADS")) {
                i.putExtra("SHOW_DOWNLOADS", extras.getBoolean("SHOW_DOWNLOADS"))
            }
        }

        val deepLinkIntent = getIntent()
        if (deepLinkIntent != null) {
            val deepLinkUri = deepLinkIntent!!.data
            // A deep link URI is recorded for tracking and passed on unchanged as the main
            // screen's data.
            deepLinkUri?.let {
                OmnitureUtils.setDeepLink(it.toString())
                i.data = deepLinkUri
            }
        }

        startActivity(i)
        // Finishing removes the splash from the back stack, so back from the main screen does not
        // return here.
        finish()
    }

    override fun onClick(view: View) {
        val id = view.id
        when (id) {
            // Switches to offline mode and opens the offline screen; the splash itself is not
            // finished here.
            R.id.splashGoOffline -> {
                NetworkConnectedUtils.setIsOfflineMode(true)
                val offlineIntent = Intent(this, OfflineActivity::class.java)
                startActivity(offlineIntent)
            }
            // Retry restarts the startup queue only when a network is present; otherwise the tap
            // does nothing.
            R.id.splashTryAgain -> if (NetworkConnectedUtils.isNetworkConnected()) {
                this.init()
            }
        }
    }

    /**
     * Same panel as the network error but with the geo message, and the text holder's gravity is
     * left as it is.
     */
    private fun showGeoCheckFail() {
        findViewById<LinearLayout>(R.id.splashButtons)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.topText)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.topText)?.alpha = 1.0f

        if (findViewById<AppCompatTextView>(R.id.topText) != null) {
            findViewById<TextView>(R.id.topText)!!.text = getString(R.string.splash_geo_fail)
        }

        findViewById<TextView>(R.id.bottomText)?.visibility = View.GONE


        val items = AppComponent.getInstance().localMediaRepo.getAllDownloads()
        if (items == null || items.isEmpty()) {
            findViewById<Button>(R.id.splashGoOffline)?.visibility = View.GONE
        } else {
            findViewById<Button>(R.id.splashGoOffline)!!.visibility = View.VISIBLE
        }
    }

    private fun isSplashPlacementWaitingThresholdComplete(): Boolean {
        return mSplashPlacementWaitingThresholdComplete
    }

    private fun isAnimationWaitingThresholdComplete(): Boolean {
        return mAnimationWaitingThresholdComplete
    }

    private fun isPromoDelayComplete(): Boolean {
        // Without a promo image this is always true; with one, e.g. start 10000 and delay 3000, it
        // turns true once the clock passes 13000.
        return !mUsePromoSplashImage || System.currentTimeMillis() - mSplashStartTime > mPromoSplashDelay
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates it, here the
     * activity's main thread.
     */
    class MyInnerHandler(activity: SplashActivity) : Handler() {

        var activityRef: WeakReference<SplashActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            if (activity != null) {
                if (msg.what == OPEN_HOME) {
                    // All three waits must hold; otherwise the check is posted again 100 ms later,
                    // so it keeps polling until home opens or the activity is gone.
                    if (activity.isAnimationWaitingThresholdComplete() && activity.isSplashPlacementWaitingThresholdComplete() && activity.isPromoDelayComplete()) {
                        activity.openHome()
                    } else {
                        sendMessageDelayed(obtainMessage(OPEN_HOME), 100)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "SplashActivity"
        private const val OPEN_HOME = 0
        private const val PROMO_SPLASH_DELAY = 3000
    }
}
