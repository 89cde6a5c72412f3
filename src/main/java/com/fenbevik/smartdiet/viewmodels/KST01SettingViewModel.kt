/*
 * Handles settings actions: wiping all stored input entries in a coroutine, and scheduling or
 * cancelling one daily reminder job in WorkManager under a single unique name.
 */
package com.fenbevik.smartdiet.viewmodels

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import com.fenbevik.smartdiet.data.worker.ReminderWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class KST01SettingViewModel(application: Application) : BaseViewModel(application) {

    fun deleteAllDataDB() = viewModelScope.launch {
        mRepository.deleteAllDataInputEntity()
    }

    fun setTimeReminder() {
        // Repeats every 86,400,000 ms, one day, after the initial delay; REPLACE swaps out any
        // reminder already queued under WORK_NAME, so repeated calls keep just one.
        val periodicRequest = PeriodicWorkRequestBuilder<ReminderWorker>(86400000L, TimeUnit.MILLISECONDS)
                .setInitialDelay(initDelayTimeReminder(), TimeUnit.MILLISECONDS)
                .build()

        mWorkManager?.enqueueUniquePeriodicWork("WORK_NAME", ExistingPeriodicWorkPolicy.REPLACE, periodicRequest)
    }

    fun cancelTimeReminder() {
        mWorkManager?.cancelUniqueWork("WORK_NAME")
    }
}
