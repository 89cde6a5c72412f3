/*
 * Follows a reminder from the Settings tab's switch to the notification. Turning the switch on
 * opens the reminder time screen for a result. The test builds that screen itself, drags both
 * pickers and feeds the result back to MainActivity. That stores the time and enqueues unique work
 * named "WORK_NAME". The JobScheduler job behind the work must wait until the next 22:01. Starting
 * that job by hand posts the reminder notification. Turning the switch off clears the stored time
 * and cancels the same work, found again by its id.
 */
package com.fenbevik.smartdiet.daily

import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.SystemJobService
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.views.activities.KTT04ReminderSettingActivity
import java.time.Duration
import java.time.LocalTime
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 9: the Settings tab's reminder switch, the reminder time screen and the reminder worker. */
@RunWith(RobolectricTestRunner::class)
class ReminderJobTest {
    @After
    fun tearDown() = closeDatabase()

    @Test
    fun reminderTimeIsStoredScheduledNotifiesAndCancels() {
        afterTutorial()
        val main = launchMain()
        main.findViewById<View>(R.id.menu_settings).performClick()
        idle()
        val reminderSwitch = main.findViewById<View>(R.id.ctReminderSetting).findViewById<Switch>(R.id.swEnabled)
        // Turning the switch on starts the reminder screen for a result and does not store
        // anything yet.
        reminderSwitch.performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(KTT04ReminderSettingActivity::class.java.name, started.intent.component?.className)

        // The pickers open at 21:00: drag each wheel up by one row to 22:01.
        val screen = Robolectric.buildActivity(KTT04ReminderSettingActivity::class.java, started.intent).setup().visible().get()
        screen.findViewById<NumberPicker>(R.id.npHour).dragUpOneRow()
        screen.findViewById<NumberPicker>(R.id.npMinutes).dragUpOneRow()
        screen.findViewById<View>(R.id.btnSettingReminder).performClick()
        // Taken right after saving, so the expected job delay can be computed from the same moment
        // the app used.
        val now = ZonedDateTime.now()
        // Hands the screen's result code and data back to MainActivity, as the system would when
        // the screen closes.
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()

        assertEquals("22:01", prefs.getValue("KEY_VALUE_SETTING_REMINDERS", ""))
        assertEquals("22:01", main.findViewById<View>(R.id.ctReminderSetting).findViewById<TextView>(R.id.tvValue).text.toString())
        val work = WorkManager.getInstance(app) as WorkManagerImpl
        // The last entry is the most recent work under the unique name.
        fun reminder() = work.getWorkInfosForUniqueWork("WORK_NAME").get().lastOrNull()
        idleUntil("the enqueued reminder") { reminder()?.state == WorkInfo.State.ENQUEUED }
        val id = reminder()!!.id

        // JobScheduler holds the work until 22:01, then starts WorkManager's declared job service.
        var next = now.with(LocalTime.of(22, 1)).truncatedTo(ChronoUnit.MINUTES)
        // If 22:01 is already past today, the next one is tomorrow.
        if (!next.isAfter(now)) next = next.plusDays(1)
        val jobs = work.applicationContext.getSystemService(JobScheduler::class.java)
        val job = jobs.allPendingJobs.single { it.extras.getString("EXTRA_WORK_SPEC_ID") == id.toString() }
        // The job's minimum latency must match the computed wait within five seconds.
        assertEquals(Duration.between(now, next).toMillis().toDouble(), job.minLatencyMillis.toDouble(), 5000.0)
        assertEquals(JobService.PERMISSION_BIND, app.packageManager.getServiceInfo(job.service, 0).permission)
        // Starts WorkManager's job service directly with the pending job's id and extras, as the
        // system would once the latency has passed.
        Robolectric.buildService(SystemJobService::class.java).create().get()
            .onStartJob(JobParameters(null, null, job.id, job.extras, job.transientExtras, null, 0, false, false, false, null, null, null))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        idleUntil("the reminder notification") { notifications.allNotifications.isNotEmpty() }
        // Looked up by id 113, the id the reminder worker posts with.
        val posted = notifications.getNotification(113)
        assertEquals(app.getString(R.string.ktt04ReminderContent), posted.extras.getCharSequence("android.text").toString())
        assertEquals(R.drawable.ic_stat_notifi, posted.smallIcon.resId)
        assertTrue(notifications.notificationChannels.any { it.id == "CHANGE_ID" })

        // Switching off forgets the time and cancels the work.
        reminderSwitch.performClick()
        // The "x" default makes a missing key fail the check. Only a stored empty string passes.
        assertEquals("", prefs.getValue("KEY_VALUE_SETTING_REMINDERS", "x"))
        idleUntil("the cancelled reminder") { work.getWorkInfoById(id).get().state == WorkInfo.State.CANCELLED }
    }

    /** A slow finger drag (no fling) up by one of the wheel's three rows. */
    private fun NumberPicker.dragUpOneRow() {
        // Touches start at the wheel's centre.
        val x = width / 2f
        val y = height / 2f
        // The first move goes one pixel past the touch slop, so the picker treats the gesture as a
        // drag.
        val slop = ViewConfiguration.get(context).scaledTouchSlop + 1f
        val t = SystemClock.uptimeMillis()
        // The second move goes up one third of the height, one of three visible rows. The 500 ms
        // steps keep the speed low enough that lifting the finger does not fling.
        listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y - slop,
            MotionEvent.ACTION_MOVE to y - slop - height / 3f, MotionEvent.ACTION_UP to y - slop - height / 3f)
            .forEachIndexed { i, (action, at) -> dispatchTouchEvent(MotionEvent.obtain(t, t + 500L * i, action, x, at, 0)) }
    }
}
