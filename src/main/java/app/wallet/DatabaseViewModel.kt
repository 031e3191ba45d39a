/*
 * Gives each view model a FavouriteCoinRepository whose DAO comes from a lazily built Room
 * database stored on NorvotorDatabase.instance. getInstance builds that database at most once,
 * under a lock, and registers three migrations, and every later call returns the stored instance.
 */
package app.wallet

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.room.Room
import com.norvotor.unocoinwallet.data.db.NorvotorDatabase

open class DatabaseViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    val dao = FavouriteCoinRepository()

    init {
        // The DAO comes from the one database held on NorvotorDatabase.instance, so every view
        // model built here shares it.
        dao.favouriteCoinDao= getInstance(application.applicationContext).favouriteCoinDao()
    }

    companion object {
        private fun getInstance(appContext: Context): NorvotorDatabase {
            // The null check and the build sit under one lock, so two threads arriving together
            // cannot build two databases.
            synchronized(NorvotorDatabase::class.java) {
                if (NorvotorDatabase.instance == null) {
                    // fallbackToDestructiveMigration makes Room drop and recreate the tables when
                    // no registered migration covers a version jump. Stored favourites are lost in
                    // that case.
                    NorvotorDatabase.instance = Room.databaseBuilder(appContext.applicationContext,
                        NorvotorDatabase::class.java, "norvotor")
                        .fallbackToDestructiveMigration()
                        .addMigrations(NorvotorDatabase.migration1To2)
                        .addMigrations(NorvotorDatabase.migration2To3)
                        .addMigrations(NorvotorDatabase.migration3To4)
                        .build()
                }
                return NorvotorDatabase.instance!!
            }
        }
    }
}
