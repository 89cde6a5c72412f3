/*
 * Handles a reminder broadcast by checking the database for an entry for today, and posts a
 * high-priority notification only when none is found. onReceive calls goAsync, then on an IO
 * coroutine runs shouldRemind, calls showNotification when that returns true, and finally finishes
 * the pending result. This keeps the broadcast alive until the database query and the notification
 * are done.
 */
package com.fenbevik.smartdiet.receiver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.data.source.AppDatabase
import com.fenbevik.smartdiet.views.activities.MainActivity
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.normalizeDate

class ReminderReceiver: BroadcastReceiver() {

    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Takes the calendar's time after normalizeDate and passes it to the DAO's remind query;
     * returns true only when that query yields null, so any non-null row suppresses the reminder.
     */
    private suspend fun shouldRemind(context: Context): Boolean {
        val todayCal = Calendar.getInstance().apply {
            normalizeDate()
        }

        val todayEntry = AppDatabase.getDatabase(context).getDataInputDAO().remind(
            todayCal.timeInMillis
        )

        return todayEntry == null
    }

    private fun showNotification(context: Context) {
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The builder and the channel below must share this id string, or the notification goes to
        // a channel that does not exist and is not shown.
        val builder = NotificationCompat.Builder(context, "CHANGE_ID")
            .setContentTitle("Reminder")
            .setContentText(context.getString(R.string.message_body)).apply {
                setSmallIcon(R.drawable.notification_24)
                setDefaults(Notification.DEFAULT_ALL)
                setPriority(NotificationCompat.PRIORITY_HIGH)
                setSound(soundUri)
                setAutoCancel(true)
                setColor(ContextCompat.getColor(context, R.color.primary_1))
                setContentIntent(PendingIntent.getActivity(context,0, Intent(context, MainActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            }

        // The channel is created only on the first run; later runs find it and skip this block, so
        // its importance and vibration stay as they were first set.
        if (notificationManager.getNotificationChannel("CHANGE_ID") == null) {
            NotificationChannel("CHANGE_ID", "Reminder Notifications", NotificationManager.IMPORTANCE_HIGH)
                .apply {
                    enableVibration(true)
                }.also { notificationManager.createNotificationChannel(it) }
        }
        // Because the id is fixed, a newer reminder replaces one still on screen instead of
        // stacking beside it.
        notificationManager.notify(113, builder.build())
    }

    override fun onReceive(context: Context, intent: Intent?) {
        val pendingResult = goAsync()
        scope.launch {
            if (shouldRemind(context)) {
                showNotification(context)
            }
            pendingResult.finish()
        }
    }
}
