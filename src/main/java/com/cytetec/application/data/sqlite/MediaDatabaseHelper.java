/*
 * Keeps a local SQLite database of media records and downloaded-media rows, and brings older
 * copies of it up to the current schema. Android's SQLiteOpenHelper calls onCreate when the file
 * has no schema yet and onUpgrade when its stored version is below CUR_DATABASE_VERSION, each
 * inside a transaction that is rolled back if the call throws. onUpgrade runs the per-release
 * steps as a chain, each step moving oldVersion one release forward, then rebuilds the
 * playable_local_media view or, for a start version it cannot follow, drops and recreates
 * everything. The Qualified, Tables and Views constants give callers the names used to query the
 * two tables and the joined view.
 */
package com.cytetec.application.data.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.SeriesDetailResponse;
import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.JsonUtils;
import com.cytetec.application.di.AppComponent;

public class MediaDatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name under the app's database directory, shared by the constructor and deleteDatabase
     * so both act on the same file.
     */
    private static final String DATABASE_NAME = "media.db";

    /**
     * Only values reached by the chain in onUpgrade matter: a database stored at 122 or 207
     * matches no step and falls through to the drop-and-recreate branch, losing its rows.
     */
    private static final int VER_2014_RELEASE_A = 122;
    private static final int VER_2014_RELEASE_C = 207;
    private static final int VER_2015_RELEASE_A = 301;
    private static final int VER_2016_RELEASE_A = 401;
    private static final int VER_2016_RELEASE_B = 402;
    private static final int VER_2017_RELEASE_A = 403;
    private static final int VER_2018_RELEASE_A = 404;
    private static final int VER_2018_RELEASE_B = 405;
    /**
     * Passed to the superclass as the target version. Raising it without adding a chain step for
     * the previous value makes onUpgrade drop all data, because a database at 405 would then match
     * no step and end unequal to the new target.
     */
    private static final int CUR_DATABASE_VERSION = VER_2018_RELEASE_B;

    /**
     * Table-qualified column names for the view's SELECT; both tables have media_id and _id, so
     * unqualified names would be ambiguous across the join.
     */
    public interface Qualified {
        String MEDIA_MEDIA_ID = "media.media_id";
        String MEDIA_MEDIA_CONTENT_TYPE = "media.media_content_type";
        String MEDIA_MEDIA_JSON = "media.media_json";
        String MEDIA_MEDIA_TITLE = "media.media_title";

        String LOCAL_MEDIA_ROW_ID = "local_media._id";
        String LOCAL_MEDIA_MEDIA_ID = "local_media.media_id";
        String LOCAL_MEDIA_TIMESTAMP = "local_media.local_media_timestamp";
        String LOCAL_MEDIA_MANIFEST_PATH = "local_media.manifest_path";
        String LOCAL_MEDIA_VIDEO_PATH = "local_media.video_path";
        String LOCAL_MEDIA_AUDIO_PATH = "local_media.audio_path";
        String LOCAL_MEDIA_SUBTITLE_PATH = "local_media.subtitle_path";
        String LOCAL_MEDIA_LAST_DOWNLOAD_DATE = "local_media.last_download_date";
        String LOCAL_MEDIA_FIRST_PLAYED_DATE = "local_media.first_played_date";
        String LOCAL_MEDIA_KEY_ID = "local_media.key_id";
        String LOCAL_MEDIA_LICENSE_ACQUISITION_STATE =
                "local_media.license_acquisition_state";
        String LOCAL_MEDIA_SAVE_POSITION = "local_media.save_position";
        String LOCAL_MEDIA_AUDIO_QUEUE_ID = "local_media.audio_queue_id";
        String LOCAL_MEDIA_VIDEO_QUEUE_ID = "local_media.video_queue_id";
        String LOCAL_MEDIA_POSTER_ART_FILEPATH_LARGE =
                "local_media.poster_art_filepath_large";
        String LOCAL_MEDIA_POSTER_ART_FILEPATH_SMALL =
                "local_media.poster_art_filepath_small";
        String LOCAL_MEDIA_DOWNLOAD_PERCENTAGE = "local_media.download_percentage";
        String LOCAL_MEDIA_SOURCE_DIR = "local_media.source_dir";
        String LOCAL_MEDIA_STATUS = "local_media.status";
        String LOCAL_MEDIA_CORRUPTED_DOWNLOADS = "local_media.corrupted_downloads";
        String LOCAL_MEDIA_DRM_TYPE = "local_media.drm_type";
        String LOCAL_MEDIA_BIF_URI = "local_media.bif_uri";
        String LOCAL_MEDIA_DEFINITION = "local_media.definition";
        String LOCAL_MEDIA_VIDEO_BITRATE = "local_media.video_bitrate";
        String LOCAL_MEDIA_AUDIO_BITRATE = "local_media.audio_bitrate";
        String LOCAL_MEDIA_TOTAL_VIDEO_BYTES_TO_DOWNLOAD =
                "local_media.total_video_bytes_to_download";
        String LOCAL_MEDIA_VIDEO_BYTES_DOWNLOADED = "local_media.video_bytes_downloaded";
        String LOCAL_MEDIA_TOTAL_AUDIO_BYTES_TO_DOWNLOAD =
                "local_media.total_audio_bytes_to_download";
        String LOCAL_MEDIA_AUDIO_BYTES_DOWNLOADED = "local_media.audio_bytes_downloaded";
        String LOCAL_MEDIA_DOWNLOAD_URL = "local_media.download_url";
        String LOCAL_MEDIA_SUBTITLE_URL = "local_media.subtitle_url";
        String LOCAL_MEDIA_VIDEO_FILENAME = "local_media.video_filename";
        String LOCAL_MEDIA_AUDIO_FILENAME = "local_media.audio_filename";
        String LOCAL_MEDIA_HAS_DTS = "local_media.has_dts";
        String LOCAL_MEDIA_AUDIO_TRACK_INDEX = "local_media.audio_track_index";
        String LOCAL_MEDIA_DOWNLOADED_WITH = "local_media.downloaded_with";
    }

    public interface Tables {
        String MEDIA = "media";
        String LOCAL_MEDIA = "local_media";
        /**
         * With a LEFT OUTER JOIN every local_media row is returned, and its media columns come
         * back NULL when no media row has the same media_id.
         */
        String LOCAL_MEDIA_JOIN_MEDIA = "local_media " +
                "LEFT OUTER JOIN media ON local_media.media_id = media.media_id";
        /**
         * Ends with an open comparison so a caller appends the media id. Because the extra
         * condition sits in the ON clause of a left join, it only limits which media rows are
         * joined; local_media rows with other ids are still returned, with NULL media columns.
         */
        String LOCAL_MEDIA_JOIN_MEDIA_ID = "local_media " +
                "LEFT OUTER JOIN media ON local_media.media_id = media.media_id AND " +
                "local_media.media_id = ";
    }

    public interface Views {
        String PLAYABLE_LOCAL_MEDIA = "playable_local_media";
    }

    /**
     * Uses the application context and a null cursor factory, so default cursors are used. The
     * database is opened, and onCreate or onUpgrade run, only on the first getReadableDatabase or
     * getWritableDatabase call. onDowngrade is not overridden, so opening a file stored at a
     * higher version throws.
     */
    public MediaDatabaseHelper() {
        super(ContextUtil.getApplicationContext(), DATABASE_NAME,
                null,
                CUR_DATABASE_VERSION);

    }

    /**
     * Removes the database file through the application context; the next open through a helper
     * starts empty and runs onCreate.
     */
    public static void deleteDatabase() {
        ContextUtil.getApplicationContext().deleteDatabase(DATABASE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE (media_id) ON CONFLICT REPLACE turns a duplicate insert into delete-then-insert:
        // inserting media_id "m1" twice leaves one row holding the second insert's values, under a
        // new AUTOINCREMENT _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.MEDIA + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "media_id TEXT NOT NULL,"
                + "media_timestamp INTEGER NOT NULL,"
                + "media_content_type TEXT NOT NULL,"
                + "media_title TEXT NOT NULL,"
                + "media_json BLOB NOT NULL,"
                + "etag TEXT,"
                + "UNIQUE (media_id) ON CONFLICT REPLACE)");

        // Holds every column the upgrade steps add, with matching defaults for downloaded_with, so
        // a fresh install at version 405 needs no chain steps. IF NOT EXISTS keeps this harmless
        // when called again from onUpgrade after the drops.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.LOCAL_MEDIA + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "media_id TEXT NOT NULL,"
                + "local_media_timestamp TIMESTAMP NOT NULL,"
                + "manifest_path TEXT NOT NULL,"
                + "video_path TEXT NOT NULL,"
                + "audio_path TEXT,"
                + "subtitle_path TEXT,"
                + "last_download_date TIMESTAMP NOT NULL,"
                + "first_played_date TIMESTAMP,"
                + "key_id TEXT,"
                + "license_acquisition_state TEXT NOT NULL,"
                + "save_position INTEGER NOT NULL,"
                + "audio_queue_id INTEGER NOT NULL,"
                + "video_queue_id INTEGER NOT NULL,"
                + "poster_art_filepath_large TEXT NOT NULL,"
                + "poster_art_filepath_small TEXT NOT NULL,"
                + "download_percentage TEXT NOT NULL,"
                + "source_dir TEXT NOT NULL,"
                + "status INTEGER NOT NULL,"
                + "corrupted_downloads INTEGER NOT NULL,"
                + "drm_type TEXT NOT NULL,"
                + "bif_uri TEXT,"
                + "definition TEXT NOT NULL,"
                + "video_bitrate TEXT,"
                + "audio_bitrate TEXT,"
                + "total_video_bytes_to_download INTEGER NOT NULL,"
                + "video_bytes_downloaded INTEGER NOT NULL,"
                + "total_audio_bytes_to_download INTEGER NOT NULL,"
                + "audio_bytes_downloaded INTEGER NOT NULL,"
                + "download_url TEXT,"
                + "subtitle_url TEXT,"
                + "video_filename TEXT,"
                + "audio_filename TEXT,"
                + "has_dts INTEGER DEFAULT 0,"
                + "audio_track_index INTEGER DEFAULT 0, "
                + "downloaded_with TEXT NOT NULL DEFAULT 'NEX', "
                + "UNIQUE (media_id) ON CONFLICT REPLACE)");

        // The view is made last because it selects from both tables, which must exist first.
        makeView(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Each step sets oldVersion to its target so the next if picks it up. Example: a file at
        // 402 runs 2016B to 2017A, then 2017A to 2018A, then 2018A to 2018B, ending at 405. The
        // steps must stay in release order; moving a block above its predecessor would skip it.
        if (oldVersion == VER_2015_RELEASE_A) {
            upgradeFrom2015Ato2016A(db);
            oldVersion = VER_2016_RELEASE_A;
        }

        if (oldVersion == VER_2016_RELEASE_A) {
            upgradeFrom2016Ato2016B(db);
            oldVersion = VER_2016_RELEASE_B;
        }

        if (oldVersion == VER_2016_RELEASE_B) {
            updateFrom2016BTo2017A(db);
            oldVersion = VER_2017_RELEASE_A;
        }

        if (oldVersion == VER_2017_RELEASE_A) {
            updateFrom2017ATo2018A(db);
            oldVersion = VER_2018_RELEASE_A;
        }

        if (oldVersion == VER_2018_RELEASE_A) {
            updateFrom2018ATo2018B(db);
            oldVersion = VER_2018_RELEASE_B;
        }

        // CREATE VIEW IF NOT EXISTS would keep an existing view with its old column list, so the
        // view is dropped and rebuilt after every chained upgrade to pick up added columns.
        if (oldVersion == CUR_DATABASE_VERSION) {
            db.execSQL("DROP VIEW IF EXISTS " + Views.PLAYABLE_LOCAL_MEDIA);
            makeView(db);
        }

        // Reached when the start version matched no step, for example 207 or 122; this branch and
        // the view rebuild above exclude each other, since oldVersion is either 405 or not. The
        // view is dropped before its tables because it reads from them.
        if (oldVersion != CUR_DATABASE_VERSION) {
            // No upgrade path from this version: drop everything and recreate
            db.execSQL("DROP VIEW IF EXISTS " + Views.PLAYABLE_LOCAL_MEDIA);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.MEDIA);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.LOCAL_MEDIA);
            onCreate(db);
        }
    }

    /**
     * Adds has_dts with no declared type or default, so rows already present hold NULL in it,
     * while tables built by onCreate give new rows 0.
     */
    void updateFrom2016BTo2017A(SQLiteDatabase db) {
        db.execSQL(
                "ALTER TABLE " + Tables.LOCAL_MEDIA + " ADD COLUMN " +
                        "has_dts "
        );
    }

    /**
     * Adds audio_track_index the same way: no declared type or default, so existing rows hold NULL
     * in it.
     */
    void updateFrom2017ATo2018A(SQLiteDatabase db) {
        db.execSQL(
                "ALTER TABLE " + Tables.LOCAL_MEDIA + " ADD COLUMN " +
                        "audio_track_index "
        );
    }

    /**
     * SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is given; existing rows
     * take 'NEX', matching the default in onCreate.
     */
    void updateFrom2018ATo2018B(SQLiteDatabase db) {
        db.execSQL(
                "ALTER TABLE " + Tables.LOCAL_MEDIA + " ADD COLUMN " +
                        "downloaded_with" +
                        " TEXT NOT NULL DEFAULT 'NEX'"
        );
    }

    /**
     * Turns each row of the seasons table into a media entry of season type stored through the
     * app's media repository, then drops that table. The join pairs each season with its series by
     * series_id = media_id, so seasons whose series has no media row are skipped and dropped with
     * the table.
     */
    private void upgradeFrom2016Ato2016B(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT * FROM seasons INNER JOIN media ON series_id=media_id", null);
        // A null or empty cursor skips the loop, but the cursor is still closed and the seasons
        // table still dropped below.
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                String json = c.getString(c.getColumnIndex("media_json"));
                FullDetailResponse seasonSeries = JsonUtils.fromJson(json, FullDetailResponse.class);
                String seasonJsonStr = c.getString(c.getColumnIndex("seasons_json"));
                String seasonId = c.getString(c.getColumnIndex("seasons_id"));
                String seasonNumStr = c.getString(c.getColumnIndex("seasons_number"));

                SeriesDetailResponse.Season season = JsonUtils.fromJson(seasonJsonStr, SeriesDetailResponse.Season.class);

                // A row is skipped if either JSON text parses to null. The series' seasons list
                // must already hold at least one entry, since slot 0 is overwritten with this
                // row's season.
                if (seasonSeries != null && season != null) {
                    seasonSeries.setId(seasonId);
                    seasonSeries.getSeasons().set(0, season);

                    seasonSeries.setContentType(ContentType.SEASON.toString());
                    // Example: series title "Foo" and seasons_number "2" give season title "Foo:
                    // Season 2" and season number 2. A seasons_number that is not an integer makes
                    // parseInt throw, which ends onUpgrade and rolls back its transaction.
                    seasonSeries.setSeasonTitle(seasonSeries.getTitle() + ": Season " + seasonNumStr);
                    seasonSeries.setSeasonNumber(Integer.parseInt(seasonNumStr));
                    seasonSeries.setSeasonId(seasonId);
                    AppComponent.Companion.getInstance().getMediaRepo().insert(seasonSeries);
                }
            }
        }
        if (c != null) {
            c.close();
        }

        // Runs only after the loop and cursor are done, since the query reads from this table.
        db.execSQL("DROP TABLE IF EXISTS seasons");
    }

    /**
     * Adds thirteen local_media columns. NOT NULL columns carry defaults because SQLite rejects
     * NOT NULL without one here; existing rows get 'WIDEVINE', 'SD' or 0, and the nullable columns
     * are NULL. A file at 301 runs this step first and then every later step in the chain.
     */
    private void upgradeFrom2015Ato2016A(SQLiteDatabase db) {
        db.execSQL(
                "ALTER TABLE " + Tables.LOCAL_MEDIA + " ADD COLUMN " +
                        "drm_type" +
                        " TEXT NOT NULL DEFAULT 'WIDEVINE'"
        );
        db.execSQL(
                "ALTER TABLE " + Tables.LOCAL_MEDIA + " ADD COLUMN " +
                        "bif_uri" +
                        " TEXT"
        );
        db.execSQL(
                "ALTER TABLE " + Tables.LOCAL_MEDIA + " ADD COLUMN " +
                        "definition" +
                        " TEXT NOT NULL DEFAULT 'SD'"
        );
        db.execSQL(
                "ALTER TABLE " + Tables.LOCAL_MEDIA + " ADD COLUMN " +
                        "video_bitrate" +
                        " TEXT"
        );
        db.execSQL(
                "ALTER TABLE " + Tables.LOCAL_MEDIA + " ADD COLUMN " +
                        "audio_bitrate" +
                        " TEXT"
        );
        db.execSQL(
                "ALTER TABLE " + Tables.LOCAL_MEDIA + " ADD COLUMN " +
                        "total_video_bytes_to_download" +
                        " INTEGER NOT NULL DEFAULT 0"
        );
        db.execSQL(
                "ALTER TABLE " + Tables.LOCAL_MEDIA + " ADD COLUMN " +
                        "video_bytes_downloaded" +
                        " INTEGER NOT NULL DEFAULT 0"
        );
        db.execSQL(
                "ALTER TABLE " + Tables.LOCAL_MEDIA + " ADD COLUMN " +
                        "total_audio_bytes_to_download" +
                        " INTEGER NOT NULL DEFAULT 0"
        );
        db.execSQL(
                "ALTER TABLE " + Tables.LOCAL_MEDIA + " ADD COLUMN " +
                        "audio_bytes_downloaded" +
                        " INTEGER NOT NULL DEFAULT 0"
        );
        db.execSQL(
                "ALTER TABLE " + Tables.LOCAL_MEDIA + " ADD COLUMN " +
                        "download_url" +
                        " TEXT"
        );
        db.execSQL(
                "ALTER TABLE " + Tables.LOCAL_MEDIA + " ADD COLUMN " +
                        "subtitle_url" +
                        " TEXT"
        );
        db.execSQL(
                "ALTER TABLE " + Tables.LOCAL_MEDIA + " ADD COLUMN " +
                        "video_filename" +
                        " TEXT"
        );
        db.execSQL(
                "ALTER TABLE " + Tables.LOCAL_MEDIA + " ADD COLUMN " +
                        "audio_filename" +
                        " TEXT"
        );
    }

    /**
     * Selects every local_media column plus the media content type, title and JSON, renaming each
     * to its bare column name so cursor columns match the table names. Columns added to
     * local_media appear here only after the view is dropped and rebuilt, as onUpgrade does.
     */
    private void makeView(SQLiteDatabase db) {
        // playable_local_media is a view that includes most of local_media in with media
        db.execSQL("CREATE VIEW IF NOT EXISTS " + Views.PLAYABLE_LOCAL_MEDIA + " as "
                + "SELECT " + Qualified.LOCAL_MEDIA_ROW_ID + " AS _id, "
                + Qualified.LOCAL_MEDIA_MEDIA_ID + " AS media_id, "
                + Qualified.LOCAL_MEDIA_TIMESTAMP + " AS local_media_timestamp, "
                + Qualified.LOCAL_MEDIA_MANIFEST_PATH + " AS manifest_path, "
                + Qualified.LOCAL_MEDIA_VIDEO_PATH + " AS video_path, "
                + Qualified.LOCAL_MEDIA_AUDIO_PATH + " AS audio_path, "
                + Qualified.LOCAL_MEDIA_SUBTITLE_PATH + " AS subtitle_path, "
                + Qualified.LOCAL_MEDIA_LAST_DOWNLOAD_DATE + " AS last_download_date, "
                + Qualified.LOCAL_MEDIA_FIRST_PLAYED_DATE + " AS first_played_date, "
                + Qualified.LOCAL_MEDIA_KEY_ID + " AS key_id, "
                + Qualified.LOCAL_MEDIA_LICENSE_ACQUISITION_STATE + " AS license_acquisition_state, "
                + Qualified.LOCAL_MEDIA_SAVE_POSITION + " AS save_position, "
                + Qualified.LOCAL_MEDIA_AUDIO_QUEUE_ID + " AS audio_queue_id, "
                + Qualified.LOCAL_MEDIA_VIDEO_QUEUE_ID + " AS video_queue_id, "
                + Qualified.LOCAL_MEDIA_POSTER_ART_FILEPATH_LARGE + " AS poster_art_filepath_large, "
                + Qualified.LOCAL_MEDIA_POSTER_ART_FILEPATH_SMALL + " AS poster_art_filepath_small, "
                + Qualified.LOCAL_MEDIA_DOWNLOAD_PERCENTAGE + " AS download_percentage, "
                + Qualified.LOCAL_MEDIA_SOURCE_DIR + " AS source_dir, "
                + Qualified.LOCAL_MEDIA_STATUS + " AS status, "
                + Qualified.LOCAL_MEDIA_CORRUPTED_DOWNLOADS + " AS corrupted_downloads, "
                + Qualified.LOCAL_MEDIA_DRM_TYPE + " AS drm_type, "
                + Qualified.LOCAL_MEDIA_BIF_URI + " AS bif_uri, "
                + Qualified.LOCAL_MEDIA_DEFINITION + " AS definition, "
                + Qualified.MEDIA_MEDIA_CONTENT_TYPE + " AS media_content_type, "
                + Qualified.MEDIA_MEDIA_TITLE + " AS media_title, "
                + Qualified.MEDIA_MEDIA_JSON + " AS media_json, "
                + Qualified.LOCAL_MEDIA_VIDEO_BITRATE + " AS video_bitrate, "
                + Qualified.LOCAL_MEDIA_AUDIO_BITRATE + " AS audio_bitrate, "
                + Qualified.LOCAL_MEDIA_TOTAL_VIDEO_BYTES_TO_DOWNLOAD + " AS total_video_bytes_to_download, "
                + Qualified.LOCAL_MEDIA_VIDEO_BYTES_DOWNLOADED + " AS video_bytes_downloaded, "
                + Qualified.LOCAL_MEDIA_TOTAL_AUDIO_BYTES_TO_DOWNLOAD + " AS total_audio_bytes_to_download, "
                + Qualified.LOCAL_MEDIA_AUDIO_BYTES_DOWNLOADED + " AS audio_bytes_downloaded, "
                + Qualified.LOCAL_MEDIA_DOWNLOAD_URL + " AS download_url, "
                + Qualified.LOCAL_MEDIA_SUBTITLE_URL + " AS subtitle_url, "
                + Qualified.LOCAL_MEDIA_VIDEO_FILENAME + " AS video_filename, "
                + Qualified.LOCAL_MEDIA_AUDIO_FILENAME + " AS audio_filename, "
                + Qualified.LOCAL_MEDIA_HAS_DTS + " AS has_dts, "
                + Qualified.LOCAL_MEDIA_AUDIO_TRACK_INDEX + " AS audio_track_index, "
                + Qualified.LOCAL_MEDIA_DOWNLOADED_WITH + " AS downloaded_with "
                + " FROM " + Tables.LOCAL_MEDIA_JOIN_MEDIA);
    }

}
