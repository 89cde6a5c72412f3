package com.fenbevik.smartdiet.viewmodels

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.fenbevik.smartdiet.data.worker.ReminderWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class KST01SettingViewModel(application: Application) : BaseViewModel(application) {

    fun deleteAllDataDB() = viewModelScope.launch {
        mRepository.deleteAllDataInputEntity()
    }

    fun setTimeReminder() {
        KST01SettingViewModel.setTimeReminder(mContext)
    }

    fun cancelTimeReminder() {
        mWorkManager?.cancelUniqueWork("WORK_NAME")
    }

    companion object {
        // Callable without a view model, for the boot and update handlers.
        fun setTimeReminder(context: Context) {
            // 86400000 ms is 24 hours, so the reminder repeats daily.
            val periodicRequest = PeriodicWorkRequestBuilder<ReminderWorker>(86400000L, TimeUnit.MILLISECONDS)
                    .setInitialDelay(BaseViewModel.initDelayTimeReminder(context), TimeUnit.MILLISECONDS)
                    .build()

            // REPLACE under one unique name means rescheduling overrides the earlier reminder instead
            // of adding another. cancelTimeReminder uses the same name.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("WORK_NAME", ExistingPeriodicWorkPolicy.REPLACE, periodicRequest)
        }
    }
}
