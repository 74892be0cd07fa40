/*
 * Content provider over a SQLite database held by MediaDatabaseHelper, exposing media, seasons,
 * local_media and playable_local_media through uris matched to integer codes. query builds its
 * SelectionBuilder through buildQueryForMatch, and update and delete through buildQueryForUri.
 * Each maps a code to a table plus an id clause taken from the uri. Single media and seasons reads
 * run an expiry check on the returned cursor and ask SyncService to fetch stale items. Writes
 * notify observers of the changed uri, and local_media changes also notify the playable list.
 * applyBatch runs a list of operations inside one transaction.
 */
package com.cytetec.mgodataaccess.persistence.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cytetec.mgodataaccess.database.SelectionBuilder;
import com.cytetec.mgodataaccess.network.expiry.MediaExpiryCheck;
import com.cytetec.mgodataaccess.network.expiry.SeasonsExpiryCheck;
import com.cytetec.mgodataaccess.network.service.SyncService;

import java.util.ArrayList;
import java.util.Arrays;

public class MediaProvider extends ContentProvider {
    private static final String TAG;
    /**
     * Built once in a static initializer and shared by every instance, so the uri table must be
     * complete before any call.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();
    /**
     * Set in onCreate and replaced by resetDatabase; every database access goes through the
     * current helper.
     */
    private MediaDatabaseHelper dbHelper;

    static {
        TAG = MediaProvider.class.getSimpleName();
    }

    private static UriMatcher buildUriMatcher() {
        // Unmatched uris yield -1, which every switch below sends to its throwing default. Children
        // are tried in the order added, so the literal "media" goes before the "local_media/*" wildcard.
        UriMatcher matcher = new UriMatcher(-1);
        matcher.addURI("com.cytetec.application", "media", 100);
        matcher.addURI("com.cytetec.application", "media/*", 102);
        matcher.addURI("com.cytetec.application", "seasons", 200);
        matcher.addURI("com.cytetec.application", "seasons/*", 201);
        matcher.addURI("com.cytetec.application", "local_media", 300);
        matcher.addURI("com.cytetec.application", "local_media/queue_id/*", 302);
        matcher.addURI("com.cytetec.application", "local_media/media", 400);
        matcher.addURI("com.cytetec.application", "local_media/media/*", 401);
        matcher.addURI("com.cytetec.application", "local_media/*", 301);
        matcher.addURI("com.cytetec.application", "playable_local_media", 500);
        matcher.addURI("com.cytetec.application", "playable_local_media/*", 501);
        return matcher;
    }

    @Override
    public boolean onCreate() {
        this.dbHelper = new MediaDatabaseHelper(getContext());
        return true;
    }

    /**
     * The helper is closed before the file is deleted so no open handle remains on it, and the new
     * helper serves all later calls.
     */
    private void resetDatabase() {
        this.dbHelper.close();
        MediaDatabaseHelper.deleteDatabase(getContext());
        this.dbHelper = new MediaDatabaseHelper(getContext());
    }

