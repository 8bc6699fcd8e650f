/*
 * Turns Firebase Cloud Messaging messages that carry a data payload into high-priority system
 * notifications that open MainActivity when tapped. onMessageReceived reads the title, body and
 * image keys and makes sure the notification channel exists. addNotification then builds the
 * notification, downloads the optional image through getBitmapFromUrl on the calling thread, and
 * posts it under a fixed ID.
 */
package com.ixnoro.chat_plus.service;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ixnoro.chat_plus.MainActivity;
import com.ixnoro.chat_plus.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class PushNotificationService extends FirebaseMessagingService {

    final String CHANNEL_ID = "NOTIFICATION";


    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        // Messages with an empty data map post nothing; a missing key yields null, so the
        // notification is built without that title or text.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> map = remoteMessage.getData();

            String title = map.get("title");
            String des = map.get("body");
            String imgUrl = map.get("image");

            // The channel must exist before posting on API 26 and above; creating one whose ID
            // already exists does not add a second.
            createNotification();
            addNotification(title, des, imgUrl);

        }

        super.onMessageReceived(remoteMessage);
    }

    private void addNotification(String title, String des, String imgUrl) {

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration pattern alternates off and on times in milliseconds, starting with a
        // one-second wait; on API 26 and above the channel's settings govern sound and vibration
        // instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(PushNotificationService.this, CHANNEL_ID).
                setContentTitle(title).
                setContentText(des).
                setVibrate(new long[]{1000, 1000, 1000, 1000, 1000}).
                setSound(soundUri).
                setSmallIcon(R.drawable.chatplus_logo).
                setAutoCancel(true);

        // Any URL starting with "http", https included, gets the image; it is downloaded once per
        // call below, twice in all, and a failed download passes null to both.
        if (imgUrl != null) {
            if (imgUrl.startsWith("http")) {
                builder.setLargeIcon(getBitmapFromUrl(imgUrl));
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(getBitmapFromUrl(imgUrl)));
            }

        }

        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setAutoCancel(true);

        Intent intent = new Intent(this, MainActivity.class);

        // API 31 and above require a mutability flag on a PendingIntent; this one is immutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 10, intent,
                 PendingIntent.FLAG_IMMUTABLE );

        builder.setContentIntent(pendingIntent);

        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(getApplicationContext());

        // From API 33, posting needs the POST_NOTIFICATIONS runtime permission; without it,
        // nothing is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // The fixed ID 1 means each new message replaces the previous notification instead
                // of stacking.
                managerCompat.notify(1, builder.build());
            }


        } else {
            managerCompat.notify(1, builder.build());
        }


    }

    /**
     * Returns null on any exception or when the stream is not a decodable image; the connection is
     * closed in the finally block after the stream.
     */
    private Bitmap getBitmapFromUrl(String imgUrl) {

        try {
            URL url = new URL(imgUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // An input-only request stays a GET (doOutput would make it a POST on Android).
            connection.setDoInput(true);
            connection.connect();

            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }


        } catch (Exception ignore) {
            return null;
        }

    }

    private void createNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);

        }

    }
}
