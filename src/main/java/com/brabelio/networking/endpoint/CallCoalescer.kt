/*
 * Merges concurrent requests that share a key into one fetch. The first caller to register a key
 * is told to fetch, later callers only queue, and the outcome, success or failure, goes to every
 * queued callback. One map, guarded by this instance's lock, holds the waiting callbacks per key.
 * It is emptied for a key on notification.
 */
package com.brabelio.networking.endpoint

import com.brabelio.networking.core.CallResults
import com.brabelio.networking.core.NetworkCallback
import com.brabelio.networking.core.logging.LogArea
import com.brabelio.networking.core.logging.Logger
import java.io.IOException
import okhttp3.Call

class CallCoalescer() : CallCoordinator {

    private val callsOngoing = mutableMapOf<String, MutableList<NetworkCallback>>()

    /**
     * Returns true only for the first callback under a key: two registrations give list sizes 1
     * then 2, so true then false. A null key or callback is never stored but still returns true,
     * so that caller fetches alone.
     */
    override fun registerCallback(key: String?, callback: NetworkCallback?): Boolean {
        synchronized(this) {
            if (key != null && callback != null) {
                var currentCallbacks = this.callsOngoing[key]
                if (currentCallbacks == null) {
                    currentCallbacks = mutableListOf()
                    this.callsOngoing[key] = currentCallbacks
                }
                currentCallbacks.add(callback)
                return currentCallbacks.size == 1
            } else {
                return true
            }
        }
    }

    override fun notifyAllCallers(results: CallResults?, call: Call?, key: String?, logger: Logger?) {
        synchronized(this) {
            if (key != null) {
                // Removing the entry before notifying frees the key even if no callback had
                // registered, in which case nothing is notified or logged.
                val callbacks = this.callsOngoing.remove(key)
                if (callbacks != null) {
                    // Callbacks run while the lock is held; the entry is already removed, so a
                    // callback that registers again on this coalescer starts a new fetch.
                    for (callback: NetworkCallback in callbacks) {
                        callback.onResponse(call, results)
                    }
                    logger?.d("Notified Success ${callbacks.size} listener(s)", LogArea.Networking)
                }
            }
        }
    }


    override fun notifyAllCallers(exception: IOException, key: String?, logger: Logger?) {
        synchronized(this) {
            if (key != null) {
                val callbacks = this.callsOngoing.remove(key)
                if (callbacks != null) {
                    for (callback: NetworkCallback in callbacks) {
                        // The failure path has no Call to hand on, so callbacks receive null.
                        callback.onFailure(null, exception)
                    }
                    logger?.d("Notified failure ${callbacks.size} listener(s)", LogArea.Networking)
                }
            }
        }
    }
}
