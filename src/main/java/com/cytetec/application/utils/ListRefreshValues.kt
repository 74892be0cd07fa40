package com.cytetec.application.utils

/**
 * Process-wide list-cache flags. When cacheManuallyBusted is set (from the debug admin screen),
 * cached lists are treated as stale until it is cleared again.
 */
object ListRefreshValues {
    var cacheManuallyBusted: Boolean = false
}
