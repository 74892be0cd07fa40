package com.cytetec.application.videoplayer.exoplayer

import com.brabelio.fandangonow.android.utils.UserUtils
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory

/**
 * Widevine key requests are posted to licenseUrl with the same headers as the download manifest
 * fetch: the bearer token read when the callback is built, and an octet-stream body.
 */
class WidevineMediaDrmCallback @JvmOverloads constructor(licenseUrl: String, private val http: HttpMediaDrmCallback =
        HttpMediaDrmCallback(licenseUrl, DefaultHttpDataSourceFactory())) : MediaDrmCallback by http {
    init {
        http.setKeyRequestProperty("Content-Type", "application/octet-stream")
        http.setKeyRequestProperty("Authorization", String.format("Bearer %s", UserUtils.getAccessToken()))
    }
}
