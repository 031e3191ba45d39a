package database;

import android.database.Cursor;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

/**
 * The schema steps of NorvotorDatabase: kind 0 is 1 to 2, kind 1 is 2 to 3, kind 2 is 3 to 4. Each
 * step keeps the stored favourites and brings the favouriteCoins table to the columns of the next
 * version: the table is created when it is absent and every column it lacks is added (integer
 * columns with 0 for the rows already there).
 */
public final class DatabaseMigration extends Migration {

    public final int kind;

    public DatabaseMigration(int startVersion, int endVersion, int kind) {
        super(startVersion, endVersion);
        this.kind = kind;
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        switch (kind) {
            case 0:
            case 1:
            case 2:
                addMissingColumns(db);
                break;
            default:
                break;
        }
    }

    private static void addMissingColumns(SupportSQLiteDatabase db) {
        db.execSQL(DatabaseOpenDelegate.CREATE_FAVOURITE_COINS);
        Set<String> present = new HashSet<>();
        Cursor cursor = db.query("PRAGMA table_info(`favouriteCoins`)");
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                present.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        for (String[] column : DatabaseOpenDelegate.COLUMNS) {
            if (!present.contains(column[0])) {
                String definition = "INTEGER".equals(column[1]) ? "INTEGER NOT NULL DEFAULT 0" : "TEXT";
                db.execSQL("ALTER TABLE `favouriteCoins` ADD COLUMN `" + column[0] + "` " + definition);
            }
        }
    }
}
