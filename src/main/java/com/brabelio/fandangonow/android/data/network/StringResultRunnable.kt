package com.brabelio.fandangonow.android.data.network

import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener

/*
 * Class used to pass string results responses back to greater code base.
 * The main usage of this is to ensure the response is sent back to the main thread.
 */
internal class StringResultRunnable(private val listener: NetworkResponseListener<String>, private val result: String?): Runnable {
    /**
     * Runs on whichever thread this Runnable is posted to; the result may be null.
     */
    override fun run() {
        (listener as NetworkResponseListener<*>).onNetworkResultResponse(result)
    }
}
