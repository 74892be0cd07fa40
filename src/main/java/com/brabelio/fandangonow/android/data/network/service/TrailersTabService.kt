package com.brabelio.fandangonow.android.data.network.service

import android.os.Bundle
import android.os.ResultReceiver
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener

/**
 * TrailersTabService is a service to fetch data to populate the TV Trailers Tab.
 * It uses a Singleton design pattern to always return the same instance for the lifetime
 * of the application.
 */
class TrailersTabService {

    /**
     * A null callback still sends the request, but its outcome is discarded.
     */
    fun getTrailersTabTrailers(callback: ResultReceiver?) {
       val trailersTabCallback: NetworkResponseListener<String> = object: NetworkResponseListener<String> {
           override fun onNetworkErrorResponse(error: Error) {
               if (callback != null) {
                   val bundle = Bundle()
                   // putSerializable requires Error to be Serializable for this to compile.
                   bundle.putSerializable(RESPONSE, error)
                   callback.send(REQUEST_ERROR, bundle)
               }
           }

           override fun onNetworkResultResponse(result: String?) {
               if (callback != null) {
                   val bundle = Bundle()
                   // The raw response body is forwarded as a String and may be null.
                   bundle.putSerializable(RESPONSE, result)
                   callback.send(REQUEST_SUCCESS, bundle)
               }
           }

       }
        val videoGalleryPlacementPath: String = ConfigurationProperties.getServicesFacade() + VIDEO_GALLERY_PLACEMENT_PATH
        NetworkLayer().enqueue(
                videoGalleryPlacementPath,
                String::class.java,
                trailersTabCallback)
     }

    /**
     * REQUEST_ERROR and REQUEST_SUCCESS are sent as the ResultReceiver result code, and the
     * payload is stored under RESPONSE.
     */
    companion object {
        /* Flag indicates error logic executed */
        const val REQUEST_ERROR = 0

        /* Flag indicates success logic executed */
        const val REQUEST_SUCCESS = 1

        /* Key to store response in bundle */
        const val RESPONSE = "RESPONSE"

        private const val VIDEO_GALLERY_PLACEMENT_PATH = "/v3/placements/fnow-video-gallery/content"

        private var instance: TrailersTabService? = null
        private val lock = Object()

        private fun setInstance(instance: TrailersTabService) {
            Companion.instance = instance
        }

        /**
         * Get the singleton instance of TrailersTabService. If no instance is set, creates a single new instance.
         * @return instance of TrailersTabService
         */
        fun getInstance(): TrailersTabService? {
            // Locking ensures concurrent first calls create only one instance. The result is never
            // null despite the nullable type, because instance is only ever assigned non-null
            // values.
            synchronized(lock) {
                if (instance == null) {
                    instance = TrailersTabService()
                }
            }
            return instance
        }
    }
}
