package com.cytetec.application.data.sqlite;

import android.net.Uri;

/**
 * URIs of media.db as LocalMediaItemDAO matches them: content://com.cytetec.application/ followed by
 * the table or view name of MediaDatabaseHelper, then the media_id (or queue_id/ and the queue id).
 */
public class MediaContract {
    public static final String CONTENT_AUTHORITY = "com.cytetec.application";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static class LocalMedia {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath("local_media").build();

        /** local_media/{media_id} */
        public static String getMediaId(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        /** local_media/queue_id/{queue id} */
        public static long getQueueId(Uri uri) {
            return Long.parseLong(uri.getPathSegments().get(2));
        }
    }

    public static class PlayableLocalMedia {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath("playable_local_media").build();

        /** playable_local_media/{media_id} */
        public static String getMediaId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }
}
