/*
 * Robolectric tests that drive the calendar tab of the main activity from stored preferences and
 * records to what the day grid and its detail area show. Most tests launch the activity, switch to
 * the calendar tab, and then either read the grid's view holders or send taps and touches to the
 * gesture layer over the grid. A tap lands on a cell by turning a day into a grid position from
 * the first-weekday setting, then into pixels, so position and cellPoint must match the grid the
 * fragment lays out. Two tests call CalendarViewModel directly to check the grid data and today's
 * selection with no views. Every test starts from afterTutorial and closes the database
 * afterwards.
 */
package com.fenbevik.smartdiet.tabs

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.DateUnit
import com.fenbevik.smartdiet.common.DateUnitPicker
import com.fenbevik.smartdiet.common.Languages
import com.fenbevik.smartdiet.data.network.JapanHolidayEntity
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.views.activities.KIP01InputActivity
import com.fenbevik.smartdiet.views.activities.MainActivity
import com.fenbevik.smartdiet.views.calendar.CalendarFragment
import com.fenbevik.smartdiet.views.calendar.CalendarViewModel
import com.fenbevik.smartdiet.views.calendar.DayOfMonth
import com.fenbevik.smartdiet.views.calendar.DaysOfMonthAdapter
import com.fenbevik.smartdiet.views.fragment.KGP01GraphFragment
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

@RunWith(RobolectricTestRunner::class)
class CalendarJobTest {
    @Before
    fun setUp() = afterTutorial()

    @After
    fun tearDown() = closeDatabase()

