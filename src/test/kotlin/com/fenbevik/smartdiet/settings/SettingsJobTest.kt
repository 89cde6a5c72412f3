/*
 * Drives the Settings tab of MainActivity: each row must start its screen, the passcode and
 * reminder switches must follow their preferences, and clear-all must empty Room only after two
 * confirmations. It also checks the other-app store links and that they are hidden once ads are
 * removed. Room is filled with insert and read with rows(), which queries off the main thread.
 * startedIntents empties the recorded starts on every call, so each test drains them before
 * clicking.
 */
package com.fenbevik.smartdiet.settings

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.RemovedAdsState
import com.fenbevik.smartdiet.data.source.DataInputEntity
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.views.activities.BackupRestoreActivity
import com.fenbevik.smartdiet.views.activities.KML001SettingLanguageActivity
import com.fenbevik.smartdiet.views.activities.KST01AppInformationActivity
import com.fenbevik.smartdiet.views.activities.KST01CommonWebViewActivity
import com.fenbevik.smartdiet.views.activities.KST01DetailBasicSettingActivity
import com.fenbevik.smartdiet.views.activities.KST06PassCodeActivity
import com.fenbevik.smartdiet.views.activities.KTT04ReminderSettingActivity
import com.fenbevik.smartdiet.views.activities.KTT07ThemeActivity
import com.fenbevik.smartdiet.views.exportdata.ExportDataActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Jobs 7 (Settings list, clear all data) and 23 (other apps links). */
@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {

    @Before
    fun setUp() = afterTutorial()

    @After
    fun tearDown() = closeDatabase()

    @Test
    fun settingsRowsOpenTheirScreensAndClearAllEmptiesTheRecords() {
        // Two records exactly one day (86,400,000 ms) apart.
        insert(DataInputEntity(1_600_000_000_000L))
        insert(DataInputEntity(1_600_086_400_000L))
        val settings = startMain().get().openSettings()
        // Drops the starts made while MainActivity launched, so the loop sees only the row starts.
        startedIntents()

        val rows = listOf(
            R.id.ctBasicSetting to KST01DetailBasicSettingActivity::class.java,
            R.id.ctThemeSetting to KTT07ThemeActivity::class.java,
            R.id.ctChangeLanguageSetting to KML001SettingLanguageActivity::class.java,
            R.id.ctOutPutWeightData to ExportDataActivity::class.java,
            R.id.ctBackupRestore to BackupRestoreActivity::class.java,
            R.id.ctHelpFAQSetting to KST01CommonWebViewActivity::class.java,
            R.id.ctInForAppSetting to KST01AppInformationActivity::class.java,
        )
        for ((row, screen) in rows) {
            settings.clickRow(row)
            // Each row must start exactly one screen, of the expected class.
            assertEquals(listOf(screen.name), startedIntents().map { it.component!!.className })
        }
        // Turning a switch on from off opens its set-up screen, and the screen-name extra tells
        // that screen it came from Settings.
        settings.rowSwitch(R.id.ctPassCodeSetting).performClick()
        settings.rowSwitch(R.id.ctReminderSetting).performClick()
        assertEquals(
            listOf(KST06PassCodeActivity::class.java.name to "CreatePassCodeFromSetting",
                KTT04ReminderSettingActivity::class.java.name to "CreateReminderFromSetting"),
            startedIntents().map { it.component!!.className to it.getStringExtra("EXTRA_TO_SCREEN_NAME") })

        // Clear-all asks twice, and the records go only after both confirmations.
        settings.clickRow(R.id.ctClearAllData)
        latestAlert().press(BUTTON_POSITIVE)
        latestAlert().press(BUTTON_POSITIVE)
        idleUntil("the records deleted") { rows().isEmpty() }
    }

    @Test
    fun clearAllDeletesOnlyAfterTheSecondConfirmation() {
        insert(DataInputEntity(1_600_000_000_000L))
        val settings = startMain().get().openSettings()

        settings.clickRow(R.id.ctClearAllData)
        // Cancelling at the first dialog opens no second one.
        latestAlert().press(BUTTON_NEGATIVE)
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        settings.clickRow(R.id.ctClearAllData)
        latestAlert().press(BUTTON_POSITIVE)
        // Three dialogs in total: the one cancelled earlier, plus the two shown in this attempt.
        assertEquals(3, ShadowDialog.getShownDialogs().size)
        latestAlert().press(BUTTON_NEGATIVE)
        // A second of real time for any deletion to happen; the record must still be there.
        idleFor(1000)
        assertEquals(1, rows().size)
    }

    @Test
    fun passcodeAndReminderSwitchesFollowThePreferences() {
        // Non-empty values make both switches start on, with the reminder time shown.
        prefs.putValue("KEY_SETTING_PASS_CODE", "1234")
        prefs.putValue("KEY_VALUE_SETTING_REMINDERS", "21:00")
        val main = startMain()
        val settings = main.get().openSettings()
        val reminderTime = settings.findViewById<View>(R.id.ctReminderSetting).findViewById<TextView>(R.id.tvValue)
        assertTrue(settings.rowSwitch(R.id.ctPassCodeSetting).isChecked)
        assertTrue(settings.rowSwitch(R.id.ctReminderSetting).isChecked)
        assertEquals("21:00", reminderTime.text.toString())
        assertEquals(View.VISIBLE, reminderTime.visibility)

        // Off clears the stored value.
        settings.rowSwitch(R.id.ctPassCodeSetting).performClick()
        settings.rowSwitch(R.id.ctReminderSetting).performClick()
        // The default of "x" shows that turning off wrote an empty value rather than removing the
        // key.
        assertEquals("", prefs.getValue("KEY_SETTING_PASS_CODE", "x"))
        assertEquals("", prefs.getValue("KEY_VALUE_SETTING_REMINDERS", "x"))
        // INVISIBLE rather than GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, reminderTime.visibility)

        // On opens the screens; coming back without saving there turns both off again.
        settings.rowSwitch(R.id.ctPassCodeSetting).performClick()
        settings.rowSwitch(R.id.ctReminderSetting).performClick()
        // Drains the set-up screens that the switches started.
        startedIntents()
        // Pausing and resuming stands for coming back from those screens without saving. With both
        // values still empty, both switches show off.
        main.pause().resume()
        assertFalse(settings.rowSwitch(R.id.ctPassCodeSetting).isChecked)
        assertFalse(settings.rowSwitch(R.id.ctReminderSetting).isChecked)
        assertEquals(emptyList<Intent>(), startedIntents())

        // A passcode stored elsewhere (its screen) shows as on when the list comes back.
        prefs.putValue("KEY_SETTING_PASS_CODE", "5678")
        // Resuming re-reads the passcode, so a value stored while the list was away turns the
        // switch on.
        main.pause().resume()
        assertTrue(settings.rowSwitch(R.id.ctPassCodeSetting).isChecked)
    }

    @Test
    fun otherAppRowsOpenTheirStorePages() {
        val settings = startMain().get().openSettings()
        startedIntents()
        val apps = mapOf(
            R.id.cvMoneyNote to "com.fenbevik.kakeibo", R.id.cvCalendar to "com.fenbevik.SimpleCalendar",
            R.id.cvSimpleDiary to "com.fenbevik.diary", R.id.cvSimpleMemo to "com.fenbevik.memo",
            R.id.cvShoppingList to "com.fenbevik.shoppinglist", R.id.cvQRCode to "com.fenbevik.qr",
            R.id.cvSimpleTodo to "com.fenbevik.simpletodo", R.id.cvSimpleMultiTodo to "com.fenbevik.multitodo",
        )
        // Each row starts exactly one ACTION_VIEW intent for its package's store page.
        for ((row, pkg) in apps) {
            settings.clickRow(row)
            val intent = startedIntents().single()
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("http://play.google.com/store/apps/details?id=$pkg", intent.dataString)
        }
    }

    @Test
    fun otherAppsAreHiddenOnceAdsAreRemoved() {
        // Once purchase is stored as removing ads, the whole block of other apps is hidden.
        prefs.putValue("KEY_REMOVED_ADS_STATE", RemovedAdsState.CHECKED_PURCHASED.value)
        val settings = startMain().get().openSettings()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.llContentSeriesApp).visibility)
    }
}
