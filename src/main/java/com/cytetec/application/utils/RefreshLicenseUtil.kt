/*
 * Requests a Widevine license for a stored media item, only when a user is logged in and the
 * item's drmType is non-empty. Any other parsed DrmType does nothing.
 */
package com.cytetec.application.utils

import com.brabelio.fandangonow.android.data.model.enums.DefinitionType
import com.brabelio.fandangonow.android.data.model.enums.DeliveryType
import com.brabelio.fandangonow.android.data.model.enums.DrmType
import com.brabelio.fandangonow.android.utils.ContextUtil
import com.brabelio.fandangonow.android.utils.UserUtils
import com.cytetec.application.data.entity.LocalMedia
import com.cytetec.application.videoplayer.drm.WidevineClassicLicensor

object RefreshLicenseUtil {
    fun refreshLicense(localMediaItem: LocalMedia) {
        if (UserUtils.isUserLoggedIn() && localMediaItem.drmType
                .length > 0
        ) {
            // valueOf throws IllegalArgumentException if the stored string matches no DrmType
            // constant exactly, so an unknown or differently cased name fails here.
            val drmType = DrmType.valueOf(localMediaItem.drmType)
            when (drmType) {
                DrmType.WIDEVINE -> {
                    val widevineClassicLicensor =
                        WidevineClassicLicensor.getInstance(ContextUtil.getApplicationContext())
                    // Acquisition always passes SD and DOWNLOAD, not the item's own definition,
                    // with the last two arguments null.
                    widevineClassicLicensor.acquire(
                        localMediaItem.videoAudioFilePath,
                        localMediaItem.contentId, DefinitionType.SD,
                        DeliveryType.DOWNLOAD, null, null
                    )
                }
                else -> {}
            }
        }
    }
}
