/*
 * Builds the data for a month calendar grid: the selected month's days, padded with days from the
 * previous and next months so that every row runs through a full week starting on the configured
 * first day. generateDays fills the three lateinit day lists. loadData then fetches repository
 * entries between the first and last grid day, merges them into those lists in bindData, and marks
 * holidays in bindHolidayToUI. generateDays must therefore run before loadData's job completes.
 * Days are keyed by epoch millis built through setCalendarToDateUTC, and entries and holidays
 * attach only where those millis are exactly equal. Navigation and setting-check methods compare
 * stored preferences with cached fields and publish changes through MutableLiveData.
 */
package com.fenbevik.smartdiet.views.calendar

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenbevik.smartdiet.common.Languages
import com.fenbevik.smartdiet.common.ThemeEnum
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.common.getCurrentLocaleSetting
import com.fenbevik.smartdiet.common.mapToDayOfWeek
import com.fenbevik.smartdiet.common.setCalendarToDateUTC
import com.fenbevik.smartdiet.data.network.JapanHolidayEntity
import com.fenbevik.smartdiet.data.source.DataInputEntity
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.viewmodels.BaseViewModel
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.launch
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class CalendarViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Fixed when the view model is created, so "today" does not roll over while it lives.
     */
    val today: LocalDate = LocalDate.now()

    val arrayTime: MutableList<Long> = ArrayList()
    private var mListData: List<DataInputEntity> = listOf()

    /**
     * Used as an index into ThemeEnum.values() when picking background colours.
     */
    private var currentTheme = ThemeColorModel.getCurrentOrdinalTheme(mContext)

    val monthAndYearChanged = MutableLiveData<YearMonth>()
    var themeChanged = MutableLiveData<Boolean>()
    val mWeekDaysOrder = MutableLiveData<List<DayOfWeek>>()
    val mDaysOfMonth = MutableLiveData<List<DayOfMonth>>()
    val selectedDate = MutableLiveData<DayOfMonth>()

    val stampStateChanged = MutableLiveData<Boolean>()
    val noteStateChanged = MutableLiveData<Boolean>()
    val bodyFatStateChanged = MutableLiveData<Boolean>()

    val weightUnitChanged = MutableLiveData<Int>()

    /**
     * These cached flags let the checkOnOff methods emit only when the stored preference differs
     * from the last seen value.
     */
    private var stampState = mPrefUtils.getValue("KEY_SETTING_IS_SHOW_STAMP", true)
    private var noteState = mPrefUtils.getValue("KEY_SETTING_IS_SHOW_NOTE", true)
    private var bodyFatState = mPrefUtils.getValue("KEY_RECORDED_PERCENT_BODY_FAT", true)

    /**
     * Always kept between 2000-01 and 2079-12 by goPreviousMonth and goNextMonth, though
     * setMonthYear does not check the range.
     */
    var selectedMonth: YearMonth = YearMonth.from(today)

    var currentPos: Int = 0

    /**
     * Stored by setNumOfLineCalendarView; nothing here reads it.
     */
    var numOfRowCalendarView = 5

    /**
     * Leading days from the previous month, in ascending date order; set by generateDays.
     */
    private lateinit var lastMonth: List<DayOfMonth>

    private lateinit var thisMonth: List<DayOfMonth>

    /**
     * Trailing days from the next month; set by generateDays.
     */
    private lateinit var nextMonth: List<DayOfMonth>

    var currentSelectedDate = today

    private var currentStartDayOfWeek = mPrefUtils.getValue(
        "KEY_SETTING_START_DAY_OF_WEEK",
        0
    ).mapToDayOfWeek()

    private var currentHeight = mPrefUtils.getValue("KEY_SETTING_HEIGHT_INPUT", "").toFloatOrNull()

    private var currentUnitWeight =
        mPrefUtils.getValue("KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value)

    lateinit var mListDataInputEntity: LiveData<List<DataInputEntity>>

    var mListDataJapanHolidayEntity: LiveData<List<JapanHolidayEntity>>? = null


    /**
     * Publishes the initial month so observers receive a value before any navigation.
     */
    init {
        monthAndYearChanged.value = selectedMonth
    }

    fun observeData() {
        mListDataInputEntity = mRepository.getAllLiveData()
        mListDataJapanHolidayEntity = mRepository.getDataJapanHoliday()
        // Triggers a load, so generateDays must already have run or bindData will hit an
        // uninitialised lateinit list.
        loadData()
    }

    fun loadData() {
        viewModelScope.launch {
            // The query range covers the whole grid, not only the selected month, so padded days
            // can also show their entries.
            val daysBefore = numberOfDaysBeforeStartDay()
            val daysAfter = numberOfDaysAfterEndDay()
            val lastDayOfMonth = selectedMonth.atEndOfMonth()
            val firstDayOfMonth = selectedMonth.atDay(1)
            val endDay = lastDayOfMonth.plusDays(daysAfter.toLong())
            val startDay = firstDayOfMonth.minusDays(daysBefore.toLong())
            val startCalendar = Calendar.getInstance()
            val endCalendar = Calendar.getInstance()
            startCalendar.setCalendarToDateUTC()
            endCalendar.setCalendarToDateUTC()
            // Calendar months are zero-based, hence monthValue - 1.
            startCalendar.set(startDay.year, startDay.monthValue - 1, startDay.dayOfMonth)
            endCalendar.set(endDay.year, endDay.monthValue - 1, endDay.dayOfMonth)
            mListData =
                mRepository.getDataFromDateToDate(
                    startCalendar.timeInMillis,
                    endCalendar.timeInMillis
                )
        }.invokeOnCompletion {
            // invokeOnCompletion runs after the job ends, so mListData is filled before it is
            // merged into the day lists; holidays are applied last because they copy from
            // mDaysOfMonth.
            bindData()
            bindHolidayToUI()
        }
    }

    /**
     * Returns the bare grid without entries; loadData is needed to merge in data.
     */
    fun generateCalendarData(): List<DayOfMonth> {
        generateDays()
        return lastMonth + thisMonth + nextMonth
    }

    fun updateData() {
        generateDays()
        loadData()
    }

    private fun generateDays() {
        val firstDayCurrentMonth = selectedMonth.atDay(1).dayOfWeek
        val lastDayCurrentMonth = selectedMonth.atEndOfMonth().dayOfWeek
        thisMonth = getListDaysInCurrentMonth(selectedMonth)
        lastMonth = getListDaysBeforeStartDay(firstDayCurrentMonth)
        nextMonth = getListDaysAfterEndDay(lastDayCurrentMonth)
    }

    /**
     * Local names shadow the fields; the result replaces mDaysOfMonth in grid order.
     */
    private fun bindData() {
        val lastMonth = getListDataOtherMonth(lastMonth)
        val nowMonth = getListOfDayContainDataCurrentMonth(thisMonth)
        val nextMonth = getListDataOtherMonth(nextMonth)
        mDaysOfMonth.value = lastMonth + nowMonth + nextMonth
    }

    private fun getListDaysAfterEndDay(lastDayOfMonth: DayOfWeek): List<DayOfMonth> {
        val result = ArrayList<DayOfMonth>()
        val daysAfter = numberOfDaysAfterEndDay()
        if (daysAfter == 0) return result
        val monthNext = selectedMonth.plusMonths(1)
        // Next-month days are always numbered from 1 upward, e.g. three trailing days become the
        // 1st, 2nd and 3rd.
        for (i in 1..daysAfter) {
            val dayItem = monthNext.atDay(i)
            val calendar = Calendar.getInstance()
            calendar.setCalendarToDateUTC()
            calendar.set(dayItem.year, dayItem.monthValue - 1, dayItem.dayOfMonth)
            val colorModel = ThemeEnum.values()[currentTheme].themeColorModel
            val color =
                colorModel.calendarColor.otherMonthBackground.color
            result.add(
                DayOfMonth(
                    dayNumber = i,
                    backgroundColor = color,
                    dayType = lastDayOfMonth.plus(i.toLong()).value,
                    date = calendar.timeInMillis,
                    weightUnit = currentUnitWeight,
                    onThisMonth = false
                )
            )
        }
        return result
    }

    /**
     * Finds where the month's last weekday sits in the ordered week and counts the slots after it.
     * For example, with a Sunday start and a month ending on Tuesday, the index is 2, giving 6 - 2
     * = 4 trailing days.
     */
    private fun numberOfDaysAfterEndDay(): Int {
        val listDaysOfWeek = getListOfWeekDays(currentStartDayOfWeek)
        var days = 0
        for (i in listDaysOfWeek.indices) {
            val last = selectedMonth.atEndOfMonth()
            if (last.dayOfWeek == listDaysOfWeek[i]) {
                days = listDaysOfWeek.lastIndex - i
            }
        }
        return days
    }

    private fun getListDaysBeforeStartDay(firstDayCurrentMonth: DayOfWeek): List<DayOfMonth> {
        val result = ArrayList<DayOfMonth>()
        val daysBefore = numberOfDaysBeforeStartDay()
        if (daysBefore == 0) return result
        val monthPrevious = selectedMonth.minusMonths(1)
        for (i in 1..daysBefore) {
            // Counts back from the previous month's last day: with 31 days and three leading days,
            // i = 1, 2, 3 give 31, 30 and 29.
            val dayItem = monthPrevious.atDay(monthPrevious.lengthOfMonth() - i + 1)
            val calendar = Calendar.getInstance().apply {
                setCalendarToDateUTC()
                set(dayItem.year, dayItem.monthValue - 1, dayItem.dayOfMonth)
            }
            val colorModel = ThemeEnum.values()[currentTheme].themeColorModel
            val color =
                colorModel.calendarColor.otherMonthBackground.color
            // Inserting at index 0 reverses the backward walk, so the list ends up ascending (29,
            // 30, 31).
            result.add(
                0,
                DayOfMonth(
                    dayNumber = monthPrevious.lengthOfMonth() - i + 1,
                    backgroundColor = color,
                    dayType = firstDayCurrentMonth.minus(i.toLong()).value,
                    date = calendar.timeInMillis,
                    weightUnit = this.currentUnitWeight,
                    onThisMonth = false
                )

            )
        }
        return result
    }

    /**
     * Uses ISO values (Monday 1 to Sunday 7). For a month starting on Wednesday with a Sunday
     * start day, 3 - 7 = -4 becomes 3 leading days.
     */
    private fun numberOfDaysBeforeStartDay(): Int {
        val firstDay = selectedMonth.atDay(1)
        var daysBefore = firstDay.dayOfWeek.value - currentStartDayOfWeek.value
        if (daysBefore < 0) {
            daysBefore += 7
        }
        return daysBefore
    }

    /**
     * Works on a copy and replaces matching days with copies that carry the stored stamp, note,
     * body fat, weight and unit. Days without an entry are left unchanged.
     */
    private fun getListDataOtherMonth(list: List<DayOfMonth>): List<DayOfMonth> {
        val listDayOfMonth = ArrayList(list)
        for (i in listDayOfMonth.indices) {
            val dayItem = listDayOfMonth[i]
            val dataIndex = indexOfData(dayItem.date)
            if (dataIndex != -1) {
                val entity = mListData[dataIndex]
                val newDayItem = dayItem.copy(
                    stampList = entity.stamp,
                    note = entity.note,
                    bodyFat = entity.bodyFat,
                    weight = entity.weight,
                    weightUnit = entity.weightUnit
                )
                listDayOfMonth[i] = newDayItem
            }
        }
        return listDayOfMonth
    }

    /**
     * Only the day equal to currentSelectedDate gets the highlight colour and isSelected, and it
     * is pushed to selectedDate while the list is built.
     */
    private fun getListDaysInCurrentMonth(yearMonth: YearMonth): List<DayOfMonth> {
        val colorModel = ThemeEnum.values()[currentTheme].themeColorModel
        val result = ArrayList<DayOfMonth>()
        val firstDayCurrentMonth = yearMonth.atDay(1)
        val firstDayCurrentOfWeek = firstDayCurrentMonth.dayOfWeek
        for (i in 0 until yearMonth.lengthOfMonth()) {
            val dayItem = yearMonth.atDay(i + 1)
            val calendar = Calendar.getInstance().apply {
                setCalendarToDateUTC()
                set(dayItem.year, dayItem.monthValue - 1, dayItem.dayOfMonth)
            }
            val currentDayOfMonth = calendar.timeInMillis
            val color =
                if (dayItem == currentSelectedDate)
                    colorModel.calendarColor.todayCollectionViewBackground.color
                else colorModel
                    .calendarColor.currentMonthBackground.color
            val addItem = DayOfMonth(
                dayNumber = i + 1,
                backgroundColor = color,
                dayType = firstDayCurrentOfWeek.plus(i.toLong()).value,
                date = currentDayOfMonth,
                onThisMonth = true,
                isSelected = dayItem == currentSelectedDate,
                weightUnit = currentUnitWeight
            )
            result.add(addItem)
            // Selecting here means selectedDate updates as soon as the grid is generated, before
            // any data has loaded.
            if (addItem.isSelected) selectDate(addItem)
        }
        return result
    }

    /**
     * Assumes the list holds the selected month's days in order, so index i maps to day i + 1.
     */
    private fun getListOfDayContainDataCurrentMonth(list: List<DayOfMonth>): List<DayOfMonth> {
        val listDayInCurrentMonth = ArrayList(list)
        for (i in listDayInCurrentMonth.indices) {
            val date = selectedMonth.atDay(i + 1)
            val dayInMonth = listDayInCurrentMonth[i]
            val dataIndex = indexOfData(dayInMonth.date)
            if (dataIndex != -1) {
                val entity = mListData[dataIndex]
                val newDayItem = dayInMonth.copy(
                    stampList = entity.stamp,
                    note = entity.note,
                    bodyFat = entity.bodyFat,
                    weight = entity.weight,
                    weightUnit = entity.weightUnit
                )
                listDayInCurrentMonth[i] = newDayItem
            }
            // Re-selects after merging so that selectedDate carries the loaded entry rather than
            // the bare day built in generateDays.
            if (date == currentSelectedDate) {
                selectDate(listDayInCurrentMonth[i])
            }
        }
        return listDayInCurrentMonth
    }

    /**
     * Linear search for the first entity whose date millis equal the given value; returns -1 if
     * none match, including when mListData is empty.
     */
    private fun indexOfData(dateFind: Long): Int {
        for (i in mListData.indices) {
            if (dateFind == mListData[i].date) return i
        }
        return -1
    }

    /**
     * Steps back one month, but only publishes if the result is still in range; otherwise the
     * month is restored and nothing is emitted.
     */
    fun goPreviousMonth() {
        selectedMonth = selectedMonth.minusMonths(1)
        if (isValidYearMonth()) {
            monthAndYearChanged.value = selectedMonth
        } else {
            selectedMonth = selectedMonth.plusMonths(1)
        }
    }

    fun goNextMonth() {
        selectedMonth = selectedMonth.plusMonths(1)
        if (isValidYearMonth()) {
            monthAndYearChanged.value = selectedMonth
        } else {
            selectedMonth = selectedMonth.minusMonths(1)
        }
    }

    /**
     * Both bounds are exclusive, so the allowed months are 2000-01 through 2079-12.
     */
    private fun isValidYearMonth(): Boolean =
        selectedMonth.isBefore(YearMonth.of(2080, 1)) && selectedMonth.isAfter(
            YearMonth.of(1999, 12)
        )

    /**
     * Skips the emission when the month is unchanged, avoiding a redundant reload by observers.
     */
    fun setMonthYear(monthYear: YearMonth) {
        if (monthYear != selectedMonth) {
            selectedMonth = monthYear
            monthAndYearChanged.value = selectedMonth
        }
    }

    /**
     * When today's month is already shown, the view handles it through the callback; otherwise
     * today becomes the selection before the month change is published.
     */
    fun onTodayClicked(onSameMonth: () -> Unit) {
        val yearMonth = YearMonth.of(today.year, today.monthValue)
        if (yearMonth != selectedMonth) {
            selectedMonth = yearMonth
            checkSelectToday(yearMonth)
            monthAndYearChanged.value = selectedMonth
        } else {
            onSameMonth.invoke()
        }
    }

    /**
     * Only signals when the stored theme index differs, then caches it so later checks stay quiet.
     */
    fun checkIfThemeChanged() {
        val newTheme = mPrefUtils.getValue("KEY_THEME_COLOR_INDEX", 0)
        if (newTheme != currentTheme) {
            currentTheme = newTheme
            themeChanged.value = true
        }
    }

    /**
     * Rotates the Sunday-first week startOrder times. Monday (1) rotates once to give Monday
     * through Sunday, and Saturday (6) rotates six times to give Saturday, Sunday, Monday and so
     * on.
     */
    private fun getListOfWeekDays(startDay: DayOfWeek): MutableList<DayOfWeek> {
        val startOrder = startDay.getValue()
        val listOfDaysOfWeek = startFromSunday()
        if (startOrder == DayOfWeek.SUNDAY.getValue()) return listOfDaysOfWeek
        // Rotate the Sunday-first list so that it begins with the start day
        for (i in 0 until startOrder) {
            listOfDaysOfWeek.add(listOfDaysOfWeek.removeAt(0))
        }
        return listOfDaysOfWeek
    }

    /**
     * DayOfWeek.values() runs Monday to Sunday, so moving the last element to the front gives a
     * Sunday-first list.
     */
    private fun startFromSunday(): MutableList<DayOfWeek> {
        val originalList = DayOfWeek.values().toMutableList()
        val moveItem = originalList.removeAt(originalList.lastIndex)
        originalList.add(0, moveItem)
        return originalList
    }

    /**
     * Records the day both as a LocalDate for later comparisons and as the full item for
     * observers.
     */
    fun selectDate(dayItem: DayOfMonth) {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // The millis are midnight UTC of the day, so they are read back in UTC into a LocalDate.
        calendar.timeInMillis = dayItem.date

        // Calendar.MONTH is zero-based, hence + 1.
        val selectedDate = LocalDate.of(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        currentSelectedDate = selectedDate
        selectedDate.let {
            this.selectedDate.value = dayItem
        }
    }

    /**
     * Publishes the new week order first, then caches the new start day before updateData, because
     * the padding counts read currentStartDayOfWeek.
     */
    fun checkIfStartDayOfWeekChanged() {
        val newValue = mPrefUtils.getValue(
            "KEY_SETTING_START_DAY_OF_WEEK",
            0
        ).mapToDayOfWeek()
        if (currentStartDayOfWeek.value != newValue.value) {
            mWeekDaysOrder.value = getListOfWeekDays(newValue)
            currentStartDayOfWeek = newValue
            updateData()
        }
    }

    /**
     * An empty height setting is ignored. Otherwise a differing value reloads the selected day.
     */
    fun checkIfHeightChanged() {
        val newValue = mPrefUtils.getValue("KEY_SETTING_HEIGHT_INPUT", "")
        if (newValue.isEmpty()) return
        if (currentHeight != newValue.toFloat()) {
            reloadSelectedDate()
        }
    }

    /**
     * Caches the new unit before publishing, then refreshes the selected day from the repository.
     */
    fun checkIfWeightUnitChanged() {
        val newValue = mPrefUtils.getValue("KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value)
        if (currentUnitWeight == newValue) return
        currentUnitWeight = newValue
        weightUnitChanged.value = newValue
        reloadSelectedDate()
    }

    /**
     * Emits true only on a change; the new value itself is read back from preferences by the
     * observer's side.
     */
    fun checkOnOffStamp() {
        val newState = mPrefUtils.getValue("KEY_SETTING_IS_SHOW_STAMP", true)
        if (stampState != newState) {
            stampState = newState
            stampStateChanged.value = true
        }
    }

    fun checkOnOffNote() {
        val newState = mPrefUtils.getValue("KEY_SETTING_IS_SHOW_NOTE", true)
        if (noteState != newState) {
            noteState = newState
            noteStateChanged.value = true
        }
    }

    fun checkOnOffBodyFat() {
        val newState = mPrefUtils.getValue("KEY_RECORDED_PERCENT_BODY_FAT", true)
        if (bodyFatState != newState) {
            bodyFatState = newState
            bodyFatStateChanged.value = true
        }
    }

    /**
     * Applies only when the locale's country matches Languages.JP; otherwise, or when holidays
     * have not loaded, the grid is left untouched.
     */
    fun bindHolidayToUI() {
        val isJapanLanguage =
            mContext.getCurrentLocaleSetting().country == Languages.JP.country
        if (!isJapanLanguage) return
        val listHoliday = mListDataJapanHolidayEntity?.value
        if (listHoliday == null || listHoliday.isEmpty()) return
        val currentListData = mDaysOfMonth.value?.toMutableList()
        currentListData?.let {
            for (i in it.indices) {
                for (j in listHoliday) {
                    // Matching uses exact millis, so holiday dates must be built the same way as
                    // day dates; a day matching several holidays is simply flagged once.
                    if (it[i].date == j.date) {
                        it[i] = it[i].copy(isJapanHoliday = true)
                    }
                }
            }
            mDaysOfMonth.value = it
        }
    }

    /**
     * Reads the preference fresh rather than using currentStartDayOfWeek, so it reflects settings
     * changed since the last check.
     */
    fun getListWeekDays(): List<DayOfWeek> {
        val startOrder = mPrefUtils.getValue(
            "KEY_SETTING_START_DAY_OF_WEEK",
            0
        ).mapToDayOfWeek()
        return getListOfWeekDays(startOrder)
    }

    /**
     * Does nothing if no day is selected or the repository has no entry for it; otherwise it
     * re-selects a copy carrying the stored values.
     */
    fun reloadSelectedDate() {
        selectedDate.value?.let { dayModel ->
            viewModelScope.launch {
                val entity = mRepository.getDataInputEntity(dayModel.date)
                entity?.let {
                    val newDayModel = dayModel.copy(
                        stampList = it.stamp,
                        weight = it.weight, weightUnit = it.weightUnit,
                        bodyFat = it.bodyFat, note = it.note
                    )
                    selectDate(newDayModel)
                }
            }
        }
    }

    /**
     * Only sets today as the selection when the given month is today's month; other months keep
     * the previous selection.
     */
    fun checkSelectToday(monthToSelect: YearMonth) {
        if (monthToSelect == YearMonth.of(today.year, today.monthValue)) {
            currentSelectedDate = today
        }
    }

    fun setNumOfLineCalendarView(numOfLine: Int) {
        numOfRowCalendarView = numOfLine
    }
}
