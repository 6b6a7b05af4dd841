/*
 * Runs on the IntentService worker thread, so the blocking GET is allowed there, and the service
 * stops once its queue is empty. It reads the notification server base from preferences, falling
 * back to the default domain. It fetches notification.json and posts a notification only when
 * "message" is non-empty. Network and JSON errors are only logged.
 */
package com.sollera.iphoneapps.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.sollera.iphoneapps.MainActivity;
import com.sollera.iphoneapps.R;
import com.sollera.iphoneapps.Utils;
import com.sollera.iphoneapps.preferences.RingPreferences;
import com.sollera.iphoneapps.request.HttpRequest;
import com.sollera.iphoneapps.request.URLBuilder;

import org.json.JSONObject;

// Posts the notification server's message, if any, opening MainActivity with its extras; then stops.
public class NotificationService extends IntentService {
    /**
     * Channel id passed to the builder on all versions; it is created only from Android O on.
     */
    private static final String CHANNEL = "ringtones";

    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String server = RingPreferences.getInstance().getString("setting_domain_ntf", URLBuilder.DEFAULT_DOMAIN);
        try {
            JSONObject message = new JSONObject(HttpRequest.sendGet(server + "notification.json"));
            String text = message.optString("message");
            if (text.isEmpty()) {
                // optString returns "" for a missing key, so a message-less reply posts nothing.
                return;
            }
            Intent open = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            for (String extra : new String[]{"onSearchKey", "onWebsite", "openApp"}) {
                // The null default leaves an extra null when the JSON lacks it, rather than the
                // empty string.
                open.putExtra(extra, message.optString(extra, null));
            }
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists keeps that channel's settings, so
                // repeating this each run is harmless.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The fixed id 1 makes a newer message replace the shown one. FLAG_UPDATE_CURRENT
            // refreshes the extras of the existing request-code-0 PendingIntent, so a tap carries
            // the latest values. The title falls back to the app name.
            manager.notify(1, new NotificationCompat.Builder(this, CHANNEL)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle(message.optString("title", getString(R.string.app_name)))
                    .setContentText(text)
                    .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
                    .build());
        } catch (Exception e) {
            Utils.LOG(e, "NotificationService");
        }
    }
}
