package com.cytetec.application.downloads.exoplayer.dataSource

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource

/**
 * HTTP sources for downloads: ExoPlayer's default HTTP source with the app's user agent.
 */
class DownloadHttpDataSourceFactory(userAgent: String) : HttpDataSource.Factory by DefaultHttpDataSourceFactory(userAgent)
