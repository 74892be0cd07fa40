package com.brabelio.fandangonow.android.utils

import android.widget.ImageView
import com.brabelio.fandangonow.android.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

class ImageLoaderUtil {
    companion object {
        /**
         * Uses the application context, so loads are not tied to any activity lifecycle. Returns
         * null before that context exists, which turns every loader into a no-op.
         */
        private fun glide(): RequestManager? {
            val context = ContextUtil.getApplicationContext()
            context ?: return null
            return Glide.with(context)
        }

        /**
         * A convenience method to fill the view with the default color
         */
        @JvmStatic
        fun fillDefaultColor(imageView: ImageView?) {
            // A color resource set as the image gives a flat fill.
            imageView?.setImageResource(R.color.card_default_color)
        }

        /**
         * A convenience method to clear the image
         */
        @JvmStatic
        fun clearImage(imageView: ImageView?) {
            // Fully transparent, so whatever is behind the view shows through.
            imageView?.setImageResource(android.R.color.transparent)
        }

        /**
         * Loads poster image
         * @param url - image url
         * @param imageView - ImageView to load the image
         */
        @JvmStatic
        fun loadPoster(url: String?, imageView: ImageView?) {
            // A null view or URL returns without touching the view, so any previous image stays in
            // place.
            imageView ?: return
            url ?: return
            // A fixed 16 here, unlike the dimension read in loadTVEpisode and loadThumbnail, so it
            // is the same on every screen density.
            glide()?.load(url)
                ?.placeholder(R.drawable.default_poster_rounded_color)
                ?.transform(MultiTransformation(CenterCrop(), RoundedCorners(16)))
                ?.transition(DrawableTransitionOptions.withCrossFade())
                ?.into(imageView)
        }

        /**
         * Loads iconic image
         * @param url - image url
         * @param imageView - ImageView to load the image
         */
        @JvmStatic
        fun loadIconic(url: String?, imageView: ImageView?) {
            imageView ?: return
            url ?: return
            glide()?.load(url)
                ?.placeholder(R.color.card_default_color)
                ?.error(R.drawable.default_iconic)
                ?.centerCrop()
                ?.transition(DrawableTransitionOptions.withCrossFade())
                ?.into(imageView)
        }

        /**
         * Loads TV episode image
         * @param url - image url
         * @param imageView - ImageView to load the image
         */
        @JvmStatic
        fun loadTVEpisode(url: String?, imageView: ImageView?) {
            imageView ?: return
            url ?: return
            // getDimension gives pixels as a float and toInt truncates, so 12.75 becomes 12.
            glide()?.load(url)
                ?.placeholder(R.color.card_default_color)
                ?.error(R.drawable.default_iconic)
                ?.centerCrop()
                ?.transition(DrawableTransitionOptions.withCrossFade())
                ?.transform(MultiTransformation(CenterCrop(),
                    RoundedCorners(imageView.context.resources.getDimension(R.dimen.poster_corner_radius).toInt())))
                ?.into(imageView)
        }

        /**
         * Loads thumbnail image using the poster corner radius
         */
        @JvmStatic
        fun loadThumbnail(url: String?, imageView: ImageView?) {
            imageView ?: return
            url ?: return
            // Same dimension as loadTVEpisode, truncated to whole pixels.
            glide()?.load(url)
                ?.placeholder(R.color.card_default_color)
                ?.transform(MultiTransformation(CenterCrop(),
                    RoundedCorners(imageView.context.resources.getDimension(R.dimen.poster_corner_radius).toInt())))
                ?.transition(DrawableTransitionOptions.withCrossFade())
                ?.into(imageView)
        }

        /**
         * Loads image
         *
         * @param url - image url
         * @param imageView - ImageView to load the image
         */
        @JvmStatic
        fun load(url: String?, imageView: ImageView?) {
            imageView ?: return
            url ?: return
            // Use Glide to populate the ImageView
            glide()?.load(url)?.into(imageView)
        }

        /**
         * Loads image with a custom placeholder
         *
         * @param url - image url
         * @param imageView - ImageView to load the image
         * @param placeholderResId - resource ID of the placeholder
         */
        @JvmStatic
        fun load(url: String?, imageView: ImageView?, placeholderResId: Int) {
            imageView ?: return
            url ?: return
            glide()?.load(url)?.placeholder(placeholderResId)?.into(imageView)
        }


        /**
         * Loads image with a custom placeholder and error image
         *
         * @param url - image url
         * @param imageView - ImageView to load the image
         * @param placeholderResId - resource ID of the placeholder
         * @param errorResId - resource ID of the error image
         */
        @JvmStatic
        fun load(url: String?, imageView: ImageView?, placeholderResId: Int, errorResId: Int) {
            imageView ?: return
            url ?: return

            glide()?.load(url)?.placeholder(placeholderResId)?.error(errorResId)?.into(imageView)
        }

        /**
         * Loads image
         *
         * @param url - image url
         * @param imageView - ImageView to load the image
         */
        @JvmStatic
        fun loadCastPhoto(url: String?, imageView: ImageView?) {
            imageView ?: return
            url ?: return

            glide()?.load(url)
                ?.placeholder(R.drawable.default_actor_icon)
                ?.error(R.drawable.default_actor_icon)
                ?.apply(RequestOptions.circleCropTransform())
                ?.transition(DrawableTransitionOptions.withCrossFade())
                ?.into(imageView)
        }
    }
}
