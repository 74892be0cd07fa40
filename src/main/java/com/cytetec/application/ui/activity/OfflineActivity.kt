/*
 * Runs the offline-mode screen, which shows the downloads list and an action-bar item that reports
 * connectivity. Two local-broadcast receivers, registered in onResume and removed in onPause
 * through a shared list, switch that item between offline and go-online looks. Each switch sets
 * the isNetworkConnected field and rebuilds the options menu, which reattaches the indicator view
 * as the item's action view. Tapping the indicator or the item restarts at the splash screen when
 * a network is available, and otherwise shows an error dialog. The connectivity flag is saved
 * across recreation.
 */
package com.cytetec.application.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.crashlytics.android.Crashlytics
import com.brabelio.fandangonow.android.utils.ContextUtil
import com.brabelio.fandangonow.android.utils.DeviceUtils
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils
import com.brabelio.fandangonow.android.utils.OmnitureUtils
import com.cytetec.application.R
import com.cytetec.application.ui.Navigation
import com.cytetec.application.ui.fragment.DownloadsListFragment

/**
 * The activity to use when the app is in offline mode.
 */
class OfflineActivity : BaseActivity() {

    /**
     * The state last shown by the indicator. Only the two status methods write it, and
     * onSaveInstanceState saves it.
     */
    private var isNetworkConnected: Boolean = false
    /**
     * Inflated once in onCreate and reused by every menu rebuild. Receivers register in onResume,
     * after onCreate, so the status methods find it set.
     */
    private var offlineTextIndicator: AppCompatTextView? = null
    /**
     * Holds the registered receivers so removeListeners unregisters exactly those, keeping each
     * onResume and onPause pair balanced.
     */
    private val mBroadcastReceivers = ArrayList<BroadcastReceiver>()

