/*
 * Checks the push SDK's tap handling under AndroidStart. SmartechNotifier draws a simple
 * notification with a deep link. The test takes the broadcast Intent saved in that notification's
 * content PendingIntent and hands it straight to SMTPNActionReceiver. It then expects exactly one
 * started activity, an ACTION_VIEW of the deep link in a new task, with no notification left.
 */
package com.pritanor.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import com.norvotor.unocoinwallet.AndroidStart;

import notifier.SmartechNotifier;

/** Tapping a push SDK notification reaches SMTPNActionReceiver, which opens its deep link and removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidStart.class)
public class NotificationTapTest {

    @Test
    public void tappingTheNotificationOpensItsDeepLinkAndRemovesIt() {
        Application app = RuntimeEnvironment.getApplication();
        String link = "https://acme.example/in/support/trading-faq";
        // the SDK draws a simple push with a deep link
        SmartechNotifier.getInstance().showNotification(app, "{\"trid\":\"cmp-7-42\",\"title\":\"Trading FAQ\","
                + "\"message\":\"Learn to trade\",\"deeplink\":\"" + link + "\",\"type\":\"simple\"}", 1, false);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
        // The SDK posts exactly one notification for this payload.
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);

        // the system hands the notification's tap broadcast to the receiver named in it
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SMTPNActionReceiver.class.getName(), tap.getComponent().getClassName());
        // Calling onReceive directly takes the place of the system delivering the tap broadcast.
        new SMTPNActionReceiver().onReceive(app, tap);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened no screen", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
        // Android requires an activity started from an application context to carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, notifications.size());
        // The tap started no second activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
