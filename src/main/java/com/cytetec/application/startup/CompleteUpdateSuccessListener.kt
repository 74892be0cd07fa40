/*
 * Success listener for the completeUpdate task. It only calls Logout.d with a message and takes no
 * other action.
 */
package com.cytetec.application.startup

import com.brabelio.fandangonow.android.utils.Logout
import com.google.android.gms.tasks.OnSuccessListener

internal object CompleteUpdateSuccessListener : OnSuccessListener<Void> {
    override fun onSuccess(result: Void?) {
        Logout.d("InAppUpdateController", "InAppUpdateController completeUpate succeeded")
    }

}
