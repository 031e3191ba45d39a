package com.norvotor.unocoinwallet.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.norvotor.unocoinwallet.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A push message with data becomes a notification that opens the splash with its link; the push SDK's own are left to it. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private static List<Notification> receive(Bundle data) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data));
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dataMessageShowsANotificationOpeningTheSplashWithItsLink() {
        Bundle data = new Bundle();
        data.putString("title", "Price alert");
        data.putString("message", "BTC crossed 50,00,000");
        data.putString("meta", "{\"url\":\"https://localhost/alerts\"}");

        List<Notification> shown = receive(data);

        assertEquals(1, shown.size());
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("NOTIFICATION", opens.getStringExtra("FROM"));
        assertEquals("https://localhost/alerts", opens.getStringExtra("link"));
    }

    @Test
    public void pushSdkMessageShowsNothingHere() {
        Bundle data = new Bundle();
        data.putString("title", "Offer");
        data.putString("smtPayload", "{\"trid\":\"1\"}");
        assertEquals(0, receive(data).size());
    }
}
