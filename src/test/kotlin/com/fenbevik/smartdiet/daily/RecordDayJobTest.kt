/*
 * Drives MainActivity's Input tab as a user would: save a day, save the same day again, swipe to
 * the day before and pick today back with the date picker. A second test detaches the input
 * fragment, inserts a row while its view is gone, then reattaches it. After each user step the
 * test waits with idleUntil for the saved row or the loaded field text, because saves and loads
 * finish asynchronously. The expected date line comes from shown(), which formats the same
 * Calendar objects the test compares with the saved rows.
 */
package com.fenbevik.smartdiet.daily

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.DateUnit
import com.fenbevik.smartdiet.common.DateUnitPicker
import com.fenbevik.smartdiet.common.MonthYearPickerDialog
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.data.source.DataInputEntity
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.views.fragment.KIP01InputFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 3: record a day on MainActivity's Input tab. */
@RunWith(RobolectricTestRunner::class)
class RecordDayJobTest {
    /**
     * Both days come from todayUtc when the test instance is created, so yesterday is exactly one
     * calendar day before today.
     */
    private val today = todayUtc()
    private val yesterday = todayUtc().apply { add(Calendar.DATE, -1) }

    /** The date line in the US format the default locale uses, e.g. "5.10 2024 FRI". */
    private fun shown(day: Calendar) =
        SimpleDateFormat("M.d yyyy E", Locale.US).apply { timeZone = day.timeZone }.format(day.time).uppercase()

    @After
    fun tearDown() = closeDatabase()

    @Test
    fun savesTheDayAsksBeforeOverwritingAndMovesBetweenDays() {
        afterTutorial()
        val main = launchMain()
        awaitInputLoaded(main)
        val date = main.findViewById<TextView>(R.id.tvDateTime)
        assertEquals(shown(today), date.text.toString())

        main.numberField(R.id.ctInputWeight).type("65.5")
        main.numberField(R.id.ctInputBodyFat).type("20.5")
        // The good stamp is saved as "[0]" in the row's stamp column.
        main.findViewById<View>(R.id.imvGood).performClick()
        main.findViewById<EditText>(R.id.edtNote).setText("walked")
        main.findViewById<View>(R.id.btnSave).performClick()
        idleUntil("the success dialog") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvCreateSuccess) != null
        }
        val success = ShadowDialog.getLatestDialog()
        assertEquals("1 days recorded. Great job!", success.findViewById<TextView>(R.id.tvCreateSuccess).text.toString())
        val row = rows().single()
        // Listing all six columns in one comparison reports every mismatch in a single failure.
        // The unit is kg by default.
        assertEquals(listOf(65.5f, 20.5f, "[0]", "walked", today.timeInMillis, TypeUnitWeight.KG.value),
            listOf(row.weight, row.bodyFat, row.stamp, row.note, row.date, row.weightUnit))
        // The success dialog is closed before the next save, so the next latest dialog is the
        // overwrite question.
        success.findViewById<View>(R.id.tvClose).performClick()

        // The same day again: the app asks before overwriting it.
        main.numberField(R.id.ctInputWeight).type("66")
        main.findViewById<View>(R.id.btnSave).performClick()
        idle()
        // Saving a day that already has a row shows this confirmation instead of saving. The
        // positive button overwrites, so the row count stays at one.
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.kip01ShouldUpdateMessage), ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil("the overwritten row") { rows().singleOrNull()?.weight == 66f }

        // A swipe to the right shows the day before, which has nothing recorded.
        fling(main.findViewById(R.id.scrollView), 400f)
        idleUntil("the day before, with no weight") {
            date.text.toString() == shown(yesterday) && main.numberField(R.id.ctInputWeight).text.toString() == ""
        }

        // The date picker brings back today with its stored values.
        main.findViewById<View>(R.id.llTextViewDate).performClick()
        idle()
        val picker = main.supportFragmentManager.fragments.filterIsInstance<MonthYearPickerDialog>().single()
        val dialog = picker.dialog as AlertDialog
        // Wheels are set by their reported unit rather than their position, so the wheel order can
        // vary. Calendar.MONTH counts from 0, hence the + 1.
        listOf(R.id.npFirst, R.id.npSecond, R.id.npThird).map { dialog.findViewById<DateUnitPicker>(it)!! }
            .forEach {
                it.value = when (it.getUnit()) {
                    DateUnit.Year -> today.get(Calendar.YEAR)
                    DateUnit.Month -> today.get(Calendar.MONTH) + 1
                    DateUnit.Day -> today.get(Calendar.DAY_OF_MONTH)
                }
            }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits until today's stored weight is loaded before checking the other fields and the
        // date line.
        idleUntil("today loaded") { main.numberField(R.id.ctInputWeight).text.toString() == "66" }
        assertEquals(shown(today), date.text.toString())
        assertEquals("20.5", main.numberField(R.id.ctInputBodyFat).text.toString())
        assertEquals("walked", main.findViewById<EditText>(R.id.edtNote).text.toString())
    }

    @Test
    fun inputViewRecreatedShowsTheDayThroughItsNewView() {
        afterTutorial()
        val main = launchMain()
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<KIP01InputFragment>().single()
        // Detaching destroys the fragment's view but keeps the fragment. The row is inserted while
        // no view exists.
        main.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        idle()
        insert(DataInputEntity(0, 60f, null, "[]", "", today.timeInMillis))
        // Gives the insert a second to finish before the fragment builds its new view.
        idleFor(1000)
        main.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        // The recreated view must show the row saved while it was detached.
        idleUntil("today's weight") { main.numberField(R.id.ctInputWeight).text.toString() == "60" }
    }
}
