/*
 * Robolectric tests of the graph tab: records saved through the support helpers must show up as
 * LineChart data sets, axis ranges, a goal line and marker popups, and taps on a marker must drive
 * the edit and delete flows. A chart x value is dateKey(day).getDate(), and pixel runs a day and
 * weight through the left-axis transformer so that taps land on drawn points. setUp stores a goal
 * weight of 58, which the goal-line and axis-range checks depend on. Each tap is followed by a
 * second of looper time before the next one. One test uses GraphViewModel directly to look up
 * markers with no views.
 */
package com.fenbevik.smartdiet.tabs

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.getDate
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.viewmodels.GraphViewModel
import com.fenbevik.smartdiet.views.activities.KIP01InputActivity
import com.fenbevik.smartdiet.views.activities.MainActivity
import com.fenbevik.smartdiet.views.fragment.KGP01GraphFragment
import com.fenbevik.smartdiet.views.widgets.ChartMarkerView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis.AxisDependency
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class GraphJobTest {
    /**
     * Taken once per test instance, so all saves, lookups and taps in a test use the same day.
     */
    private val today = LocalDate.now()

    @Before
    fun setUp() {
        afterTutorial()
        // The goal weight of 58 that becomes the limit line and sets the lower bound of the weight
        // axis.
        prefs.putValue("KEY_SETTING_WEIGHT_INPUT", "58")
    }

    @After
    fun tearDown() = closeDatabase()

    /**
     * Switches to the graph tab and returns the root view of the one KGP01GraphFragment; single()
     * fails otherwise.
     */
    private fun openGraph(main: MainActivity): View {
        main.tapTab(R.id.menu_graph)
        return main.supportFragmentManager.fragments.filterIsInstance<KGP01GraphFragment>().single().requireView()
    }

    private fun x(day: LocalDate) = dateKey(day).getDate()

    /**
     * Moves the main looper on by a second, so that work posted with a delay after a tap runs
     * before the next tap.
     */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Where the chart draws the weight of [day]. */
    private fun pixel(chart: LineChart, day: LocalDate, weight: Float) =
        floatArrayOf(x(day), weight).also { chart.getTransformer(AxisDependency.LEFT).pointValuesToPixel(it) }

    private fun tapPoint(chart: LineChart, point: FloatArray) {
        tap(chart, point[0], point[1])
        later()
    }

    /** With a point's popup up: taps it on to the actions, then taps edit (left) or delete (right). */
    private fun markerAction(chart: LineChart, point: FloatArray, edit: Boolean) {
        // The first tap hits just above the point, on the popup; the second lands 30 px above, 10
        // px to the left for edit or to the right for delete.
        tap(chart, point[0], point[1] - 5)
        later()
        tap(chart, point[0] + if (edit) -10f else 10f, point[1] - 30)
        later()
    }

    @Test
    fun graphPlotsSavedDaysAndMarkerEditOpensThatDay() {
        save(today.minusDays(2), 62f, 22f)
        // Yesterday has no body fat, so the body-fat series below holds only two values.
        save(today.minusDays(1), 61f, null)
        save(today, 60f, 20f)
        val main = launchMain()
        val view = openGraph(main)
        val chart = view.findViewById<LineChart>(R.id.lineChart)

        // Four sets are expected: the first two on the left axis, the last two on the right.
        idleUntil { chart.data?.dataSets?.size == 4 }
        val sets = chart.data!!.dataSets
        assertEquals(listOf(62f, 61f, 60f), sets[0].values.map { it.y })
        assertEquals(listOf(x(today.minusDays(2)), x(today.minusDays(1)), x(today)), sets[0].values.map { it.x })
        assertEquals(listOf(22f, 20f), sets[2].values.map { it.y })
        assertEquals(listOf(AxisDependency.LEFT, AxisDependency.LEFT, AxisDependency.RIGHT, AxisDependency.RIGHT), sets.map { it.axisDependency })
        assertEquals(View.GONE, view.findViewById<View>(R.id.tvNoData).visibility)
        val goal = chart.axisLeft.limitLines.single()
        assertEquals(58f, goal.limit)
        assertEquals("GOAL 58kg", goal.label)

        // The legend switch leaves the weight line alone.
        view.findViewById<View>(R.id.layoutLegendTitle).performClick()
        assertEquals(setOf(AxisDependency.LEFT), chart.data!!.dataSets.map { it.axisDependency }.toSet())

        val point = pixel(chart, today, 60f)
        tapPoint(chart, point)
        assertEquals("60", (chart.marker as ChartMarkerView).findViewById<TextView>(R.id.tvValue).text.toString())
        // The edit action starts the input screen for today with the edit-weight flag set.
        markerAction(chart, point, edit = true)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(KIP01InputActivity::class.java.name, started.component!!.className)
        assertEquals(dateKey(today), (started.getSerializableExtra("EXTRAS_CURRENT_SELECTED_CALENDAR") as Calendar).timeInMillis)
        assertTrue(started.getBooleanExtra("EXTRAS_IS_EDIT_WEIGHT", false))
    }

    @Test
    fun markerDeleteClearsTheTappedValueThenTheLoneRow() {
        save(today.minusDays(1), 61f, null)
        save(today, 60f, 20f)
        val main = launchMain()
        val chart = openGraph(main).findViewById<LineChart>(R.id.lineChart)
        idleUntil { chart.data != null }
        // The delete action asks for confirmation in an AlertDialog; the positive button confirms
        // it.
        fun confirm() {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }

        // Today has both values: deleting its weight keeps the body fat.
        pixel(chart, today, 60f).let { tapPoint(chart, it); markerAction(chart, it, edit = false) }
        confirm()
        // Deleting one value keeps the row and clears only that field.
        idleUntil { rows().single { it.date == dateKey(today) }.weight == null }
        assertEquals(20f, rows().single { it.date == dateKey(today) }.bodyFat)
        // The weight series drops to yesterday's single point.
        idleUntil { chart.data?.dataSets?.get(0)?.values?.size == 1 }

        // Yesterday has a weight only: deleting it removes the row.
        pixel(chart, today.minusDays(1), 61f).let { tapPoint(chart, it); markerAction(chart, it, edit = false) }
        confirm()
        // With no value left, yesterday's row is removed and only today's remains.
        idleUntil { rows().size == 1 }
    }

    @Test
    fun markerLookupFindsOnlyTheDayAtThePoint() {
        save(today, 60f, 20f, stamp = "[2]", note = "run")
        val model = GraphViewModel(app)
        // An observer keeps the LiveData active so that its value is filled in.
        model.mAllData.observeForever { }
        idleUntil { model.mAllData.value?.size == 1 }

        // One unit past today's x finds nothing; the lookup only matches the exact day.
        assertNull(model.getMarkerModel(x(today) + 1f, true))
        val fat = model.getMarkerModel(x(today), false)!!
        assertEquals(20f to "%", fat.value to fat.unit)
        assertEquals(false, fat.isWeightData)
        val weight = model.getMarkerModel(x(today), true)!!
        assertEquals(60f to "kg", weight.value to weight.unit)
        assertEquals(listOf(2) to "run", weight.stamps to weight.note)
        // The BMI text only has its prefix checked, since its number depends on the stored height.
        assertTrue(weight.bmi!!.startsWith("BMI "))
    }

    @Test
    fun axesFitSeriesGoalAndTimeSpan() {
        save(today.minusDays(1), 60f, 20f)
        save(today, 65f, 25f)
        val main = launchMain()
        val view = openGraph(main)
        val chart = view.findViewById<LineChart>(R.id.lineChart)
        idleUntil { chart.data != null }

        // Weight: 2 kg under the lower of goal and data, the top at 70%; body fat: 2 under, top at 50%.
        assertEquals(56f, chart.axisLeft.axisMinimum)
        // The top: 65 - 56 = 9 has to fill 70% of the axis, so 56 + 9 / 0.7 ≈ 68.86.
        assertEquals(56f + 9f / 0.7f, chart.axisLeft.axisMaximum, 0.001f)
        // Body fat 20 - 2 = 18 at the bottom; 25 - 18 = 7 fills half the axis, so the top is 32.
        assertEquals(18f to 32f, chart.axisRight.axisMinimum to chart.axisRight.axisMaximum)
        // Each span pads the x axis by one screen on each side.
        assertEquals(x(today.minusDays(1)) - 8 to x(today) + 8, chart.xAxis.axisMinimum to chart.xAxis.axisMaximum)
        // The one-year span pads by 360 units, stores 3 as the current graph time, and shows no
        // marker or point circles.
        view.findViewById<View>(R.id.tvOneYear).performClick()
        assertEquals(x(today.minusDays(1)) - 360 to x(today) + 360, chart.xAxis.axisMinimum to chart.xAxis.axisMaximum)
        assertEquals(3, prefs.getValue("KEY_CURRENT_GRAPH_TIME", 0))
        assertNull(chart.marker)
        assertFalse(chart.data!!.dataSets.any { it.isDrawCirclesEnabled })

        // Legend: weight only, then body fat only.
        view.findViewById<View>(R.id.layoutLegendTitle).performClick()
        // The second click moves on to the right-axis sets only.
        view.findViewById<View>(R.id.layoutLegendTitle).performClick()
        assertEquals(setOf(AxisDependency.RIGHT), chart.data!!.dataSets.map { it.axisDependency }.toSet())
    }

    @Test
    fun dayAxisNamesTheLatestDayWestOfUtc() {
        save(today, 60f, null)
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            val chart = openGraph(launchMain()).findViewById<LineChart>(R.id.lineChart)
            idleUntil { chart.data != null }
            // Today's x position in pixels, to which the drawn axis labels are matched.
            val px = pixel(chart, today, 60f)[0]
            val labels = mutableListOf<String>()
            // The canvas keeps every text drawn within a pixel of today's x, so exactly one label,
            // today's day of the month, must be drawn there even in a zone behind UTC.
            chart.draw(object : Canvas(Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888)) {
                override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                    if (abs(x - px) < 1) labels += text
                }
            })
            assertEquals(listOf(today.dayOfMonth.toString()), labels)
        } finally {
            // Puts back the default zone for the tests that follow.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun emptyGraphWaitsForDataThenPlotsWeightAlone() {
        val main = launchMain()
        val view = openGraph(main)
        val chart = view.findViewById<LineChart>(R.id.lineChart)
        // A disabled capture button marks the empty state being ready.
        idleUntil { !view.findViewById<View>(R.id.iv_capture_graph).isEnabled }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tvNoData).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.layoutLegendTitle).visibility)
        assertNull(chart.data)

        // Saving while the graph is open must update the chart without relaunching it.
        save(today, 60f, null)
        idleUntil { chart.data != null }
        assertEquals(View.GONE, view.findViewById<View>(R.id.tvNoData).visibility)
        assertTrue(view.findViewById<View>(R.id.iv_capture_graph).isEnabled)
        // With no body fat the right axis shows 0..100.
        assertEquals(0f to 100f, chart.axisRight.axisMinimum to chart.axisRight.axisMaximum)
    }

    @Test
    fun graphViewRecreatedPlotsNewDataWithItsTimeStrip() {
        save(today.minusDays(1), 61f, null)
        val main = launchMain()
        openGraph(main)
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<KGP01GraphFragment>().single()
        // Detaching destroys the fragment's view; the save that follows arrives while it has none.
        main.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        save(today, 60f, null)
        // Gives the save time to be stored before the view is recreated.
        idleFor(1000)
        main.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        val chart = fragment.requireView().findViewById<LineChart>(R.id.lineChart)
        // The new view must plot both days, and its time strip must have an adapter again.
        idleUntil { chart.data?.dataSets?.get(0)?.values?.size == 2 }
        assertNotNull(fragment.requireView().findViewById<RecyclerView>(R.id.rvCurrentTime).adapter)
    }
}
