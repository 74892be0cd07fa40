/*
 * Calls Logout.d and records the exception with Crashlytics when the in-app update's
 * completeUpdate task fails.
 */
package com.cytetec.application.startup

import com.crashlytics.android.Crashlytics
import com.brabelio.fandangonow.android.utils.Logout
import com.google.android.gms.tasks.OnFailureListener

internal object CompleteUpdateFailureListener : OnFailureListener {
    override fun onFailure(exception: Exception) {
        Logout.d("InAppUpdateController", "InAppUpdateController completeUpate failed")
        Crashlytics.logException(exception)
    }

}
