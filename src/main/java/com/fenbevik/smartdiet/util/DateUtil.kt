package util

import com.fenbevik.smartdiet.common.setCalendarToDateUTC
import java.util.Calendar

/**
 * Turns the calendar into the key of its day as the input screen stores entries: midnight UTC,
 * built the same way (setCalendarToDateUTC).
 */
fun Calendar.normalizeDate() {
    setCalendarToDateUTC()
}
