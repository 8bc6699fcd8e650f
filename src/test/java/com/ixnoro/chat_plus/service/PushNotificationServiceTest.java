/*
 * Feeds data messages to PushNotificationService and checks what it posts. Nothing is posted
 * without POST_NOTIFICATIONS or for a message with no data. Once permission is granted, a data
 * message yields a notification on channel NOTIFICATION with the message's title and body. It also
 * carries a large icon fetched from the image URL and a tap intent that opens MainActivity.
 */
package com.ixnoro.chat_plus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.ixnoro.chat_plus.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.URL;

import stubserver.ServicesStandIn;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest {

    @Test
    public void dataMessagePostsNotificationOpeningMain() throws Exception {
        // The image URL comes from the search endpoint of ServicesStandIn, so the service's image
        // download has something to fetch.
        String search = new String(new URL(ServicesStandIn.start() + "/search?term=cat").openStream().readAllBytes());
        String img = new JSONObject(search).getJSONArray("results").getJSONObject(0).getString("artworkUrl100");
        RemoteMessage data = new RemoteMessage.Builder("app@fcm").addData("title", "Hi").addData("body", "News").addData("image", img).build();
        PushNotificationService service = Robolectric.buildService(PushNotificationService.class).create().get();
        ShadowNotificationManager nm = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

        service.onMessageReceived(data);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").build());
        // Zero after two calls covers both cases: no permission, and a message with no data.
        assertEquals(0, nm.size());

        service.onMessageReceived(data);
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("NOTIFICATION", n.getChannelId());
        assertEquals("Hi", shadowOf(n).getContentTitle());
        assertEquals("News", shadowOf(n).getContentText());
        // A non-null large icon shows that the image named in the data was downloaded and decoded.
        assertNotNull(n.getLargeIcon());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
