package com.brabelio.fandangonow.android.data.network.service

import android.os.ResultReceiver

/**
 * A runnable class that accepts a String parameter to be used in a repetetive task of checking the status of a call.
 */
internal class StatusCheckRunnable(private val code: String, private val receiver: ResultReceiver) : Runnable {

    /**
     * Issues one status request per run; the response listener posts the next run, not this class.
     */
    override fun run() {
        LoginViaWebService.checkStatus(code, receiver)
    }
}
