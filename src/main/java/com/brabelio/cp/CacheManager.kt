/*
 * Keeps the last successful pinning table and pinner together for five minutes, then clears both
 * from a timer thread. Each new store restarts the countdown.
 */
package com.brabelio.cp

import java.util.Timer
import java.util.TimerTask

internal class CacheManager {
    private var timer: Timer? = null

    @Volatile
    private var result: Result = Result.Empty

    @Volatile
    private var resultCert: ResultCert = ResultCert.Empty

    // 5 mins
    private var cachedExpirationMs: Long = 300000L
    /**
     * simple caching
     */
    val cachedResult: Result
        get() = this.result

    val cachedResultCert: ResultCert
        get() = this.resultCert

    /**
     * True only when both values are set, so a half-cleared cache counts as empty.
     */
    fun isCachedResult(): Boolean {
        return this.result != Result.Empty && this.resultCert != ResultCert.Empty
    }

    @Synchronized
    fun setCachedResultCert(itemResultCert: ResultCert, itemResult: Result) {
        // Error and Empty values are ignored, and any earlier cached pair stays in place.
        if (!(itemResultCert is ResultCert.CertificatePinning && itemResult is Result.Table)) return

        this.resultCert = itemResultCert
        this.result = itemResult

        // Cancels the pending expiry so the new pair gets the full 300000 ms, which is five
        // minutes.
        timer?.cancel()
        timer = null
        this.timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    result = Result.Empty
                    resultCert = ResultCert.Empty
                    cancel()
                    timer = null
                }
            }, cachedExpirationMs)
        }
    }
}
