/*
 * Holds at most one pending callback per request key and hands it a single result.
 * registerCallback stores a callback only if the key has none, and either notifyAllCallers method
 * removes the key and invokes that callback once with the response or the failure. All three
 * methods lock on this instance, so callbacks run while the lock is held.
 */
package com.brabelio.networking.endpoint

import com.brabelio.networking.core.CallResults
import com.brabelio.networking.core.NetworkCallback
import com.brabelio.networking.core.logging.LogArea
import com.brabelio.networking.core.logging.Logger
import java.io.IOException
import okhttp3.Call

class SingleCallCoalescer : CallCoordinator {

    // <Key, NetworkCallback>
    private val callsOngoing = mutableMapOf<String, NetworkCallback>()

    override fun notifyAllCallers(results: CallResults?, call: Call?, key: String?, logger: Logger?) {
        synchronized(this) {
            key?.let {
                // The key is removed even when no listener was found, and before the listener
                // runs, so the next registerCallback for it is accepted.
                val listener = callsOngoing.remove(it)
                if (listener != null) {
                    listener.onResponse(call, results)
                    logger?.let { it.d("Notified Success 1 listener", LogArea.Networking) }
                }
            }
        }
    }

    override fun registerCallback(key: String?, callback: NetworkCallback?): Boolean {
        synchronized(this) {
            // A second callback for a key that is already pending is dropped, yet the call still
            // returns true.
            if (key != null && callback != null && callsOngoing[key] == null) {
                callsOngoing[key] = callback
            }
            return true
        }
    }

    override fun notifyAllCallers(e: IOException, key: String?, logger: Logger?) {
        synchronized(this) {
            key?.let {
                val listeners = callsOngoing.remove(key)
                if (listeners != null) {
                    // No Call is passed on failure, so the listener receives null for it.
                    listeners.onFailure(null, e)
                    logger?.let { it.d("Notified failure 1 listener", LogArea.Networking) }
                }
            }
        }

    }
}
