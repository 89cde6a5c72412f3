/*
 * A NumberPicker that setUnit configures as a year, month or day wheel. It shows itself whenever a
 * value is set and hides itself when the value is NOT_SHOW. The companion daysOfMonth gives the
 * real length of a month for callers that need it. mUnit starts as Year, but the range is applied
 * only once setUnit runs.
 */
package com.fenbevik.smartdiet.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.NumberPicker
import java.util.Calendar

class DateUnitPicker(context: Context, attrs: AttributeSet) :
    NumberPicker(
        context, attrs
    ) {

    private var mUnit: DateUnit = DateUnit.Year

    companion object {
        const val MAX_YEAR: Int = 2079
        const val MIN_YEAR: Int = 2000
        const val MAX_MONTH: Int = 12
        const val NOT_SHOW: Int = -1
        const val DaysOfMonth31: Int = 31

        /**
         * month is 1-based here and converted to Calendar's 0-based month. The day is set to the
         * 1st, so today's 29th-31st can't roll a shorter month into the next.
         */
        fun daysOfMonth(month: Int, year: Int): Int {
            val c = Calendar.getInstance()
            c[Calendar.DAY_OF_MONTH] = 1
            c[Calendar.YEAR] = year
            c[Calendar.MONTH] = month - 1
            return c.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
    }

    fun getUnit(): DateUnit = mUnit
    fun setUnit(unit: DateUnit) {
        mUnit = unit
        setupPicker(unit)
    }

    private fun setupPicker(mUnit : DateUnit) {
        this.mUnit = getUnit()
        when (getUnit()) {
            DateUnit.Year -> {
                // This gives 80 labels, "2000" through "2079", one for each value from minValue to
                // maxValue, as NumberPicker requires for displayedValues.
                val years = Array(MAX_YEAR - MIN_YEAR + 1) { (it + MIN_YEAR).toString() }
                minValue = MIN_YEAR
                maxValue = MAX_YEAR
                displayedValues = years
            }
            DateUnit.Month -> {
                minValue = 1
                maxValue = MAX_MONTH
                displayedValues = (1..MAX_MONTH step 1).map { it.toString() }.toTypedArray()
            }
            else -> {
                minValue = 1
                maxValue = DaysOfMonth31
            }
        }
    }

    override fun setValue(value: Int) {
        super.setValue(value)
        // The check uses the argument, so -1 hides the picker even though it lies outside every
        // range set up here.
        visibility = if (value == NOT_SHOW) View.GONE else View.VISIBLE
    }

}
