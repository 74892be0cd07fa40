/*
 * Maps a legacy download request to the content id stored locally for its URI, for
 * ActionFileUpgradeUtil when it moves old action files into the download index. A null request or
 * an unknown URI yields an empty string.
 */
package com.cytetec.application.downloads.exoplayer

import com.google.android.exoplayer2.offline.ActionFileUpgradeUtil
import com.google.android.exoplayer2.offline.DownloadRequest
import com.cytetec.application.di.AppComponent

class ContentIdProvider  : ActionFileUpgradeUtil.DownloadIdProvider {
    override fun getId(downloadRequest: DownloadRequest?): String {
        return downloadRequest?.let {
            return@let AppComponent.instance.localMediaItemDAO.getItemForDownloadUrl(downloadRequest.uri.toString())?.contentId ?: ""
        } ?: ""
    }

    companion object {
        val instance = ContentIdProvider()
    }
}
