/*
 * Delivers the boot, package-replaced and reminder broadcasts to the receivers that Robolectric
 * resolves from the manifest. Reminder work is checked through unfinished WorkInfo entries under
 * "WORK_NAME". Work is enqueued only when a reminder time is stored. The reminder receiver posts a
 * notification unless today's weight is already saved. The default time zone is moved away from
 * UTC for the last test and restored afterwards.
 */
package com.fenbevik.smartdiet.platform

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.receiver.BootCompletedReceiver
import com.fenbevik.smartdiet.receiver.ReminderReceiver
import com.fenbevik.smartdiet.receiver.UpdateAppReceiver
import com.fenbevik.smartdiet.support.*
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 10: boot / update / reminder broadcasts, delivered to the receivers the manifest declares. */
@RunWith(RobolectricTestRunner::class)
class BroadcastJobTest {
    /**
     * Both getters look the service up again on each use, so they follow the current test's app.
     */
    private val notificationManager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(notificationManager)

    @Before
    fun setUp() {
        afterTutorial()
        // WorkManager outlives the test's app: start from no scheduled reminder.
        WorkManager.getInstance(app).cancelUniqueWork("WORK_NAME").result.get()
    }

    @After
    fun tearDown() = closeDatabase()

    private fun activeReminderWork() =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("WORK_NAME").get().filter { !it.state.isFinished }

    private fun storeReminder() {
        // As Settings stores a reminder at 08:30.
        prefs.putValue("KEY_VALUE_SETTING_REMINDERS", "08:30")
        prefs.putValue("KEY_VALUE_REMINDER_HOUR", 8)
        prefs.putValue("KEY_VALUE_REMINDER_MINUTES", 30)
    }

    @Test
    fun bootPutsReminderBackAndReminderNotifiesWithoutWeightToday() {
        storeReminder()
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        // Confirms the manifest routes the boot action to BootCompletedReceiver before delivering
        // it.
        assertTrue(shadowOf(app).getReceiversForIntent(boot).any { it is BootCompletedReceiver })
        deliverAndWait(boot)
        // Exactly one live entry, and it is enqueued.
        idleUntil { activeReminderWork().map { it.state } == listOf(WorkInfo.State.ENQUEUED) }

        // An explicit intent to the receiver. No weight is saved today, so a notification with the
        // message body is posted.
        deliverAndWait(Intent(app, ReminderReceiver::class.java))
        val shown = notifications.allNotifications.single()
        assertEquals(app.getString(R.string.message_body), shown.extras.getString("android.text"))
        assertNotNull(notificationManager.getNotificationChannel("CHANGE_ID"))
    }

    @Test
    fun updateAndBootEnqueueOnlyWithAStoredReminder() {
        val update = Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName)
        assertTrue(shadowOf(app).getReceiversForIntent(update).any { it is UpdateAppReceiver })
        // With no stored reminder, neither boot nor update enqueues work.
        deliverAndWait(Intent(Intent.ACTION_BOOT_COMPLETED))
        deliverAndWait(update)
        assertTrue(activeReminderWork().isEmpty())

        storeReminder()
        deliverAndWait(update)
        idleUntil { activeReminderWork().map { it.state } == listOf(WorkInfo.State.ENQUEUED) }
    }

    @Test
    fun noReminderForTheDayTheInputScreenSaved() {
        // Away from UTC, so that a day key built otherwise than the input screen's would differ.
        val zone = TimeZone.getDefault()
        // Changed process-wide, so the finally block puts the previous zone back for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            reminderSkipsDaySavedOnInputTab()
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    private fun reminderSkipsDaySavedOnInputTab() {
        // Record today's weight on the Input tab, as a user does.
        val main = launchMain()
        // The weight row's inner EditText is set directly, bypassing the typing rules.
        main.findViewById<android.view.View>(R.id.ctInputWeight).findViewById<EditText>(R.id.edtEnterHeightCommon).setText("64.5")
        tap(main.findViewById<Button>(R.id.btnSave))
        idleUntil("the saved weight") { rows().any { it.weight == 64.5f } }

        deliverAndWait(Intent(app, ReminderReceiver::class.java))
        // The receiver finds the row the Input tab saved for today and posts nothing.
        assertTrue(notifications.allNotifications.isEmpty())
    }
}
