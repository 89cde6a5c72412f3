package com.fenbevik.smartdiet.tabs

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.startup.InitializationProvider
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.setCalendarToDateUTC
import com.fenbevik.smartdiet.data.source.AppDatabase
import com.fenbevik.smartdiet.data.source.DataInputDAO
import com.fenbevik.smartdiet.data.source.DataInputEntity
import com.fenbevik.smartdiet.views.activities.MainActivity
import com.fenbevik.smartdiet.views.activities.SplashActivity
import java.util.Calendar
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate

/** Shared steps of the calendar, graph and share tests: the app started as after the tutorial. */
object Tabs {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val prefs: PrefUtils get() = PrefUtils.getInstance(app)
    val dao: DataInputDAO get() = AppDatabase.getDatabase(app).getDataInputDAO()

    /** Manifest providers as a device creates them, and the prefs the tutorial leaves. */
    fun afterTutorial() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "${app.packageName}.lifecycle-process")
        prefs.putValue("KEY_SETTING_HEIGHT_INPUT", "170")
        prefs.putValue("KEY_SETTING_WEIGHT_INPUT", "58")
        prefs.putValue("PREF_TUTORIAL_IS_DONE", true)
    }

    /** The launcher start: SplashActivity, then the MainActivity it opens, on screen. */
    fun launchMain(): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivityForResult.intent
        shadowOf(splash).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        idle()
        return main
    }

    fun openTab(main: MainActivity, menuId: Int) {
        main.bottomNavigationView.findViewById<View>(menuId).performClick()
        idle()
    }

    /** Midnight UTC of a day, the key the app stores dates under. */
    fun dateKey(day: LocalDate): Long = Calendar.getInstance().apply {
        setCalendarToDateUTC()
        set(day.year, day.monthValue - 1, day.dayOfMonth)
    }.timeInMillis

    fun save(day: LocalDate, weight: Float?, bodyFat: Float?, stamp: String = "[]", note: String = "") =
        runBlocking { dao.insert(DataInputEntity(0, weight, bodyFat, stamp, note, dateKey(day))) }

    /** Room refuses main-thread queries, so rows are read on another thread. */
    fun rows(): List<DataInputEntity> {
        var result: List<DataInputEntity> = emptyList()
        thread { result = dao.getAllData() }.join()
        return result
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds; Room answers on its own threads. */
    fun idleUntil(done: () -> Boolean): Boolean {
        repeat(100) {
            idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    fun tap(view: View, x: Float, y: Float) {
        touch(view, MotionEvent.ACTION_DOWN, x, y)
        touch(view, MotionEvent.ACTION_UP, x, y)
    }

    /** AppDatabase keeps its instance in a static field that outlives each test's app. */
    fun closeDatabase() {
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE")
        field.isAccessible = true
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
    }
}
