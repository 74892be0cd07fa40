/*
 * Holds the app's shared constant values: the database name and version, table names, column and
 * key strings for stored media and lists, and a twelve-hour span in milliseconds. Every member is
 * a static final that other code reads directly. There is one shared instance, and the private
 * constructor stops any other from being made.
 */
package com.cytetec.application;

public final class Constants {
    /**
     * setup for version 1.1
     */
    private static final int DB_VERSION_1_1 = 1;

    // DB Items
    public static final int CURRENT_DB_VERSION = DB_VERSION_1_1;
    public static final String DB_NAME = "fnowdb";

    public static final String DB_MEDIA_TABLE = "media_table";
    public static final String DB_LOCAL_MEDIA_TABLE = "local_media_table";
    public static final String DB_MEDIA_LIST_TABLE = "media_list_table";

    public static final String RESULT_LIST = "RESULT_LIST";
    public static final String RESULT_LIST_ITEMS = "RESULT_LIST_ITEMS";
    public static final String COL_TIMESTAMP = "COL_TIMESTAMP";
    public static final String COL_CONTENT_ID = "contentId";
    public static final String COL_CONTENT_TYPE = "contentType";
    public static final String COL_DATA = "COL_DATA";


    public static final String COL_TITLE = "title";

    public static final String LIST_CONTEXT = "ANDROIDMOBILE";
    public static final String COL_LIST_URL = "url";
    public static final String COL_LIST_ID = "id";
    public static final String COL_LIST_PAGE_PARAMS = "listpageparams";


    public static final String AUTH_EMAIL = "AUTH_EMAIL";

    /**
     * Each key from here down is a string equal to its own field name, so changing the string text
     * changes the key that the field stands for.
     */
    public static final String captionsUrl = "captionsUrl";
    public static final String biffUrl = "biffUrl";
    public static final String captionsFilePath = "captionsFilePath";
    public static final String biffPath = "biffPath";
    public static final String drmType = "drmType";
    public static final String manifestUrl = "manifestUrl";
    public static final String keyId = "keyId";
    public static final String audioBitrate = "audioBitrate";
    public static final String audioTrackSizeInKb = "audioTrackSizeInKb";
    public static final String videoBitrate = "videoBitrate";
    public static final String videoTrackSizeInKb = "videoTrackSizeInKb";
    public static final String lastPlaybackPosition = "lastPlaybackPosition";
    public static final String savePosition = "savePosition";
    public static final String numberOfFailedLicenseAttempts = "numberOfFailedLicenseAttempts";
    public static final String definition = "definition";
    public static final String fullDetailsAsJson = "fullDetailsAsJson";
    public static final String posterFilePath = "posterFilePath";
    public static final String videoAudioFilePath = "videoAudioFilePath";
    public static final String downloadStatus = "downloadStatus";
    public static final String downloadPercentage = "downloadPercentage";
    public static final String firstPlayedOnDate = "firstPlayedOnDate";
    public static final String downloadedOnDate = "downloadedOnDate";

    /**
     * Computed in int arithmetic as 12 × 60 × 60 × 1000 = 43,200,000, which fits in an int before
     * being widened to long.
     */
    public static final long TWELVE_HOURS = 12 * 60 * 60 * 1000;


    /**
     * Single shared instance, made possible by the private constructor below.
     */
    public static final Constants INSTANCE = new Constants();
    private Constants() { }
}
