/*
 * Sends device registration and deregistration requests as JSON bodies through
 * NetworkLayer.enqueue. Both listeners are empty, so neither success nor failure is reported.
 * Registration sends the access and refresh tokens to the authentication base. Deregistration
 * sends a new GrantDevice to a path built from the current profile id. A shared instance is
 * created under a lock the first time one is requested.
 */
package com.brabelio.fandangonow.android.data.network.service

import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.model.GrantDevice
import com.brabelio.fandangonow.android.data.model.RegisterDevice
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener
import com.brabelio.fandangonow.android.utils.JsonUtils
import com.brabelio.fandangonow.android.utils.UserUtils
import java.util.Locale

class DeviceService {

    fun registerDevice(accessToken: String?, refreshToken: String?) {
        // Both callbacks do nothing, so the caller cannot tell whether registration succeeded.
        val listener = object : NetworkResponseListener<String> {
            override fun onNetworkErrorResponse(error: Error) {}

            override fun onNetworkResultResponse(response: String?) {}
        }

        val registrationRequest = RegisterDevice()
        registrationRequest.accessToken = accessToken
        registrationRequest.refreshToken = refreshToken

        // Serializes the request object, so the body carries both tokens, including any null ones.
        val gson = JsonUtils.toJson(registrationRequest)

        NetworkLayer().enqueue(ConfigurationProperties.getAuthentication() + DEVICE_REGISTER, gson,
                String::class.java, listener)
    }

    fun unregisterDevice() {

        val listener = object : NetworkResponseListener<String> {
            override fun onNetworkErrorResponse(error: Error) {}

            override fun onNetworkResultResponse(response: String?) {}
        }

        val gson = JsonUtils.toJson(GrantDevice())

        // Formats with Locale.US, filling %s with the profile id. For example, "p7" gives device
        // base + "/p7/deregister.json".
        NetworkLayer().enqueue(ConfigurationProperties.getDevice() + String.format(Locale.US, DEVICE_UNREGISTER, UserUtils.getProfileId()),
                gson, String::class.java, listener)
    }

    companion object {

        private var instance: DeviceService? = null

        private val lock = Any()

        const val DEVICE_REGISTER = "/token.json"
        const val DEVICE_UNREGISTER = "/%s/deregister.json"

        fun getInstance() : DeviceService? {

            // Creation happens inside the lock, so threads racing on the first call still get a
            // single instance.
            synchronized(lock) {
                if (instance == null) {
                    instance = DeviceService()
                }
            }

            return instance
        }

        private fun setInstance(deviceService: DeviceService) {
            DeviceService.instance = deviceService
        }
    }
}
