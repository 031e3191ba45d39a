/*
 * Opens the push notification SQLite file at version 1 through SQLiteOpenHelper and hands out one
 * NotificationTable that wraps the writable connection. The table is created in onCreate on first
 * open, and onUpgrade leaves the stored data as it is.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push SDK's SQLite database: one table of notifications (see {@link NotificationTable}).
 */
public final class AppDatabase extends SQLiteOpenHelper {
    /**
     * The shared instance is set by callers such as DatabaseManager.get; buildDatabase itself does
     * not set it.
     */
    public static volatile AppDatabase instance;

    private NotificationTable table;

    private AppDatabase(Context context) {
        super(context, "smt_notifications.db", null, 1);
    }

    public static AppDatabase buildDatabase(Context context) {
        return new AppDatabase(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(NotificationTable.CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The notification table; null when the database cannot be opened. */
    public synchronized NotificationTable tableInfo() {
        // The table is built lazily under the lock. If opening fails, null is returned and table
        // stays null, so the next call tries again.
        if (table == null) {
            try {
                table = new NotificationTable(getWritableDatabase());
            } catch (Exception e) {
                return null;
            }
        }
        return table;
    }
}
