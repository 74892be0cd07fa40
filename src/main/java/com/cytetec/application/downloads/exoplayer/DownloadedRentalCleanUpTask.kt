/*
 * Runs off the main thread and removes each downloaded rental whose download date is at least two
 * days old, calling the download controller with its contentId. Items without full details, and
 * items that are not rentals, are left in place.
 */
package com.cytetec.application.downloads.exoplayer

import android.os.AsyncTask
import com.brabelio.fandangonow.android.utils.FullDetailResponseUtils
import com.brabelio.fandangonow.android.utils.Logout
import com.cytetec.application.di.AppComponent
import java.util.Date

class DownloadedRentalCleanUpTask : AsyncTask<Void, Void, Void>() {

    /**
     * 1000 * 60 * 60 * 24 * 2 = 172,800,000 ms, and the 24L makes the product a Long.
     */
    val twoDaysInMilliseconds = 1000 * 60 * 60 * 24L * 2

    override fun doInBackground(vararg params: Void?): Void? {
        val allDownloads = AppComponent.instance.localMediaRepo.getAllDownloads()
        allDownloads?.run {
            forEach {
                val fullDetail = it.getFullDetails()
                if ((fullDetail != null) && FullDetailResponseUtils.isRental(fullDetail)) {
                    if (System.currentTimeMillis() - Date(it.downloadedOnDate).time >= twoDaysInMilliseconds) {
                        AppComponent.instance.downloadController.removeDownload(it.contentId)
                        Logout.e("downloadRemoved", it.title)

                    }
                }
            }
        }
        return null
    }
}
