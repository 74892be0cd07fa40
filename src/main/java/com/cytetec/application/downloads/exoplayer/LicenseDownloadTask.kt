/*
 * Downloads and stores an offline Widevine license for one locally saved title, identified by the
 * contentId passed as the first argument. doInBackground builds an authorised HTTP data source,
 * loads the title's DASH manifest, reads the DRM init data from its first period and asks an
 * OfflineLicenseHelper for a key set id. On success the id is saved Base64-encoded through the
 * local media repository and the result is RequestResult.Success(SUCCESS). Every other outcome is
 * a RequestResult.Failure carrying one of the companion codes.
 */
package com.cytetec.application.downloads.exoplayer

import android.net.Uri
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Base64
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.servicesfacade.RequestResult
import com.brabelio.fandangonow.android.utils.ContextUtil
import com.brabelio.fandangonow.android.utils.UserUtils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.OfflineLicenseHelper
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.source.dash.DashUtil
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util
import com.cytetec.application.di.AppComponent
import com.cytetec.application.videoplayer.exoplayer.WidevineMediaDrmCallback
import java.io.IOException

open class LicenseDownloadTask : AsyncTask<String, Void, RequestResult>() {

    /**
     * Result codes placed in RequestResult.Success or RequestResult.Failure.
     */
    companion object {
        const val SUCCESS = "SUCCESS"
        const val FAILURE_NULL_LICENSE = "FAILURE_NULL_LICENSE"
        const val FAILURE_INTERRUPTED_EXCEPTION = "FAILURE_INTERRUPTED_EXCEPTION"
        const val FAILURE_DRM_SESSION_EXCEPTION = "FAILURE_DRM_SESSION_EXCEPTION"
        const val FAILURE_UNSUPPORTED_EXCEPTION = "FAILURE_UNSUPPORTED_EXCEPTION"
    }

    override fun doInBackground(vararg strings: String): RequestResult {
        val userAgent = Util.getUserAgent(
            ContextUtil.getApplicationContext(),
            "MGO"
        )

        val httpDataSourceFactory = DefaultHttpDataSourceFactory(userAgent)
        // The factory's data source is cast so request headers can be set on it. The same source
        // serves both the manifest request and the init data request.
        val mHttpDataSource = httpDataSourceFactory.createDataSource() as HttpDataSource

        mHttpDataSource.setRequestProperty("Content-Type", "application/octet-stream")
        // Every request made through this source carries the bearer token from UserUtils.
        val auth = String.format("Bearer %s", UserUtils.getAccessToken())
        mHttpDataSource.setRequestProperty("Authorization", auth)

        // Throws if no argument was passed. A missing item or an empty manifest URL falls through
        // to FAILURE_NULL_LICENSE.
        val localMedia = AppComponent.instance.localMediaRepo.getLocalMediaForContentId(strings[0])

        localMedia?.let {
            if(!TextUtils.isEmpty(localMedia.manifestUrl)){
                try {
                    // Only period 0 is read, so its DRM init data decides which license is
                    // requested.
                    val chunkIndex = DashUtil.loadFormatWithDrmInitData(mHttpDataSource, DashUtil.loadManifest(mHttpDataSource, Uri.parse(localMedia.manifestUrl)).getPeriod(0))

                    val drmCallback = WidevineMediaDrmCallback(ConfigurationProperties.getCencUrl())

                    val offlineLicenseHelper = OfflineLicenseHelper(
                        C.WIDEVINE_UUID,
                        FrameworkMediaDrm.DEFAULT_PROVIDER,
                        drmCallback,  /* optionalKeyRequestParameters= */null, DrmSessionEventListener.EventDispatcher())

                    val keySetId = offlineLicenseHelper.downloadLicense(chunkIndex)
                    // The helper is released right after the download, before the result is
                    // checked.
                    offlineLicenseHelper.release()

                    // A cancelled task stores nothing and reports FAILURE_NULL_LICENSE, the same
                    // as a null key set.
                    if(keySetId != null && !isCancelled) {
                        //Store the license key set id on the local media
                        AppComponent.instance.localMediaRepo.updateKeyId(localMedia.contentId, Base64.encodeToString(keySetId, Base64.DEFAULT))

                        return RequestResult.Success(SUCCESS)
                    }else{
                        return RequestResult.Failure(FAILURE_NULL_LICENSE)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    return RequestResult.Failure(FAILURE_INTERRUPTED_EXCEPTION)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    return RequestResult.Failure(FAILURE_INTERRUPTED_EXCEPTION)
                } catch (e: DrmSession.DrmSessionException) {
                    e.printStackTrace()
                    return RequestResult.Failure(FAILURE_DRM_SESSION_EXCEPTION)
                } catch (e: UnsupportedDrmException) {
                    e.printStackTrace()
                    return RequestResult.Failure(FAILURE_UNSUPPORTED_EXCEPTION)
                }
            }
        }

        return RequestResult.Failure(FAILURE_NULL_LICENSE)
    }
}
