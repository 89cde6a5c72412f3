/*
 * Robolectric tests that drive real screens and helpers to check the number-field limits, the
 * kg/lb and cm/inch conversions, the BMI text, the reminder delay and the input screen opened for
 * one calendar day. Screen tests call afterTutorial first, then read and write state through the
 * shared support helpers: prefs for settings, rows() for saved entries, and idle/idleUntil for
 * queued work. Saves finish asynchronously, so each check of a saved row waits with idleUntil
 * instead of reading right after the click. The database is closed after every test.
 */
package com.fenbevik.smartdiet.daily

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.TypeUnitHeight
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.common.Utils
import com.fenbevik.smartdiet.common.WeightHeightInputView
import com.fenbevik.smartdiet.common.convertToCurrentWeight
import com.fenbevik.smartdiet.common.getBmiText
import com.fenbevik.smartdiet.data.source.DataInputEntity
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.viewmodels.KST01SettingViewModel
import com.fenbevik.smartdiet.views.activities.KIP01InputActivity
import com.fenbevik.smartdiet.views.activities.KTT01Tutorial1Activity
import com.fenbevik.smartdiet.views.activities.MainActivity
import com.fenbevik.smartdiet.views.fragment.KIP01InputFragment
import java.time.LocalTime
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The rules the record-a-day, settings and reminder jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class InputRulesTest {
    /**
     * Runs after every test, including failed ones, so the next test's rows() does not see this
     * test's connection.
     */
    @After
    fun tearDown() = closeDatabase()

    @Test
    fun weightAndBodyFatFieldsCutValuesPastTheirRulesAndFollowTheWeightUnit() {
        afterTutorial()
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        // Lets queued main-looper work finish, so the fields are fully set up before anything is
        // typed into them.
        idle()
        val main = screen.get()
        val weight = main.numberField(R.id.ctInputWeight)
        val bodyFat = main.numberField(R.id.ctInputBodyFat)
        assertEquals("kg", main.findViewById<TextView>(R.id.tvUnitWeight).text.toString())
        // kg: up to 249.99, two decimals; past the limit the last digit goes.
        assertEquals("249.99", weight.type("249.99"))
        // Past a limit, the last digit moves behind a decimal point: "250" is over 249.99 and
        // becomes "25.0". Extra decimals are dropped instead: "65.555" keeps two and becomes
        // "65.55". A lone zero or point leaves the field empty.
        assertEquals("65.55", weight.type("65.555"))
        assertEquals("25.0", weight.type("250"))
        assertEquals("", weight.type("0"))
        assertEquals("", weight.type("."))
        // A pasted number with five integer digits ends as typing it would.
        weight.setText("12345")
        assertEquals("123.45", weight.text.toString())
        // Body fat: up to 99.9 with one decimal.
        assertEquals("20.5", bodyFat.type("20.55"))
        // "100" is over 99.9, so it becomes "10.0" by the same last-digit rule as weight.
        assertEquals("10.0", bodyFat.type("100"))

        // Back from settings with lb chosen: limit 551.13, entries saved in lb.
        prefs.putValue("KEY_UNIT_WEIGHT", TypeUnitWeight.LB.value)
        // Pause and resume make the screen read the stored unit again, as it would on return from
        // settings.
        screen.pause().resume()
        assertEquals("lb", main.findViewById<TextView>(R.id.tvUnitWeight).text.toString())
        // "552" is over the lb limit, so it becomes "55.2". "300" is under it and stays whole.
        assertEquals("55.2", weight.type("552"))
        assertEquals("300", weight.type("300"))
        main.findViewById<View>(R.id.btnSave).performClick()
        idleUntil("the saved lb row") { rows().isNotEmpty() }
        // The weight is stored as typed in lb, not converted to kg, and the row records the unit
        // separately.
        assertEquals(300f, rows().single().weight)
        assertEquals(TypeUnitWeight.LB.value, rows().single().weightUnit)
    }

    @Test
    fun heightFieldCutsValuesPastItsRulesAndConvertsToInches() {
        afterTutorial()
        val tutorial = Robolectric.buildActivity(KTT01Tutorial1Activity::class.java).setup().get()
        val height = tutorial.numberField(R.id.edtEnterHeightTutorial)
        // "300" is past the cm limit, so it becomes "30.0". "170.25" keeps one decimal and becomes
        // "170.2".
        assertEquals("30.0", height.type("300"))
        assertEquals("170.2", height.type("170.25"))
        tutorial.findViewById<View>(R.id.tvSelectRight).performClick()
        // Picking inches converts the shown value and stores the unit: 170.2 / 2.54 ≈ 67.0, shown
        // as "67".
        assertEquals("67", height.text.toString())
        assertEquals(TypeUnitHeight.INCH.value, prefs.getValue("KEY_UNIT_HEIGHT", -1))
        // In inches, "119" is over the limit, so it becomes "11.9".
        assertEquals("11.9", height.type("119"))
    }

    @Test
    fun aFieldMadeInCodeHasNoLimitAndKeepsOneDecimal() {
        // A field built from a context alone, with no layout attributes, so only the one-decimal
        // rule applies.
        val field = WeightHeightInputView(app)
        field.setEditText("1.25")
        assertEquals("1.2", field.getValueFromEditText())
    }

    @Test
    fun weightsAndHeightsConvertBetweenUnits() {
        // 60 × 2.2046 ≈ 132.28, and the reverse conversion gives a whole "60". 180 / 2.54 ≈ 70.87
        // rounds to "70.9", and 70 × 2.54 = 177.8.
        assertEquals("132.28", Utils.convertKgToIb(60f))
        assertEquals("60", Utils.convertIbToKg(132.28f))
        assertEquals("70.9", Utils.convertCentimeterToInch(180f))
        assertEquals("177.8", Utils.convertInchToCentimeter(70f))
        // With kg set, a stored lb entry is shown in kg; a kg entry is left alone.
        val inLb = DataInputEntity(0, 132.28f, null, "[]", "", 0L, TypeUnitWeight.LB.value)
        val inKg = DataInputEntity(0, 70f, null, "[]", "", 0L, TypeUnitWeight.KG.value)
        // convertToCurrentWeight changes each entity's weight in place, which is why the same
        // objects are checked afterwards.
        app.convertToCurrentWeight(inLb)
        app.convertToCurrentWeight(inKg)
        assertEquals(60f, inLb.weight)
        assertEquals(70f, inKg.weight)
    }

    @Test
    fun bmiComesFromTheStoredHeightInItsUnit() {
        // With no stored height, the BMI text is the dash placeholder. A null weight gives the
        // same placeholder.
        assertEquals("--.--", app.getBmiText(60f, TypeUnitWeight.KG.value))
        prefs.putValue("KEY_SETTING_HEIGHT_INPUT", "170")
        // 60 / 1.70² = 60 / 2.89 ≈ 20.76, shown as "20.8".
        assertEquals("20.8", app.getBmiText(60f, TypeUnitWeight.KG.value))
        assertEquals("--.--", app.getBmiText(null, TypeUnitWeight.KG.value))
        // 70 in is 177.8 cm and 150 lb is 68.04 kg.
        prefs.putValue("KEY_SETTING_HEIGHT_INPUT", "70")
        prefs.putValue("KEY_UNIT_HEIGHT", TypeUnitHeight.INCH.value)
        // 68.04 / 1.778² = 68.04 / 3.161 ≈ 21.52, shown as "21.5".
        assertEquals("21.5", app.getBmiText(150f, TypeUnitWeight.LB.value))
    }

    @Test
    fun reminderDelayRunsToTheNextStoredTime() {
        // Each call stores the time first, then builds a new view model so the delay is computed
        // from the just-written hour and minute.
        fun delayFor(time: LocalTime): Long {
            prefs.putValue("KEY_VALUE_REMINDER_HOUR", time.hour)
            prefs.putValue("KEY_VALUE_REMINDER_MINUTES", time.minute)
            return KST01SettingViewModel(app).initDelayTimeReminder()
        }
        val now = LocalTime.now()
        // Ahead: later today; behind: tomorrow (less the seconds past the minute).
        val ahead = delayFor(now.plusHours(2))
        val behind = delayFor(now.minusHours(2))
        // A reminder set for the current minute counts as behind, so the delay reaches to the same
        // minute tomorrow.
        val thisMinute = delayFor(now)
        // The 61-second window covers the seconds already gone in the current minute plus the time
        // between taking now and the call.
        assertTrue("$ahead", ahead in 2 * HOUR - 61_000..2 * HOUR)
        assertTrue("$behind", behind in 22 * HOUR - 61_000..22 * HOUR)
        assertTrue("$thisMinute", thisMinute in 24 * HOUR - 61_000..24 * HOUR)
    }

    @Test
    fun inputScreenForACalendarDaySavesThatDayAndReturnsToTheCaller() {
        afterTutorial()
        val day = todayUtc().apply { set(2024, Calendar.MARCH, 5) }
        // A clone is passed, so the activity never gets the same Calendar object that is later
        // compared with the saved row's date.
        val intent = Intent(app, KIP01InputActivity::class.java).putExtra("EXTRAS_CURRENT_SELECTED_CALENDAR", day.clone() as Calendar)
        val screen = Robolectric.buildActivity(KIP01InputActivity::class.java, intent).setup().visible()
        // A rotation shows the day's input screen once, still for that day.
        screen.recreate()
        idle()
        val input = screen.get()
        // After recreation, restored state and the activity's own setup together must leave
        // exactly one input fragment.
        assertEquals(1, input.supportFragmentManager.fragments.count { it is KIP01InputFragment })
        // The back button shows only because the screen was opened for a chosen day.
        assertEquals(View.VISIBLE, input.findViewById<View>(R.id.btnBackCommon).visibility)
        awaitInputLoaded(input)
        input.numberField(R.id.ctInputWeight).type("70")
        input.findViewById<View>(R.id.btnSave).performClick()
        idleUntil("the success dialog") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvShowGraph) != null
        }
        // The row is saved under the passed day's millis, not today's.
        assertEquals(day.timeInMillis, rows().single().date)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvShowGraph).performClick()
        assertTrue(input.isFinishing)
        // Tapping show-graph in the dialog finishes the screen and hands result code 111 back to
        // the caller.
        assertEquals(111, shadowOf(input).resultCode)
    }

    private companion object {
        /**
         * 60 × 60 × 1000 milliseconds.
         */
        const val HOUR = 3_600_000L
    }
}
