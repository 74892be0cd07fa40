/*
 * Key-value store contract with a per-entry time-to-live in seconds and a full clear.
 */
package com.brabelio.networking.endpoint

import com.brabelio.networking.core.logging.Logger

interface Cache {
    fun get(key: String?, logger: Logger? = null): Any?
    fun put(value: Any?, key: String?, ttlSeconds: Int, logger: Logger? = null)
    fun clear()
}
