/*
 * Shows a month calendar grid together with a detail panel for the selected day (weight, BMI, body
 * fat, note and stamps), and a toolbar for changing month, jumping to today and sharing a
 * screenshot. onViewCreated builds the CalendarViewModel and then wires views, toolbar, calendar
 * grid and LiveData observers; the view model's LiveData drives every later redraw of the grid and
 * panel. Touches land on swipeView, which lies over the grid; a gesture detector turns them into
 * month swipes, taps, double taps and long presses. Cell positions are computed from touch
 * coordinates rather than from RecyclerView hit testing. Every view getter calls requireView(), so
 * they only work while the fragment's view exists.
 */
package com.fenbevik.smartdiet.views.calendar

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.CaptureImageUtils
import com.fenbevik.smartdiet.common.MonthYearPickerDialog
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.ThemeEnum
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.common.Utils
import com.fenbevik.smartdiet.common.getBmiText
import com.fenbevik.smartdiet.common.getCurrentLocaleSetting
import com.fenbevik.smartdiet.common.getFormatDate
import com.fenbevik.smartdiet.common.getFormatMonthYear
import com.fenbevik.smartdiet.common.getWeightText
import com.fenbevik.smartdiet.common.resizeStampViewOnCalendarFragment
import com.fenbevik.smartdiet.common.resizeSwipeView
import com.fenbevik.smartdiet.common.setCalendarToDateUTC
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.views.activities.KIP01InputActivity
import com.fenbevik.smartdiet.views.activities.MainActivity

import java.util.Calendar
import java.util.TimeZone

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

class CalendarFragment : Fragment() {
    /**
     * Created in onViewCreated before any init step; every init method below reads it, so it must
     * be assigned first.
     */
    lateinit var mViewModel: CalendarViewModel
    private lateinit var mWeekDaysAdapter: WeekDaysAdapter
    lateinit var mDaysOfMonthAdapter: DaysOfMonthAdapter
    /**
     * Set while an input screen launch is pending and cleared one second later, so repeated taps
     * start only one KIP01InputActivity.
     */
    private var mIsLockingGoToInputActivity: Boolean = false
    private lateinit var mDetector: GestureDetectorCompat
    /**
     * True while no finger is on swipeView; only then does the scroll listener move swipeView
     * along with the scrolled content.
     */
    private var mIsScrollViewCanMove: Boolean = true

    /**
     * Each getter below looks its view up again on every access instead of caching it, so calling
     * one before onViewCreated or after the view is destroyed throws.
     */
    private val rv_week_days: RecyclerView get() = requireView().findViewById(R.id.rv_week_days)
    private val swipeView: View get() = requireView().findViewById(R.id.swipeView)
    private val nestedScrollView: NestedScrollView get() = requireView().findViewById(R.id.nestedScrollView)
    private val containerForWeightBodyFatAndBMI: View get() = requireView().findViewById(R.id.containerForWeightBodyFatAndBMI)
    private val fragment_calendar_flex_box_stamp: ViewGroup get() = requireView().findViewById(R.id.fragment_calendar_flex_box_stamp)
    private val tv_note: TextView get() = requireView().findViewById(R.id.tv_note)
    private val rv_days_in_month: RecyclerView get() = requireView().findViewById(R.id.rv_days_in_month)
    private val tv_week_day_title: TextView get() = requireView().findViewById(R.id.tv_week_day_title)
    private val tv_weight: TextView get() = requireView().findViewById(R.id.tv_weight)
    private val tv_weight_unit: TextView get() = requireView().findViewById(R.id.tv_weight_unit)
    private val tv_bmi: TextView get() = requireView().findViewById(R.id.tv_bmi)
    private val tv_body_fat: TextView get() = requireView().findViewById(R.id.tv_body_fat)
    private val tv_current_date_on_separator: TextView get() = requireView().findViewById(R.id.tv_current_date_on_separator)
    private val tv_title_body_fat: TextView get() = requireView().findViewById(R.id.tv_title_body_fat)
    private val tv_current_date: TextView get() = requireView().findViewById(R.id.tv_current_date)
    private val iv_capture: ImageView get() = requireView().findViewById(R.id.iv_capture)
    private val iv_previous_month: ImageView get() = requireView().findViewById(R.id.iv_previous_month)
    private val iv_next_month: ImageView get() = requireView().findViewById(R.id.iv_next_month)
    private val tv_today: TextView get() = requireView().findViewById(R.id.tv_today)
    private val toolBarContainer: ViewGroup get() = requireView().findViewById(R.id.toolBarContainer)
    private val parentContainer: ViewGroup get() = requireView().findViewById(R.id.parentContainer)
    private val llContentIconApp: View get() = requireView().findViewById(R.id.llContentIconApp)
    private val separator: View get() = requireView().findViewById(R.id.separator)
    private val tv_title_bmi: TextView get() = requireView().findViewById(R.id.tv_title_bmi)
    private val iv_to_input_screen: ImageView get() = requireView().findViewById(R.id.iv_to_input_screen)
    private val monthPickerContainer: View get() = requireView().findViewById(R.id.monthPickerContainer)

