/*
 * Picker units with stable integer codes: Year 0, Month 1, Day 2.
 */
package com.fenbevik.smartdiet.common

enum class DateUnit(val value: Int) {
    Year(0), Month(1), Day(2)
}
