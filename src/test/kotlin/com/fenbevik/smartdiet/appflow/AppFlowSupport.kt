package com.fenbevik.smartdiet.appflow

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.startup.InitializationProvider
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.views.activities.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Shared steps of the start, tutorial, passcode, theme and language job tests. */
object AppFlow {
    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = PrefUtils.getInstance(app)

    /**
     * Starts the manifest's providers as a device does before the first activity. The
     * ProcessLifecycleOwner singleton outlives Robolectric's per-test application, with the start
     * count and state earlier tests left: it is put back to "no activity started" first.
     */
    fun startProviders() {
        val owner = ProcessLifecycleOwner.get()
        val registry = owner.lifecycle as LifecycleRegistry
        if (registry.currentState.isAtLeast(Lifecycle.State.RESUMED)) registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        if (registry.currentState.isAtLeast(Lifecycle.State.STARTED)) registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        mapOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true).forEach { (name, value) ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        }
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "${app.packageName}.lifecycle-process")
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The activity started last (Robolectric hands the latest first), checked to be a [cls]. */
    fun next(from: Activity, cls: Class<out Activity>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent?.component?.className)
        return intent
    }

    /** Launches the activity an intent names, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> launch(intent: Intent): ActivityController<T> {
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().visible().also { idle() }
    }

    /** MainActivity after the tutorial, on the Settings tab as the user taps it. */
    fun mainOnSettings(): ActivityController<MainActivity> {
        prefs.putValue("PREF_TUTORIAL_IS_DONE", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        main.get().findViewById<View>(R.id.menu_settings).performClick()
        idle()
        return main
    }

    /** Taps a settings row (CustomItemSelect). */
    fun tapRow(activity: Activity, rowId: Int) {
        activity.findViewById<View>(rowId).findViewById<View>(R.id.llContainer).performClick()
        idle()
    }

    /** What the system does with a finished activity. */
    fun closeIfFinished(controller: ActivityController<*>) {
        if (controller.get().isFinishing) controller.pause().stop().destroy()
    }

    fun type(activity: Activity, fieldId: Int, text: String) {
        activity.findViewById<EditText>(fieldId).setText(text)
        idle()
    }
}
