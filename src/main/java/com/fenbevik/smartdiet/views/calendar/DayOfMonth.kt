/*
 * Immutable data for one calendar day cell. Every field after dayType has a default, so body fat
 * and weight stay null unless given, and the unit defaults to TypeUnitWeight.KG.
 */
package com.fenbevik.smartdiet.views.calendar

import com.fenbevik.smartdiet.common.TypeUnitWeight

data class DayOfMonth(
    val dayNumber: Int,
    val backgroundColor: Int,
    val dayType: Int,
    val date: Long = 0L,
    val isJapanHoliday: Boolean = false,
    val stampList: String = "",
    val note: String = "",
    val bodyFat: Float? = null,
    val weight: Float? = null,
    val weightUnit: Int = TypeUnitWeight.KG.value,
    val isSelected: Boolean = false,
    val onThisMonth :Boolean = true
)
