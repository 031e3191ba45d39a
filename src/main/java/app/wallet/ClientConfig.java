/*
 * A Room DAO for the favouriteCoins table. The constructor builds one insert adapter and one
 * shared delete statement on the given database, and both write methods reuse them. Each call to
 * insert or delete runs in its own transaction on that database, so one write never joins a
 * caller's batch unless the caller already holds a transaction. Both methods block the calling
 * thread, and Room's assertNotSuspendingTransaction check runs first in each of them.
 */
package app.wallet;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvotor.unocoinwallet.pojos.FavouriteCoin;

/**
 * The DAO of the favouriteCoins table (NorvotorDatabase.favouriteCoinDao()). The list query is
 * FavouriteCoinsTask (mode 0), observed through database's InvalidationTracker.
 */
public final class ClientConfig {

    /**
     * Owns the transactions, and both compiled statements are tied to it.
     */
    public final RoomDatabase database;

    /** Writes a favourite; a row with the same id is replaced, id 0 gets a new id. */
    public final EntityInsertionAdapter<FavouriteCoin> insertAdapter;

    /** Removes the favourite of one user for one coin of one base market. */
    public final SharedSQLiteStatement deleteStatement;

    public ClientConfig(RoomDatabase database) {
        this.database = database;
        // The adapter compiles its query once and rebinds it for each entity passed to insert.
        this.insertAdapter = new EntityInsertionAdapter<FavouriteCoin>(database) {
            @Override
            protected String createQuery() {
                // With OR REPLACE, a conflicting row is deleted and the new one is inserted.
                // nullif(?, 0) turns a bound id of 0 into NULL before it reaches the id column, so
                // bind can pass the raw id without checking it.
                return "INSERT OR REPLACE INTO `favouriteCoins` (`id`,`user_id`,`coin`,`coin_name`,`coin_img_url`,"
                        + "`exchange_enabled`,`exchange_min`,`watermark`,`black`,`is_favorite`,`hash_url`,`base_coin`,"
                        + "`base_scale`,`pair_scale`,`view_base_scale`,`view_pair_scale`,`amount_min_buy`,`amount_min_sell`)"
                        + " VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, FavouriteCoin entity) {
                // Positions 1 to 18 follow the placeholder order of createQuery(). Null strings are
                // bound as SQL NULL, and favourite is stored as 1 or 0.
                statement.bindLong(1, entity.getId());
                if (entity.getUserId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUserId());
                }
                if (entity.getCoin() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getCoin());
                }
                if (entity.getCoinName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getCoinName());
                }
                if (entity.getCoinImgUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getCoinImgUrl());
                }
                if (entity.getExchange_enabled() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getExchange_enabled());
                }
                if (entity.getExchange_min() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getExchange_min());
                }
                if (entity.getWatermark() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getWatermark());
                }
                if (entity.getBlack() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getBlack());
                }
                statement.bindLong(10, entity.isFavorite() ? 1L : 0L);
                if (entity.getHash_url() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getHash_url());
                }
                if (entity.getBase_coin() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getBase_coin());
                }
                // The four scale values are bound with bindLong and have no null branch, unlike
                // the string columns.
                statement.bindLong(13, entity.getBase_scale());
                statement.bindLong(14, entity.getPair_scale());
                statement.bindLong(15, entity.getView_base_scale());
                statement.bindLong(16, entity.getView_pair_scale());
                if (entity.getAmount_min_buy() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getAmount_min_buy());
                }
                if (entity.getAmount_min_sell() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getAmount_min_sell());
                }
            }
        };
        // A SharedSQLiteStatement hands out one compiled statement through acquire, and release
        // returns it for reuse. This is why delete must release in a finally block.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM favouriteCoins WHERE user_id = ? AND coin = ? AND base_coin = ?";
            }
        };
    }

    /**
     * If insertAdapter.insert throws, setTransactionSuccessful is skipped and endTransaction rolls
     * the write back, so a failed insert leaves the table unchanged.
     */
    public void insert(FavouriteCoin coin) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(coin);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * A row is removed only when all three columns are equal to the arguments. A null argument is
     * bound as SQL NULL, and "user_id = NULL" is never true, so a delete with a null userId
     * removes nothing. One matching row or many are all removed in a single transaction.
     */
    public void delete(String userId, String coin, String baseCoin) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteStatement.acquire();
        bind(statement, 1, userId);
        bind(statement, 2, coin);
        bind(statement, 3, baseCoin);
        // The outer finally releases the statement even when beginTransaction or the update
        // throws, so the shared statement is never left acquired.
        try {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteStatement.release(statement);
        }
    }

    /**
     * Same null handling as the string columns in the adapter's bind.
     */
    private static void bind(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
