/*
 * Room queries over the dataInput and holiday tables, sorted by date or dateKey wherever they are
 * ordered. LiveData and blocking reads serve observers and background threads, and the rest
 * suspend. The weight lookups treat -1 like null. Because getDataInputEntityWeightBefore sorts
 * ascending, it returns the earliest weighed entry before the given date.
 */
package com.fenbevik.smartdiet.data.source

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fenbevik.smartdiet.data.network.JapanHolidayEntity

@Dao
interface DataInputDAO {

    @Query("SELECT * FROM dataInput ORDER BY dataInput.date")
    fun getAll(): LiveData<List<DataInputEntity>>

    /**
     * This is a blocking read, and Room rejects it on the main thread because the database builder
     * does not allow main-thread queries.
     */
    @Query("SELECT * FROM dataInput ORDER BY dataInput.date")
    fun getAllData(): List<DataInputEntity>

    /**
     * A row with an existing id is replaced, while an id of 0 lets Room generate a new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(data: DataInputEntity)

    @Query("DELETE FROM dataInput")
    suspend fun deleteAllData()

    /**
     * Both bounds are inclusive; rows come by date, as the export's day-by-day rows need.
     */
    @Query("SELECT * FROM dataInput WHERE (dataInput.date >= :startDate  AND dataInput.date <= :endDate) ORDER BY dataInput.date")
    suspend fun getDataFromDateToDate(startDate: Long, endDate: Long): List<DataInputEntity>

    @Update
    suspend fun update(data: DataInputEntity)

    @Delete
    suspend fun delete(data: DataInputEntity)

    /**
     * Returns null when no entry has exactly this date value.
     */
    @Query("SELECT * FROM dataInput WHERE dataInput.date =:dateInput")
    suspend fun getDataInputEntity(dateInput: Long): DataInputEntity?

    @Query("SELECT * FROM dataInput WHERE  dataInput.weight is not null And dataInput.weight !=-1 AND dataInput.date < :dateAfter ORDER BY dataInput.date LIMIT 1")
    suspend fun getDataInputEntityWeightBefore(dateAfter: Long): DataInputEntity?

    /**
     * The day's entry when it has a weight, or null; -1 counts as no weight, like null.
     */
    @Query("SELECT * FROM dataInput WHERE dataInput.date = :date AND dataInput.weight is not null AND dataInput.weight != -1 LIMIT 1")
    suspend fun remind(date: Long): DataInputEntity?

    @Query("SELECT * FROM JapanHolidays1 ORDER BY dateKey")
    fun getDataJapanHoliday(): LiveData<List<JapanHolidayEntity>>

    //INSERT OBJECT JAPAN HOLIDAY JSON TO SQL LITE
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertJsonJapanHoliday(jsonData: ArrayList<JapanHolidayEntity>)
}
