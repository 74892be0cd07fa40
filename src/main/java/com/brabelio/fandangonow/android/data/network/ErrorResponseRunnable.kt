package com.brabelio.fandangonow.android.data.network

import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener

/*
 * Class used to pass error responses back to greater code base.
 * The main usage of this is to ensure the error is sent back to the main thread.
 */
internal class ErrorResponseRunnable<T>(private val listener: NetworkResponseListener<T>, private val error: Error): Runnable {
    /**
     * Runs on whichever thread this Runnable is posted to; NetworkLayer posts it to the main
     * looper.
     */
    override fun run() {
        listener.onNetworkErrorResponse(error)
    }
}
