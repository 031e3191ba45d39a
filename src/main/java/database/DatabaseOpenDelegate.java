/*
 * Room's open helper calls these callbacks to create, drop, open and validate the favouriteCoins
 * table of schema version 4. CREATE_FAVOURITE_COINS and COLUMNS describe the same layout, and
 * DatabaseMigration reuses both to bring older files up to it. A column added to one must
 * therefore be added to the other. onValidateSchema builds the expected TableInfo from COLUMNS and
 * compares it with what it reads from the file. Lifecycle events are passed on to the callbacks
 * registered on NorvotorDatabase_Impl.
 */
package database;

import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.norvotor.unocoinwallet.data.db.NorvotorDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Schema callbacks of NorvotorDatabase (version 4): creates, drops and checks the favouriteCoins
 * table and hands the opened database to NorvotorDatabase_Impl.
 */
public final class DatabaseOpenDelegate extends RoomOpenHelper.Delegate {

    /**
     * This is the schema version given to Room; the steps in DatabaseMigration end at 4.
     */
    public static final int VERSION = 4;

    /** The favouriteCoins table; the columns follow FavouriteCoin and the insert of ClientConfig. */
    public static final String CREATE_FAVOURITE_COINS = "CREATE TABLE IF NOT EXISTS `favouriteCoins` ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `coin` TEXT, `coin_name` TEXT, "
            + "`coin_img_url` TEXT, `exchange_enabled` TEXT, `exchange_min` TEXT, `watermark` TEXT, `black` TEXT, "
            + "`is_favorite` INTEGER NOT NULL, `hash_url` TEXT, `base_coin` TEXT, `base_scale` INTEGER NOT NULL, "
            + "`pair_scale` INTEGER NOT NULL, `view_base_scale` INTEGER NOT NULL, `view_pair_scale` INTEGER NOT NULL, "
            + "`amount_min_buy` TEXT, `amount_min_sell` TEXT)";

    /** Column name and SQL type of every column after id, in table order. */
    static final String[][] COLUMNS = {
            {"user_id", "TEXT"}, {"coin", "TEXT"}, {"coin_name", "TEXT"}, {"coin_img_url", "TEXT"},
            {"exchange_enabled", "TEXT"}, {"exchange_min", "TEXT"}, {"watermark", "TEXT"}, {"black", "TEXT"},
            {"is_favorite", "INTEGER"}, {"hash_url", "TEXT"}, {"base_coin", "TEXT"}, {"base_scale", "INTEGER"},
            {"pair_scale", "INTEGER"}, {"view_base_scale", "INTEGER"}, {"view_pair_scale", "INTEGER"},
            {"amount_min_buy", "TEXT"}, {"amount_min_sell", "TEXT"}};

    private final NorvotorDatabase_Impl database;

    public DatabaseOpenDelegate(NorvotorDatabase_Impl database) {
        super(VERSION);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS keeps this from failing on a file that already has the table; Room's
        // master table is created and filled after it.
        db.execSQL(CREATE_FAVOURITE_COINS);
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery("favouriteCoins"));
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Only favouriteCoins is dropped, and each registered callback is then told of the
        // destructive migration.
        db.execSQL("DROP TABLE IF EXISTS `favouriteCoins`");
        List<? extends RoomDatabase.Callback> callbacks = database.callbacks();
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : callbacks) {
                callback.onDestructiveMigration(db);
            }
        }
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        List<? extends RoomDatabase.Callback> callbacks = database.callbacks();
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : callbacks) {
                callback.onCreate(db);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // The Impl is told first, so it holds the open database before any registered callback's
        // onOpen runs.
        database.onDatabaseOpen(db);
        List<? extends RoomDatabase.Callback> callbacks = database.callbacks();
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : callbacks) {
                callback.onOpen(db);
            }
        }
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase db) {
        // Room's helper that drops full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(db);
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase db) {
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The capacity of 18 is id plus the 17 entries of COLUMNS.
        HashMap<String, TableInfo.Column> columns = new HashMap<>(18);
        // id is primary-key position 1 and not null; every other column is given position 0.
        columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        for (String[] column : COLUMNS) {
            // Only INTEGER columns are not null, matching CREATE_FAVOURITE_COINS. For example,
            // base_scale is expected as INTEGER with notNull true, while coin is TEXT with notNull
            // false.
            boolean notNull = "INTEGER".equals(column[1]);
            columns.put(column[0], new TableInfo.Column(column[0], column[1], notNull, 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        // No foreign keys or indices are expected.
        TableInfo expected = new TableInfo("favouriteCoins", columns, new HashSet<>(0), new HashSet<>(0));
        TableInfo existing = TableInfo.read(db, "favouriteCoins");
        // Any difference in columns fails validation, and the message shows both the expected and
        // the found layouts.
        if (!expected.equals(existing)) {
            return new RoomOpenHelper.ValidationResult(false, "favouriteCoins(com.norvotor.unocoinwallet.pojos.FavouriteCoin).\n"
                    + " Expected:\n" + expected + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