    /**
     * Switches to the calendar tab and returns the root view of the one CalendarFragment; single()
     * fails the test if there are none or several.
     */
    private fun openCalendar(main: MainActivity): View {
        main.tapTab(R.id.menu_calendar)
        return main.supportFragmentManager.fragments.filterIsInstance<CalendarFragment>().single().requireView()
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so the !!
     * throws if a test reads a cell before the grid is bound.
     */
    private fun cell(view: View, pos: Int): View =
        view.findViewById<RecyclerView>(R.id.rv_days_in_month).findViewHolderForAdapterPosition(pos)!!.itemView

    /** Grid position of [day] in its month with weeks starting on [start]. */
    private fun position(day: LocalDate, start: DayOfWeek) =
        (day.withDayOfMonth(1).dayOfWeek.value - start.value + 7) % 7 + day.dayOfMonth - 1

    /** The middle of cell [pos] on the gesture layer over the grid (cells a seventh wide, 1.5 times as tall). */
    private fun cellPoint(view: View, pos: Int): Pair<Float, Float> {
        // The row height uses integer division before scaling: with a 480 px wide screen, 480 / 7
        // = 68 and 68 * 1.5 = 102, so cell 9 gives x = 2.5 * 480 / 7 ≈ 171.4 and y = 1.5 * 102 =
        // 153.
        val width = view.resources.displayMetrics.widthPixels
        return (pos % 7 + 0.5f) * width / 7 to (pos / 7 + 0.5f) * (width / 7 * 1.5f)
    }

    /**
     * The tap goes to the swipeView layer at the cell's coordinates rather than to the cell view,
     * so it goes through the layer's own hit-testing.
     */
    private fun tapCell(view: View, pos: Int) =
        cellPoint(view, pos).let { (x, y) -> tap(view.findViewById(R.id.swipeView), x, y) }

    @Test
    fun calendarShowsSavedDayAndDoubleTapOpensItsInput() {
        // A start day of 1 puts Monday first, which is why the header check and position below use
        // MONDAY.
        prefs.putValue("KEY_SETTING_START_DAY_OF_WEEK", 1)
        val day = LocalDate.now().withDayOfMonth(10)
        // The stamp list holds two ids, which the check on the cell's flex box expects as two
        // children.
        save(day, 60f, 20f, stamp = "[1,3]", note = "walk")
        val main = launchMain()
        val view = openCalendar(main)
        // Leading blank cells come from the weekday of the 1st: if the 1st is a Wednesday (3) and
        // weeks start Monday (1), (3 - 1 + 7) % 7 = 2 cells, so the 10th is at 2 + 9 = 11.
        val pos = position(day, DayOfWeek.MONDAY)

        // Waits for the saved weight to reach the cell before reading any other view in it.
        idleUntil { cell(view, pos).findViewById<TextView>(R.id.tv_weight_of_day_in_month).text.startsWith("60") }
        assertEquals("10", cell(view, pos).findViewById<TextView>(R.id.tv_number_day_of_month).text.toString())
        assertEquals(2, cell(view, pos).findViewById<ViewGroup>(R.id.flex_box_layout).childCount)
        // Header position 0 is the first weekday of the grid.
        val header = view.findViewById<RecyclerView>(R.id.rv_week_days).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Mon", header.findViewById<TextView>(R.id.tv_week_day).text.toString())

        // Two taps in a row make a double tap: the day is selected, so the note and body fat fill
        // in, and the input screen is started for a result.
        tapCell(view, pos)
        tapCell(view, pos)
        assertEquals("walk", view.findViewById<TextView>(R.id.tv_note).text.toString())
        assertTrue(view.findViewById<TextView>(R.id.tv_body_fat).text.startsWith("20"))
        // Reading nextStartedActivityForResult takes the started intent off the shadow's queue.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(KIP01InputActivity::class.java.name, started.intent.component!!.className)
        // The day goes to the input screen as a Calendar extra whose millis must equal the day's
        // date key.
        assertEquals(dateKey(day), (started.intent.getSerializableExtra("EXTRAS_CURRENT_SELECTED_CALENDAR") as Calendar).timeInMillis)

        // The input screen, done, asks for the graph.
        shadowOf(main).receiveResult(started.intent, MainActivity.RESULT_CODE_OPEN_GRAPH, Intent())
        // Lets the fragment switch that follows the result finish before the visible fragment is
        // checked.
        idle()
        assertTrue(main.supportFragmentManager.fragments.single { it.isVisible } is KGP01GraphFragment)
    }

    @Test
    fun quickTapsOnTwoDaysOnlySelectWhileLongPressOpensInput() {
        val main = launchMain()
        val view = openCalendar(main)
        val month = LocalDate.now()
        // No first-weekday setting is stored in this test, and positions are laid out from Sunday.
        val eighth = position(month.withDayOfMonth(8), DayOfWeek.SUNDAY)
        tapCell(view, eighth)
        tapCell(view, eighth + 1)
        // Two single taps on neighbouring days only select; no activity is started.
        assertEquals(null, shadowOf(main).nextStartedActivityForResult)
        // Robolectric runs in en-US, where the day shows as month/day.
        assertEquals("${month.monthValue}/9", view.findViewById<TextView>(R.id.tv_current_date_on_separator).text.toString())

        // Holding the finger down for a second on the main looper before lifting makes a long
        // press on the 10th (two cells after the 8th), which opens input without a second tap.
        val swipe = view.findViewById<View>(R.id.swipeView)
        val (x, y) = cellPoint(view, eighth + 2)
        touch(swipe, MotionEvent.ACTION_DOWN, x, y)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        touch(swipe, MotionEvent.ACTION_UP, x, y)
        val started = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(dateKey(month.withDayOfMonth(10)), (started.getSerializableExtra("EXTRAS_CURRENT_SELECTED_CALENDAR") as Calendar).timeInMillis)
    }

    @Test
    fun cancelledTouchLeavesTheGridLayerFollowingTheScroll() {
        val view = openCalendar(launchMain())
        val swipe = view.findViewById<View>(R.id.swipeView)
        val scroll = view.findViewById<NestedScrollView>(R.id.nestedScrollView)
        // A parent that takes the gesture over cancels the touch, so no finger-up comes.
        touch(swipe, MotionEvent.ACTION_DOWN, 10f, 10f)
        // Down followed by cancel, with no up, is the case under test.
        touch(swipe, MotionEvent.ACTION_CANCEL, 10f, 10f)
        scroll.scrollTo(0, 40)
        // Robolectric draws no frames, so the scroll change goes to the window's listeners as a frame sends it.
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(scroll.viewTreeObserver)
        assertEquals(40, scroll.scrollY)
        // The gesture layer moves up by exactly the scroll offset, so it still tracks the grid
        // after the cancelled touch.
        assertEquals(-40f, swipe.translationY)
    }

    @Test
    fun monthBarMovesTheGridWithinSupportedYears() {
        val main = launchMain()
        val view = openCalendar(main)
        val title = view.findViewById<TextView>(R.id.tv_current_date)
        // The title shows month/year in the test's en-US locale.
        fun label(month: YearMonth) = "${month.monthValue}/${month.year}"
        // Every click is followed by idle so the title is updated before it is read.
        fun click(id: Int) = view.findViewById<View>(id).performClick().also { idle() }
        val now = YearMonth.now()

        assertEquals(label(now), title.text.toString())
        click(R.id.iv_next_month)
        assertEquals(label(now.plusMonths(1)), title.text.toString())
        click(R.id.iv_previous_month)
        click(R.id.iv_previous_month)
        assertEquals(label(now.minusMonths(1)), title.text.toString())
        click(R.id.tv_today)
        assertEquals(label(now), title.text.toString())
        // In this month, today picks today's cell again (not a cell of last month with its number).
        val today = LocalDate.now()
        val grid = view.findViewById<RecyclerView>(R.id.rv_days_in_month).adapter as DaysOfMonthAdapter
        // Waits until the cell at today's position holds today's date key, that is, until this
        // month's data is in the adapter.
        idleUntil("this month's grid") { grid.getItemAtPosition(position(today, DayOfWeek.SUNDAY))?.date == dateKey(today) }
        // dayOfMonth % 28 + 1 always picks a day from 1 to 28 that differs from today, for example
        // 6 on the 5th and 1 on the 28th, so the later check can see the selection move back.
        tapCell(view, position(today.withDayOfMonth(today.dayOfMonth % 28 + 1), DayOfWeek.SUNDAY))
        click(R.id.tv_today)
        assertEquals("${today.monthValue}/${today.dayOfMonth}", view.findViewById<TextView>(R.id.tv_current_date_on_separator).text.toString())

        // The month-year picker goes to the last supported month; next stops there.
        click(R.id.tv_current_date)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Each picker is set by the unit it reports rather than by its id, so the order of year,
        // month and day in the dialog does not matter.
        listOf(R.id.npFirst, R.id.npSecond, R.id.npThird).map { dialog.findViewById<DateUnitPicker>(it)!! }.forEach {
            when (it.getUnit()) {
                // 2079 is used as the last supported year: next month must not go past December
                // 2079.
                DateUnit.Year -> it.value = 2079
                DateUnit.Month -> it.value = 12
                else -> {}
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("12/2079", title.text.toString())
        click(R.id.iv_next_month)
        assertEquals("12/2079", title.text.toString())

        // A swipe to the right goes back a month.
        val swipe = view.findViewById<View>(R.id.swipeView)
        // The three events share one down time and follow 10 ms apart, moving x from 50 to 300 at
        // y = 40, which is a swipe to the right.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 50f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 300f).forEachIndexed { i, (action, x) ->
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10L, action, x, 40f, 0))
        }
        idle()
        assertEquals("11/2079", title.text.toString())
    }