    companion object {
        fun getInstance(): CalendarFragment {
            return CalendarFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_calendar, container, false)
    }

    /**
     * Order matters: initCalendarViews creates mDaysOfMonthAdapter, which the monthAndYearChanged
     * observer in initObservers uses, and applyTheme colors views that already hold their
     * listeners and data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = CalendarViewModel(requireActivity().application)
        initViews()
        initToolbarEvents()
        initCalendarViews()
        initObservers()
        applyTheme()
    }

    /**
     * Each check compares stored settings with the view model's state and, where they differ,
     * posts to a LiveData that initObservers already handles, so edits made on other screens show
     * up on return.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.checkIfThemeChanged()
        mViewModel.checkIfStartDayOfWeekChanged()
        mViewModel.checkIfHeightChanged()
        mViewModel.checkIfWeightUnitChanged()
        mViewModel.checkOnOffStamp()
        mViewModel.checkOnOffNote()
        mViewModel.checkOnOffBodyFat()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        //Setting WeekDays RecyclerView
        mWeekDaysAdapter = WeekDaysAdapter(mViewModel.getListWeekDays().toMutableList(), requireContext())
        rv_week_days.adapter = mWeekDaysAdapter
        rv_week_days.layoutManager = GridLayoutManager(requireContext(), 7)

        //Setting GestureDetector
        mDetector = GestureDetectorCompat(requireContext(), CalendarGestureListener(mCallBackSwipe))
        // Starts at five rows; resizeSwipeView(list) resizes it again once real month data
        // arrives.
        swipeView.resizeSwipeView(5)

        swipeView.setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // While the finger is down, scroll changes no longer shift swipeView, so
                        // the overlay stays where the touch began.
                        mIsScrollViewCanMove = false
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        mIsScrollViewCanMove = true
                        // On release or cancel, swipeView is put back in line with the current
                        // scroll offset, which may have changed during the touch.
                        swipeView.translationY = nestedScrollView.scrollY * -1F
                    }
                }

                // Every event is passed to the detector, and its return value tells the framework
                // whether this view consumed the touch.
                return mDetector.onTouchEvent(event)
            }
        })

        // Keeps the overlay level with the scrolled grid: translationY is the negative scroll
        // offset, e.g. scrollY 120 gives translationY -120.
        nestedScrollView.viewTreeObserver.addOnScrollChangedListener {
            if (mIsScrollViewCanMove) {
                swipeView?.run {
                    this.translationY = nestedScrollView.scrollY * -1F
                }
            }
        }

        containerForWeightBodyFatAndBMI.setOnClickListener { goToInputScreen() }
        fragment_calendar_flex_box_stamp.setOnClickListener { goToInputScreen() }
        tv_note.setOnClickListener { goToInputScreen() }
    }

    /**
     * The adapter is first filled synchronously from generateCalendarData; later months replace
     * its list through the mDaysOfMonth observer.
     */
    private fun initCalendarViews() {
        //Setting Calendar RecyclerView
        mDaysOfMonthAdapter = DaysOfMonthAdapter(mViewModel.generateCalendarData().toMutableList(), requireContext())
        rv_days_in_month.adapter = mDaysOfMonthAdapter
        rv_days_in_month.layoutManager = GridLayoutManager(requireContext(), 7, GridLayoutManager.VERTICAL, false)

        mViewModel.mDaysOfMonth.observe(viewLifecycleOwner, Observer { list ->
            mDaysOfMonthAdapter.refresh(list.toMutableList())
            resizeSwipeView(list)
            rv_days_in_month.invalidate()
        })

        // Refills the whole detail panel whenever a day is selected, reading display settings from
        // preferences each time.
        mViewModel.selectedDate.observe(viewLifecycleOwner, Observer { calendarModel ->
            setUpViewsVisibility()
            setTextCurrentDateOnSeparator(calendarModel)
            // dayType is treated as one-based, so dayType 1 picks index 0 of the short day name
            // array.
            tv_week_day_title.text = getString(R.string.khd01WeekDayTitle, resources.getStringArray(R.array.short_day_name_of_week_array)[calendarModel.dayType -1])
            tv_weight.text = getWeightText(calendarModel)
            // Any stored unit other than the KG value is shown as "lb".
            tv_weight_unit.text = if (PrefUtils.getInstance(requireContext()).getValue("KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value) == TypeUnitWeight.KG.value) "kg" else "lb"
            tv_bmi.text = requireContext().getBmiText(calendarModel.weight, calendarModel.weightUnit)
            tv_body_fat.text = Utils.getBodyFat(calendarModel.bodyFat)
            tv_note.text = calendarModel.note
            setUpStampsView(calendarModel.stampList)
        })
    }

    /**
     * Row count is the list size divided by 7 with the remainder dropped, e.g. 35 days give 5 rows
     * and 42 give 6; the view model keeps it for the touch math in getItemClicked.
     */
    private fun resizeSwipeView(dayList: List<DayOfMonth>) {
        val numOfRows = dayList.size / 7
        mViewModel.setNumOfLineCalendarView(numOfRows)
        swipeView.resizeSwipeView(numOfRows)
    }

    /**
     * A left swipe moves to the next month and a right swipe to the previous one; checkSelectToday
     * is given the target month before the month actually changes.
     */
    private val mCallBackSwipe = object : CallBackSwipe {
        override fun onSwipeLeft() {
            mViewModel.checkSelectToday(mViewModel.selectedMonth.plusMonths(1))
            mViewModel.goNextMonth()
        }

        override fun onSwipeRight() {
            mViewModel.checkSelectToday(mViewModel.selectedMonth.minusMonths(1))
            mViewModel.goPreviousMonth()
        }

        override fun onDown(e: MotionEvent?) {
            // arrayTime gets one timestamp per touch down; two downs less than 300 ms apart count
            // as a double tap.
            mViewModel.arrayTime.add(System.currentTimeMillis())
            if (mViewModel.arrayTime.size >= 2 && (mViewModel.arrayTime.last() - mViewModel.arrayTime[mViewModel.arrayTime.lastIndex - 1] < 300) && e != null) {
                val (pos, dayOfMonth) = getItemClicked(e)

                if (dayOfMonth?.onThisMonth == true) {
                    handleItemSelected(e)
                    // currentPos still holds the previous down's cell here because
                    // setCurrentOnDownPos runs only after this check, so the input screen opens
                    // only when both taps hit the same cell.
                    if (pos == mViewModel.currentPos) goToInputScreen()
                }
            }
            setCurrentOnDownPos(e)
        }

        override fun onSingleTap(e: MotionEvent?) {
            e?.let {
                handleItemSelected(e)
            }
        }

        override fun onLongPressed(e: MotionEvent?) {
            e?.let {
                handleItemSelected(e, true)
            }
        }

        override fun onFling(velocityX: Float, velocityY: Float) {
            // The vertical fling velocity is used directly as a pixel distance to scroll the
            // detail area.
            nestedScrollView.smoothScrollBy(0, velocityY.toInt())
        }
    }

    private fun setTextCurrentDateOnSeparator(calendarModel: DayOfMonth) {
        // The stored millis are read in UTC; Calendar.MONTH counts from 0, hence the +1 for
        // LocalDate.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.timeInMillis = calendarModel.date
        tv_current_date_on_separator.text = getFormatDate(LocalDate.of(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DATE]))
    }

    private fun setUpViewsVisibility() {
        val isShowNote = PrefUtils.getInstance(requireContext()).getValue("KEY_SETTING_IS_SHOW_NOTE", true)
        val visibilityNote = if (isShowNote) View.VISIBLE else View.GONE

        val isShowBodyFat = PrefUtils.getInstance(requireContext()).getValue("KEY_RECORDED_PERCENT_BODY_FAT", true)
        // Body fat uses INVISIBLE and so keeps its layout space, while note and stamps use GONE
        // and collapse; all three default to shown.
        val visibilityBodyFat = if (isShowBodyFat) View.VISIBLE else View.INVISIBLE

        val isShowStamp = PrefUtils.getInstance(requireContext()).getValue("KEY_SETTING_IS_SHOW_STAMP", true)
        val visibilityStamp = if (isShowStamp) View.VISIBLE else View.GONE

        tv_note.visibility = visibilityNote
        tv_body_fat.visibility = visibilityBodyFat
        tv_title_body_fat.visibility = visibilityBodyFat
        fragment_calendar_flex_box_stamp.visibility = visibilityStamp
    }

    /**
     * Both branches clear the stamp container first, so a day without stamps shows an empty strip
     * instead of the previous day's icons.
     */
    private fun setUpStampsView(stampsSelectedIDs: String) {
        if (stampsSelectedIDs.isEmpty())
            fragment_calendar_flex_box_stamp.removeAllViews()
        else {
            fragment_calendar_flex_box_stamp.removeAllViews()
            val listFromUtil = Utils.fromStringToArrayListStamp(stampsSelectedIDs)
            // Stamp IDs are parsed from the stored string and sorted ascending before an icon view
            // is added for each one.
            listFromUtil.sort()// set stamp in asc order
            listFromUtil.forEach { element ->
                val stampIcon = ImageView(context)
                stampIcon.resizeStampViewOnCalendarFragment(requireContext())
                stampIcon.background = requireContext().getDrawable(R.drawable.bg_item_stamp)
                stampIcon.cropToPadding = true
                stampIcon.setPadding(5,10,5,10)
                stampIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                val iconRes = Utils.getStampIcon(element)
                stampIcon.setImageResource(iconRes)
                fragment_calendar_flex_box_stamp.addView(stampIcon)
            }
        }
    }

    //Go to InputScreen
    private fun goToInputScreen() {
        if (!mIsLockingGoToInputActivity) {
            mIsLockingGoToInputActivity = true

            // The selected LocalDate is copied into a Calendar that setCalendarToDateUTC prepares;
            // month is converted to Calendar's zero-based value.
            val intent = Intent(requireContext(), KIP01InputActivity::class.java)
            val dateUTC = Calendar.getInstance()
            dateUTC.setCalendarToDateUTC()
            dateUTC.set(mViewModel.currentSelectedDate.year, mViewModel.currentSelectedDate.monthValue - 1, mViewModel.currentSelectedDate.dayOfMonth)
            intent.putExtra("EXTRAS_CURRENT_SELECTED_CALENDAR", dateUTC)
            // Started through the activity, so the result is delivered to MainActivity under its
            // request code rather than to this fragment.
            requireActivity().startActivityForResult(intent, MainActivity.REQUEST_CODE_FROM_MAIN_ACTIVITY)
            //Block going to input again for 1s
            Handler().postDelayed({ mIsLockingGoToInputActivity = false }, 1000)
        }
    }

    /**
     * observeData runs before the observers are attached so the view model's sources exist when
     * they are read.
     */
    private fun initObservers() {
        mViewModel.observeData()
        mViewModel.monthAndYearChanged.observe(viewLifecycleOwner, Observer {
            tv_current_date.text = getFormatMonthYear(it)
            mViewModel.updateData()
            // Resetting lastPosition to -1 means no cell in the new month counts as the previously
            // selected one.
            mDaysOfMonthAdapter.lastPosition = -1
        })

        mViewModel.themeChanged.observe(viewLifecycleOwner, Observer {
            mViewModel.updateData()
            mWeekDaysAdapter.updateData(mViewModel.getListWeekDays().toMutableList())
            applyTheme()
        })

        mViewModel.mWeekDaysOrder.observe(viewLifecycleOwner, Observer { weekDaysOrder ->
            mWeekDaysAdapter.updateData(weekDaysOrder.toMutableList())
        })

        // When stored input records change, the selected day is reloaded before the grid so the
        // panel and cells show the same data.
        mViewModel.mListDataInputEntity.observe(viewLifecycleOwner, Observer {
            mViewModel.reloadSelectedDate()
            mViewModel.updateData()
        })

        mViewModel.stampStateChanged.observe(viewLifecycleOwner, Observer {
            // Stamp visibility changes what every cell draws, so the whole grid is rebound.
            mDaysOfMonthAdapter.notifyDataSetChanged()
            setUpViewsVisibility()
        })

        mViewModel.noteStateChanged.observe(viewLifecycleOwner, Observer {
            setUpViewsVisibility()
        })

        mViewModel.bodyFatStateChanged.observe(viewLifecycleOwner, Observer {
            setUpViewsVisibility()
        })

        mViewModel.weightUnitChanged.observe(viewLifecycleOwner, Observer {
            mViewModel.loadData()
        })

        // The holiday source may be null, and holidays are bound only when the list holds entries.
        mViewModel.mListDataJapanHolidayEntity?.observe(viewLifecycleOwner, Observer {
            if (it != null && it.isNotEmpty()) {
                mViewModel.bindHolidayToUI()
            }
        })
    }

    private fun initToolbarEvents() {

        iv_capture.setOnClickListener {
            // The screenshot is taken only if CaptureImageUtils reports the needed permissions as
            // granted.
            if (CaptureImageUtils.checkPermissions(requireContext())) {
                captureImageCalendarShare()
            }
        }

        iv_previous_month.setOnClickListener {
            mViewModel.goPreviousMonth()
        }

        iv_next_month.setOnClickListener {
            mViewModel.goNextMonth()
        }

        tv_current_date.setOnClickListener {
            // The picker opens on the currently shown month and year; the day argument is -1, and
            // the country of the current locale setting is passed along.
            val monthPickerDialog = MonthYearPickerDialog.newInstance(
                mViewModel.selectedMonth.monthValue,
                -1,
                mViewModel.selectedMonth.year,
                requireActivity().getCurrentLocaleSetting().country
            )
            monthPickerDialog.show(requireActivity().supportFragmentManager, "")
            // The listener is set after show; only year and month from the callback are used, and
            // the month value goes straight into YearMonth.of.
            monthPickerDialog.setListener(DatePickerDialog.OnDateSetListener { _, year, monthOfYear, _ ->
                val yearMonthPicked = YearMonth.of(year, monthOfYear)
                mViewModel.setMonthYear(yearMonthPicked)
            })
        }

        tv_today.setOnClickListener {
            // onTodayClicked runs the callback; the adapter's selectToday may return null, in
            // which case no date is selected.
            mViewModel.onTodayClicked {
                mDaysOfMonthAdapter.selectToday()?.let { mViewModel.selectDate(it) }
            }
        }
    }

    /**
     * Both the toolbar and the main container are captured; the callback flips the app icon row
     * and the capture button, showing the icon row and hiding the button while it receives true,
     * and the reverse on false.
     */
    fun captureImageCalendarShare() {
        CaptureImageUtils.takeAndShareScreenshot(
            requireContext(), arrayOf(toolBarContainer, parentContainer)
        ) { isEnableView ->
            if (isEnableView) {
                llContentIconApp.visibility = View.VISIBLE
                iv_capture.visibility = View.INVISIBLE
            } else {
                llContentIconApp.visibility = View.INVISIBLE
                iv_capture.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Cell height is taken as 1.5 times the screen width divided by 7, and the touch y is relative
     * to swipeView. Example with 1080 px width: 1080 / 7 = 154 (integer division), height 231.0; a
     * touch at x 500, y 300 gives row 1 (300 / 231 truncated), column 3 + 1 = 4, and pos = 1 * 7 +
     * 4 - 1 = 10.
     */
    private fun getItemClicked(e: MotionEvent): Pair<Int, DayOfMonth?> {
        //The height of item how many time bigger than width ( because width = context.resources.displayMetrics.widthPixels / 7 ) ,
        // and the width of item is depends on recyclerview
        val multiplyHeightAndWidth = 1.5
        val heightItem =  resources.displayMetrics.widthPixels / 7 * multiplyHeightAndWidth
        // Dividing by the grid height and then multiplying by the row count equals e.y /
        // heightItem; the truncated result is the zero-based row.
        val numberOfRow = e.y / (heightItem * mViewModel.numOfRowCalendarView)
        val posOfRow = (numberOfRow * mViewModel.numOfRowCalendarView).toInt()
        val col = (e.x / resources.displayMetrics.widthPixels * 7).toInt() + 1
        val pos = (posOfRow * 7) + col - 1
        // The adapter may return null for a position that has no item, so callers check it.
        return pos to mDaysOfMonthAdapter.getItemAtPosition(pos)
    }

    /**
     * Only cells of the shown month are selectable; the copy carries the theme's today background
     * color and the selected flag, and the adapter and view model both get it so grid and panel
     * agree.
     */
    fun handleItemSelected(e: MotionEvent, isLongPressed: Boolean = false) {
        val (pos, dayOfMonth) = getItemClicked(e)
        dayOfMonth?.let {
            if (it.onThisMonth) {
                val calendarModel = it.copy(
                    backgroundColor = ThemeColorModel.getCurrentTheme(requireContext()).calendarColor.todayCollectionViewBackground.color,
                    isSelected = true
                )
                mDaysOfMonthAdapter.selectItem(calendarModel, pos)
                mViewModel.selectDate(calendarModel)
                if (isLongPressed) {
                    goToInputScreen()
                }
            }
        }
    }

    private fun setCurrentOnDownPos(e: MotionEvent?) {
        e?.let {
            // Only the position is needed, so just the first component of the pair is taken.
            val (pos) = getItemClicked(e)
            mViewModel.currentPos = pos
        }
    }

    private fun applyTheme() {
        val theme = ThemeColorModel.getCurrentTheme(requireContext())
        val indexTheme = ThemeColorModel.getCurrentOrdinalTheme(requireContext())

        iv_capture.setColorFilter(theme.common.navigationTintColor.color)
        toolBarContainer.setBackgroundColor(theme.common.navigationBackgroundColor.color)
        iv_previous_month.setColorFilter(theme.common.navigationTintColor.color)
        iv_next_month.setColorFilter(theme.common.navigationTintColor.color)
        tv_today.setTextColor(theme.common.navigationTintColor.color)

        separator.setBackgroundColor(theme.detailDayColor.currentDayTitleBackground.color)
        tv_current_date_on_separator.setTextColor(theme.detailDayColor.currentDayTitle.color)
        tv_week_day_title.setTextColor(theme.detailDayColor.currentDayTitle.color)
        containerForWeightBodyFatAndBMI.setBackgroundColor(theme.detailDayColor.detailDayViewBackground.color)
        parentContainer.setBackgroundColor(theme.detailDayColor.detailDayViewBackground.color)
        fragment_calendar_flex_box_stamp.setBackgroundColor(theme.detailDayColor.detailDayViewBackground.color)
        tv_weight.setTextColor(theme.detailDayColor.weightTitle.color)

        // Smart themes use the weekday header background for the BMI and body fat titles,
        // SnowWinter uses the weight title color, and any other theme uses its primary color.
        val bgTitleBMIWidget: Int = when {
            theme.isSmartTheme() -> theme.weekdayColor.weekDaysBackground.color
            indexTheme == ThemeEnum.SnowWinter.ordinal -> theme.detailDayColor.weightTitle.color
            else -> theme.common.primaryColor.color
        }

        tv_title_bmi.setBackgroundColor(bgTitleBMIWidget)
        tv_title_body_fat.setBackgroundColor(bgTitleBMIWidget)

        tv_bmi.setTextColor(theme.detailDayColor.label.color)
        tv_body_fat.setTextColor(theme.detailDayColor.label.color)
        tv_weight_unit.setTextColor(theme.detailDayColor.label.color)

        // Popcorn, FreshMint, SeaBlue and MochaAndMilk share the dark gray text color, CoolBlue
        // uses black, and any other theme uses white.
        val titleColor: Int = when (indexTheme) {
            ThemeEnum.Popcorn.ordinal -> ContextCompat.getColor(requireContext(), R.color.colorText505050)
            ThemeEnum.FreshMint.ordinal -> ContextCompat.getColor(requireContext(), R.color.colorText505050)
            ThemeEnum.SeaBlue.ordinal -> ContextCompat.getColor(requireContext(), R.color.colorText505050)
            ThemeEnum.MochaAndMilk.ordinal -> ContextCompat.getColor(requireContext(), R.color.colorText505050)
            ThemeEnum.CoolBlue.ordinal -> Color.BLACK
            else -> Color.WHITE
        }

        tv_title_bmi.setTextColor(titleColor)
        tv_title_body_fat.setTextColor(titleColor)

        iv_to_input_screen.setColorFilter(theme.detailDayColor.nextButtonImageInDetailDay.color)
        // Replaces the detail-day background set on this container earlier in the method, so the
        // stamp strip ends up with the stamp collection color.
        fragment_calendar_flex_box_stamp.setBackgroundColor(theme.detailDayColor.stampCollectionViewBackground.color)
        tv_note.setTextColor(theme.detailDayColor.memoTitle.color)
        tv_note.setBackgroundColor(theme.detailDayColor.detailDayViewBackground.color)
        nestedScrollView.setBackgroundColor(theme.detailDayColor.detailDayViewBackground.color)

        // CoolBlue and StylishBlack show the month title in dark gray, while other themes use
        // their common text color.
        val currentMonthColor: Int = when (indexTheme) {
            ThemeEnum.CoolBlue.ordinal -> ContextCompat.getColor(requireContext(), R.color.colorText505050)
            ThemeEnum.StylishBlack.ordinal -> ContextCompat.getColor(requireContext(), R.color.colorText505050)
            else -> theme.common.textColor.color
        }

        tv_current_date.setTextColor(currentMonthColor)
        setThemeForTopBar(indexTheme)
    }

    private fun setThemeForTopBar(indexTheme: Int) {
        // The cast throws if monthPickerContainer's background is not a GradientDrawable; the
        // drawable is changed in place with a 1 px stroke, black on a dark fill for MonotoneBlack
        // and gray on white for all others.
        val background = monthPickerContainer.background as GradientDrawable
        if (indexTheme == ThemeEnum.MonotoneBlack.ordinal) {
            background.setStroke(1, Color.BLACK)
            background.setColor(ContextCompat.getColor(requireContext(), R.color.colorBlack323232))
        }
        else {
            background.setStroke(1, Color.GRAY)
            background.setColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
        }
        monthPickerContainer.background = background
    }
}
