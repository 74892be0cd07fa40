/*
 * Checks that MigrateLocalMediaItemsTask copies downloads kept in the older SQLite tables into the
 * Room-backed repository. The test writes one row into media and one into local_media through
 * MediaDatabaseHelper, runs the task and waits for the shared AsyncTask pool to drain. It then
 * reads the item through AppComponent's repository and compares two of the copied fields.
 */
package com.cytetec.application.downloads.exoplayer

import android.app.Application
import android.os.AsyncTask
import com.brabelio.fandangonow.android.utils.ContextUtil
import com.cytetec.application.data.sqlite.MediaDatabaseHelper
import com.cytetec.application.di.AppComponent
import com.cytetec.application.di.AppModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.ThreadPoolExecutor

/**
 * With a plain Application in place of the app's own, ContextUtil and AppComponent have to be set
 * by hand before any database or repository is touched.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MigrateLocalMediaItemsTaskTest {
    @Test
    fun copiesOldDownloadRowsIntoRoom() {
        val context = RuntimeEnvironment.getApplication()
        ContextUtil.setApplicationContext(context)
        AppComponent.setInstance(AppModule(context))
        // Both rows use the same id, m1, so the migration can join the title's JSON to its
        // download row.
        MediaDatabaseHelper().writableDatabase.execSQL(
            "INSERT INTO media (media_id, media_timestamp, media_content_type, media_title, media_json) VALUES (?, 0, 'MOVIE', 'Old Film', ?)",
            arrayOf("m1", "{\"id\":\"m1\",\"title\":\"Old Film\",\"contentType\":\"MOVIE\"}"))
        // Only poster_art_filepath_large and download_url are checked later; the remaining columns
        // hold fixed values the assertions don't read.
        MediaDatabaseHelper().writableDatabase.execSQL(
            "INSERT INTO local_media (media_id, local_media_timestamp, manifest_path, video_path, last_download_date," +
                " license_acquisition_state, save_position, audio_queue_id, video_queue_id, poster_art_filepath_large," +
                " poster_art_filepath_small, download_percentage, source_dir, status, corrupted_downloads, drm_type," +
                " definition, total_video_bytes_to_download, video_bytes_downloaded, total_audio_bytes_to_download,"+
                " audio_bytes_downloaded, download_url, bif_uri, subtitle_path, key_id) VALUES (?, 0, '', '', 5, 'ACQUIRED', 7, 0, 0, ?, '', 100, ''," +
                " 'DOWNLOADED', 0, 'DASH', 'HD', 0, 0, 0, 0, ?, '', '', 'k')",
            arrayOf("m1", "/posters/m1.jpg", "https://cdn.test/m1.mpd"))

        // get() waits only for the task's own result, not for further work it may hand to the
        // pool.
        MigrateLocalMediaItemsTask().execute().get()
        val pool = AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor
        // Polling every 20 ms until no pool thread is active and the queue is empty lets any
        // writes queued on the AsyncTask pool finish before the read.
        while (pool.activeCount > 0 || pool.queue.isNotEmpty()) Thread.sleep(20)

        // If no row was copied, the safe calls give null and the assertions fail on the value
        // rather than throwing.
        val moved = AppComponent.instance.localMediaRepo.getLocalMediaForContentId("m1")
        assertEquals("https://cdn.test/m1.mpd", moved?.manifestUrl)
        assertEquals("/posters/m1.jpg", moved?.posterFilePath)
    }
}