    @Test
    fun monthGridFillsWholeWeeksFromTheFirstDaySetting() {
        // Each call stores the start-day setting before building a new model, so the model reads
        // that value; the first item of getListWeekDays is the grid's first weekday.
        fun grid(startDay: Int, month: YearMonth): Pair<DayOfWeek, List<DayOfMonth>> {
            prefs.putValue("KEY_SETTING_START_DAY_OF_WEEK", startDay)
            return CalendarViewModel(app).run {
                selectedMonth = month
                getListWeekDays().first() to generateCalendarData()
            }
        }
        // February 2015 starts on a Sunday and has 28 days; August 2020 starts on a Saturday.
        val (sunday, feb) = grid(0, YearMonth.of(2015, 2))
        assertEquals(DayOfWeek.SUNDAY, sunday)
        assertEquals(28, feb.size)
        // From Monday, February 2015's Sunday 1st falls at index 6, so six January days (26 to 31)
        // lead, then 28 days, then one March day to fill 35 cells.
        val (monday, febFromMonday) = grid(1, YearMonth.of(2015, 2))
        assertEquals(DayOfWeek.MONDAY, monday)
        assertEquals((26..31).toList() + (1..28) + 1, febFromMonday.map { it.dayNumber })
        // Index 0 is January 26, index 6 is February 1 and index 34 is March 1.
        assertEquals(listOf(false, true, false), listOf(0, 6, 34).map { febFromMonday[it].onThisMonth })
        val (_, aug) = grid(0, YearMonth.of(2020, 8))
        // From Sunday, Saturday the 1st sits at index 6: 6 July days + 31 + 5 September days = 42
        // cells, six full weeks.
        assertEquals((26..31).toList() + (1..31) + (1..5), aug.map { it.dayNumber })
        // dayType of the first cell is Sunday's ISO value, 7.
        assertEquals(DayOfWeek.SUNDAY.value, aug[0].dayType)
        assertEquals(dateKey(LocalDate.of(2020, 8, 1)), aug[6].date)
        val (saturday, augFromSaturday) = grid(6, YearMonth.of(2020, 8))
        assertEquals(DayOfWeek.SATURDAY, saturday)
        // With Saturday first there are no leading days: 31 + 4 = 35.
        assertEquals((1..31).toList() + (1..4), augFromSaturday.map { it.dayNumber })
    }

