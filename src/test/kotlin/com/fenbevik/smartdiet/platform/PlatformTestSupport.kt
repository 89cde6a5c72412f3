package com.fenbevik.smartdiet.platform

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.startup.InitializationProvider
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.data.source.AppDatabase
import com.fenbevik.smartdiet.views.activities.MainActivity
import com.fenbevik.smartdiet.views.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Shared by BroadcastJobTest, BillingAdsJobTest, ReviewConsentJobTest and HolidayJobTest.

internal val app: Application get() = RuntimeEnvironment.getApplication()
internal val prefs: PrefUtils get() = PrefUtils.getInstance(app)

/** The manifest's providers, created first as a device would (see AppStart). */
internal fun startProviders() {
    Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
    Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "${app.packageName}.lifecycle-process")
}

/** Runs the main looper until [done] holds (background work may still be finishing). */
internal fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        if (System.currentTimeMillis() > end) return false
        Thread.sleep(20)
    }
}

internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Opens the app from the launcher after the tutorial (height entered): SplashActivity, then the screen it starts. */
internal fun launchMain(): MainActivity {
    prefs.putValue("PREF_TUTORIAL_IS_DONE", true)
    if (prefs.getValue("KEY_SETTING_HEIGHT_INPUT", "").isEmpty()) prefs.putValue("KEY_SETTING_HEIGHT_INPUT", "170")
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    val next = shadowOf(splash).nextStartedActivity
    assertEquals(MainActivity::class.java.name, next.component!!.className)
    return Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get().also { idle() }
}

/** A user's tap: only an enabled view can be tapped. */
internal fun tap(view: View) {
    assertTrue("$view should be enabled", view.isEnabled)
    assertTrue(view.performClick())
    idle()
}

internal fun tapTab(activity: Activity, menuId: Int) = tap(activity.findViewById(menuId))

/** The tappable body of a Settings row (CustomItemSelect). */
internal fun settingsRow(activity: Activity, rowId: Int): View = activity.findViewById<View>(rowId).findViewById(R.id.llContainer)

/**
 * Sends [intent] as an ordered broadcast (as the system sends BOOT_COMPLETED) to the receivers
 * registered from the manifest; true once the last receiver has finished its pending result.
 */
internal fun deliverAndWait(intent: Intent): Boolean {
    var finished = false
    app.sendOrderedBroadcast(intent, null, object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finished = true
        }
    }, null, Activity.RESULT_OK, null, null)
    return idleUntil { finished }
}

/** Closes and forgets AppDatabase's singleton: every test gets a fresh app and database file. */
internal fun resetDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}
