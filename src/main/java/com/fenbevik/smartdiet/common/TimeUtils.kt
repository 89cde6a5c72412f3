/*
 * Holds date pattern constants and converts date strings to and from calendar values. Parsing uses
 * threetenbp, while output formatting uses SimpleDateFormat fixed to UTC and Locale.US.
 */
package com.fenbevik.smartdiet.common

import android.content.Context
import com.fenbevik.smartdiet.R
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object TimeUtils {

    const val FORMAT_DATE_DEFAULT_MONTH_DAY =
        "d/M"

    const val FORMAT_DATE_US =
        "M/d"

    /**
     * The %s slots must be filled through String.format before this works as a date pattern.
     */
    const val FORMAT_DATE_SPECIAL_MONTH_DAY =
        "M%sd%s"

    const val FORMAT_TIME_DEFAULT_M_Y =
        "M/y"

    const val FORMAT_TIME_SPECIAL_Y_M =
        "y%sM%s"

    const val YYYY_M_D_FORMAT = "yyyy/M/d"
    const val YYYYMMDD_FORMAT = "yyyyMMdd"
    const val YYYY_MM_DD_FORMAT = "yyyy/MM/dd"
    const val JSON_JAPAN_HOLIDAY_TIME_FORMAT = "yyyy-MM-dd"

    /**
     * Any exception, whether from a bad pattern or a non-matching string, yields null.
     */
    fun convertDateStringToTimeTS(dateString: String, format: String): Long? {
        return try {
            val formatter = DateTimeFormatter.ofPattern(format)
            val date = LocalDate.parse(dateString, formatter)
            // Only year, month and day are set after setCalendarToDateUTC. Calendar months are
            // zero-based, so a parsed monthValue of 3 becomes month 2.
            Calendar.getInstance().apply {
                setCalendarToDateUTC()
                set(date.year, date.monthValue - 1, date.dayOfMonth)
            }.timeInMillis
        } catch (e: Exception) {
            null
        }
    }

    const val DATE_FORMAT_BACKUP = "yyyy_MM_dd_HH_mm_ss"

    fun formatDMYEString(date: Calendar, mContext: Context): String {
        val formatterDMYS = getFormatterDMYS(mContext)
        val format = SimpleDateFormat(formatterDMYS, Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        val s = format.format(date.time)
        return String.format(s)
    }

    /**
     * Chooses field order from the R.string.locale resource: day first for the UK country, month
     * first for the US one, and year first for anything else.
     */
    private fun getFormatterDMYS(mContext: Context): String {
        val string = mContext.resources.getString(R.string.locale)

        return if (string == Languages.UK.country){
            "d.M yyyy E"
        } else if (string == Languages.US.country){
            "M.d yyyy E"

        } else
            "yyyy M.d E"

    }

}
