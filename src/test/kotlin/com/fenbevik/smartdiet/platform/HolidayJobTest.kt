/*
 * Runs the app's Japanese-holiday download against a local HolidayServer and checks each stage:
 * the fetch time stored in preferences, the rows in Room, and the colours of the calendar cells.
 * Each test gets its own server on a free port. setUp writes that server's base URL and the
 * Japanese language setting before any screen is launched. Other tests call
 * MainViewModel.loadJapanHolidayJson directly with bad base URLs, pass hand-built Retrofit
 * responses to ApiCallback, and exercise the call queue behind pushApiTask and cancelApiTask.
 * tearDown stops the server and drops the Room singleton, so the next test's application starts
 * with an empty database.
 */
package com.fenbevik.smartdiet.platform

import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.Languages
import com.fenbevik.smartdiet.data.network.ApiCallback
import com.fenbevik.smartdiet.data.network.JapanHolidayEntity
import com.fenbevik.smartdiet.data.network.cancelApiTask
import com.fenbevik.smartdiet.data.network.onFail
import com.fenbevik.smartdiet.data.network.onFinally
import com.fenbevik.smartdiet.data.network.onSuccess
import com.fenbevik.smartdiet.data.network.pushApiTask
import com.fenbevik.smartdiet.data.source.AppDatabase
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.stubs.HolidayServer
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.viewmodels.MainViewModel
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.sawadaru.calendar.api.ApiInterface
import java.io.File
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Job 21: Japanese holidays from the holiday server (stubs/holidays) into Room and onto the calendar. */
@RunWith(RobolectricTestRunner::class)
class HolidayJobTest {
    /**
     * A new server for every test, created in setUp and stopped in tearDown.
     */
    private lateinit var server: HolidayServer
    /**
     * The time of the last completed fetch. The default of 0L means no fetch has been stored,
     * which is what the tests check for "nothing fetched".
     */
    private val fetchedAt get() = prefs.getValue("KEY_GET_JAPAN_HOLIDAY_JSON_DATE", 0L)

    /** The server's data file: "yyyy-MM-dd" -> name. */
    private val fileHolidays: Map<LocalDate, String> by lazy {
        // Reads the same file the server serves, so the expected holidays follow the data instead
        // of being written into the test.
        val json = JSONObject(HolidayServer.DEFAULT_DATA_FILE.readText())
        // Each key must be an ISO date; any other key makes LocalDate.parse throw while the map is
        // first built.
        json.keys().asSequence().associate { LocalDate.parse(it) to json.getString(it) }
    }

    @Before
    fun setUp() {
        afterTutorial()
        // Port 0 lets the system pick a free port, so servers from different tests cannot collide.
        server = HolidayServer.start(port = 0)
        prefs.putValue("KEY_HOLIDAY_BASE_URL", server.baseUrl)
        // The enum's ordinal is what gets stored, so reordering Languages changes the stored
        // value.
        prefs.putValue("KEY_LANGUAGE_SETTING", Languages.JP.ordinal)
    }

    @After
    fun tearDown() {
        server.stop()
        closeDatabase()
    }

    /**
     * Observes Room's LiveData until its first emission, then removes the observer so repeated
     * calls do not pile up observers. Returns (UTC-midnight millis, name) pairs as a set, so row
     * order and duplicate rows are ignored.
     */
    private fun storedHolidays(): Set<Pair<Long, String>> {
        val live = AppDatabase.getDatabase(app).getDataInputDAO().getDataJapanHoliday()
        var value: List<JapanHolidayEntity>? = null
        val observer = Observer<List<JapanHolidayEntity>> { value = it }
        live.observeForever(observer)
        // LiveData only delivers while it is observed. idleUntil runs the main looper for up to 60
        // s until Room answers on its own thread.
        idleUntil { value != null }
        live.removeObserver(observer)
        return value!!.map { it.date to it.name }.toSet()
    }

    /**
     * 1.5 s of real time with the looper running. It is used to show that something did not
     * happen.
     */
    private fun waitAWhile() = idleFor(1500)

