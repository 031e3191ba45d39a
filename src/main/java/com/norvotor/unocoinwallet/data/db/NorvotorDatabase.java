/*
 * Declares the abstract Room database, with a static instance slot, three DatabaseMigration steps
 * that take the schema from version 1 to 4, and the abstract accessor for its ClientConfig DAO.
 */
package com.norvotor.unocoinwallet.data.db;

import androidx.room.RoomDatabase;

import app.wallet.ClientConfig;
import database.DatabaseMigration;

public abstract class NorvotorDatabase extends RoomDatabase {
    public static NorvotorDatabase instance;
    public static final DatabaseMigration migration1To2 = new DatabaseMigration(1, 2, 0);
    public static final DatabaseMigration migration2To3 = new DatabaseMigration(2, 3, 1);
    public static final DatabaseMigration migration3To4 = new DatabaseMigration(3, 4, 2);

    public abstract ClientConfig favouriteCoinDao();
}
