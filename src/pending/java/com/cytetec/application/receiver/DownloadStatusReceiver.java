/*
 * Reacts to DownloadManager completion broadcasts by reading the finished download's row. Success
 * and failure are both broadcast locally through DownloadNotifications and reported to
 * DownloadQueueManager, while a paused download only shows a toast.
 */
package com.cytetec.application.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.cytetec.application.MGoApplication;
import com.cytetec.application.R;
import com.cytetec.application.broadcast.DownloadNotifications;
import com.cytetec.application.service.DownloadQueueManager;

public class DownloadStatusReceiver extends BroadcastReceiver {

    private void showToast(String msg, Context c) {
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Falls back to 0 when the broadcast carries no id, and the query below then filters on
        // that value.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        
        Log.v("DownloadStatusReceiver", "Download Receiver called: " + downloadId);

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            String msg = null;
            DownloadManager dlManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cur = dlManager.query(query);
            int syncState = 0;
            int errorCode = 0;
            // When there is no row or the cursor is null, syncState stays 0, which matches no
            // case, so nothing is reported.
            if (cur != null && cur.moveToFirst()) {
                syncState = cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS));
                errorCode = cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_REASON));
                switch (syncState) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        LocalBroadcastManager.getInstance(MGoApplication.getInstance()).sendBroadcast(DownloadNotifications.completed(downloadId));
                        // The open cursor, positioned on this download's row, is passed to the
                        // queue manager.
                        DownloadQueueManager.getInstance().updateStatus(cur, true);
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        msg = MGoApplication.getInstance().getResources().getString(R.string.download_paused);
                        showToast(msg, context);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        // The message is only logged below; for reason 1001 it reads " Error code:
                        // 1001-" followed by the download_failed string.
                        msg = " Error code: " + errorCode + "-" + MGoApplication.getInstance().getResources().getString(R.string.download_failed);
                        LocalBroadcastManager.getInstance(MGoApplication.getInstance()).sendBroadcast(DownloadNotifications.failed(downloadId, errorCode));
                        DownloadQueueManager.getInstance().markFailed(cur);
                        break;
                    default:
                        break;
                }
                Log.v("DownloadStatusReceiver", "Message : " + msg);
            }
            // The cursor is closed here for every state except success, where it was handed to
            // updateStatus above.
            if (cur != null && syncState != DownloadManager.STATUS_SUCCESSFUL) {
                cur.close();
            }
        }
    }
}
