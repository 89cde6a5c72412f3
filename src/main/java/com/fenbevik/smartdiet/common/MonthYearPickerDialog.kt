/*
 * Shows an alert dialog with three date pickers whose Year, Month and Day order follows the
 * country's date format. newInstance packs the initial date and country into arguments, and
 * onCreate copies them for onCreateDialog to read. Value-change listeners keep the day picker's
 * maximum in step with the chosen month and year. The OK button sends year, month and day to the
 * listener, so setListener must be called first or the choice is dropped.
 */
package com.fenbevik.smartdiet.common

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.fenbevik.smartdiet.R
import java.util.Locale

class MonthYearPickerDialog : DialogFragment() {
    private var mFirstPicker: DateUnitPicker? = null
    private var mSecondPicker: DateUnitPicker? = null
    private var mThirdPicker: DateUnitPicker? = null
    /**
     * Stays null until setListener is called, so OK does nothing until then.
     */
    private var mListener: DatePickerDialog.OnDateSetListener? = null
    private var argsPutValue: Bundle? = null

    companion object {
        const val MONTH_KEY = "monthValue"
        const val DAY_KEY = "dayValue"
        const val YEAR_KEY = "yearValue"
        const val COUNTRY_KEY = "countryValue"

        /**
         * A null country is stored as is, and onCreateDialog then falls back to the US country
         * code.
         */
        fun newInstance(month: Int, day: Int, year: Int, country: String? = null): MonthYearPickerDialog {
            val dialog = MonthYearPickerDialog()
            dialog.arguments = Bundle().apply {
                putInt(MONTH_KEY, month)
                putInt(DAY_KEY, day)
                putInt(YEAR_KEY, year)
                putString(COUNTRY_KEY, country)
            }
            return dialog
        }
    }

    fun setListener(listener: DatePickerDialog.OnDateSetListener) {
        mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept for defaultUnitAndValueForIndex; without arguments every initial value reads as -1.
        argsPutValue = arguments
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = activity?.layoutInflater
        inflater?.let {
            val dialogView: View? = it.inflate(R.layout.month_year_picker, null)
            dialogView?.let {
                // Bundle.getString returns the default both when the key is absent and when it
                // holds null, so a null country becomes "US".
                val country = argsPutValue?.getString(COUNTRY_KEY, Locale.US.country)?:Locale.US.country

                mFirstPicker = dialogView.findViewById(R.id.npFirst)
                // Declared as var so the second and third configurations can reuse unit and
                // intValue.
                var (unit, intValue) = defaultUnitAndValueForIndex(PickerIndex.First, country)
                mFirstPicker?.setUnit(unit)
                mFirstPicker?.setValue(intValue)
                setListenerForPicker(mFirstPicker)

                val secondConfig = defaultUnitAndValueForIndex(PickerIndex.Second, country)
                unit = secondConfig.first
                intValue = secondConfig.second
                mSecondPicker = dialogView.findViewById(R.id.npSecond)
                mSecondPicker?.setUnit(unit)
                mSecondPicker?.setValue(intValue)
                setListenerForPicker(mSecondPicker)

                val thirdConfig = defaultUnitAndValueForIndex(PickerIndex.Third, country)
                unit = thirdConfig.first
                intValue = thirdConfig.second
                mThirdPicker = dialogView.findViewById(R.id.npThird)
                mThirdPicker?.setUnit(unit)
                mThirdPicker?.setValue(intValue)
                setListenerForPicker(mThirdPicker)

                // Runs only after all three pickers have their units, because pickerForUnit
                // matches on them; a missing month picker assumes January.
                val monthValue = pickerForUnit(DateUnit.Month)?.getValue() ?: 1
                updateMaxValueDayPicker(monthValue)

                // The view argument is null, and each value is the picker's raw value. The
                // fallbacks are 2000, 1 and 1 when a unit has no picker.
                builder.setView(dialogView)
                    .setPositiveButton(R.string.kst01ContactOK) { _, _ ->
                        mListener?.onDateSet(null,
                            pickerForUnit(DateUnit.Year)?.getValue() ?: 2000,
                            pickerForUnit(DateUnit.Month)?.getValue() ?: 1,
                            pickerForUnit(DateUnit.Day)?.getValue() ?: 1
                        )
                    }
                    .setNegativeButton(R.string.kip01Cancel) { di, _ ->
                        di.cancel()
                    }

            }
        }
        // If no inflater is available, the dialog is created without a view or buttons.
        return builder.create().apply {
            setColorBtnDialog(requireContext(), this)
        }
    }

    /**
     * Compares the requested unit with each picker's unit in order. If none match, it returns the
     * first picker rather than null.
     */
    private fun pickerForUnit(unit: DateUnit): DateUnitPicker? {
        return when (unit) {
            mFirstPicker?.getUnit() -> mFirstPicker
            mSecondPicker?.getUnit() -> mSecondPicker
            mThirdPicker?.getUnit() -> mThirdPicker
            else -> mFirstPicker
        }
    }

    /**
     * Every call rereads all three initial values, with -1 for any missing one. US order is Month,
     * Day, Year; JCK is Year, Month, Day; any other format is Day, Month, Year. For example, a JCK
     * country with Third gives Day paired with the initial day.
     */
    private fun defaultUnitAndValueForIndex(index: PickerIndex, country: String): Pair<DateUnit, Int> {
        val initialDay = argsPutValue?.getInt(DAY_KEY, -1)?:-1
        val initialMonth = argsPutValue?.getInt(MONTH_KEY, -1)?:-1
        val initialYear = argsPutValue?.getInt(YEAR_KEY, -1)?:-1
        return when (DateFormatType.getDateFormatType(country)) {
            DateFormatType.US -> {
                when (index) {
                    PickerIndex.First -> DateUnit.Month to initialMonth
                    PickerIndex.Second -> DateUnit.Day to initialDay
                    else -> DateUnit.Year to initialYear
                }
            }
            DateFormatType.JCK -> {
                when (index) {
                    PickerIndex.First -> DateUnit.Year to initialYear
                    PickerIndex.Second -> DateUnit.Month to initialMonth
                    else -> DateUnit.Day to initialDay
                }
            }
            else -> {
                when (index) {
                    PickerIndex.First -> DateUnit.Day to initialDay
                    PickerIndex.Second -> DateUnit.Month to initialMonth
                    else -> DateUnit.Year to initialYear
                }
            }
        }
    }

    private fun setListenerForPicker(picker: DateUnitPicker?) {
        // Year changes matter only in February, since only there can the year change the day
        // count. A month change always recomputes the maximum.
        picker?.setOnValueChangedListener { _, _, newVal ->
            when(picker.getUnit()) {
                DateUnit.Year -> {
                    val month = pickerForUnit(DateUnit.Month)?.getValue()?:1
                    if (month == 2) {
                        pickerForUnit(DateUnit.Day)?.setMaxValue(DateUnitPicker.daysOfMonth(month, newVal))
                    }
                }
                DateUnit.Month -> {
                    updateMaxValueDayPicker(newVal)
                }
                else -> {}
            }
        }
    }

    /**
     * Uses the current year, or 2000 if there is no year picker, to cap the day picker for the
     * given month.
     */
    private fun updateMaxValueDayPicker(month: Int) {
        val year = pickerForUnit(DateUnit.Year)?.getValue() ?: 2000
        pickerForUnit(DateUnit.Day)?.setMaxValue(DateUnitPicker.daysOfMonth(month, year))
    }
}
