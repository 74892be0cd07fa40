/*
 * Holds mutable settings for a networking stack built on OkHttp: timeout, authentication, pinning,
 * interceptors, caching, logging and retries. Each field is optional, with a default timeout of 30
 * and false flags, and the class builds no client itself.
 */
package com.brabelio.networking.core

import com.brabelio.cp.CertPinningService
import com.brabelio.networking.core.logging.Logger
import com.brabelio.networking.endpoint.Cache
import com.brabelio.networking.endpoint.CallCoordinator
import okhttp3.Authenticator
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class NetworkConfiguration(
    public var authenticator: Authenticator? = null,
    public var networkTimeout: Long = 30,
    public var certificatePinner: CertificatePinner? = null,
    public var interceptor:Interceptor? = null,
    public var interceptors: List<Interceptor>? = null,
    public var networkInterceptor: Interceptor? = null,
    public var useSharedClient: Boolean = false,
    public var coalescer: CallCoordinator? = null,
    public var certPinningService: CertPinningService? = null,
    public var cache: Cache? = null,
    public var logger: Logger? = null,
    public var retryTimeouts: IntArray? = null,
    public var ignoreUnverifiedPeers:Boolean = false,
    public var errorCodeRewriter: Interceptor? = null
    ) {
    /**
     * Not a constructor parameter; it stays null until some caller assigns it.
     */
    public var sharedClient: OkHttpClient? = null
}