    @Override
    public String getType(Uri uri) {
        String type;
        // Codes with no case here, such as 400, 401 and 500, fall to the throwing default. 301,
        // 302 and 501 share the local_media item type.
        switch (uriMatcher.match(uri)) {
            case 100:
                type = "vnd.android.cursor.dir/vnd.mgo.media";
                break;
            case 102:
                type = "vnd.android.cursor.item/vnd.mgo.media";
                break;
            case 200:
                type = "vnd.android.cursor.dir/vnd.mgo.seasons";
                break;
            case 201:
                type = "vnd.android.cursor.item/vnd.mgo.seasons";
                break;
            case 300:
                type = "vnd.android.cursor.dir/vnd.mgo.local_media";
                break;
            case 301:
            case 302:
            case 501:
                type = "vnd.android.cursor.item/vnd.mgo.local_media";
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        int match = uriMatcher.match(uri);
        // Level 2 is Log.VERBOSE; the check avoids building the long message unless verbose
        // logging is enabled for TAG.
        if (Log.isLoggable(TAG, 2)) {
            Log.v(TAG, "uri=" + uri + " match=" + match + " proj=" + Arrays.toString(projection) + " selection=" + selection + " args=" + Arrays.toString(selectionArgs) + ")");
        }
        // Any non-empty "distinct" query parameter, such as ?distinct=1, makes the query DISTINCT.
        // The caller's selection is added through where on top of the builder's own table and id
        // clause.
        Cursor c = buildQueryForMatch(uri, match).where(selection, selectionArgs).query(db, !TextUtils.isEmpty(uri.getQueryParameter("distinct")), projection, sortOrder, null);
        Context context = getContext();
        if (context != null) {
            // Registering the uri lets this cursor's observers re-query when notifyChange is
            // called for the same uri.
            c.setNotificationUri(context.getContentResolver(), uri);
        }
        // Only single media (102) and seasons (201) reads check expiry; the cursor is returned
        // either way, and a fetch is requested only when the check reports it expired.
        if (match == 102) {
            if (new MediaExpiryCheck().isExpired(c)) {
                requestSync(MediaUris.getMediaId(uri));
            }
        } else if (match == 201 && new SeasonsExpiryCheck().isExpired(c)) {
            requestSync(SeasonUris.getSeasonsId(uri));
        }
        return c;
    }

    /**
     * Protected so a subclass can change how a sync is requested.
     */
    protected void requestSync(String query) {
        SyncService.getInstance(getContext()).fetch(query, null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.v(TAG, "insert(uri=" + uri + ", values=" + values.toString() + ")");
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Uri resultUri;
        switch (uriMatcher.match(uri)) {
            case 100:
                // For media_id "m1" and etag "e1", the row is inserted only if no row has both
                // values. Otherwise nothing is written or notified, but the media uri is still
                // returned.
                String mediaId = values.getAsString("media_id");
                resultUri = MediaUris.buildMediaUri(mediaId);
                String etag = values.getAsString("etag");
                if (etag == null) {
                    etag = "";
                }
                // Only insert when no row with the same id and etag exists yet
                Cursor existingMedia = db.query(false, "media", new String[]{"etag"}, "media_id=? AND etag=?", new String[]{mediaId, etag}, null, null, null, null);
                int existingMediaCount = existingMedia.getCount();
                existingMedia.close();
                if (existingMediaCount == 0) {
                    // insertOrThrow raises SQLException if the row breaks a table constraint,
                    // instead of returning -1.
                    db.insertOrThrow("media", null, values);
                    notifyChange2(resultUri);
                }
                break;
            case 200:
                String seasonsId = values.getAsString("seasons_id");
                resultUri = SeasonUris.buildSeasonsUri(seasonsId);
                etag = values.getAsString("etag");
                if (etag == null) {
                    etag = "";
                }
                Cursor existingSeasons = db.query(false, "seasons", new String[]{"etag"}, "seasons_id=? AND etag=?", new String[]{seasonsId, etag}, null, null, null, null);
                int existingSeasonsCount = existingSeasons.getCount();
                existingSeasons.close();
                if (existingSeasonsCount == 0) {
                    db.insertOrThrow("seasons", null, values);
                    notifyChange2(resultUri);
                }
                break;
            case 300:
                // local_media rows are inserted without a duplicate check, and both the row uri
                // and the playable list are notified.
                db.insertOrThrow("local_media", null, values);
                resultUri = LocalMediaUris.buildLocalMediaUri(values.getAsString("media_id"));
                notifyChange2(resultUri);
                notifyChange2(PlayableLocalMediaUris.CONTENT_URI);
                break;
            default:
                throw new UnsupportedOperationException("Unknown insert uri: " + uri);
        }
        return resultUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.v(TAG, "update(uri=" + uri + ", values=" + values.toString() + ")");
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        // The uri is notified even when no rows changed.
        int count = buildQueryForUri(uri).where(selection, selectionArgs).update(db, values);
        notifyChange2(uri);
        // Changes to a local_media row or queue (301, 302) also affect the playable list.
        switch (match) {
            case 301:
            case 302:
                notifyChange2(PlayableLocalMediaUris.CONTENT_URI);
                break;
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.v(TAG, "delete(uri=" + uri + ")");
        // Deleting the base uri wipes and recreates the whole database
        if (MediaContract.CONTENT_URI.toString().equals(uri.toString())) {
            resetDatabase();
            notifyChange2(uri);
            return 1;
        }
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        int result = buildQueryForUri(uri).where(selection, selectionArgs).delete(db);
        notifyChange2(uri);
        // Only the per-media local_media uri (301) also notifies the playable list here.
        switch (uriMatcher.match(uri)) {
            case 301:
                notifyChange2(PlayableLocalMediaUris.CONTENT_URI);
                break;
        }
        return result;
    }

    private void notifyChange2(Uri uri) {
        Log.v("MediaProvider", "Notify change for uri " + uri.toString());
        // A null observer means every registered observer of the uri is told.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int numOperations = operations.size();
            ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                results[i] = ((ContentProviderOperation) operations.get(i)).apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Shares the table and id mapping of buildQueryForMatch but lacks the join codes 400 and 401,
     * so update and delete throw for those uris.
     */
    private SelectionBuilder buildQueryForUri(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        int match = uriMatcher.match(uri);
        String id;
        switch (match) {
            case 100:
                return builder.table("media");
            case 102:
                id = MediaUris.getMediaId(uri);
                return builder.table("media").where("media_id=?", id);
            case 200:
                return builder.table("seasons");
            case 201:
                id = SeasonUris.getSeasonsId(uri);
                return builder.table("seasons").where("seasons_id=?", id);
            case 300:
                return builder.table("local_media");
            case 301:
                id = LocalMediaUris.getMediaId(uri);
                return builder.table("local_media").where("media_id=?", id);
            case 302:
                id = String.valueOf(LocalMediaUris.getQueueId(uri));
                // The queue id is bound twice so a row matches on either its audio or its video
                // queue column.
                return builder.table("local_media").where("audio_queue_id=? OR video_queue_id =?", id, id);
            case 500:
                return builder.table("playable_local_media");
            case 501:
                id = PlayableLocalMediaUris.getMediaId(uri);
                return builder.table("playable_local_media").where("media_id=?", id);
            default:
                throw new UnsupportedOperationException("Unknown uri for " + match + ": " + uri);
        }
    }

    /**
     * Takes the match already computed in query, so the uri is matched only once.
     */
    private SelectionBuilder buildQueryForMatch(Uri uri, int match) {
        SelectionBuilder builder = new SelectionBuilder();
        String id;
        switch (match) {
            case 100:
                return builder.table("media");
            case 102:
                id = MediaUris.getMediaId(uri);
                return builder.table("media").where("media_id=?", id);
            case 200:
                return builder.table("seasons");
            case 201:
                id = SeasonUris.getSeasonsId(uri);
                return builder.table("seasons").where("seasons_id=?", id);
            case 300:
                return builder.table("local_media");
            case 301:
                id = LocalMediaUris.getMediaId(uri);
                return builder.table("local_media").where("media_id=?", id);
            case 302:
                id = String.valueOf(LocalMediaUris.getQueueId(uri));
                return builder.table("local_media").where("audio_queue_id=? OR video_queue_id =?", id, id);
            case 400:
                return builder.table("local_media LEFT OUTER JOIN media ON local_media.media_id = media.media_id AND local_media.media_id = ? ");
            case 401:
                id = LocalMediaUris.getMediaId(uri);
                // tableWithArgs binds the uri's media id to the join's placeholder. Because the
                // join is LEFT OUTER, local_media rows with other ids still come back, with null
                // media columns, unless the caller's selection filters them.
                return builder.tableWithArgs("local_media LEFT OUTER JOIN media ON local_media.media_id = media.media_id AND local_media.media_id = ? ", id);
            case 500:
                return builder.table("playable_local_media");
            case 501:
                id = PlayableLocalMediaUris.getMediaId(uri);
                return builder.table("playable_local_media").where("media_id=?", id);
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }
}
