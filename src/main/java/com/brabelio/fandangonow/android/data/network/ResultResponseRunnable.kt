package com.brabelio.fandangonow.android.data.network

import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener

/*
 * Class used to pass results responses back to greater code base.
 * The main usage of this is to ensure the response is sent back to the main thread.
 */
internal class ResultResponseRunnable<T>(private val listener: NetworkResponseListener<T>, private val result: T): Runnable {
    /**
     * Runs on whichever thread this Runnable is posted to; NetworkLayer posts it to the main
     * looper.
     */
    override fun run() {
        listener.onNetworkResultResponse(result)
    }
}
