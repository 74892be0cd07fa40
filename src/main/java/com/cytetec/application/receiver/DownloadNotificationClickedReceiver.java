/*
 * Opens the app's splash screen with a SHOW_DOWNLOADS flag when the system DownloadManager reports
 * that its notification was clicked. Any other broadcast action is ignored.
 */
package com.cytetec.application.receiver;

import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.cytetec.application.ui.activity.SplashActivity;

public class DownloadNotificationClickedReceiver extends BroadcastReceiver {

    public DownloadNotificationClickedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(
                intent.getAction())) {
            Intent intentDownloadPage = new Intent(ContextUtil.getApplicationContext(), SplashActivity.class);
            intentDownloadPage.putExtra("SHOW_DOWNLOADS", true);
            // If a splash activity is already in the task, the activities above it are closed and
            // it gets the intent through onNewIntent rather than being recreated.
            intentDownloadPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(ContextUtil.getApplicationContext(), 0, intentDownloadPage, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // If the PendingIntent was canceled, the stack trace is printed and no screen opens.
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }
}
