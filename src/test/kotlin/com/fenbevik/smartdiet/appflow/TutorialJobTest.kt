/*
 * Robolectric tests for the tutorial. KTT01 takes a height, KTT02 a weight, and KTT03 the
 * body-fat, reminder and passcode switches; its complete button stores everything and opens
 * MainActivity. The first test walks the whole chain by launching each next intent. It returns
 * KTT04's reminder result to KTT03 through receiveResult, and the passcode screen reuses one
 * instance through newIntent. The second test types edge values into the shared number field and
 * checks what the field shows and whether Next is enabled. The tvSelectRight option switches
 * units, and the field converts its value, which is then stored as text.
 */
package com.fenbevik.smartdiet.appflow

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.ScreenName
import com.fenbevik.smartdiet.common.TypeUnitHeight
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.views.activities.KST06PassCodeActivity
import com.fenbevik.smartdiet.views.activities.KTT01Tutorial1Activity
import com.fenbevik.smartdiet.views.activities.KTT02Tutorial2Activity
import com.fenbevik.smartdiet.views.activities.KTT03Tutorial3Activity
import com.fenbevik.smartdiet.views.activities.KTT04ReminderSettingActivity
import com.fenbevik.smartdiet.views.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 2: the first-run tutorial KTT01 -> KTT02 -> KTT03 -> MainActivity. */
@RunWith(RobolectricTestRunner::class)
class TutorialJobTest {
    @Before
    fun providers() = startProviders()

    /**
     * This is the Next button; it is enabled only while the field holds an accepted value.
     */
    private fun Activity.next() = findViewById<Button>(R.id.btnNextTutorial)
    /**
     * Both the height screen and the weight screen use this id for their number field.
     */
    private fun Activity.field() = findViewById<EditText>(R.id.edtEnterHeightCommon)
    /**
     * Each settings row is an included layout with its own swEnabled, so the row id picks the
     * switch.
     */
    private fun Activity.switchOf(row: Int) = findViewById<android.view.View>(row).findViewById<Switch>(R.id.swEnabled)

