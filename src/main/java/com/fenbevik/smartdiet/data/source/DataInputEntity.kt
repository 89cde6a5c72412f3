/*
 * Room row for one dated diet entry, with optional weight and body fat and a weight unit that
 * defaults to kilograms.
 */
package com.fenbevik.smartdiet.data.source

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.common.getCorrectDisplayFormat

@Entity(tableName = "dataInput")
data class DataInputEntity(
    @PrimaryKey(autoGenerate = true) val id: Int,
    var weight: Float? = null,
    var bodyFat: Float? = null,
    val stamp: String,
    val note: String,
    val date: Long,
    val weightUnit: Int = TypeUnitWeight.KG.value,
    val textDate: String = "",
) {
    /**
     * An id of 0 lets Room assign the key on insert, and weight and body fat start as null.
     */
    constructor(date: Long) : this(0, null, null, "", "", date)


    /**
     * Gives an empty string when no weight is set.
     */
    fun getValueWeightDisplay() = this.weight?.getCorrectDisplayFormat() ?: ""

    fun getValueBodyFatDisplay() = this.bodyFat?.getCorrectDisplayFormat() ?: ""

}
