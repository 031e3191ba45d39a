/*
 * Builds and posts push notifications from SDK payloads, and handles the receiver's follow-up
 * calls. showNotification parses a payload, then buildNotification makes sure the channel exists,
 * puts the parsed data into click and delete broadcasts, and builds the notification that is
 * posted under data.notifId. handleReceived cancels that same id and records status "d" for the
 * notification. handleAudioClick sends the parcel, with a play/pause action, to the music service.
 * The one shared instance caches the NotificationManager for all of these calls.
 */
package notifier;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.pritanor.android.notification.SMTPNActionReceiver;

import database.DatabaseManager;
import model.NotificationData;
import parser.NotificationParser;

/**
 * Draws the push SDK's notifications: title, message and, for the audio template, its playback
 * state. A tap goes to {@link SMTPNActionReceiver} with the parcel under "notificationParcel" and
 * the template under "type"; removing it sends "com.pritanor.android.notif_action_delete".
 */
public final class SmartechNotifier {
    public static final String CHANNEL_ID = "smt_default_channel";

    /**
     * Volatile, so a thread that reads it outside the lock in getInstance sees a fully built
     * object.
     */
    public static volatile SmartechNotifier instance;

    public NotificationManager notificationManager;

    public static SmartechNotifier getInstance() {
        SmartechNotifier notifier = instance;
        if (notifier == null) {
            synchronized (SmartechNotifier.class) {
                // Read again under the lock, because two threads can both see null above; only the
                // first one creates the instance.
                notifier = instance;
                if (notifier == null) {
                    notifier = new SmartechNotifier();
                    instance = notifier;
                }
            }
        }
        return notifier;
    }

    /**
     * The service is looked up on first use and then reused; if the lookup gives null, the next
     * call tries again.
     */
    private NotificationManager manager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /** Parses the payload and shows its notification; returns false for a payload that does not parse. */
    public boolean showNotification(Context context, String payload, int sourceType, boolean fromInbox) {
        // A null payload, a payload that is not JSON, or one without a trid gives null here, so
        // nothing is posted.
        NotificationData data = new NotificationParser(1).parse(payload, sourceType);
        if (data == null) {
            return false;
        }
        // notifId is the trid's hashCode, so a second payload with the same trid replaces the
        // shown notification instead of adding one.
        manager(context).notify(data.notifId, buildNotification(context, data, false));
        return true;
    }

    public Notification buildNotification(Context context, NotificationData data, boolean silent) {
        NotificationManager nm = manager(context);
        // Channels exist only from Android 8; the channel is created on the first call, and later
        // calls find it and skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Bundle extras = new Bundle();
        extras.putParcelable("notificationParcel", data);
        extras.putString("type", data.templateType);
        Intent click = new Intent(context, SMTPNActionReceiver.class).putExtras(extras);
        Intent delete = new Intent(context, SMTPNActionReceiver.class).setAction("com.pritanor.android.notif_action_delete").putExtras(extras);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // request code, so a rebuilt notification carries the current data.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        String text = data.message;
        if ("audio".equals(data.templateType)) {
            // For example, a playing item with message "Song" shows "Playing - Song", and a paused
            // one with no message shows just "Paused".
            text = (data.isPlaying ? "Playing" : "Paused") + (data.message != null ? " - " + data.message : "");
        }
        // An app icon id of 0 means none is declared, so the platform chat icon is used instead.
        // The delete intent uses notifId + 1 to keep it apart from the click intent; for
        // Integer.MAX_VALUE this wraps to Integer.MIN_VALUE.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(data.title)
                .setContentText(text)
                .setAutoCancel(true)
                .setOnlyAlertOnce(silent)
                .setContentIntent(PendingIntent.getBroadcast(context, data.notifId, click, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, data.notifId + 1, delete, flags));
        return builder.build();
    }

    /** A dismissed audio notification: its notification is removed and it is marked dismissed. */
    public void handleReceived(Bundle extras, Context context, boolean fromClick) {
        NotificationData data = extras.getParcelable("notificationParcel");
        if (data == null) {
            return;
        }
        NotificationManager nm = manager(context);
        if (nm != null) {
            nm.cancel(data.notifId);
        }
        // The status is keyed by the trid string (notificationId), not by the int id used to
        // cancel.
        DatabaseManager.get(context).updateStatus(data.notificationId, "d");
    }

    /** A tap on an audio notification toggles its playback in the music service. */
    public void handleAudioClick(Context context, Bundle extras) {
        NotificationData data = extras.getParcelable("notificationParcel");
        if (data == null) {
            return;
        }
        data.action = "ACTION_PLAY_PAUSE";
        Intent intent = new Intent();
        // The target is named by a string, so the compiler does not check that this class exists.
        intent.setClassName(context, "com.pritanor.android.notification.audio.SMTMusicService");
        intent.putExtra("notificationParcel", data);
        context.startService(intent);
    }
}
