/*
 * Builds a device-media URL for an asset and a device and fetches a DeviceMediaResponse in one of
 * two ways. The async methods use NetworkLayer.enqueue and pass the outcome to a ResultReceiver,
 * while the blocking methods use NetworkLayer.execute and return it. Stream and download calls
 * differ only in which path template is appended to the configured device-media base. Async
 * callers check for REQUEST_SUCCESS or REQUEST_ERROR and, on success, read the response from the
 * RESPONSE key. The companion creates one shared instance on first use.
 */
package com.brabelio.fandangonow.android.data.network.service

import android.os.Bundle
import android.os.ResultReceiver
import androidx.annotation.WorkerThread
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.DeviceMediaResponse
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener

class DeviceMediaService {

    fun getStreamUrl(assetId: String?, deviceId: String?, resultReceiver: ResultReceiver?) {

        // If resultReceiver is null, both outcomes are dropped without notice. Errors send
        // REQUEST_ERROR with no bundle, so the Error details never reach the caller.
        val listener = object : NetworkResponseListener<DeviceMediaResponse> {
            override fun onNetworkErrorResponse(error: Error) {
                resultReceiver?.send(REQUEST_ERROR, null)
            }

            override fun onNetworkResultResponse(response: DeviceMediaResponse?) {
                resultReceiver?.let {
                    val bundle = Bundle()
                    // The response may be null, so a success bundle can hold null under RESPONSE.
                    bundle.putSerializable(RESPONSE, response)
                    it.send(REQUEST_SUCCESS, bundle)
                }
            }
        }

        // The first %s takes assetId and the second takes deviceId. For example, "a1" and "d9"
        // give base + "/asset-url/a1?device=d9", and a null argument is formatted as the text
        // "null".
        val url = String.format(ConfigurationProperties.getDeviceMedia() + PATH_DEVICE_MEDIA_STREAM, assetId, deviceId)
        NetworkLayer().enqueue(url, DeviceMediaResponse::class.java, listener)
    }

    /**
     * Runs the request on the calling thread and returns the parsed response directly, so it must
     * not be called from the main thread.
     */
    @WorkerThread
    fun getStreamUrlBlocking(assetId: String?, deviceId: String?): DeviceMediaResponse? {

        val url = String.format(ConfigurationProperties.getDeviceMedia() + PATH_DEVICE_MEDIA_STREAM, assetId, deviceId)
        return NetworkLayer().execute(url, DeviceMediaResponse::class.java)
    }

    @WorkerThread
    fun getDownloadUrlBlocking(assetId: String?, deviceId: String?): DeviceMediaResponse? {

        val url = String.format(ConfigurationProperties.getDeviceMedia() + PATH_DEVICE_MEDIA_DOWNLOAD, assetId, deviceId)
        return NetworkLayer().execute(url, DeviceMediaResponse::class.java)
    }

    /**
     * Same flow as getStreamUrl, but it uses the download-url path template.
     */
    fun getDownloadUrl(assetId: String?, deviceId: String?, resultReceiver: ResultReceiver?) {

        val listener = object : NetworkResponseListener<DeviceMediaResponse> {
            override fun onNetworkErrorResponse(error: Error) {
                resultReceiver?.send(REQUEST_ERROR, null)
            }

            override fun onNetworkResultResponse(response: DeviceMediaResponse?) {
                resultReceiver?.let {
                    val bundle = Bundle()
                    bundle.putSerializable(RESPONSE, response)
                    it.send(REQUEST_SUCCESS, bundle)
                }
            }
        }
        val url = String.format(ConfigurationProperties.getDeviceMedia() + PATH_DEVICE_MEDIA_DOWNLOAD, assetId, deviceId)
        NetworkLayer().enqueue(url, DeviceMediaResponse::class.java, listener)
    }

    companion object {
        //Request Response constants
        const val REQUEST_SUCCESS = 1
        const val REQUEST_ERROR = 0
        const val RESPONSE = "RESPONSE"

        const val PATH_DEVICE_MEDIA_STREAM = "/asset-url/%s?device=%s"
        const val PATH_DEVICE_MEDIA_DOWNLOAD = "/download-url/%s?device=%s"

        private var instance: DeviceMediaService? = null

        /**
         * The instance is created on the first call and the same object is returned afterwards.
         */
        fun getInstance(): DeviceMediaService? {
            if (instance == null) {
                instance = DeviceMediaService()
            }
            return instance
        }

        private fun setInstance(deviceMediaService: DeviceMediaService) {
            DeviceMediaService.instance = deviceMediaService
        }
    }
}
