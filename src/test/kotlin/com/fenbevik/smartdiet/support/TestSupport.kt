package com.fenbevik.smartdiet.support

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.startup.InitializationProvider
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.TimeUtils
import com.fenbevik.smartdiet.common.setCalendarToDateUTC
import com.fenbevik.smartdiet.data.source.AppDatabase
import com.fenbevik.smartdiet.data.source.DataInputEntity
import com.fenbevik.smartdiet.viewmodels.DataViewModel
import com.fenbevik.smartdiet.views.activities.MainActivity
import com.fenbevik.smartdiet.views.activities.SplashActivity
import com.fenbevik.smartdiet.views.fragment.KIP01InputFragment
import com.fenbevik.smartdiet.views.fragment.KST01SettingsFragment
import java.util.Calendar
import java.util.TimeZone
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate

// Shared by every test group: the app started as a device starts it, the user's taps, bounded
// waits for work on other threads, and Room.

val app: Application get() = RuntimeEnvironment.getApplication()
val prefs: PrefUtils get() = PrefUtils.getInstance(app)

/**
 * Creates the manifest's providers as a device does before the first activity. Their singletons
 * outlive Robolectric's per-test application: ProcessLifecycleOwner is put back to "no activity
 * started" first, and FileProvider's cached roots (each test's app has new directories) are dropped.
 */
fun startProviders() {
    val owner = ProcessLifecycleOwner.get()
    val registry = owner.lifecycle as LifecycleRegistry
    if (registry.currentState.isAtLeast(Lifecycle.State.RESUMED)) registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    if (registry.currentState.isAtLeast(Lifecycle.State.STARTED)) registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    mapOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true).forEach { (name, value) ->
        ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
    }
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
    Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "${app.packageName}.lifecycle-process")
    val files = app.packageManager.resolveContentProvider(app.getString(R.string.author_name), PackageManager.GET_META_DATA)!!
    Robolectric.buildContentProvider(FileProvider::class.java).create(files)
}

/** The providers, and the prefs the tutorial leaves: 170 cm, target 60 kg. */
fun afterTutorial() {
    startProviders()
    prefs.putValue("KEY_SETTING_HEIGHT_INPUT", "170")
    prefs.putValue("KEY_SETTING_WEIGHT_INPUT", "60")
    prefs.putValue("PREF_TUTORIAL_IS_DONE", true)
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until [value] gives a result (Room, IO and WorkManager answer on other threads). */
fun <T : Any> await(what: String = "a result", value: () -> T?): T {
    val end = System.currentTimeMillis() + 60_000
    while (System.currentTimeMillis() < end) {
        idle()
        value()?.let { return it }
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
    throw IllegalStateException()
}

fun idleUntil(what: String = "the condition", done: () -> Boolean) {
    await(what) { true.takeIf { done() } }
}

/** Lets [millis] of real time pass with the main looper running, for work that should not happen. */
fun idleFor(millis: Long) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        idle()
        Thread.sleep(20)
    }
}

/**
 * Waits for the input screen's first list of days from Room, as a user's first tap does. A Save
 * before it is answered by that first, empty list, which shows no success dialog.
 */
fun awaitInputLoaded(activity: FragmentActivity) {
    val input = activity.supportFragmentManager.fragments.filterIsInstance<KIP01InputFragment>().single { it.isVisible }
    val model = KIP01InputFragment::class.java.getDeclaredField("mDataViewModel").apply { isAccessible = true }.get(input) as DataViewModel
    idleUntil("the input screen's first list") { model.listDataInputEntity.value != null }
}

/** The activity started last (Robolectric hands the latest first), checked to be a [cls]. */
fun next(from: Activity, cls: Class<out Activity>): Intent {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent?.component?.className)
    return intent
}

