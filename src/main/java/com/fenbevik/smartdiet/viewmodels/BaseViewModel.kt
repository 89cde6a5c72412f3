/*
 * Shared base for view models: construction wires a Repository over the database's data-input DAO
 * and takes WorkManager and PrefUtils from the application context. convertStringToCalendar stores
 * an "HH:mm" time as two preference values, and initDelayTimeReminder reads them back to compute
 * the delay to that time. Both use the same key strings, so a stored time only takes effect
 * through them.
 */
package com.fenbevik.smartdiet.viewmodels

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.work.WorkManager
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.data.source.AppDatabase
import com.fenbevik.smartdiet.data.source.Repository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

open class BaseViewModel(application: Application):AndroidViewModel(application) {
    /**
     * Declared before the init block, so it is already set when init opens the database with it.
     */
    val mContext: Context = getApplication<Application>().applicationContext
    val mRepository: Repository
    var mWorkManager: WorkManager?
    val mPrefUtils : PrefUtils

    init {
        val dataInputDAO = AppDatabase.getDatabase(mContext).getDataInputDAO()
        mRepository = Repository(dataInputDAO)
        mWorkManager = WorkManager.getInstance(mContext)
        mPrefUtils  = PrefUtils.getInstance(mContext)
    }
    fun convertStringToCalendar(timeString: String) {
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        val date = sdf.parse(timeString)
        // Example: "07:45" stores hour 7 and minute 45.
        PrefUtils.getInstance(mContext).putValue("KEY_VALUE_REMINDER_HOUR",date?.hours ?: "")
        PrefUtils.getInstance(mContext).putValue("KEY_VALUE_REMINDER_MINUTES",date?.minutes ?: "")
    }


    // Milliseconds until the next occurrence of the stored reminder time
     fun initDelayTimeReminder(): Long {
        // Defaults to 21:00 when nothing has been stored.
        val hour = PrefUtils.getInstance(mContext).getValue("KEY_VALUE_REMINDER_HOUR",21)
        val minute = PrefUtils.getInstance(mContext).getValue("KEY_VALUE_REMINDER_MINUTES",0)
        val calendar = Calendar.getInstance()
        val timeDefault = calendar.timeInMillis
        // A time already passed today, or its minute now running, rolls to tomorrow: at 22:30 with
        // 21:00 stored, the delay is 22h30m, 81,000,000 ms.
        if (calendar[Calendar.HOUR_OF_DAY] > hour ||
            (calendar[Calendar.HOUR_OF_DAY] == hour && calendar[Calendar.MINUTE] >= minute)) {
            calendar.add(Calendar.DATE, 1)
        }
        // Set after any day roll, so the added date is kept and only the time of day changes.
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = minute
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // Always positive and at most one day: at 21:00:30 with 21:00 stored, it is 23h59m30s.
        return calendar.timeInMillis - timeDefault
    }
}
