package com.brabelio.trailers

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.brabelio.networking.core.logging.LogArea
import com.brabelio.networking.core.logging.Logger

/**
 * This is a simple util class that is used to combine loading images with the
 * Glide image loading library with catching any exceptions
 */
class ImageLoaderUtil {
    /**
     * Every loader does nothing when url or view is null, and never throws: Glide failures are
     * only logged.
     */
    companion object {
        /**
         * Simple image load function
         * @param url the url of the image desired to load
         * @param view the imageview that will display the image
         * @param logger logger to notify when error occurs with Glide
         */
        fun load(url: String?, view: ImageView?, logger: Logger? = null) {
            if (url != null && view != null) {
                try {
                    // Glide.with rejects a context whose activity is destroyed with
                    // IllegalArgumentException; that case is logged at debug level, anything else
                    // as an error.
                    Glide.with(view.context)
                            .load(url)
                            .into(view)
                } catch (e: IllegalArgumentException) {
                    logger?.d("Glide detected context is in a bad state", LogArea.ImageLoading)
                } catch (e: Exception) {
                    logger?.e("Exception in Glide", "", LogArea.ImageLoading, 0, e, null)
                }
            }
        }

        /**
         * Like load(), but crops to fill the view and then rounds the corners.
         */
        fun loadPoster(url: String?, view: ImageView?, logger: Logger? = null) {
            if (url != null && view != null) {
                try {
                    Glide.with(view.context)
                            .load(url)
                            .transform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(8)))
                            .into(view)
                } catch (e: IllegalArgumentException) {
                    logger?.d("Glide detected context is in a bad state", LogArea.ImageLoading)
                } catch (e: Exception) {
                    logger?.e("Exception in Glide", "", LogArea.ImageLoading, 0, e, null)
                }
            }
        }

        /**
         * Glide image load function that includes a placeholder img
         * @param url the url of the image desired to load
         * @param placeHolder the local drawable id to display while image is fetched
         * @param view the imageview that will display the image
         * @param logger logger to notify when error occurs with Glide
         */
        fun load(url: String?, placeHolder: Int, view: ImageView?, logger: Logger? = null) {
            if (url != null && view != null) {
                try {
                    Glide.with(view.context)
                        .load(url)
                        .placeholder(placeHolder)
                        .into(view)
                } catch (e: IllegalArgumentException) {
                    logger?.d("Glide detected context is in a bad state", LogArea.ImageLoading)
                } catch (e: Exception) {
                    logger?.e("Exception in Glide", "", LogArea.ImageLoading, 0, e, null)
                }
            }
        }
    }
}
