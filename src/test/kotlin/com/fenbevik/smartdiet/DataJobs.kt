package com.fenbevik.smartdiet

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.startup.InitializationProvider
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.TimeUtils
import com.fenbevik.smartdiet.data.source.AppDatabase
import com.fenbevik.smartdiet.data.source.DataInputEntity
import com.fenbevik.smartdiet.views.activities.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Shared by ExportJobTest and BackupRestoreJobTest (jobs 16 and 17). */
object DataJobs {
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * The manifest's providers, created as a device would before the app runs. FileProvider caches
     * its roots statically, and each test's app has new directories: the cache is emptied first.
     */
    fun startProviders() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java, "${app.packageName}.lifecycle-process")
        val files = app.packageManager.resolveContentProvider(app.getString(R.string.author_name), PackageManager.GET_META_DATA)!!
        Robolectric.buildContentProvider(FileProvider::class.java).create(files)
    }

    /** MainActivity after the tutorial: taps the Settings tab, then the row; returns the intent it starts. */
    fun openFromSettings(rowId: Int): Intent {
        PrefUtils.getInstance(app).putValue("PREF_TUTORIAL_IS_DONE", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        main.findViewById<View>(R.id.menu_settings).performClick()
        idle()
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<View>(rowId).findViewById<View>(R.id.llContainer).performClick()
        return shadowOf(main).nextStartedActivity
    }

    fun day(text: String): Long = TimeUtils.convertDateStringToTimeTS(text, "yyyy/M/d")!!

    fun dao() = AppDatabase.getDatabase(app).getDataInputDAO()

    fun insert(vararg rows: DataInputEntity) = runBlocking { rows.forEach { dao().insert(it) } }

    fun rows(): List<DataInputEntity> = runBlocking { dao().getDataFromDateToDate(0, Long.MAX_VALUE).sortedBy { it.date } }

    /** AppDatabase keeps its instance in a companion field that outlives the test's app. */
    fun closeDatabase() {
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [value] gives a result (Room and IO work finish on other threads). */
    fun <T : Any> await(value: () -> T?): T {
        repeat(500) {
            idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        fail("nothing arrived")
        throw IllegalStateException()
    }

    /** The message of the latest dialog once it is a different dialog from [before]. */
    fun awaitAlert(before: Dialog? = ShadowDialog.getLatestDialog()): String = await {
        ShadowDialog.getLatestDialog()?.takeIf { it !== before && it.isShowing }
            ?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    /** Taps a CustomItemSelect row (its inner container holds the listener). */
    fun tapRow(root: View?, id: Int) = root!!.findViewById<View>(id).findViewById<View>(R.id.llContainer).performClick()

    fun sharedStream(chooser: Intent): Uri {
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        return send.getParcelableExtra(Intent.EXTRA_STREAM)!!
    }
}
