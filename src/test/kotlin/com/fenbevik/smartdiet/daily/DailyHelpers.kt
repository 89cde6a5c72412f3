package com.fenbevik.smartdiet.daily

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.data.source.AppDatabase
import com.fenbevik.smartdiet.data.source.DataInputEntity
import com.fenbevik.smartdiet.views.activities.MainActivity
import com.fenbevik.smartdiet.views.activities.SplashActivity
import java.util.Calendar
import java.util.TimeZone
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Shared by RecordDayJobTest, BasicSettingsJobTest, ReminderJobTest and InputRulesTest.

val app: Application get() = RuntimeEnvironment.getApplication()

val prefs: PrefUtils get() = PrefUtils.getInstance(app)

/**
 * The app as the tutorial leaves it (170 cm, target 60 kg), its manifest providers created as on a
 * device. WorkManager's singleton outlives a test: its provider runs only until it exists.
 */
fun startAfterTutorial() {
    try {
        WorkManager.getInstance(app)
    } catch (e: IllegalStateException) {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
    }
    Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "${app.packageName}.lifecycle-process")
    prefs.putValue("KEY_SETTING_HEIGHT_INPUT", "170")
    prefs.putValue("KEY_SETTING_WEIGHT_INPUT", "60")
    prefs.putValue("PREF_TUTORIAL_IS_DONE", true)
}

/** Opens the app from the launcher activity and follows it to MainActivity. */
fun launchMain(): MainActivity {
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    val next = shadowOf(splash).nextStartedActivity
    assertEquals(MainActivity::class.java.name, next.component?.className)
    return Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get().also { idle() }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until [done] holds (Room and WorkManager answer on other threads). */
fun idleUntil(what: String, done: () -> Boolean) {
    repeat(300) {
        idle()
        if (done()) return
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

/** The rows Room holds, read off the main thread as Room requires. */
fun rows(): List<DataInputEntity> {
    var result: List<DataInputEntity> = emptyList()
    thread { result = AppDatabase.getDatabase(app).getDataInputDAO().getAllData() }.join()
    return result
}

/** AppDatabase keeps a companion instance: close and drop it so the next test opens its own. */
fun closeDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}

/** The text field inside a WeightHeightInputView. */
fun Activity.numberField(id: Int): EditText =
    findViewById<View>(id).findViewById(R.id.edtEnterHeightCommon)

/** Today's date at UTC midnight, the key the app stores a day under. */
fun todayUtc(): Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
}

/** Types [text] one key at a time into an empty field and returns what the field then shows. */
fun EditText.type(text: String): String {
    setText("")
    text.forEach { append(it.toString()) }
    return this.text.toString()
}

/** A horizontal fling across [view]: positive [dx] moves right. */
fun fling(view: View, dx: Float) {
    val t = SystemClock.uptimeMillis()
    val x = view.width / 2f - dx / 2
    val y = view.height / 2f
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0))
}
