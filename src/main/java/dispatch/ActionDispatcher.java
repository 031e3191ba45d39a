package dispatch;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import database.DatabaseManager;
import model.NotificationData;

/**
 * Common steps of the push SDK's notification taps: the click event, opening the deeplink (or the
 * app), removing the notification, and marking a removed one.
 */
public final class ActionDispatcher {
    public final int kind;

    public ActionDispatcher(int kind) {
        this.kind = kind;
    }

    /** The notification was swiped away: it is marked dismissed ('d'). */
    public void handleDelete(Context context, Bundle extras) {
        NotificationData data = extras.getParcelable("notificationParcel");
        if (context != null && data != null) {
            DatabaseManager.get(context).updateStatus(data.notificationId, "d");
        }
    }

    /** A carousel tap opens the tapped image's deeplink ("carouselDeeplink"), else the notification's. */
    public void handleCarousel(Context context, Bundle extras) {
        NotificationData data = extras.getParcelable("notificationParcel");
        String link = extras.getString("carouselDeeplink");
        openDeeplink(context, link != null ? link : data != null ? data.deeplink : null);
        if (data != null) {
            cancel(context, data);
        }
    }

    /** Tells the app (a local broadcast named eventName with the tap's extras) of the click. */
    public void trackClick(Context context, Bundle extras, String eventName) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(eventName).putExtras(extras));
        NotificationData data = extras.getParcelable("notificationParcel");
        if (data != null) {
            DatabaseManager.get(context).updateStatus(data.notificationId, "o");
        }
    }

    /** Removes the tapped notification. */
    public void finishClick(Context context, Bundle extras) {
        NotificationData data = extras.getParcelable("notificationParcel");
        if (data != null) {
            cancel(context, data);
        }
    }

    public static void cancel(Context context, NotificationData data) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(data.notifId);
        }
    }

    /** Opens the deeplink in the app (or a browser); without one the app's launch screen opens. */
    public static void openDeeplink(Context context, String deeplink) {
        Intent intent;
        if (deeplink != null && !deeplink.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            intent.setPackage(context.getPackageName());
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent.setPackage(null);
            }
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                return;
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // no screen handles the link
        }
    }
}
