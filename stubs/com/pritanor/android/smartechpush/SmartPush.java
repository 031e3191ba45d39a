package com.pritanor.android.smartechpush;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.RemoteMessage;
import com.pritanor.android.notification.services.SMTAlarmService;
import com.pritanor.android.smartechpush.notification.SMTNotificationReceivedListener;


import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import handler.NotificationHandler;
import model.NotificationData;
import notifier.SmartechNotifier;

/**
 * Stand-in for the Smartech (Netcore) push SDK. The real SDK registers the push token with the
 * vendor's servers and draws its own notifications; this one keeps the token and the permission
 * state on the device, and recognises the SDK's own pushes (data key {@code smtPayload}), handing
 * their payload to the received listener and to the SDK's own parts: one published later goes to
 * {@link SMTAlarmService}, which schedules it, any other is drawn at once by {@link SmartechNotifier}.
 */
public final class SmartPush {

    private static volatile SmartPush instance;

    /** The source type of a push that came through FCM. */
    private static final int FCM_SOURCE = 1;
    /** The job id of the alarm service's work. */
    private static final int ALARM_JOB_ID = 1001;

    private final Context context;
    private SMTNotificationReceivedListener receivedListener;
    private Object clickListener;

    private SmartPush(Context context) {
        this.context = context;
    }

    public static SmartPush getInstance(WeakReference<Context> contextRef) {
        if (instance == null) {
            synchronized (SmartPush.class) {
                if (instance == null) {
                    Context ctx = contextRef == null ? null : contextRef.get();
                    instance = new SmartPush(ctx == null ? null : ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void setSMTNotificationReceivedListener(SMTNotificationReceivedListener listener) {
        this.receivedListener = listener;
    }

    /** The app's click handler for the SDK's notifications. */
    public void setSMTNotificationClickListener(Object listener) {
        this.clickListener = listener;
    }

    public Object getSMTNotificationClickListener() {
        return clickListener;
    }

    public void setDevicePushToken(String token) {
        context.getSharedPreferences("smartpush_stand_in", Context.MODE_PRIVATE).edit().putString("token", token).apply();
    }

    public String getDevicePushToken() {
        return context.getSharedPreferences("smartpush_stand_in", Context.MODE_PRIVATE).getString("token", "");
    }

    public void updateNotificationPermission(int granted) {
        context.getSharedPreferences("smartpush_stand_in", Context.MODE_PRIVATE).edit().putInt("permission", granted).apply();
    }

    /** True when the message is one of the SDK's pushes (and so handled here). */
    public boolean handleRemotePushNotification(RemoteMessage message) {
        Map<String, String> data = message.getData();
        String payload = data.get("smtPayload");
        if (payload == null) {
            return false;
        }
        if (receivedListener != null) {
            receivedListener.onNotificationReceived(payload);
        }
        NotificationData notification = new NotificationHandler().parseNotification(payload, FCM_SOURCE);
        if (notification != null) {
            if (isLater(notification.publishedTimeStamp)) {
                Intent work = new Intent().putExtra("notif_data", notification).putExtra("payload", payload);
                JobIntentService.enqueueWork(context, SMTAlarmService.class, ALARM_JOB_ID, work);
            } else {
                SmartechNotifier.getInstance().showNotification(context, payload, FCM_SOURCE, false);
            }
        }
        return true;
    }

    /** True for a publish date (UTC, as the alarm service reads it) after now; false for none or one that does not parse. */
    private static boolean isLater(String published) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return published != null && format.parse(published).after(new Date());
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /** Body of the SDK's token-fetch completion (a lambda in the SDK): stores the token got. */
    public static void b(SmartPush smartPush, Context context, Task<?> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            smartPush.setDevicePushToken(String.valueOf(task.getResult()));
        }
    }

    /** Body of the SDK's deferred start task (a lambda in the SDK): nothing to fetch here. */
    public static void c(Context context, SmartPush smartPush) {
    }
}
