/*
 * Keeps objects in memory under string keys, each with a lifetime in seconds. put stamps every
 * entry with the current time from upTime, and get drops an entry lazily when it is read after
 * expiring, with no other sweep. All map access is serialized on the map itself.
 */
package com.brabelio.networking.endpoint

import com.brabelio.networking.core.logging.LogArea
import com.brabelio.networking.core.logging.Logger

class InMemoryCache : Cache {

    companion object {

        /**
         * TTL values are in seconds: 300 here, then 900, 1800 and 3600 below.
         */
        const val TTL_MINUTES_5: Int = 5 * 60

        const val TTL_MINUTES_15: Int = TTL_MINUTES_5 * 3

        const val TTL_MINUTES_30: Int = 60 * 30

        const val TTL_HOURS_1: Int = TTL_MINUTES_30 * 2

        const val TTL_INFINITE = 0 // Entries with this ttl never expire

        /**
         * Wall-clock seconds since the epoch, truncated to Int, used as each entry's start time.
         */
        internal fun upTime(): Int {
            return (System.currentTimeMillis() / 1000).toInt()
        }

    }

    // <key, cache entry>
    private val cache = mutableMapOf<String, CacheEntry>()

    override fun clear() {
        synchronized(cache) {
            cache.clear()
        }
    }

    override fun get(key: String?, logger: Logger?): Any? {
        synchronized(cache) {
            var obj: Any? = null
            if (key != null) {
                val cacheEntry = cache[key]
                cacheEntry?.let {
                    if (it.ttlSeconds == TTL_INFINITE) {
                        obj = it.cachedObject
                    } else {
                        val isExpired: Boolean = it.expired()
                        if (!isExpired) {
                            obj = it.cachedObject
                        } else {
                            logger?.v("cache removing key: $key", LogArea.Cache)
                            // This is the only place expired entries are evicted, and an expired
                            // key returns null.
                            cache.remove(key)
                        }
                    }
                }
            }
            return obj
        }
    }

    override fun put(obj: Any?, key: String?, ttlSeconds: Int, logger: Logger?) {
        synchronized(cache) {
            if (key != null && obj != null) {
                logger?.v("caching: $obj, key: $key, ttl: $ttlSeconds (seconds) ", LogArea.Cache)
                // A repeat put for the same key replaces the entry and restarts its lifetime.
                cache[key] = CacheEntry(obj, upTime(), ttlSeconds)
            }
        }
    }

}
