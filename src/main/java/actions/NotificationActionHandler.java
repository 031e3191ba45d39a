/*
 * Every handler ends by closing the notification through ActionDispatcher.cancel. The URL and
 * deeplink handlers first open the link from link(), the open-app handler passes no link, and the
 * reminder handler queues the scheduled-notification worker instead. link() reads actionParcel and
 * actionDeeplink when a handler runs, so both must be set before the handler is called.
 */
package actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.pritanor.android.workmgr.SMTScheduledPNWorker;

import java.util.concurrent.TimeUnit;

import dispatch.ActionDispatcher;
import model.NotificationAction;
import model.NotificationData;

/**
 * Runs the action button tapped on a push SDK notification ({@link #actionParcel}): open a URL,
 * open the app, dismiss, remind later, or open a deeplink.
 */
public final class NotificationActionHandler {
    public final Context context;
    public NotificationAction actionParcel;
    public String actionDeeplink;

    public NotificationActionHandler(Context context) {
        this.context = context;
    }

    /**
     * actionDeeplink takes precedence over the parcel's deeplink. If neither is set, or there is
     * no parcel, the result is null, and handleOpenUrl and handleDeeplink pass that null straight
     * to openDeeplink.
     */
    private String link() {
        if (actionDeeplink != null) {
            return actionDeeplink;
        }
        return actionParcel != null ? actionParcel.deeplink : null;
    }

    public void handleOpenUrl(NotificationData data, Bundle extras) {
        ActionDispatcher.openDeeplink(context, link());
        ActionDispatcher.cancel(context, data);
    }

    public void handleOpenApp(NotificationData data, Bundle extras) {
        ActionDispatcher.openDeeplink(context, null);
        ActionDispatcher.cancel(context, data);
    }

    public void handleDismiss(NotificationData data, Bundle extras) {
        ActionDispatcher.cancel(context, data);
    }

    /** Removes the notification and shows it again after the button's minutes (default 15). */
    public void handleReminder(NotificationData data, Bundle extras) {
        ActionDispatcher.cancel(context, data);
        // Only a positive reminderMinutes is used. For example, 30 gives a 30-minute delay, while
        // 0, a negative value or a missing parcel gives 15.
        int minutes = actionParcel != null && actionParcel.reminderMinutes > 0 ? actionParcel.reminderMinutes : 15;
        Data input = new Data.Builder()
                .putString("notification_data", data.payload)
                .putInt("source_type", data.sourceType)
                .build();
        // The notification is re-posted through WorkManager work, so the delay is persisted by
        // WorkManager rather than held in memory.
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(SMTScheduledPNWorker.class)
                .setInitialDelay(minutes, TimeUnit.MINUTES).setInputData(input).build());
    }

    public void handleDeeplink(Intent intent, NotificationData data, Bundle extras) {
        ActionDispatcher.openDeeplink(context, link());
        ActionDispatcher.cancel(context, data);
    }
}
