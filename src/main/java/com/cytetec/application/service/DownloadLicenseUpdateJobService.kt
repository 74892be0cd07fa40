/*
 * Refreshes licences for downloaded titles when the job runs. Work runs on a coroutine using
 * AsyncTask's thread pool. While the network is connected, it walks every download in
 * localMediaRepo. For each download whose full details have offers but no rental offer, it starts
 * a LicenseDownloadTask with the content id. Only failures are reported, to Crashlytics.
 */
package com.cytetec.application.service

import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.AsyncTask

import com.crashlytics.android.Crashlytics
import com.brabelio.fandangonow.android.data.model.servicesfacade.RequestResult
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils
import com.cytetec.application.di.AppComponent
import com.cytetec.application.downloads.exoplayer.LicenseDownloadTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

class DownloadLicenseUpdateJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {

        // onStartJob is called on the main thread, so the repo reads and the task launches go to
        // the thread pool.
        CoroutineScope(AsyncTask.THREAD_POOL_EXECUTOR.asCoroutineDispatcher()).launch {

            if (NetworkConnectedUtils.isNetworkConnected()) {
                AppComponent.instance.localMediaRepo.getAllDownloads()?.forEach {
                    // Downloads whose details have a rental offer, or no offers at all, are
                    // skipped.
                    it.getFullDetails()?.let { details ->
                        if (details.offers != null && details.offers.rental == null) {
                            @SuppressLint("StaticFieldLeak")
                            object : LicenseDownloadTask() {
                                override fun onPostExecute(response: RequestResult) {
                                    if (response is RequestResult.Failure) {
                                        Crashlytics.logException(Exception("download license failure ${response.reason}"))
                                    }
                                }

                            }.execute(it.contentId)
                        }
                    }
                }
            }

        }

        // false tells the scheduler not to reschedule this run.
        jobFinished(params, false)
        return true
    }

    /**
     * Returning true asks the scheduler to reschedule the job if it is stopped early.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        return true
    }
}
