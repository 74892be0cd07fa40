/*
 * Fetches remote configuration placement content from the services facade and reports through a
 * ResultReceiver using codes from RemoteConfigServiceKt. Both methods resolve the slug the same
 * way, from the configured value or else the build-config property, and build the same URL.
 * getRemoteConfig writes the whole response into NetworkUtils and sends an empty bundle.
 * getTVRemoteConfig leaves that shared state alone and returns only the imaxModels list. Errors
 * always send an empty Bundle, never null, and carry no details.
 */
package com.brabelio.fandangonow.android.data.network.service

import android.os.Bundle
import android.os.ResultReceiver

import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.model.RemoteConfig
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.NetworkUtils
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener
import com.brabelio.fandangonow.android.utils.BuildConfigUtils

import java.util.Locale

class RemoteConfigService {

    fun getRemoteConfig(callback: ResultReceiver) {
        val listener = object : NetworkResponseListener<RemoteConfig> {
            override fun onNetworkErrorResponse(error: Error) {
                callback.send(RemoteConfigServiceKt.REQUEST_ERROR, Bundle())
            }

            override fun onNetworkResultResponse(response: RemoteConfig) {
                // Properties are applied before send, so the receiver runs only after the new
                // values are in place.
                NetworkUtils.setRemoteConfigProperties(response)
                callback.send(RemoteConfigServiceKt.REQUEST_SUCCESS, Bundle())
            }
        }

        val remoteConfigSlug = ConfigurationProperties.getRemoteConfigSlug()
        val path = if (!remoteConfigSlug.isNullOrEmpty()) {
            remoteConfigSlug
        } else {
            BuildConfigUtils.getBuildConfigProperty("BUILD_CONFIG_REMOTE_CONFIG_SLUG")
        }
        // A null or empty slug falls back to the build-config value. For example, slug "s" gives
        // "<servicesFacade>/v3/placements/s/content".
        val url = ConfigurationProperties.getServicesFacade() + String.format(Locale.US, "/v3/placements/%s/content", path)

        NetworkLayer().enqueue(url, RemoteConfig::class.java, listener)
    }

    fun getTVRemoteConfig(callback: ResultReceiver) {
        val listener = object : NetworkResponseListener<RemoteConfig> {
            override fun onNetworkErrorResponse(error: Error) {
                callback.send(RemoteConfigServiceKt.REQUEST_ERROR, Bundle())
            }

            override fun onNetworkResultResponse(response: RemoteConfig) {
                val bundle = Bundle()
                // Only this list is forwarded, and a null list is stored as null under the key.
                bundle.putStringArrayList(IMAX_MODEL_LIST, response.imaxModels)
                callback.send(RemoteConfigServiceKt.REQUEST_SUCCESS, bundle)
            }
        }

        val remoteConfigSlug = ConfigurationProperties.getRemoteConfigSlug()

        // Same fallback as getRemoteConfig, though the configured slug is read a second time here.
        val path = if (!remoteConfigSlug.isNullOrEmpty()) {
            ConfigurationProperties.getRemoteConfigSlug()
        } else {
            BuildConfigUtils.getBuildConfigProperty("BUILD_CONFIG_REMOTE_CONFIG_SLUG")
        }
        // Passing the base as an argument produces the same URL string as the concatenation in
        // getRemoteConfig.
        val url = String.format(
            Locale.US,
            "%s/v3/placements/%s/content",
            ConfigurationProperties.getServicesFacade(),
            path
        )

        NetworkLayer().enqueue(url, RemoteConfig::class.java, listener)
    }

    companion object {

        /**
         * Bundle key under which getTVRemoteConfig returns the model list on success.
         */
        const val IMAX_MODEL_LIST: String = "IMAX_MODEL_LIST"
    }
}
