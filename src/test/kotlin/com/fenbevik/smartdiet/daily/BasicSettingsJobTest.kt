/*
 * A Robolectric test for KST01DetailBasicSettingActivity, opened from the Settings tab's
 * basic-settings row. It edits height and target weight on the tutorial screens, switches the
 * units to inch and lb, and turns off the three input switches. It sets the first day of the week
 * through a bottom-sheet wheel. After each step it checks the stored values and row texts, again
 * after a rotation and again on a new visit. The edit helper runs each child screen for a result
 * in device order: the settings screen is stopped while the child runs, then restarted, given the
 * result and resumed once the child finishes.
 */
package com.fenbevik.smartdiet.daily

import android.app.Activity
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.TypeUnitHeight
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.views.activities.BottomSheetDialog
import com.fenbevik.smartdiet.views.activities.KST01DetailBasicSettingActivity
import com.fenbevik.smartdiet.views.activities.KST04SettingUnitActivity
import com.fenbevik.smartdiet.views.activities.KTT01Tutorial1Activity
import com.fenbevik.smartdiet.views.activities.KTT02Tutorial2Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Job 8: basic settings, opened from the Settings tab's row. */
@RunWith(RobolectricTestRunner::class)
class BasicSettingsJobTest {
    /**
     * These are the body-fat, stamp and note rows; each switch starts on and is turned off.
     */
    private val switches = listOf(R.id.ctBodyFatInput, R.id.ctStampInput, R.id.ctNoteInput)

    @After
    fun tearDown() = closeDatabase()

    @Test
    fun eachBasicSettingIsSavedAndShownAgain() {
        // The tutorial setup stores 170 cm, 60 kg and Sunday, which are checked below.
        afterTutorial()
        val main = launchMain()
        main.findViewById<View>(R.id.menu_settings).performClick()
        idle()
        // Each row reacts to taps on its llContainer.
        main.findViewById<View>(R.id.ctBasicSetting).findViewById<View>(R.id.llContainer).performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(KST01DetailBasicSettingActivity::class.java.name, open.component?.className)
        val screen = Robolectric.buildActivity(KST01DetailBasicSettingActivity::class.java, open).setup()
        val basic = screen.get()
        // The row texts come in this order: height, target weight, first day of the week.
        assertEquals(listOf("170 cm", "60 kg", "Sunday"), basic.values())

        screen.edit(R.id.ctHeight, KTT01Tutorial1Activity::class.java) {
            it.numberField(R.id.edtEnterHeightTutorial).type("175.5")
            it.findViewById<View>(R.id.tvOk).performClick()
        }
        screen.edit(R.id.ctTargetWeight, KTT02Tutorial2Activity::class.java) {
            it.numberField(R.id.edtEnterWeightTutorial).type("62")
            it.findViewById<View>(R.id.tvOkWeight).performClick()
        }
        assertEquals(listOf("175.5 cm", "62 kg", "Sunday"), basic.values())

        // Inch and lb: the stored height and target weight are converted to them.
        screen.edit(R.id.ctUnit, KST04SettingUnitActivity::class.java) {
            it.findViewById<View>(R.id.iclHeight).findViewById<View>(R.id.tvSelectRight).performClick()
            it.findViewById<View>(R.id.iclWeight).findViewById<View>(R.id.tvSelectRight).performClick()
            it.findViewById<View>(R.id.btnSettingUnitComplete).performClick()
        }
        // Completing the unit screen stores the new units.
        assertEquals(TypeUnitHeight.INCH.value, prefs.getValue("KEY_UNIT_HEIGHT", -1))
        assertEquals(TypeUnitWeight.LB.value, prefs.getValue("KEY_UNIT_WEIGHT", -1))

        switches.forEach { basic.findViewById<View>(it).findViewById<Switch>(R.id.swEnabled).performClick() }
        // The default true shows that each key was written as false.
        assertEquals(listOf(false, false, false), listOf("KEY_RECORDED_PERCENT_BODY_FAT", "KEY_SETTING_IS_SHOW_STAMP", "KEY_SETTING_IS_SHOW_NOTE").map { prefs.getValue(it, true) })

        // A rotation while the first-day-of-week sheet is open closes it; the row opens it again.
        basic.findViewById<View>(R.id.ctChangeDateCalendar).findViewById<View>(R.id.llContainer).performClick()
        idle()
        screen.recreate()
        idle()
        val rotated = screen.get()
        // Recreation leaves no sheet fragment behind.
        assertTrue(rotated.supportFragmentManager.fragments.none { it is BottomSheetDialog })
        // The stored values were converted: 175.5 cm ÷ 2.54 = 69.09, shown as 69.1 inch, and 62 kg
        // × 2.2046 = 136.69 lb.
        assertEquals(listOf("69.1 inch", "136.69 lb", "Sunday"), rotated.values())

        // First day of week: drag the sheet's wheel two rows up (Sunday -> Tuesday) and confirm.
        rotated.findViewById<View>(R.id.ctChangeDateCalendar).findViewById<View>(R.id.llContainer).performClick()
        idle()
        val sheet = rotated.supportFragmentManager.fragments.filterIsInstance<BottomSheetDialog>().single()
        val wheel = sheet.requireView().findViewById<WheelPicker>(R.id.wheelPickerDay)
        // One row is taken as 36 sp, converted to pixels with this display's metrics.
        val row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 36f, wheel.resources.displayMetrics)
        // Pressing four rows down and releasing two rows down within 50 ms drags the wheel up by
        // two rows.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 4 * row, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10f, 2 * row, 0))
        sheet.requireView().findViewById<View>(R.id.tvOk).performClick()
        idle()
        // Tuesday, two rows after Sunday, is stored as 2.
        assertEquals(2, prefs.getValue("KEY_SETTING_START_DAY_OF_WEEK", 0))

        // A new visit shows what was saved.
        val again = Robolectric.buildActivity(KST01DetailBasicSettingActivity::class.java).setup().get()
        assertEquals(listOf("69.1 inch", "136.69 lb", "Tuesday"), again.values())
        switches.forEach { assertFalse(again.findViewById<View>(it).findViewById<Switch>(R.id.swEnabled).isChecked) }
    }

    /**
     * This collects the value texts of the height, target weight and first-day rows, in that
     * order.
     */
    private fun Activity.values() = listOf(R.id.ctHeight, R.id.ctTargetWeight, R.id.ctChangeDateCalendar)
        .map { findViewById<View>(it).findViewById<TextView>(R.id.tvValue).text.toString() }

    /** Taps [row], runs [screen] as the device would (this screen stopped meanwhile) and hands back its result. */
    private fun <T : Activity> ActivityController<KST01DetailBasicSettingActivity>.edit(row: Int, screen: Class<T>, use: (T) -> Unit) {
        get().findViewById<View>(row).findViewById<View>(R.id.llContainer).performClick()
        // The row starts its child for a result, and that intent is reused both to build the child
        // and to return its result.
        val started = shadowOf(get()).nextStartedActivityForResult
        assertEquals(screen.name, started.intent.component?.className)
        // The settings screen is stopped first, as it would be behind the child.
        pause().stop()
        val child = Robolectric.buildActivity(screen, started.intent).setup().get()
        use(child)
        // The child must close itself, or there is no result to hand back.
        assertTrue(child.isFinishing)
        restart()
        // The result arrives after restart and before resume, as it does on a device.
        shadowOf(get()).receiveResult(started.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        resume()
        // idle() runs the work posted by the result before the caller reads the rows.
        idle()
    }
}
