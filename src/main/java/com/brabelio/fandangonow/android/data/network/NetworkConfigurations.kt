/*
 * Builds two shared network configurations once, when the companion object is first initialized,
 * reading the application context for certificate pinning. Both get their own authenticator,
 * pinning keyed to the app's package, a logger, and an error rewriter given 403 as forceLogout and
 * 401 as refreshTokenError, with logout as its callback. FNowThrottled differs only by adding a
 * SingleCallCoalescer.
 */
package com.brabelio.fandangonow.android.data.network

import com.brabelio.cp.CertPinningService
import com.brabelio.fandangonow.android.data.network.service.AccountService
import com.brabelio.fandangonow.android.utils.ContextUtil
import com.brabelio.networking.core.NetworkConfiguration
import com.brabelio.networking.core.interceptors.ErrorCodeRewriter
import com.brabelio.networking.endpoint.SingleCallCoalescer

class NetworkConfigurations {

    companion object {

        lateinit var FNowConfig: NetworkConfiguration

        lateinit var FNowThrottled: NetworkConfiguration

        /**
         * Runs on first access to the companion, so both lateinit properties are assigned before
         * any caller can read them.
         */
        init {
            FNowConfig =
                NetworkConfiguration(
                    authenticator = NetworkAuthenticator(),
                    certPinningService =
                    CertPinningService(
                        ContextUtil.getApplicationContext().packageManager,
                        ContextUtil.getApplicationContext().packageName,
                    ),
                    errorCodeRewriter = ErrorCodeRewriter(forceLogout = 403, refreshTokenError = 401) { AccountService().logout() },
                    logger = NetworkLogger(),
                )
            FNowThrottled =
                NetworkConfiguration(
                    authenticator = NetworkAuthenticator(),
                    certPinningService =
                    CertPinningService(
                        ContextUtil.getApplicationContext().packageManager,
                        ContextUtil.getApplicationContext().packageName,
                    ),
                    errorCodeRewriter = ErrorCodeRewriter(forceLogout = 403, refreshTokenError = 401) { AccountService().logout() },
                    coalescer = SingleCallCoalescer(),
                    logger = NetworkLogger(),
                )
        }

    }

}
