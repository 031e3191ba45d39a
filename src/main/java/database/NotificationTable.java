/*
 * Names the notification table's columns and wraps the open SQLiteDatabase that DatabaseManager
 * queries through them. AppDatabase.onCreate runs CREATE_SQL, which is the schema these names must
 * match. id is the primary key, so an insert with CONFLICT_REPLACE overwrites the earlier row that
 * has the same id.
 */
package database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The table of stored notifications and its column names. status: 's' scheduled, 'p' waiting
 * (collapsed), 'r' shown, 'c' cancelled.
 */
public final class NotificationTable {
    public static final String TABLE = "notification";
    static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE + " (id TEXT PRIMARY KEY, payload TEXT, "
            + "source INTEGER, priority INTEGER, status TEXT, campaign TEXT, collapse_key TEXT, collapse_id INTEGER, "
            + "request_id INTEGER, sent_time TEXT, published_time TEXT, modified INTEGER)";

    public final SQLiteDatabase database;
    public final String tableName = TABLE;
    public final String idColumn = "id";
    public final String payloadColumn = "payload";
    public final String sourceColumn = "source";
    public final String priorityColumn = "priority";
    public final String statusColumn = "status";
    public final String campaignColumn = "campaign";
    public final String collapseKeyColumn = "collapse_key";
    public final String collapseIdColumn = "collapse_id";
    public final String requestIdColumn = "request_id";
    public final String sentTimeColumn = "sent_time";
    /**
     * "modified" holds the time in milliseconds of the last insert, which DatabaseManager.insert
     * sets.
     */
    public final String sortColumn = "modified";

    /**
     * The constructor is package-private, so the object is built inside the database package, as
     * AppDatabase.tableInfo does.
     */
    NotificationTable(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Runs the given SQL without bound arguments; the caller must close the returned Cursor.
     */
    public Cursor rawQuery(String sql) {
        return database.rawQuery(sql, null);
    }
}
