package com.pellalix.viewmodel.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.dao.BrandPopupDao
import app.data.dao.SharedActivityBrandDao
import app.data.dao.SimpleKeyValueDao
import app.data.dao.UserBehaviorDao
import app.core.module.data.entity.BrandPopup
import app.core.module.data.entity.SharedActivityBrand
import app.core.module.data.entity.SimpleKeyValue
import app.core.module.data.entity.UserBehavior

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

        @Volatile
        private var instance: AppDatabase? = null

        private val lock = Any()

        private fun createDatabase(context: Context): AppDatabase = Room.databaseBuilder(
            context, AppDatabase::class.java, "nirvana.db"
        ).addMigrations(getMigrations()).build()

        /**
         * 单例获取数据库（双重检查加锁）
         */
        fun getDatabase(context: Context): AppDatabase {
            val tempInstance = instance
            if (tempInstance != null) {
                return tempInstance
            }
            synchronized(lock) {
                val freshInstance = instance
                if (freshInstance != null) {
                    return freshInstance
                }
                val database = createDatabase(context)
                instance = database
                return database
            }
        }
    }
}
