package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.ref.WeakReference;

import model.NotificationData;

/**
 * Reads and writes the push SDK's stored notifications. Callers create the shared instance and
 * attach {@link #appDatabase} while a context is reachable; without it every call does nothing.
 */
public final class DatabaseManager {
    public static volatile DatabaseManager instance;
    public static volatile AppDatabase appDatabase;

    public final WeakReference<Context> context;

    public DatabaseManager(WeakReference<Context> context) {
        this.context = context;
    }

    private static NotificationTable table() {
        AppDatabase db = appDatabase;
        return db == null ? null : db.tableInfo();
    }

    /** True when a notification with this id (and the same sent time, when given) is stored. */
    public boolean isDuplicate(String id, String sentTime) {
        NotificationTable t = table();
        if (t == null || id == null) {
            return false;
        }
        String where = t.idColumn + " = ?" + (sentTime != null ? " AND " + t.sentTimeColumn + " = ?" : "");
        String[] args = sentTime != null ? new String[]{id, sentTime} : new String[]{id};
        try (Cursor c = t.database.query(t.tableName, new String[]{t.idColumn}, where, args, null, null, null)) {
            return c.getCount() > 0;
        }
    }

    /** Removes the stored row of this notification. */
    public void delete(String id, String payload, int sourceType) {
        NotificationTable t = table();
        if (t != null && id != null) {
            t.database.delete(t.tableName, t.idColumn + " = ?", new String[]{id});
        }
    }

    /** Stores (or replaces) the notification with status 'p', to be shown later. */
    public void save(String id, String payload, int sourceType, NotificationData data) {
        insert(id, payload, sourceType, data, "p");
    }

    /** Stores (or replaces) the notification with status 's' (scheduled). */
    public static void insertScheduled(String id, String payload, int sourceType, NotificationData data) {
        insert(id, payload, sourceType, data, "s");
    }

    static void insert(String id, String payload, int sourceType, NotificationData data, String status) {
        NotificationTable t = table();
        if (t == null || id == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(t.idColumn, id);
        values.put(t.payloadColumn, payload);
        values.put(t.sourceColumn, sourceType);
        values.put(t.priorityColumn, sourceType);
        values.put(t.statusColumn, status);
        if (data != null) {
            values.put(t.campaignColumn, data.sessionId);
            values.put(t.collapseKeyColumn, data.collapseKey);
            values.put(t.collapseIdColumn, data.collapseId);
            values.put(t.requestIdColumn, data.requestCode);
            values.put(t.sentTimeColumn, data.sentTime);
        }
        values.put(t.sortColumn, System.currentTimeMillis());
        t.database.insertWithOnConflict(t.tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Sets the status of the stored notification. */
    public void updateStatus(String id, String status) {
        NotificationTable t = table();
        if (t == null || id == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(t.statusColumn, status);
        t.database.update(t.tableName, values, t.idColumn + " = ?", new String[]{id});
    }

    /** The alarm request code stored for the notification, 0 when none. */
    public int findRequestId(String id) {
        NotificationTable t = table();
        if (t == null || id == null) {
            return 0;
        }
        try (Cursor c = t.database.query(t.tableName, new String[]{t.requestIdColumn}, t.idColumn + " = ?", new String[]{id}, null, null, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** The shared manager, with its database attached. */
    public static DatabaseManager get(Context context) {
        DatabaseManager manager = instance;
        if (manager == null) {
            synchronized (DatabaseManager.class) {
                manager = instance;
                if (manager == null) {
                    AppDatabase db = AppDatabase.instance;
                    if (db == null) {
                        db = AppDatabase.buildDatabase(context);
                        AppDatabase.instance = db;
                    }
                    appDatabase = db;
                    manager = new DatabaseManager(new WeakReference<>(context));
                    instance = manager;
                }
            }
        }
        return manager;
    }
}
