/*
 * A Room row for table JapanHolidays1 that holds a holiday name keyed by a Long date in column
 * dateKey.
 */
package com.fenbevik.smartdiet.data.network

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "JapanHolidays1")
data class JapanHolidayEntity(
    @PrimaryKey @ColumnInfo(name = "dateKey") var date: Long,
    var name: String
)
