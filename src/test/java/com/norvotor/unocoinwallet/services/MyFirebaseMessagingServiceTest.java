/*
 * Drives MyFirebaseMessagingService with hand-built RemoteMessages and inspects what
 * NotificationManager holds afterwards. A bundle with title, message and meta becomes one
 * notification whose tap opens SplashActivity with FROM and link extras. A bundle with smtPayload
 * is drawn by the push SDK, and its tap goes to SMTPNActionReceiver. A payload with a future
 * publishedDate is not shown at once but passed to SMTAlarmService. The test runs that service,
 * fires the alarm it sets and runs the scheduled-notification service to see the notification
 * posted. ShadowJobWork keeps the SDK's queued work intents so the test can run them by hand.
 */
package com.norvotor.unocoinwallet.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.norvotor.unocoinwallet.AndroidStart;
import com.norvotor.unocoinwallet.ShadowJobWork;
import com.norvotor.unocoinwallet.SplashActivity;
import com.pritanor.android.notification.SMTPNActionReceiver;
import com.pritanor.android.notification.SMTScheduledPNReceiver;
import com.pritanor.android.notification.services.SMTAlarmService;
import com.pritanor.android.notification.services.SMTScheduledNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** A push message with data becomes a notification that opens the splash with its link; the push SDK draws its own, or schedules one published later. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidStart.class, shadows = ShadowJobWork.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Each call sets up a fresh service. The returned list holds every notification posted so far
     * in the test, not only the one for this message.
     */
    private static List<Notification> receive(Bundle data) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data));
        return shown();
    }

    private static List<Notification> shown() {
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
        // The saved Intent of the content PendingIntent is what a tap would launch. The link extra
        // comes from the url field of meta.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("NOTIFICATION", opens.getStringExtra("FROM"));
        assertEquals("https://localhost/alerts", opens.getStringExtra("link"));
    }

    @Test
    public void pushSdkMessageIsDrawnByTheSdkOrScheduledForItsPublishDate() throws Exception {
        Bundle data = new Bundle();
        data.putString("smtPayload", "{\"trid\":\"1\",\"title\":\"Offer\",\"message\":\"10% off\"}");
        List<Notification> shown = receive(data);
        assertEquals(1, shown.size());
        assertEquals("Offer", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SMTPNActionReceiver.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // Formats the time in the payload's date pattern, to whole seconds, in UTC, so the parsed
        // time equals the alarm's trigger time exactly. One hour ahead keeps the date in the
        // future.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String inAnHour = utc.format(new Date(System.currentTimeMillis() + 3600_000L));
        // Clearing the captured work makes index 0 the alarm service's work from this message.
        // Index 1 will then be the work the receiver queues when the alarm goes off.
        ShadowJobWork.work.clear();
        data.putString("smtPayload", "{\"trid\":\"2\",\"cmpId\":\"7\",\"title\":\"Sale\",\"publishedDate\":\"" + inAnHour + "\"}");
        assertEquals(1, receive(data).size()); // not yet: the SDK's alarm service schedules it
        // Runs the captured work synchronously. The service is expected to set one alarm at the
        // publish time.
        Robolectric.setupService(SMTAlarmService.class).onHandleIntent(ShadowJobWork.work.get(0));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(utc.parse(inAnHour).getTime(), alarm.getTriggerAtMs());

        // The alarm's PendingIntent carries the intent the receiver gets.
        new SMTScheduledPNReceiver().onReceive(RuntimeEnvironment.getApplication(), shadowOf(alarm.operation).getSavedIntent()); // the alarm goes off
        Robolectric.setupService(SMTScheduledNotificationService.class).onHandleIntent(ShadowJobWork.work.get(1));
        // The scheduled notification is the second one posted in this test.
        assertEquals("Sale", shown().get(1).extras.getString(Notification.EXTRA_TITLE));
    }
}
