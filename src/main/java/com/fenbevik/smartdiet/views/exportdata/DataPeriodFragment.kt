/*
 * Lets the user choose the period of data to export, either all time or a start and end date, and
 * keeps that choice in the view model of the host ExportDataActivity. When the view is created it
 * reads the stored option to set the tick marks and the state of the date rows, applies the theme,
 * subscribes the two date labels to the view model's start and end dates, and then wires the row
 * taps. Picking a date goes through MonthYearPickerDialog. Its result is clamped so the start
 * never falls after the end, then written back to the view model, which refreshes the labels
 * through the observers.
 */
package com.fenbevik.smartdiet.views.exportdata

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.ALL_TIME
import com.fenbevik.smartdiet.common.SELECTED_PERIOD
import com.fenbevik.smartdiet.common.disable
import com.fenbevik.smartdiet.common.enableLayoutWithCellBackgroundColor
import com.fenbevik.smartdiet.common.setCalendarToDateUTC
import com.fenbevik.smartdiet.common.getSystemLocale
import com.fenbevik.smartdiet.common.getCurrentLocaleSetting
import com.fenbevik.smartdiet.common.MonthYearPickerDialog
import com.fenbevik.smartdiet.model.ThemeColorModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DataPeriodFragment : Fragment() {
    /**
     * Assigned in onViewCreated; reading it earlier throws because it is lateinit. Every
     * view-model access in this fragment goes through it.
     */
    private lateinit var exportDataActivity: ExportDataActivity
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_data_period, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws a ClassCastException if the fragment is hosted by any other activity.
        exportDataActivity = activity as ExportDataActivity

        // Each of these steps looks up views with requireView(), so they can only run once
        // onCreateView has returned a view.
        initViews()
        applyAppTheme()
        bindDataStartAndEndDate()
        initListeners()
    }

    private fun initViews() {
        // A null option compares unequal to ALL_TIME, so in that case the screen starts in
        // selected-period mode.
        val selectedOption = exportDataActivity.mViewModel.dataPeriodOption.value
        configViewsVisibility(selectedOption == ALL_TIME)

        requireView().findViewById<TextView>(R.id.tvTitleCommon).text = getString(R.string.kst01OutputDataPeriodLabel)
    }

    private fun bindDataStartAndEndDate() {
        // One formatter serves both observers: a zero-padded year, month and day joined by
        // slashes, formatted with the system locale rather than the app's locale setting.
        val dateFormat = SimpleDateFormat("yyyy/MM/dd", getSystemLocale())
        // The observer is tied to viewLifecycleOwner, so it is dropped when the view is destroyed.
        // LiveData also delivers the current value on subscribe, so the label fills at once and
        // again after every date pick.
        exportDataActivity.mViewModel.startDate.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tvStartDate).text = dateFormat.format(Date.from(it.toInstant()))
        })

        exportDataActivity.mViewModel.endDate.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tvEndDate).text = dateFormat.format(Date.from(it.toInstant()))
        })
    }

    private fun initListeners() {
        // Tapping an option both stores it in the view model and updates the ticks and date rows
        // immediately; initViews reads the stored value the next time the view is created.
        requireView().findViewById<RelativeLayout>(R.id.allTimeLayoutContainer).setOnClickListener {
            exportDataActivity.mViewModel.setDataPeriodOption(ALL_TIME)
            configViewsVisibility(true)
        }

        requireView().findViewById<RelativeLayout>(R.id.selectedPeriodLayoutContainer).setOnClickListener {
            exportDataActivity.mViewModel.setDataPeriodOption(SELECTED_PERIOD)
            configViewsVisibility(false)
        }

        // true opens the picker for the start date and false for the end date.
        requireView().findViewById<RelativeLayout>(R.id.startDateLayoutContainer).setOnClickListener {
            showDatePickerDialog(true)
        }

        requireView().findViewById<RelativeLayout>(R.id.endDateLayoutContainer).setOnClickListener {
            showDatePickerDialog(false)
        }

        requireView().findViewById<ImageView>(R.id.btnBackCommon).setOnClickListener {
            exportDataActivity.onBackPressed()
        }
    }

    /**
     * true shows the all-time tick and disables both date rows. false shows the selected-period
     * tick, enables the date rows and repaints them with the theme's cell background color.
     */
    private fun configViewsVisibility(isAllTimeSelected: Boolean) {
        if (isAllTimeSelected) {
            requireView().findViewById<ImageView>(R.id.ivTickSelectedPeriod).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.ivTickAllTime).visibility = View.VISIBLE

            requireView().findViewById<RelativeLayout>(R.id.startDateLayoutContainer).disable()
            requireView().findViewById<RelativeLayout>(R.id.endDateLayoutContainer).disable()
        } else {
            requireView().findViewById<ImageView>(R.id.ivTickSelectedPeriod).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivTickAllTime).visibility = View.INVISIBLE

            requireView().findViewById<RelativeLayout>(R.id.startDateLayoutContainer).enableLayoutWithCellBackgroundColor()
            requireView().findViewById<RelativeLayout>(R.id.endDateLayoutContainer).enableLayoutWithCellBackgroundColor()
            requireView().findViewById<RelativeLayout>(R.id.startDateLayoutContainer).setBackgroundColor(
                ThemeColorModel.getCurrentTheme(requireContext()).tableView.cellBackgroundColor.color
            )
            requireView().findViewById<RelativeLayout>(R.id.endDateLayoutContainer).setBackgroundColor(
                ThemeColorModel.getCurrentTheme(requireContext()).tableView.cellBackgroundColor.color
            )
        }
    }

    /**
     * Both dates are read with !!, so the view model must hold a start and an end date before a
     * row is tapped, or this throws a NullPointerException.
     */
    private fun showDatePickerDialog(isStartDate: Boolean) {
        val startDate = exportDataActivity.mViewModel.startDate.value!!
        val endDate = exportDataActivity.mViewModel.endDate.value!!

        // startDate and endDate are captured when the dialog opens, so the clamp compares against
        // the other date as it stood at that moment.
        val listener: DatePickerDialog.OnDateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, day ->
            val calendar = Calendar.getInstance()
            calendar.setCalendarToDateUTC()
            // The dialog works with months 1 to 12 while Calendar counts from 0, so 1 is
            // subtracted here and added back when the dialog is created; a March pick arrives as 3
            // and is stored as 2.
            calendar.set(year, month - 1, day)

            // The start date may not pass the end date, nor the end date fall before the start date
            if (isStartDate) {
                // If the new start is after the end date, its year, month and day are replaced by
                // the end date's, so the period shrinks to a single day instead of becoming
                // inverted.
                if (calendar.after(endDate)) calendar.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DATE))
                exportDataActivity.mViewModel.startDate.value = calendar
            } else {
                // This applies the same rule in the other direction: an end date before the start
                // date is moved up to the start date's day.
                if (calendar.before(startDate)) calendar.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE))
                exportDataActivity.mViewModel.endDate.value = calendar
            }
        }

        // The arguments are the 1-based month, the day, the year and the country of the current
        // locale setting, all taken from whichever date is being edited.
        val datePickerDialog = MonthYearPickerDialog.newInstance(
            (if (isStartDate) startDate.get(Calendar.MONTH) else endDate.get(Calendar.MONTH)) + 1,
            if (isStartDate) startDate.get(Calendar.DAY_OF_MONTH) else endDate.get(Calendar.DAY_OF_MONTH),
            if (isStartDate) startDate.get(Calendar.YEAR) else endDate.get(Calendar.YEAR),
            requireActivity().getCurrentLocaleSetting().country)

        datePickerDialog.setListener(listener)
        datePickerDialog.show(requireActivity().supportFragmentManager, "")
    }

    /**
     * All colors come from the current ThemeColorModel theme, which is read once here.
     */
    private fun applyAppTheme() {
        val currentTheme = ThemeColorModel.getCurrentTheme(requireContext())

        // Header views use safe calls, so a missing one is skipped. The body views, from
        // parentContainerFragmentDataPeriod on, are dereferenced directly and must exist in the
        // layout.
        requireView().findViewById<ConstraintLayout>(R.id.llCommonContainer)?.setBackgroundColor(
            currentTheme.common.navigationBackgroundColor.color
        )


        requireView().findViewById<ImageView>(R.id.btnBackCommon)?.setColorFilter(
            currentTheme.common.navigationTintColor.color
        )
        requireView().findViewById<ImageView>(R.id.btnBackCommon)?.setBackgroundColor(
            currentTheme.common.navigationBackgroundColor.color
        )
        requireView().findViewById<TextView>(R.id.leftAction)?.setTextColor(
            currentTheme.common.navigationTintColor.color
        )
        requireView().findViewById<TextView>(R.id.rightAction)?.setTextColor(
            currentTheme.common.navigationTintColor.color
        )
        requireView().findViewById<TextView>(R.id.tvTitleCommon)?.setTextColor(
            currentTheme.common.navigationTitleColor.color
        )

        requireView().findViewById<LinearLayout>(R.id.parentContainerFragmentDataPeriod)
            .setBackgroundColor(currentTheme.tableView.backgroundColor.color)

        // The date rows are not painted here; configViewsVisibility, which runs earlier from
        // initViews, sets their background only when the selected-period option is active.
        requireView().findViewById<RelativeLayout>(R.id.allTimeLayoutContainer)
            .setBackgroundColor(currentTheme.tableView.cellBackgroundColor.color)
        requireView().findViewById<RelativeLayout>(R.id.selectedPeriodLayoutContainer)
            .setBackgroundColor(currentTheme.tableView.cellBackgroundColor.color)

        requireView().findViewById<TextView>(R.id.tvAllTime).setTextColor(currentTheme.common.textColor.color)
        requireView().findViewById<TextView>(R.id.tvSelectedPeriod).setTextColor(currentTheme.common.textColor.color)
        requireView().findViewById<TextView>(R.id.tvStartDate).setTextColor(currentTheme.common.textColor.color)
        requireView().findViewById<TextView>(R.id.tvEndDate).setTextColor(currentTheme.common.textColor.color)
        requireView().findViewById<TextView>(R.id.tvEndDateTitle).setTextColor(currentTheme.common.textColor.color)
        requireView().findViewById<TextView>(R.id.tvStartDateTitle).setTextColor(currentTheme.common.textColor.color)
        requireView().findViewById<TextView>(R.id.tvSelectedPeriodHeader).setTextColor(currentTheme.common.textColor.color)
    }
}
