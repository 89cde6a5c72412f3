/*
 * Room database holding the diet input and holiday tables, shared as one instance per process
 * through a double-checked lazy builder.
 */
package com.fenbevik.smartdiet.data.source

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.fenbevik.smartdiet.data.network.JapanHolidayEntity

@Database(
    entities = [(DataInputEntity::class), (JapanHolidayEntity::class)],
    version = 2
)
abstract class AppDatabase : RoomDatabase() {

    /**
     * @return The DAO for the data input table.
     */
    abstract fun getDataInputDAO(): DataInputDAO

    companion object {

        // For Singleton instantiation
        @Volatile private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // The second null check inside the lock stops two threads that both saw null from
            // building two databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    DATABASE_NAME
                )
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                instance
            }
        }

        private const val DATABASE_NAME = "SmartDiet Database"
    }
}