    /**
     * @return actionbar height or 0 if not present.
     */
    private val actionBarHeight: Int
        get() {
            val typedValue = TypedValue()
            // resolveRefs is true, so theme references are followed to the final dimension. The
            // conversion uses display density, so 56dp at density 2.0 gives 112 pixels.
            if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                return TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
            }
            return 0
        }

    // shows the offline message in the actionbar
    private val showNetworkErrorListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            setShowNetworkErrorStatus()
        }
    }

    // shows the go-online button in the actionbar
    private val showNetworkConnectedListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            setShowNetworkConnectedStatus()
        }
    }

    private fun initializeListeners() {
        // Each receiver fires only for local broadcasts whose action string matches exactly.
        registerLocalReceiver(showNetworkErrorListener, IntentFilter("SHOW_NETWORK_ERROR"))
        registerLocalReceiver(showNetworkConnectedListener, IntentFilter("SHOW_NETWORK_CONNECTED"))
    }

    private fun registerLocalReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        // Registration goes through LocalBroadcastManager, so only broadcasts sent within this
        // process are received.
        LocalBroadcastManager.getInstance(ContextUtil.getApplicationContext()).registerReceiver(receiver, filter)
        mBroadcastReceivers.add(receiver)
    }

    private fun removeListeners() {
        val iterator = mBroadcastReceivers.iterator()
        while (iterator.hasNext()) {
            // Removing through the iterator empties the list as it goes, so a second call does
            // nothing.
            LocalBroadcastManager.getInstance(ContextUtil.getApplicationContext()).unregisterReceiver(iterator.next())
            iterator.remove()
        }
    }

    private fun setShowNetworkConnectedStatus() {
        isNetworkConnected = true

        // The go-online look sets its icon, text and padding from resources. invalidateOptionsMenu
        // recreates the menu so the updated view is attached again.
        offlineTextIndicator!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actionbar_go_online, 0, 0, 0)
        offlineTextIndicator!!.text = resources.getString(R.string.offline_go_online)
        offlineTextIndicator!!.compoundDrawablePadding = resources.getInteger(R.integer.offline_action_item_online_padding)

        invalidateOptionsMenu()
    }

    private fun setShowNetworkErrorStatus() {
        isNetworkConnected = false

        offlineTextIndicator!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actionbar_offline, 0, 0, 0)
        offlineTextIndicator!!.text = resources.getString(R.string.offline_offline_text)
        offlineTextIndicator!!.compoundDrawablePadding = resources.getInteger(R.integer.offline_action_item_offline_padding)
        // Only the offline look sets a background colour; switching back to connected leaves that
        // colour in place.
        offlineTextIndicator!!.setBackgroundColor(ContextCompat.getColor(this, R.color.app_background_color))

        invalidateOptionsMenu()
    }

    private fun switchToOnlineMode() {
        // Connectivity is checked again at tap time instead of trusting the indicator. finish()
        // removes this screen, so Back from the splash screen does not return here.
        if (NetworkConnectedUtils.isNetworkConnected()) {
            val splashActivityIntent = Intent(applicationContext, SplashActivity::class.java)
            startActivity(splashActivityIntent)
            finish()
        } else {
            val errorDialog = Navigation.createErrorDialogFragment(resources.getString(R.string.error_no_available_internet_connection), true, null, null)
            Navigation.showDialogFragment(this@OfflineActivity, errorDialog)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.offline_activity)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        if (supportActionBar != null) {
            supportActionBar!!.title = resources.getString(R.string.offline_title)
            supportActionBar!!.elevation = 0f
        }

        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated against a throwaway LinearLayout with attachToRoot false, so layout params
        // resolve without adding the view to a parent; the options menu later adopts it.
        offlineTextIndicator = inflater.inflate(R.layout.offline_action_icon_view, LinearLayout(applicationContext), false) as AppCompatTextView

        val actionBarHeight = actionBarHeight
        // Matches the indicator to the action bar height, or 0 when the theme lacks that
        // attribute.
        offlineTextIndicator!!.height = actionBarHeight

        offlineTextIndicator!!.setOnClickListener { switchToOnlineMode() }

        val networkConnected = NetworkConnectedUtils.isNetworkConnected()
        val isNetworkConnected: Boolean
        // After recreation the saved flag decides the initial look; on first creation the live
        // network check decides it.
        if (savedInstanceState != null && savedInstanceState.containsKey(NETWORK_STATE)) {
            isNetworkConnected = savedInstanceState.getBoolean(NETWORK_STATE)
        } else {
            isNetworkConnected = networkConnected
        }

        if (isNetworkConnected) {
            setShowNetworkConnectedStatus()
        } else {
            setShowNetworkErrorStatus()
        }

        // make ViewConfiguration report that there is no permanent hardware menu key
        try {
            val config = ViewConfiguration.get(this)
            val menuKeyField = ViewConfiguration::class.java.getDeclaredField("sHasPermanentMenuKey")
            menuKeyField.isAccessible = true
            menuKeyField.setBoolean(config, false)
        } catch (e: NoSuchFieldException) {
            // Cannot access the field.
            Crashlytics.logException(e)
        } catch (e: IllegalAccessException) {
            // Cannot access the field.
            Crashlytics.logException(e)
        }

        // The downloads fragment is added only on first creation, since the fragment manager
        // restores it after recreation.
        if (savedInstanceState == null) {
            val downloadsListFragment = DownloadsListFragment()
            Navigation.showFragment(this, downloadsListFragment, false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.offline_activity_actions, menu)

        val switchToOnline = menu.findItem(R.id.action_switch_to_online)
        // The same indicator instance is attached on every rebuild, so its current look carries
        // over.
        switchToOnline.actionView = offlineTextIndicator

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Records this screen's page name as the previous page before the activity is destroyed.
        OmnitureUtils.setPreviousPageName("brabelio now android | offline")
        super.onDestroy()
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        // Back pops fragments first and closes the activity only when the back stack is empty.
        if (fragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // handle item selection
        when (item.itemId) {
            R.id.action_switch_to_online -> {
                switchToOnlineMode()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Receivers live only between onResume and onPause, so a paused screen gets no status
        // updates.
        removeListeners()
    }

    override fun onResume() {
        super.onResume()
        if (!DeviceUtils.isTablet(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        initializeListeners()

        // Resuming only upgrades to the go-online look. The offline look is not re-applied here
        // and is left to the broadcast or to onCreate.
        if (NetworkConnectedUtils.isNetworkConnected()) {
            setShowNetworkConnectedStatus()
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Saves the field the status methods last wrote, read back in onCreate under the same key.
        savedInstanceState.putBoolean(NETWORK_STATE, isNetworkConnected)
        super.onSaveInstanceState(savedInstanceState)
    }

    companion object {
        private const val NETWORK_STATE = "NETWORK_STATE"
    }
}
