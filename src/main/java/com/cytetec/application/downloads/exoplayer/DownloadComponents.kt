/*
 * Builds and holds the ExoPlayer download stack: a database provider, a SimpleCache under the
 * download directory that never evicts, a DownloadManager and a DownloadTracker. Each piece is
 * created lazily and only once. The constructor runs initDownloadManager, which moves legacy
 * action files into the download index before the manager is created, so old downloads are already
 * in the index the manager reads. downloadTracker stays null until that has run. Playback data
 * sources read from the same cache and fall back to HTTP.
 */
package com.cytetec.application.downloads.exoplayer

import android.content.Context
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.offline.ActionFileUpgradeUtil
import com.google.android.exoplayer2.offline.DefaultDownloadIndex
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.cytetec.application.downloads.exoplayer.dataSource.DownloadHttpDataSourceFactory
import java.io.File
import java.io.IOException

class DownloadComponents(val context: Context) {

    private val DOWNLOAD_ACTION_FILE = "actions"
    private val DOWNLOAD_TRACKER_ACTION_FILE = "tracked_actions"
    private val DOWNLOAD_CONTENT_DIRECTORY = "downloads"

    /**
     * Built once and shared by every HTTP data source factory this class creates.
     */
    private val userAgent = Util.getUserAgent(context, "BrabelioNow")

    var downloadTracker: DownloadTracker? = null
        private set

    private var _downloadManager: DownloadManager? = null

    val downloadManager: DownloadManager?
        get() {
            // The null check inside initDownloadManager makes repeated calls do nothing after the
            // first.
            initDownloadManager()
            return _downloadManager
        }

    private var downloadCache: Cache? = null
    private var databaseProvider: DatabaseProvider? = null

    init {
        initDownloadManager()
    }

    private fun buildReadOnlyCacheDataSource(upstreamFactory: DataSource.Factory, cache: Cache): CacheDataSourceFactory {
        // The null write sink makes this read-only: bytes fetched from upstream during playback
        // are not added to the download cache. FLAG_IGNORE_CACHE_ON_ERROR sends reads to upstream
        // when a cache read fails.
        return CacheDataSourceFactory(cache, upstreamFactory, FileDataSourceFactory(), null, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null)
    }

    private fun getDatabaseProvider(): DatabaseProvider {
        // Not synchronized itself; it is reached through the synchronized getDownloadCache and
        // initDownloadManager, which lock the same object.
        if (databaseProvider == null) {
            databaseProvider = ExoDatabaseProvider(context)
        }
        return databaseProvider!!
    }

    @Synchronized
    private fun getDownloadCache(): Cache {
        // A download cache should not evict media, so should use a NoopCacheEvictor.
        if (downloadCache == null) {
            val downloadContentDirectory = File(downloadDirectory, DOWNLOAD_CONTENT_DIRECTORY)
            // SimpleCache locks its directory, and a second instance on the same folder in one
            // process throws, so this must be created only once.
            downloadCache = SimpleCache(downloadContentDirectory, NoOpCacheEvictor(), getDatabaseProvider())
        }
        return downloadCache!!
    }

    @Synchronized
    private fun initDownloadManager() {
        if (_downloadManager == null) {
            val downloadIndex = DefaultDownloadIndex(getDatabaseProvider())
            // Both legacy files go into the same index. Entries from the tracker file are added as
            // completed; entries from the actions file are not.
            upgradeActionFile(DOWNLOAD_ACTION_FILE, downloadIndex,  /* addNewDownloadsAsCompleted= */false)
            upgradeActionFile(DOWNLOAD_TRACKER_ACTION_FILE, downloadIndex,  /* addNewDownloadsAsCompleted= */true)
            // The downloader writes through a CacheDataSource with the HTTP factory upstream, so
            // downloaded bytes end up in the cache that playback reads.
            _downloadManager = DownloadManager(context, downloadIndex, DefaultDownloaderFactory(CacheDataSource.Factory().setCache(getDownloadCache()).setUpstreamDataSourceFactory(buildHttpDataSourceFactory())))
            downloadTracker = DownloadTracker(context, buildDataSourceFactory() , _downloadManager!!)
        }
    }

    private fun upgradeActionFile(fileName: String, downloadIndex: DefaultDownloadIndex, addNewDownloadsAsCompleted: Boolean) {
        try {
            // With deleteOnFailure set to true, a file that cannot be upgraded is deleted. The
            // IOException is swallowed so that manager setup still goes ahead.
            ActionFileUpgradeUtil.upgradeAndDelete(File(downloadDirectory, fileName),
                ContentIdProvider.instance, downloadIndex,  /* deleteOnFailure= */true, addNewDownloadsAsCompleted)
        } catch (ignored: IOException) {
            // Upgrade failures are ignored.
        }

    }

    var downloadDirectory: File? = null
        get() {
            if (field == null) {
                // getExternalFilesDir returns null when shared storage is unavailable; the
                // internal filesDir is used instead. The result is kept after the first lookup.
                field = context.getExternalFilesDir(null)
                if (field == null) {
                    field = context.filesDir
                }
            }
            return field
        }
        private set

    fun buildDataSourceFactory(): DataSource.Factory {
        // Passed to the DownloadTracker when it is created in initDownloadManager.
        return buildReadOnlyCacheDataSource(DefaultDataSourceFactory(context, buildHttpDataSourceFactory()), getDownloadCache())
    }

    fun buildHttpDataSourceFactory(): HttpDataSource.Factory {
        return DownloadHttpDataSourceFactory(userAgent)
    }
}