    @Test
    fun japaneseSettingFetchesStoresAndMarksHolidays() {
        val main = launchMain()
        // Waits for the timestamp first and then for the rows, because they are separate writes.
        idleUntil("holidays fetched") { fetchedAt != 0L }
        // Each date becomes its UTC-midnight epoch millis. For example, 2026-01-01 becomes
        // 1767225600000.
        val expected = fileHolidays.map { (day, name) -> day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() to name }.toSet()
        // Compares whole sets, so both missing rows and extra rows keep it waiting until it times
        // out.
        idleUntil { storedHolidays() == expected }

        // The calendar, moved to the nearest month with a weekday holiday.
        main.tapTab(R.id.menu_calendar)
        val now = YearMonth.now()
        // DayOfWeek runs from MONDAY to SUNDAY, so "< SATURDAY" keeps only Monday to Friday; a
        // Sunday cell would pass the colour check below without being a holiday. The !! fails if
        // the file has no weekday holiday.
        val holiday = fileHolidays.keys.filter { it.dayOfWeek < DayOfWeek.SATURDAY }
            .minByOrNull { Math.abs(ChronoUnit.MONTHS.between(now, YearMonth.from(it))) }!!
        // Signed month count; positive means the holiday is in the future. For example, from
        // 2025-11 to a holiday in 2026-01 gives 2, which is two taps on next-month.
        val months = ChronoUnit.MONTHS.between(now, YearMonth.from(holiday))
        repeat(Math.abs(months).toInt()) {
            tap(main.findViewById(if (months > 0) R.id.iv_next_month else R.id.iv_previous_month))
        }
        val grid = main.findViewById<RecyclerView>(R.id.rv_days_in_month)
        // Idles 100 ms so the grid can bind, then reads every cell's number. Leading cells come
        // before the cell reading "1", so the day is found by counting from there. For example, if
        // "1" is at position 3, day 15 is at position 17. findViewHolderForAdapterPosition!! needs
        // every cell to be laid out.
        fun colorOf(day: LocalDate): Int {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val cells = (0 until grid.adapter!!.itemCount).map {
                grid.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_number_day_of_month)
            }
            return cells.drop(cells.indexOfFirst { it.text == "1" })[day.dayOfMonth - 1].currentTextColor
        }
        // Colours come from the activity's current theme, so the test holds whichever theme is
        // active.
        val colors = ThemeColorModel.getCurrentTheme(main).calendarColor
        // The month's entries and holidays are bound once Room has answered.
        idleUntil { colorOf(holiday) == colors.sundayCollectionViewTitle.color }
        // The first Monday-to-Friday day of that month that is not in the file; first() throws if
        // there is none.
        val workday = (1..holiday.lengthOfMonth()).map { holiday.withDayOfMonth(it) }
            .first { it.dayOfWeek < DayOfWeek.SATURDAY && it !in fileHolidays }
        assertEquals(colors.otherDayCollectionViewTitle.color, colorOf(workday))
    }

    @Test
    fun fetchedOnlyInJapaneseAndAgainAfter90Days() {
        // With the English (US) setting, a launch must not fetch at all.
        prefs.putValue("KEY_LANGUAGE_SETTING", Languages.US.ordinal)
        launchMain()
        waitAWhile()
        assertEquals(0L, fetchedAt)

        prefs.putValue("KEY_LANGUAGE_SETTING", Languages.JP.ordinal)
        // A fetch from 10 days ago is still recent, so launching in Japanese must keep it: the
        // same timestamp and no rows.
        val tenDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10)
        prefs.putValue("KEY_GET_JAPAN_HOLIDAY_JSON_DATE", tenDaysAgo)
        launchMain()
        waitAWhile()
        assertEquals(tenDaysAgo, fetchedAt)
        assertTrue(storedHolidays().isEmpty())

        // 91 days ago is old enough that the next launch fetches again, writing a later timestamp
        // and every holiday in the file.
        val longAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(91)
        prefs.putValue("KEY_GET_JAPAN_HOLIDAY_JSON_DATE", longAgo)
        launchMain()
        idleUntil { fetchedAt > longAgo && storedHolidays().size == fileHolidays.size }
    }

    @Test
    fun failedOrEmptyAnswerStoresNothing() {
        // createTempFile makes an empty file, so this server answers with an empty body.
        val emptyServer = HolidayServer.start(dataFile = File.createTempFile("holidays", ".json"))
        // The stopped server keeps its base URL but nothing listens on it, so requests fail to
        // connect.
        val noServer = HolidayServer.start().also { it.stop() }
        val model = MainViewModel(app)
        // Not found, an empty answer, no server: each request reads the base URL when it starts.
        for (base in listOf(server.baseUrl + "missing/", emptyServer.baseUrl, noServer.baseUrl)) {
            prefs.putValue("KEY_HOLIDAY_BASE_URL", base)
            model.loadJapanHolidayJson()
        }
        waitAWhile()
        // Stopped only after the wait, so the request to it could still get its empty answer.
        emptyServer.stop()
        assertEquals(0L, fetchedAt)
        assertTrue(storedHolidays().isEmpty())

        prefs.putValue("KEY_HOLIDAY_BASE_URL", server.baseUrl)
        // The same view model then succeeds against the working server, so the earlier failures
        // leave it usable.
        model.loadJapanHolidayJson()
        idleUntil { fetchedAt != 0L && storedHolidays().size == fileHolidays.size }
    }

    /**
     * A new, unexecuted Retrofit call to the test server each time, so cancelling one call never
     * touches another.
     */
    private fun holidayCall() = Retrofit.Builder().baseUrl(server.baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
        .create(ApiInterface::class.java).getJapanHolidayJson()

    @Test
    fun apiCallbackRunsSuccessOrFailThenFinally() {
        val events = mutableListOf<String>()
        // The body is converted to Map<String, String>?, and onSuccess receives that map, or null.
        val callback = ApiCallback(object : TypeToken<Map<String, String>?>() {}).apply {
            onSuccess { events += "success $it" }
            onFail { message, code -> events += "fail $message $code" }
            onFinally { events += "finally" }
        }
        // Calls the callback's onResponse directly with no network, then returns a copy of the
        // events it logged.
        fun answer(response: Response<JsonObject>, call: retrofit2.Call<JsonObject> = holidayCall()): List<String> {
            events.clear()
            callback.onResponse(call, response)
            return events.toList()
        }
        val body = JsonObject().apply { addProperty("2026-01-01", "元日") }
        // A JSON object with one property is passed on as a one-entry map, printed as
        // {2026-01-01=元日}.
        assertEquals(listOf("success {2026-01-01=元日}", "finally"), answer(Response.success(body)))
        assertEquals(listOf("success null", "finally"), answer(Response.success<JsonObject>(null)))
        // A 500 status with an empty body goes to onFail with that code.
        assertEquals(listOf("fail unexpected error 500", "finally"), answer(Response.error(500, ResponseBody.create(null, ""))))
        // On a cancelled call even a successful response runs only finally.
        assertEquals(listOf("finally"), answer(Response.success(body), holidayCall().apply { cancel() }))
        // No answer at all (no network, timeout).
        events.clear()
        // A failed call with no response goes to onFail with a null code.
        callback.onFailure(holidayCall(), java.io.IOException("timeout"))
        assertEquals(listOf("fail unexpected error null", "finally"), events)
    }

    @Test
    fun pushApiTaskKeepsAtMostElevenCalls() {
        // The queue is shared by every test, so it is emptied first.
        cancelApiTask()
        val calls = List(12) { holidayCall() }
        calls.take(11).forEach { pushApiTask(it) }
        assertTrue(calls.none { it.isCanceled })
        // The twelfth push cancels only the oldest call, leaving 11 live calls: calls 1 to 11.
        pushApiTask(calls[11])
        assertTrue(calls[0].isCanceled)
        assertFalse(calls.drop(1).any { it.isCanceled })
        // Cancels every call left in the queue. calls[0] was already cancelled, so all 12 end up
        // cancelled.
        cancelApiTask()
        assertTrue(calls.all { it.isCanceled })
    }
}