/** Intents started since the last call (application and activities share one record), oldest first. */
fun startedIntents(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()

/** Launches the activity an intent names, as the system would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> launch(intent: Intent): ActivityController<T> {
    val cls = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(cls, intent).setup().visible().also { idle() }
}

/**
 * Delivers the starts recorded since the last call, oldest first, onto [stack] as the system does
 * for each target's launch mode in the manifest: a singleTop activity already on top gets the
 * intent in onNewIntent, anything else is a new instance on top.
 */
fun deliverStarts(stack: MutableList<ActivityController<out Activity>>) {
    for (intent in startedIntents()) {
        val mode = app.packageManager.getActivityInfo(intent.component!!, 0).launchMode
        val top = stack.lastOrNull()
        val singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0
        if (singleTop && top?.get()?.javaClass?.name == intent.component!!.className) top!!.newIntent(intent).also { idle() }
        else stack += launch<Activity>(intent)
    }
}

/** What the system does with a finished activity. */
fun closeIfFinished(controller: ActivityController<*>) {
    if (controller.get().isFinishing) controller.pause().stop().destroy()
}

/** Opens the app from the launcher: SplashActivity, then the MainActivity it starts, on screen. */
fun launchMain(): MainActivity {
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    val intent = next(splash, MainActivity::class.java)
    shadowOf(splash).clearNextStartedActivities()
    return launch<MainActivity>(intent).get()
}

/** MainActivity itself on screen (Input tab), as after the tutorial. */
fun startMain(): ActivityController<MainActivity> {
    prefs.putValue("PREF_TUTORIAL_IS_DONE", true)
    return Robolectric.buildActivity(MainActivity::class.java).setup().visible().also { idle() }
}

/** MainActivity on the Settings tab as the user taps it. */
fun mainOnSettings(): ActivityController<MainActivity> = startMain().also { it.get().tapTab(R.id.menu_settings) }

fun MainActivity.tapTab(itemId: Int) {
    bottomNavigationView.findViewById<View>(itemId).performClick()
    idle()
}

fun MainActivity.openSettings(): View {
    tapTab(R.id.menu_settings)
    return supportFragmentManager.fragments.first { it is KST01SettingsFragment }.requireView()
}

/** MainActivity after the tutorial: taps the Settings tab, then the row; returns the intent it starts. */
fun openFromSettings(rowId: Int): Intent {
    val main = startMain().get()
    main.openSettings().clickRow(rowId)
    return shadowOf(main).nextStartedActivity
}

/** A user's tap: only an enabled view can be tapped. */
fun tap(view: View) {
    assertTrue("$view should be enabled", view.isEnabled)
    assertTrue(view.performClick())
    idle()
}

/** The tappable body of a Settings row (CustomItemSelect), a tap on it, and its switch. */
fun View.row(rowId: Int): View = findViewById<View>(rowId).findViewById(R.id.llContainer)

fun View.clickRow(rowId: Int) {
    row(rowId).performClick()
    idle()
}

fun View.rowSwitch(rowId: Int): Switch = findViewById<View>(rowId).findViewById(R.id.swEnabled)

val Activity.root: View get() = window.decorView

fun type(activity: Activity, fieldId: Int, text: String) {
    activity.findViewById<EditText>(fieldId).setText(text)
    idle()
}

/** Types [text] one key at a time into an empty field and returns what the field then shows. */
fun EditText.type(text: String): String {
    setText("")
    text.forEach { append(it.toString()) }
    return this.text.toString()
}

/** The text field inside a WeightHeightInputView. */
fun Activity.numberField(id: Int): EditText = findViewById<View>(id).findViewById(R.id.edtEnterHeightCommon)

fun touch(view: View, action: Int, x: Float, y: Float, time: Long = SystemClock.uptimeMillis()) {
    val event = MotionEvent.obtain(time, time, action, x, y, 0)
    view.dispatchTouchEvent(event)
    event.recycle()
}

fun tap(view: View, x: Float, y: Float) {
    touch(view, MotionEvent.ACTION_DOWN, x, y)
    touch(view, MotionEvent.ACTION_UP, x, y)
}

/** A horizontal fling across [view]: positive [dx] moves right. */
fun fling(view: View, dx: Float) {
    val t = SystemClock.uptimeMillis()
    val x = view.width / 2f - dx / 2
    val y = view.height / 2f
    touch(view, MotionEvent.ACTION_DOWN, x, y, t)
    touch(view, MotionEvent.ACTION_MOVE, x + dx / 2, y, t + 20)
    touch(view, MotionEvent.ACTION_UP, x + dx, y, t + 40)
}

fun latestAlert(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

fun AlertDialog.press(which: Int) {
    getButton(which).performClick()
    idle()
}

/** The message of the latest dialog once it is a different dialog from [before]. */
fun awaitAlert(before: Dialog? = ShadowDialog.getLatestDialog()): String = await("a new alert") {
    ShadowDialog.getLatestDialog()?.takeIf { it !== before && it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}

/**
 * Sends [intent] as an ordered broadcast (as the system sends BOOT_COMPLETED) to the receivers
 * registered from the manifest, and waits until the last receiver has finished its pending result.
 */
fun deliverAndWait(intent: Intent) {
    var finished = false
    app.sendOrderedBroadcast(intent, null, object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finished = true
        }
    }, null, Activity.RESULT_OK, null, null)
    idleUntil("the broadcast ${intent.action}") { finished }
}

fun sharedStream(chooser: Intent): Uri {
    val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    return send.getParcelableExtra(Intent.EXTRA_STREAM)!!
}

/** Today's date at UTC midnight, the key the app stores a day under. */
fun todayUtc(): Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
}

/** Midnight UTC of a day, the key the app stores dates under. */
fun dateKey(day: LocalDate): Long = Calendar.getInstance().apply {
    setCalendarToDateUTC()
    set(day.year, day.monthValue - 1, day.dayOfMonth)
}.timeInMillis

fun day(text: String): Long = TimeUtils.convertDateStringToTimeTS(text, "yyyy/M/d")!!

fun dao() = AppDatabase.getDatabase(app).getDataInputDAO()

fun insert(vararg rows: DataInputEntity) = runBlocking { rows.forEach { dao().insert(it) } }

fun save(day: LocalDate, weight: Float?, bodyFat: Float?, stamp: String = "[]", note: String = "") =
    insert(DataInputEntity(0, weight, bodyFat, stamp, note, dateKey(day)))

/** The rows Room holds by date, read off the main thread as Room requires. */
fun rows(): List<DataInputEntity> {
    var result: List<DataInputEntity> = emptyList()
    thread { result = dao().getAllData() }.join()
    return result.sortedBy { it.date }
}

/** AppDatabase keeps its instance in a companion field that outlives the test's app: close and drop it. */
fun closeDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}
