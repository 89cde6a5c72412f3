/*
 * Flips the application's foreground flag on every process-level start and stop, so both events
 * share one toggle.
 */
package com.fenbevik.smartdiet.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class AppLifecycleObserver(private val application: SmartDietApplication) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        changeStateApp()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        changeStateApp()
    }

    private fun changeStateApp() {
        // Toggles rather than assigns, so the flag matches reality only while start and stop
        // alternate from false.
        application.isAppOnForeground = !application.isAppOnForeground
    }
}
