/*
 * Concrete Room database: it builds the SQLite open helper around a DatabaseOpenDelegate, watches
 * the favouriteCoins table for invalidation and hands out one lazily created ClientConfig DAO. The
 * delegate receives this instance in createOpenHelper and calls back into onDatabaseOpen and
 * callbacks(), so those hooks only run once Room has asked for the open helper. clearAllTables
 * empties the one table and then compacts the file.
 */
package com.norvotor.unocoinwallet.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.wallet.ClientConfig;
import database.DatabaseOpenDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NorvotorDatabase_Impl extends NorvotorDatabase {

    /**
     * Volatile so that the unlocked first check in favouriteCoinDao sees a fully constructed DAO
     * written by another thread.
     */
    public volatile ClientConfig daoInstance;

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Returns an empty list, so Room applies no auto-migrations for this database.
        return new ArrayList();
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // Both maps are empty: there are no shadow tables or views, and favouriteCoins is the only
        // table whose changes are tracked.
        return new InvalidationTracker(this, hashMap, hashMap2, "favouriteCoins");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The schema callbacks come from DatabaseOpenDelegate; the identity names the schema.
        RoomOpenHelper callback = new RoomOpenHelper(config, new DatabaseOpenDelegate(this), "favouriteCoins");
        // The factory configured on the builder creates the helper, using the configured file name
        // and the RoomOpenHelper as its callback for create, upgrade and open events.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    public final void clearAllTables() {
        // Room refuses this on the main thread, because the delete and the VACUUM can block for a
        // long time.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction, so either every row is removed or none are.
            beginTransaction();
            db.execSQL("DELETE FROM `favouriteCoins`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // The checkpoint runs after the transaction has ended, so the write-ahead log is
            // flushed into the main file; VACUUM is skipped while an outer transaction is still
            // open, because SQLite rejects VACUUM inside a transaction.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // ClientConfig is registered with an empty list, meaning it needs no type converters.
        hashMap.put(ClientConfig.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final ClientConfig favouriteCoinDao() {
        ClientConfig clientConfig;
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // check inside the lock stops two threads from each creating one.
        if (this.daoInstance != null) {
            return this.daoInstance;
        }
        synchronized (this) {
            if (this.daoInstance == null) {
                this.daoInstance = new ClientConfig(this);
            }
            clientConfig = this.daoInstance;
        }
        return clientConfig;
    }

    /** Called by DatabaseOpenDelegate when the database is open: keeps it and starts the invalidation tracker. */
    public final void onDatabaseOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    /** The callbacks added on the builder, for DatabaseOpenDelegate; null when none were added. */
    public final List<? extends RoomDatabase.Callback> callbacks() {
        return mCallbacks;
    }
}
