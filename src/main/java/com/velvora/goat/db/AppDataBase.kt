/*
 * Declares the Room database of version 1 with four tables, and the DAOs that App's lazily built
 * database hands out. Date fields are stored as epoch milliseconds through DateConverter. The
 * companion reaches the database through App.instance, so it works only after App.onCreate.
 * account_info and cloud_config are key/value tables: writes replace a row with the same primary
 * key, and reads return the value column for a key.
 */
package com.velvora.goat.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.velvora.goat.App
import com.velvora.goat.db.entity.AccountInfo
import java.util.Date
import unnamed.CloudConfig
import unnamed.DeltaAmountRecordEntity
import unnamed.Event
import unnamed.EventDao

@Database(
    entities = [AccountInfo::class, DeltaAmountRecordEntity::class, Event::class, CloudConfig::class],
    version = 1,
    exportSchema = false
)
/**
 * The converter applies to every entity and DAO of this database.
 */
@TypeConverters(AppDataBase.DateConverter::class)
abstract class AppDataBase : RoomDatabase() {
    abstract fun accountInfoDao(): AccountInfoDao
    abstract fun deltaAmountRecordDao(): DeltaAmountRecordDao
    abstract fun eventDao(): EventDao
    abstract fun cloudConfigDao(): CloudConfigDao

    @Dao
    interface AccountInfoDao {
        /**
         * REPLACE overwrites a row that has the same primary key instead of failing.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        suspend fun insert(info: AccountInfo)

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        suspend fun insertAll(list: List<AccountInfo>)

        /**
         * Returns null when no row has this key.
         */
        @Query("SELECT value FROM account_info WHERE `key` = :key")
        suspend fun query(key: String): String?

        @Query("SELECT value FROM account_info WHERE `key` = :key")
        fun queryLiveData(key: String): LiveData<String?>

        /**
         * Removes every account row, for example when the session is cleared.
         */
        @Query("DELETE FROM account_info")
        suspend fun deleteAll()
    }

    @Dao
    interface DeltaAmountRecordDao {
        /**
         * There is no conflict strategy, so Room's default ABORT applies: an insert with an
         * existing primary key throws.
         */
        @Insert
        suspend fun insert(record: DeltaAmountRecordEntity)
    }

    @Dao
    interface CloudConfigDao {
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        suspend fun insertAll(list: List<CloudConfig>)

        /**
         * Both the namespace and the key must match; the result is null if no such row exists.
         */
        @Query("SELECT value FROM cloud_config WHERE nameSpace = :ns AND `key` = :key")
        suspend fun query(ns: String, key: String): String?

        @Query("SELECT COUNT(*) FROM cloud_config")
        fun getCount(): LiveData<Int>
    }

    class DateConverter {
        @TypeConverter
        fun fromDate(date: Date): Long = date.time

        @TypeConverter
        fun toDate(time: Long): Date = Date(time)
    }

    companion object {
        /** The database of the running app. */
        fun getDatabase(): AppDataBase = App.instance.database
    }
}
