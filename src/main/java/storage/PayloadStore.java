package storage;

import android.content.Context;

import database.DatabaseManager;
import model.NotificationData;

/**
 * Keeps the payloads of scheduled notifications (status 's') in the push SDK's database, so they
 * can be re-armed after a reboot and their media removed when a campaign is rescheduled.
 */
public final class PayloadStore {
    public static volatile PayloadStore instance;

    private final Context context;

    private PayloadStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PayloadStore newInstance(Context context) {
        return new PayloadStore(context);
    }

    public void save(String id, String payload, int sourceType, NotificationData data) {
        DatabaseManager.get(context);
        DatabaseManager.insertScheduled(id, payload, sourceType, data);
    }
}
