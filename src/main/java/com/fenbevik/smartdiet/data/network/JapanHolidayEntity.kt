package com.fenbevik.smartdiet.data.network

/**
 * Holiday entry pairing a date stored as a Long with its name.
 */
data class JapanHolidayEntity(
    var date: Long,
    var name: String
)
