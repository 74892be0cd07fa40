/*
 * Drives Google Play in-app updates for the current activity. startImmediate launches the
 * immediate flow (request 9119), falling back to the flexible flow (request 9121). startFlexible
 * instead offers a snackbar whose action launches the flexible flow. The controller registers
 * itself for install-state updates when it is constructed, and once a download reaches DOWNLOADED
 * it shows a restart snackbar that calls completeUpdate. The companion flag gates later flexible
 * offers. The activity must be set through updateActivity before any snackbar or flow can appear,
 * and the host must forward activity results to handleActivityResult.
 */
package com.cytetec.application.startup

import android.app.Activity
import android.content.Context
import android.view.View
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.gms.tasks.OnSuccessListener
import com.cytetec.application.R
import com.cytetec.application.di.AppComponent
import java.lang.ref.WeakReference

class InAppUpdateController(
    context: Context
) : InstallStateUpdatedListener {

    private val appUpdateManager = AppUpdateManagerFactory.create(context)
    /**
     * Held weakly, so a destroyed activity can still be collected. Each use reads get() again, and
     * that can return null.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Only the most recent snackbar is kept, because every show method overwrites this field.
     * Dismissing therefore reaches only the latest one.
     */
    private var snackbar: Snackbar? = null
    companion object {
        /**
         * Starts true and is shared across instances. Completion, cancellation and a swipe
         * dismissal set it false, and nothing here sets it back to true.
         */
        var flexibleInAppUpdateEnabled = true
    }

    enum class UpgradeType {
        Optional,
        Required
    }

    init {
        // The listener stays registered until unregisterListener is called or a DOWNLOADED state
        // removes it.
        appUpdateManager.registerListener(this)
    }

    /**
     * The flag is cleared first so that no new flexible offer appears. Then Play Core is asked to
     * install the downloaded update, and the outcome goes to listeners that only log.
     */
    private fun completeUpdate() {
        InAppUpdateController.flexibleInAppUpdateEnabled = false
        val completeUpdate = appUpdateManager.completeUpdate()
        completeUpdate.addOnSuccessListener(CompleteUpdateSuccessListener)
        completeUpdate.addOnFailureListener(CompleteUpdateFailureListener)
    }

    /**
     * Runs when the flexible flow returns a non-OK result. The install-state listener stays
     * registered.
     */
    private fun flexibleUpdateCanceled() {
        InAppUpdateController.flexibleInAppUpdateEnabled = false
        snackbar?.dismiss()
    }

    /**
     * Looks up R.id.parent in the current activity. With no activity or no such view, this returns
     * null and also sets the field to null, so the callers' ?. calls do nothing. The indefinite
     * default keeps the bar up until it is dismissed.
     */
    private fun makeSnackBar(textResId: Int, duration: Int = Snackbar.LENGTH_INDEFINITE): Snackbar? {
        val rootView = if (activityRef?.get() != null) activityRef?.get()?.findViewById<View>(R.id.parent) else null
        snackbar = if (rootView != null) Snackbar.make(rootView, textResId, duration) else null
        return snackbar
    }

    private fun showNewVersionAvailableSnackBar(e: AppUpdateInfo) {

        snackbar = makeSnackBar(R.string.inapp_new_version)
        snackbar?.setAction(R.string.inapp_update, object : View.OnClickListener {
            override fun onClick(v: View) {
                // 9121: request code of the flexible update flow
                appUpdateManager?.startUpdateFlowForResult(e, AppUpdateType.FLEXIBLE, activityRef?.get()!!, 9121)
            }
        })
        // Only a swipe counts as declining the update. Dismissals caused by the action or by
        // replacement leave the flag and the listener as they are.
        snackbar?.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar?>() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                if (event == BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_SWIPE) {
                    InAppUpdateController.flexibleInAppUpdateEnabled = false
                    // False is passed because the flag was already cleared on the line above.
                    unregisterListener(false)

                }
            }
        })
        snackbar?.show()
    }

    private fun showUpdateReadyToInstallSnackBar() {
        // Hides an earlier bar, such as the new-version offer, before the field is replaced.
        if (snackbar != null && snackbar!!.isShown) {
            snackbar!!.dismiss()
        }

        snackbar = makeSnackBar(R.string.inapp_use_new_version)
        snackbar?.setAction(R.string.inapp_restart, object : View.OnClickListener {
            override fun onClick(v: View) {
                completeUpdate()
            }
        })
        snackbar?.show()
    }

    private fun showUpdatingSnackBar() {
        // A short notice shown after the user accepts the flexible flow.
        snackbar = makeSnackBar(R.string.inapp_updating, Snackbar.LENGTH_SHORT)
        snackbar?.show()
    }

    /**
     * Example: request 9119 with RESULT_CANCELED finishes the activity, while 9119 with RESULT_OK
     * does nothing. Request 9121 with RESULT_OK shows the updating bar. Any other request code is
     * ignored.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int) {
        // 9119: immediate update flow, 9121: flexible update flow
        when {
            requestCode == 9119 && resultCode != Activity.RESULT_OK -> activityRef?.get()?.finish()
            requestCode == 9121 -> {
                if (resultCode != Activity.RESULT_OK) {
                    // The cancellation is sent to the controller held by AppComponent rather than
                    // through this.
                    AppComponent.getInstance().inAppUpdateController.flexibleUpdateCanceled()
                } else {
                    showUpdatingSnackBar()
                }
            }
        }
    }

    /**
     * Works asynchronously. The flag is read when the update info arrives, and the offer appears
     * only if an update is available, the flag is true and FLEXIBLE is allowed.
     */
    fun startFlexible() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && InAppUpdateController.flexibleInAppUpdateEnabled) {
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        showNewVersionAvailableSnackBar(appUpdateInfo)
                    }
                }
            }
        })
        appUpdateInfoTask.addOnFailureListener(StartFlexibleFailureListener)
    }

    fun startImmediate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
                // Any availability other than UPDATE_NOT_AVAILABLE passes this check, so an update
                // already in progress relaunches the flow. The flexible flag is not consulted
                // here.
                if (appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_NOT_AVAILABLE) {
                    // If the activity is gone by the time the info arrives, no flow is launched.
                    val activity = activityRef?.get() ?: return
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        appUpdateManager?.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, 9119)

                    } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        appUpdateManager?.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, 9121)
                    }
                }
            }
        })
        appUpdateInfoTask.addOnFailureListener(StartImmediateFailureListener)
    }

    /**
     * Passing true also clears the flexible flag.
     */
    fun unregisterListener(resetFlexibleEnabled: Boolean) {
        appUpdateManager.unregisterListener(this)
        if (resetFlexibleEnabled) InAppUpdateController.flexibleInAppUpdateEnabled = false
    }

    fun updateActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    /**
     * Only DOWNLOADED with a live activity triggers a reaction. Unregistering afterwards means the
     * restart bar is shown once per registration.
     */
    override fun onStateUpdate(installState: InstallState) {
        if (installState != null && installState.installStatus() == InstallStatus.DOWNLOADED && activityRef?.get() != null) {
            showUpdateReadyToInstallSnackBar()
            appUpdateManager.unregisterListener(this)
        }
    }

}
