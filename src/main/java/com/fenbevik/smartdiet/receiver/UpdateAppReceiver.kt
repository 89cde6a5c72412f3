/*
 * Runs on a received broadcast: goAsync keeps the broadcast pending while a coroutine on the
 * Default dispatcher calls UpdateAppHandler with the context and the pending result.
 */
package com.fenbevik.smartdiet.receiver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UpdateAppReceiver: BroadcastReceiver() {

    private val scope = CoroutineScope(Dispatchers.Default)

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    override fun onReceive(context: Context, intent: Intent?) {
        val pendingResult = goAsync()

        scope.launch {
            // The pending result is not finished here; it is only handed to UpdateAppHandler.
            UpdateAppHandler(context, pendingResult)
        }
    }
}
