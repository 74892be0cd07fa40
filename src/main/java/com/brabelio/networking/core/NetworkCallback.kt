/*
 * Callback for one network call: its IOException on failure, else its results.
 */
package com.brabelio.networking.core

import java.io.IOException
import okhttp3.Call

interface NetworkCallback {
    fun onFailure(call: Call?, exception: IOException)
    fun onResponse(call: Call?, results: CallResults?)
}
