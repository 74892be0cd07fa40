/*
 * Failure listener for the update-info task requested by startFlexible. It calls Logout.d and
 * records the exception with Crashlytics, and no offer is shown.
 */
package com.cytetec.application.startup

import com.crashlytics.android.Crashlytics
import com.brabelio.fandangonow.android.utils.Logout
import com.google.android.gms.tasks.OnFailureListener

internal object StartFlexibleFailureListener : OnFailureListener {
    override fun onFailure(exception: Exception) {
        Logout.d("InAppUpdateController", "InAppUpdateController startFlexible failed")
        Crashlytics.logException(exception)
    }

}
