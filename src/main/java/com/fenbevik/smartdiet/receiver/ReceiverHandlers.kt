package com.fenbevik.smartdiet.receiver

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.PrefsKey
import com.fenbevik.smartdiet.viewmodels.KST01SettingViewModel

/**
 * After a reboot the scheduled reminder work is put back if a reminder time is stored.
 */
@Suppress("FunctionName")
fun BootCompletedHandler(context: Context, pendingResult: BroadcastReceiver.PendingResult) {
    restoreReminder(context, pendingResult)
}

/**
 * After the app is updated the scheduled reminder work is put back if a reminder time is stored.
 */
@Suppress("FunctionName")
fun UpdateAppHandler(context: Context, pendingResult: BroadcastReceiver.PendingResult) {
    restoreReminder(context, pendingResult)
}

/**
 * An empty stored time means the reminder is off. The broadcast is finished whatever happens.
 */
private fun restoreReminder(context: Context, pendingResult: BroadcastReceiver.PendingResult) {
    try {
        if (PrefUtils.getInstance(context).getValue(PrefsKey.KEY_VALUE_SETTING_REMINDERS, "").isNotEmpty()) {
            KST01SettingViewModel(context.applicationContext as Application).setTimeReminder()
        }
    } finally {
        pendingResult.finish()
    }
}
