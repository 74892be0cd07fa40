/*
 * Cached value stamped at insertion; it expires once uptime passes stamp plus ttl.
 */
package com.brabelio.networking.endpoint

data class CacheEntry(val cachedObject: Any?, val timeStamp: Int, val ttlSeconds: Int) {
    fun expired(): Boolean {
        val now: Int = InMemoryCache.upTime()
        return now > (timeStamp + ttlSeconds)
    }
}