    @Test
    fun tutorialSavesEachChoiceAndOpensMain() {
        val ktt01 = Robolectric.buildActivity(KTT01Tutorial1Activity::class.java, Intent()).setup().visible().get()
        type(ktt01, R.id.edtEnterHeightCommon, "170")
        ktt01.findViewById<TextView>(R.id.tvSelectRight).performClick() // inch
        // The field converts as the unit changes: 170 cm ÷ 2.54 = 66.93, shown with one decimal as
        // 66.9.
        assertEquals("66.9", ktt01.field().text.toString())
        ktt01.next().performClick()
        // The stored value is the converted text, not the typed 170.
        assertEquals("66.9", prefs.getValue("KEY_SETTING_HEIGHT_INPUT", ""))
        assertEquals(TypeUnitHeight.INCH.value, prefs.getValue("KEY_UNIT_HEIGHT", -1))

        val ktt02 = launch<KTT02Tutorial2Activity>(next(ktt01, KTT02Tutorial2Activity::class.java)).get()
        type(ktt02, R.id.edtEnterHeightCommon, "60")
        ktt02.findViewById<TextView>(R.id.tvSelectRight).performClick() // lb
        ktt02.next().performClick()
        // 60 kg × 2.2046 = 132.28 lb, kept to two decimals.
        assertEquals("132.28", prefs.getValue("KEY_SETTING_WEIGHT_INPUT", ""))
        assertEquals(TypeUnitWeight.LB.value, prefs.getValue("KEY_UNIT_WEIGHT", -1))

        val ktt03Controller = launch<KTT03Tutorial3Activity>(next(ktt02, KTT03Tutorial3Activity::class.java))
        val ktt03 = ktt03Controller.get()
        // This tap turns body fat off, which is checked after completion through
        // KEY_RECORDED_PERCENT_BODY_FAT.
        ktt03.switchOf(R.id.ctRecordBody).performClick() // body fat off
        // Reminder on: KTT04 picks the time (21:00 as it opens) and hands it back.
        ktt03.switchOf(R.id.ctReminder).performClick()
        val toReminder = next(ktt03, KTT04ReminderSettingActivity::class.java)
        val ktt04 = launch<KTT04ReminderSettingActivity>(toReminder).get()
        ktt04.findViewById<Button>(R.id.btnSettingReminder).performClick()
        // KTT04's result code and data are delivered to KTT03 under the intent that started it.
        shadowOf(ktt03).receiveResult(toReminder, shadowOf(ktt04).resultCode, shadowOf(ktt04).resultIntent)
        // Passcode on: created and confirmed on KST06 in the tutorial's mode.
        ktt03.switchOf(R.id.ctPassCode).performClick()
        val toPassCode = next(ktt03, KST06PassCodeActivity::class.java)
        assertEquals(ScreenName.CreatePassCodeFromTutorial.name, toPassCode.getStringExtra("EXTRA_TO_SCREEN_NAME"))
        val passCodeController = launch<KST06PassCodeActivity>(toPassCode)
        type(passCodeController.get(), R.id.edtEnterPassCode, "1357")
        // The confirm intent is taken from KTT03's recorded starts and handed to the same passcode
        // instance.
        passCodeController.newIntent(next(ktt03, KST06PassCodeActivity::class.java))
        type(passCodeController.get(), R.id.edtEnterPassCode, "1357")
        assertTrue(passCodeController.get().isFinishing)
        // Pausing and resuming makes KTT03 read the stored code again and tick its switch.
        ktt03Controller.pause().resume()
        assertTrue(ktt03.switchOf(R.id.ctPassCode).isChecked)

        ktt03.findViewById<Button>(R.id.btnSettingsComplete).performClick()
        assertFalse(prefs.getValue("KEY_RECORDED_PERCENT_BODY_FAT", true))
        // The stored time is KTT04's opening value, handed back through the result.
        assertEquals("21:00", prefs.getValue("KEY_VALUE_SETTING_REMINDERS", ""))
        assertEquals("1357", prefs.getValue("KEY_SETTING_PASS_CODE", ""))
        assertTrue(prefs.getValue("PREF_TUTORIAL_IS_DONE", false))
        val toMain = next(ktt03, MainActivity::class.java)
        // MainActivity starts with CLEAR_TASK, so the tutorial screens leave the task.
        assertTrue(toMain.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(ktt03.isFinishing)
    }

    @Test
    fun nextFollowsTheInputRules() {
        // The typed text also serves as the assertion message, so a failure names the failing
        // input.
        fun Activity.enter(text: String, shown: String, nextEnabled: Boolean) {
            type(this, R.id.edtEnterHeightCommon, text)
            assertEquals(text, shown, field().text.toString())
            assertEquals(text, nextEnabled, next().isEnabled)
        }
        val ktt01 = Robolectric.buildActivity(KTT01Tutorial1Activity::class.java, Intent()).setup().visible().get()
        assertFalse(ktt01.next().isEnabled) // empty
        ktt01.enter("1", "1", false) // a height needs two characters
        ktt01.enter("0", "", false) // a lone 0 is cleared
        ktt01.enter(".5", "", false) // a leading dot is cleared
        ktt01.enter("3000", "30.0", true) // above 299.9 cm: divided by ten
        ktt01.enter("170.25", "170.2", true) // one decimal for a height
        ktt01.next().performClick()
        // The stored value is the trimmed text shown in the field.
        assertEquals("170.2", prefs.getValue("KEY_SETTING_HEIGHT_INPUT", ""))

        val ktt02 = Robolectric.buildActivity(KTT02Tutorial2Activity::class.java, Intent()).setup().visible().get()
        assertFalse(ktt02.next().isEnabled)
        ktt02.enter("0", "", false)
        // A single digit is enough for a weight.
        ktt02.enter("5", "5", true) // a weight needs one character
        ktt02.enter("300", "30.0", true) // above 249.99 kg: divided by ten
        ktt02.enter("12.345", "12.34", true) // two decimals for a weight
    }
}