    @Test
    fun modelNeedsNoStoredHeightAndKeepsTodayWestOfUtc() {
        // No height stored yet; the day cells are midnight UTC, read here in a zone west of UTC.
        prefs.putValue("KEY_SETTING_HEIGHT_INPUT", "")
        val zone = TimeZone.getDefault()
        // The default zone is swapped and put back in finally so that later tests run in the usual
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            val model = CalendarViewModel(app)
            model.generateCalendarData()
            // After the grid is built, the selected date must still be today's, not the day
            // before.
            assertEquals(model.today, model.currentSelectedDate)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun japaneseHolidaysFromRoomAreMarkedInJapanese() {
        prefs.putValue("KEY_LANGUAGE_SETTING", Languages.JP.ordinal)
        // A fetch time of now is stored under the holiday-JSON date key.
        prefs.putValue("KEY_GET_JAPAN_HOLIDAY_JSON_DATE", System.currentTimeMillis())
        var holiday = LocalDate.now().plusMonths(1).withDayOfMonth(8)
        // Takes the first Wednesday on or after the 8th of next month, so in a Sunday-first grid
        // pos - 3 is that week's Sunday and pos + 1 its Thursday, both inside the month.
        while (holiday.dayOfWeek != DayOfWeek.WEDNESDAY) holiday = holiday.plusDays(1)
        // runBlocking waits for the insert to finish before the activity is launched.
        runBlocking { dao().insertJsonJapanHoliday(arrayListOf(JapanHolidayEntity(dateKey(holiday), "Holiday"))) }
        val main = launchMain()
        val view = openCalendar(main)
        // Next month has no selected day to colour over the holiday.
        view.findViewById<View>(R.id.iv_next_month).performClick()
        val pos = position(holiday, DayOfWeek.SUNDAY)
        fun color(p: Int) = cell(view, p).findViewById<TextView>(R.id.tv_number_day_of_month).currentTextColor

        // The holiday must take the same number colour as the Sunday of its week, while the
        // Thursday after it keeps another colour.
        idleUntil { color(pos) == color(pos - 3) }
        assertNotEquals(color(pos - 3), color(pos + 1))
    }

    @Test
    fun stampNoteAndBodyFatSettingsHideThemOnTheCalendar() {
        // Turns off the stamp, note and body-fat settings before any data is saved or shown.
        listOf("KEY_SETTING_IS_SHOW_STAMP", "KEY_SETTING_IS_SHOW_NOTE", "KEY_RECORDED_PERCENT_BODY_FAT").forEach { prefs.putValue(it, false) }
        save(LocalDate.now(), 60f, 20f, stamp = "[1]", note = "walk")
        val main = launchMain()
        val view = openCalendar(main)
        val pos = position(LocalDate.now(), DayOfWeek.SUNDAY)

        // Waits until the weight is bound so that the checks below see the cell after its data
        // arrived.
        idleUntil { cell(view, pos).findViewById<TextView>(R.id.tv_weight_of_day_in_month).text.isNotEmpty() }
        assertEquals(View.INVISIBLE, cell(view, pos).findViewById<View>(R.id.flex_box_layout).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.fragment_calendar_flex_box_stamp).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_note).visibility)
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.tv_body_fat).visibility)
    }
}
