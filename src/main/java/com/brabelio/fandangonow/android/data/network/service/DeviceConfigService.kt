/*
 * Keeps the app's device configuration current. When the stored copy is stale or a refresh is
 * forced, it downloads a config for the device type and stores a usable one in
 * ConfigurationProperties. getConfig does this through a queued request and a ResultReceiver, then
 * asks for remote config, while getConfigBlocking uses execute and returns a Bundle. Both report
 * CURRENT_CONFIG_VALID or CURRENT_CONFIG_INVALID under RESULT_CONFIGURATION_STATUS, and a
 * completed request adds the raw response under DEVICE_CONFIG. isStale decides from the stored
 * update timestamp whether any request is needed.
 */
package com.brabelio.fandangonow.android.data.network.service

import android.os.Bundle
import android.os.ResultReceiver

import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.DeviceConfigResponse
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener
import com.brabelio.fandangonow.android.data.network.strategy.ConfigurationRefreshStrategy
import com.brabelio.fandangonow.android.utils.DeviceUtils
import com.brabelio.fandangonow.android.utils.TVDeviceUtils
import com.brabelio.fandangonow.android.utils.UserUtils

class DeviceConfigService {

    /**
     * A reply is usable only if it exists and has application services; any other reply is never
     * stored.
     */
    private fun hasErrors(response: DeviceConfigResponse?): Boolean {
        return response == null || response.getApplicationServices() == null
    }

    @JvmOverloads
    fun getConfig(forceRefresh: Boolean, callback: ResultReceiver?, isForTVApp: Boolean = false) {
        // forceRefresh bypasses the staleness check; otherwise a config that is still fresh
        // reports a valid status at once.
        if (isStale() || forceRefresh) {
            val networkListener = object : NetworkResponseListener<DeviceConfigResponse> {
                override fun onNetworkResultResponse(response: DeviceConfigResponse?) {
                    // Only a usable reply replaces the stored configuration, and only then is
                    // remote config requested, through a ResultReceiver built on a null Handler
                    // whose results are not read here.
                    if (!hasErrors(response)) {
                        ConfigurationProperties.setConfiguration(response)

                        //Request Remote Config
                        if(isForTVApp){
                            RemoteConfigService().getTVRemoteConfig(ResultReceiver(null))
                        } else {
                            RemoteConfigService().getRemoteConfig(ResultReceiver(null))
                        }
                    }

                    callback?.let {
                        val bundle = Bundle()
                        // The result code is RESULT_SUCCESS even for an invalid reply, so callers
                        // must read the status. The response is attached even when invalid and may
                        // be null.
                        bundle.putLong(RESULT_CONFIGURATION_STATUS, if (hasErrors(response)) CURRENT_CONFIG_INVALID else CURRENT_CONFIG_VALID)
                        bundle.putSerializable(DEVICE_CONFIG, response)
                        callback.send(RESULT_SUCCESS, bundle)
                    }
                }

                override fun onNetworkErrorResponse(error: Error) {
                    callback?.let {
                        val bundle = Bundle()
                        // A network error also sends RESULT_SUCCESS, with an invalid status and no
                        // DEVICE_CONFIG entry.
                        bundle.putLong(RESULT_CONFIGURATION_STATUS, CURRENT_CONFIG_INVALID)
                        callback.send(RESULT_SUCCESS, bundle)
                    }
                }
            }

            // Flavor checks come before the TV check: a TV build that is neither Oculus nor
            // portaltv gets /deviceconfig/v1/config/androidtv, and any other device gets
            // .../android.
            val path = DEVICE_CONFIG_PATH + (if (TVDeviceUtils.isOculusFlavor()) "oculus" else
                if(TVDeviceUtils.isPortaltvFlavor()) "portaltv" else
            if(DeviceUtils.isTV()) "androidtv" else "android")

            // The base comes from UserUtils.getConfigCustomUrl, not from the stored configuration.
            NetworkLayer().enqueue(UserUtils.getConfigCustomUrl() + path, DeviceConfigResponse::class.java, networkListener)

        } else {
            // A null callback is skipped on this path. No DEVICE_CONFIG entry is
            // added.
            val bundle = Bundle()
            bundle.putLong(RESULT_CONFIGURATION_STATUS, CURRENT_CONFIG_VALID)
            callback?.send(RESULT_SUCCESS, bundle)
        }
    }

    fun getConfigBlocking(forceRefresh: Boolean): Bundle {
        if (isStale() || forceRefresh) {
            val path = DEVICE_CONFIG_PATH + (if (TVDeviceUtils.isOculusFlavor()) "oculus" else
                if(TVDeviceUtils.isPortaltvFlavor()) "portaltv" else
                    if(DeviceUtils.isTV()) "androidtv" else "android")

            val config = NetworkLayer().execute(UserUtils.getConfigCustomUrl() + path, DeviceConfigResponse::class.java, true)
            // Unlike getConfig, storing a config here does not request remote config.
            if (config != null && !hasErrors(config)) {
                ConfigurationProperties.setConfiguration(config)
            }

            val bundle = Bundle()
            // Null or missing application services gives CURRENT_CONFIG_INVALID, the same test
            // used before storing.
            bundle.putLong(RESULT_CONFIGURATION_STATUS, if (config == null || hasErrors(config)) CURRENT_CONFIG_INVALID else CURRENT_CONFIG_VALID)
            bundle.putSerializable(DEVICE_CONFIG, config)
            return bundle

        } else {
            // No request was made, so no DEVICE_CONFIG entry is added.
            val bundle = Bundle()
            bundle.putLong(RESULT_CONFIGURATION_STATUS, CURRENT_CONFIG_VALID)
            return bundle
        }
    }

    companion object {

        private const val DEVICE_CONFIG_PATH = "/deviceconfig/v1/config/"

        const val RESULT_CONFIGURATION_STATUS = "com.cytetec.application.service.configService.resultConfigStatus"

        const val DEVICE_CONFIG = "com.cytetec.application.network.service.config"

        private var instance: DeviceConfigService? = null

        /**
         * The result code for every send from getConfig, including failures.
         */
        private const val RESULT_SUCCESS = 1

        /**
         * These are longs because the status goes in with putLong; read it back with getLong.
         */
        const val CURRENT_CONFIG_VALID = 1L
        const val CURRENT_CONFIG_INVALID = 0L

        private fun setInstance(instance: DeviceConfigService) {
            Companion.instance = instance
        }

        fun getInstance(): DeviceConfigService {
            if (instance == null) {
                instance = DeviceConfigService()
            }

            return instance as DeviceConfigService
        }

        /**
         * True means the stored config should be fetched again; the decision is made by
         * ConfigurationRefreshStrategy.makeCall from the last update timestamp.
         */
        fun isStale(): Boolean {
            val configurationRefreshStrategy = ConfigurationRefreshStrategy()
            return configurationRefreshStrategy.makeCall(ConfigurationProperties.getUpdateTimestamp())
        }
    }
}
