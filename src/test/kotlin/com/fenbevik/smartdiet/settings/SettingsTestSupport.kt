package com.fenbevik.smartdiet.settings

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.data.source.AppDatabase
import com.fenbevik.smartdiet.data.source.DataInputEntity
import com.fenbevik.smartdiet.views.activities.MainActivity
import com.fenbevik.smartdiet.views.fragment.KST01SettingsFragment
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import java.util.concurrent.Executors
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

// Shared by SettingsJobTest, AppInformationJobTest, HelpJobTest and TipsJobTest.

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Opens MainActivity (Input tab) as after the first-run tutorial, which stores the height, once
 * the manifest's providers are created as a device would.
 */
fun launchMain(): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    PrefUtils.getInstance(app).putValue("PREF_TUTORIAL_IS_DONE", true)
    PrefUtils.getInstance(app).putValue("KEY_SETTING_HEIGHT_INPUT", "170")
    // WorkManager's singleton outlives a test in the sandbox; its initializer may run only once.
    if (runCatching { WorkManager.getInstance(app) }.isFailure) {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
    }
    Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "${app.packageName}.lifecycle-process")
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
    idleMain()
    return controller
}

/** Taps a bottom navigation tab as a finger does: a click on the tab's item view. */
fun MainActivity.tapTab(itemId: Int) {
    val menuView = bottomNavigationView.children.first { it is BottomNavigationMenuView } as ViewGroup
    menuView.getChildAt(bottomNavigationView.menu.children.indexOfFirst { it.itemId == itemId }).performClick()
    idleMain()
}

fun MainActivity.openSettings(): View {
    tapTab(R.id.menu_settings)
    return supportFragmentManager.fragments.first { it is KST01SettingsFragment }.requireView()
}

/** A CustomItemSelect row's tap (its container) and its switch. */
fun View.clickRow(rowId: Int) {
    findViewById<View>(rowId).findViewById<View>(R.id.llContainer).performClick()
    idleMain()
}

fun View.rowSwitch(rowId: Int): Switch = findViewById<View>(rowId).findViewById(R.id.swEnabled)

/** Intents started since the last call (application and activities share one record), oldest first. */
fun startedIntents(): List<Intent> {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    return generateSequence { app.nextStartedActivity }.toList().asReversed()
}

fun latestAlert(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

fun AlertDialog.press(which: Int) {
    getButton(which).performClick()
    idleMain()
}

private val dbThread = Executors.newSingleThreadExecutor()

fun savedRows(): List<DataInputEntity> =
    dbThread.submit<List<DataInputEntity>> { dao().getAllData() }.get()

fun saveRow(date: Long) = dbThread.submit {
    kotlinx.coroutines.runBlocking { dao().insert(DataInputEntity(date)) }
}.get()

private fun dao() = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).getDataInputDAO()

/** AppDatabase keeps its instance in a companion field that outlives the test's application. */
fun resetDatabase() {
    val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}
