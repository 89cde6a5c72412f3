/*
 * Posts one reminder notification each time WorkManager runs this worker, then reports success.
 * doWork calls showNotification, which builds the notification and attaches a tap action that
 * opens MainActivity. On Android O and later it also creates the notification channel if it is
 * missing. The notification is posted under a fixed id, so each run replaces any reminder still on
 * screen.
 */
package com.fenbevik.smartdiet.data.worker

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.views.activities.MainActivity

class ReminderWorker(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    /**
     * Set to 113 before every post and read only when posting, so the id stays the same from one
     * run to the next.
     */
    private var mIdNotification: Int = 0

    /**
     * Returns success every time, so WorkManager never retries or backs off this run.
     */
    override fun doWork(): Result {
        showNotification()
        return Result.success()
    }

    private fun showNotification() {
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // A fixed id means notify replaces an existing reminder instead of adding a second one.
        mIdNotification = 113

        val builder: NotificationCompat.Builder = NotificationCompat.Builder(applicationContext, CHANGE_ID)
            .setContentTitle("Reminder")
            .setContentText(applicationContext.getString(R.string.ktt04ReminderContent))
            .setSmallIcon(R.drawable.ic_stat_notifi)
            .setDefaults(Notification.DEFAULT_ALL)
            .setColor(ContextCompat.getColor(context, R.color.colorPinkDark))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSound(soundUri)
            .setAutoCancel(true)

        val notificationIntent = Intent(applicationContext, MainActivity::class.java)
        // The constant request code plus FLAG_UPDATE_CURRENT makes every run reuse and refresh the
        // same PendingIntent.
        builder.setContentIntent(PendingIntent.getActivity(applicationContext, REQUEST_CODE_NOTIFICATION, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))

        // Notification channels exist only from API 26. Below that, the sound and defaults set on
        // the builder control how the notification alerts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The system fixes a channel's settings once it is created, so the importance and
            // vibration set here apply only on first creation.
            if (notificationManager.getNotificationChannel(CHANGE_ID) == null) {
                builder.setChannelId(CHANGE_ID)
                val notificationChannel = NotificationChannel(CHANGE_ID,
                    NAME_NOTIFICATION_CHANNEL,
                    NotificationManager.IMPORTANCE_HIGH)
                notificationChannel.enableVibration(true)
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }

        notificationManager.notify(mIdNotification, builder.build())
    }

    companion object {
        const val WORK_NAME = "WORK_NAME"
        const val CHANGE_ID = "CHANGE_ID"
        const val NAME_NOTIFICATION_CHANNEL = "NAME_NOTIFICATION_CHANNEL"
        const val REQUEST_CODE_NOTIFICATION = 0
    }
}
