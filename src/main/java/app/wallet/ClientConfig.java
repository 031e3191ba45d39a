package app.wallet;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.wallet2.MultiHandler;

import com.norvotor.unocoinwallet.pojos.FavouriteCoin;

/**
 * The DAO of the favouriteCoins table (NorvotorDatabase.favouriteCoinDao()). The list query is
 * FavouriteCoinsTask (mode 0), observed through database's InvalidationTracker.
 */
public final class ClientConfig {

    public final RoomDatabase database;

    /** Writes a favourite; a row with the same id is replaced, id 0 gets a new id. */
    public final EntityInsertionAdapter<FavouriteCoin> insertAdapter;

    /** Removes the favourite of one user for one coin of one base market. */
    public final SharedSQLiteStatement deleteStatement;

    public ClientConfig(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<FavouriteCoin>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `favouriteCoins` (`id`,`user_id`,`coin`,`coin_name`,`coin_img_url`,"
                        + "`exchange_enabled`,`exchange_min`,`watermark`,`black`,`is_favorite`,`hash_url`,`base_coin`,"
                        + "`base_scale`,`pair_scale`,`view_base_scale`,`view_pair_scale`,`amount_min_buy`,`amount_min_sell`)"
                        + " VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, FavouriteCoin entity) {
                MultiHandler.encodeFavouriteCoin(statement, entity);
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM favouriteCoins WHERE user_id = ? AND coin = ? AND base_coin = ?";
            }
        };
    }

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

    public void delete(String userId, String coin, String baseCoin) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteStatement.acquire();
        bind(statement, 1, userId);
        bind(statement, 2, coin);
        bind(statement, 3, baseCoin);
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

    private static void bind(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
