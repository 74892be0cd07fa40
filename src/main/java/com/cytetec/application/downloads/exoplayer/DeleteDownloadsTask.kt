/*
 * Pauses every download through the download controller and then removes all of them, on a
 * background thread.
 */
package com.cytetec.application.downloads.exoplayer

import android.os.AsyncTask
import com.cytetec.application.di.AppComponent

class DeleteDownloadsTask : AsyncTask<Void, Void, Void?>() {
    override fun doInBackground(vararg params: Void?): Void? {
        AppComponent.instance.downloadController.pauseDownloads()
        AppComponent.instance.downloadController.removeAllDownloads()
        return null
    }
}
