/*
 * Turns an incoming cloud message into a system notification. onHandleIntent reads the "msg" extra
 * as JSON into an MgoNotification, checks the message type, hands the notification to
 * showNotification, and then tells GCMBroadcastReceiver the intent is done. showNotification
 * fetches the full message content from a URL built from the notification id. It builds a
 * notification that opens MGONotificationsActivity with that content, adds Trailer, Buy and
 * More... buttons for the "action" template, and posts it under the notification's template and
 * id.
 */
package com.cytetec.application.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cytetec.application.R;
import com.cytetec.application.receiver.GCMBroadcastReceiver;
import com.cytetec.application.ui.activity.MGONotificationsActivity;
import com.cytetec.application.utils.MessageFetcher;
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties;
import com.cytetec.mgodataaccess.model.notifications.MessageContentResponse;
import com.cytetec.mgodataaccess.model.notifications.MgoNotification;

public class GCMIntentService extends IntentService {

    private static final String TAG = GCMIntentService.class.getName();

    private NotificationManager notificationManager;

    /**
     * Incremented before each post, so the first notification shown by this service instance
     * carries number 1, the next 2, and so on.
     */
    private int notificationCount = 0;

    public GCMIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();

        // Work happens only when "msg" is present and non-empty; otherwise the intent is dropped
        // without parsing or posting anything.
        if (extras.getCharSequence("msg") != null && extras.getCharSequence("msg").length() > 0) {

            String extraVal = extras.getCharSequence("msg").toString();

            Gson gson = new GsonBuilder().create();

            MgoNotification notification = gson.fromJson(extraVal, MgoNotification.class);

            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

            String messageType = gcm.getMessageType(intent);

            if (!extras.isEmpty()) {
                /*
                 * Filter messages based on message type; any other message types are ignored.
                 **/
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    showNotification(notification);
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                    showNotification(notification);
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    Log.d(TAG, "Notification message received");
                    showNotification(notification);
                }
            }

            // Tells GCMBroadcastReceiver that handling of this intent is finished; this is reached
            // only on the path with a non-empty "msg".
            GCMBroadcastReceiver.completeWakefulIntent(intent);
        }

    }

    private void showNotification(MgoNotification notification) {
        Log.d(TAG, "notification received - " + notification.toString());

        try {
            this.notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // For example, a notifications base B and id 42 give B/api/message/42.
            String url = String.format("%s/api/message/%s", ConfigurationProperties.getDeviceNotificationsUrl(), Integer.toString(notification.getId()));

            // onHandleIntent runs on the IntentService worker thread, so this fetch is not made on
            // the main thread.
            MessageContentResponse response = MessageFetcher.fetch(url);
            Intent intent1 = new Intent(this, MGONotificationsActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent1.putExtra("com.cytetec.mgodataaccess.model.notifications.MessageContentResponse", response);
            // Getting the matching PendingIntent and cancelling it invalidates the one held by any
            // earlier notification with the same target and request code 0, so the getActivity
            // call below creates a new one carrying this response.
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            pi.cancel();

            Intent notificationIntent = new Intent(this, MGONotificationsActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.putExtra("com.cytetec.mgodataaccess.model.notifications.MessageContentResponse", response);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // setDefaults(-1) turns on every default (sound, vibration, lights); the summary is
            // shown as plain content text and is parsed as HTML in the expanded style.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("Vidora Notification")
                    .setContentText(response.getContent().getSummary())
                    .setTicker(notification.getTitle())
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent)
                    .setDefaults(-1)
                    .setNumber(++notificationCount)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle("Vidora Notification").bigText(Html.fromHtml(response.getContent().getSummary())));



            // For the "action" template the action URL becomes a path segment: an action URL of
            // 123 gives scheme mgo, authority com.cytetec, path view/123/detail for Buy and
            // play/123/trailer for Trailer, while More... reuses the content intent.
            if(response.getContent().getTemplate().equals("action")) {
                Uri.Builder webLinkBuilder = new Uri.Builder().scheme("mgo").authority("com.cytetec").appendPath("view").appendPath(response.getContent().getAction().getUrl()).appendPath("detail");
                Uri.Builder trailerBuilder = new Uri.Builder().scheme("mgo").authority("com.cytetec").appendPath("play").appendPath(response.getContent().getAction().getUrl()).appendPath("trailer");

                Log.d(TAG, "TrailerBuilder Uri: " + trailerBuilder.build().toString());

                Intent webIntent = new Intent(Intent.ACTION_VIEW, webLinkBuilder.build());
                webIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Both view intents use request code 0, but their different data URIs keep their
                // PendingIntents from matching each other or the content intent.
                PendingIntent webPendingIntent = PendingIntent.getActivity(this, 0, webIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent trailerIntent = new Intent(Intent.ACTION_VIEW, trailerBuilder.build());
                trailerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent trailerPendingIntent = PendingIntent.getActivity(this, 0, trailerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                mBuilder.addAction(R.drawable.blue_rounded_button, "Trailer", trailerPendingIntent)
                        .addAction(R.drawable.blue_rounded_button,"Buy", webPendingIntent)
                        .addAction(R.drawable.blue_rounded_button,"More...", contentIntent);
            }

            // The template string is the tag and the id is the notification id, so a later message
            // with the same pair replaces this notification.
            this.notificationManager.notify(notification.getTemplate(), notification.getId(), mBuilder.build());
        } catch (Exception e) {
            Log.e(TAG, "exception thrown during notifications", e);
            e.printStackTrace();
        }
    }
}
