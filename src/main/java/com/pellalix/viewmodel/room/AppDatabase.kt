/*
 * Declares the Room database holding four entity tables at schema version 2 and gives out one
 * shared instance per process. Callers reach the tables only through the four abstract DAO
 * getters, which Room implements. getDatabase builds the database lazily on its first call and
 * registers the 1-to-2 migration so that an existing version 1 file is upgraded when it is opened.
 */
package com.pellalix.viewmodel.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.dao.BrandPopupDao
import app.data.dao.SharedActivityBrandDao
import app.data.dao.SimpleKeyValueDao
import app.data.dao.UserBehaviorDao
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.entity.BrandPopup
import app.data.entity.SharedActivityBrand
import app.data.entity.SimpleKeyValue
import app.data.entity.UserBehavior

@Database(
    entities = [SharedActivityBrand::class, UserBehavior::class, BrandPopup::class, SimpleKeyValue::class],
    version = 2
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun brandPopupDao(): BrandPopupDao
    abstract fun sharedActivityBrandDao(): SharedActivityBrandDao
    abstract fun simpleKeyValueDao(): SimpleKeyValueDao
    abstract fun userBehaviorDao(): UserBehaviorDao

    companion object {

        /**
         * Volatile so that a thread reading instance outside the lock sees a reference that
         * another thread has fully published.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * A private monitor object, so no outside code can hold the same lock.
         */
        private val lock = Any()

        /**
         * Version 1 to 2: every table that version 1 lacked is created as version 2 defines it.
         */
        private fun getMigrations() = object : Migration(1, 2) {
            // Every statement uses IF NOT EXISTS, so tables already present in version 1 stay as
            // they are. The column definitions must match what Room expects for the version 2
            // entities, or Room's schema check fails when the database opens.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `shared_activity_brand` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `activity_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `user_id` TEXT NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_behavior` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL DEFAULT '0', `type` INTEGER NOT NULL DEFAULT 0, `status` INTEGER NOT NULL DEFAULT 0, `addTime` INTEGER NOT NULL DEFAULT 0, `desc` TEXT NOT NULL DEFAULT '')")
                db.execSQL("CREATE TABLE IF NOT EXISTS `brand_popup` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL DEFAULT '0', `time` INTEGER NOT NULL DEFAULT 0, `popupId` TEXT NOT NULL DEFAULT '')")
                db.execSQL("CREATE TABLE IF NOT EXISTS `simple_key_value` (`id` INTEGER NOT NULL, `uuid` TEXT NOT NULL DEFAULT '0', `simple_key` TEXT NOT NULL DEFAULT '', `simple_value` TEXT NOT NULL DEFAULT '', `update_time` TEXT NOT NULL DEFAULT '0', `extra_msg` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))")
            }
        }

        /**
         * The file name is fixed, so every build of this class opens the same database file.
         */
        private fun createDatabase(context: Context): AppDatabase = Room.databaseBuilder(
            context, AppDatabase::class.java, "nirvana.db"
        ).addMigrations(getMigrations()).build()

        /**
         * 单例获取数据库（双重检查加锁）
         */
        fun getDatabase(context: Context): AppDatabase {
            // Fast path without the lock: the volatile field is read once into a local, so the
            // null check and the return use the same value.
            val tempInstance = instance
            if (tempInstance != null) {
                return tempInstance
            }
            synchronized(lock) {
                // Second check inside the lock, because another thread may have created the
                // instance after the first check; without it two databases could be built.
                val freshInstance = instance
                if (freshInstance != null) {
                    return freshInstance
                }
                // Only the first caller's context builds the database; later calls return the
                // cached instance and ignore their context.
                val database = createDatabase(context)
                instance = database
                return database
            }
        }
    }
}
