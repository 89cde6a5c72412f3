/*
 * These tests drive BackupRestoreActivity under Robolectric as a user would: they tap settings
 * rows, choose dialog options and answer document pickers with prepared Uris. They then check the
 * alert text and the stored rows. Each test starts the providers first and closes the database
 * afterward. The last two tests call BackupViewModel.restoreData directly with hand-written CSV to
 * pin down the merge rules and the parsing.
 */
package com.fenbevik.smartdiet

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.data.source.DataInputEntity
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.viewmodels.BackupViewModel
import com.fenbevik.smartdiet.views.activities.BackupRestoreActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 17: Settings -> Backup and restore. */
@RunWith(RobolectricTestRunner::class)
class BackupRestoreJobTest {
    /**
     * This is the integer code for kilograms, the unit every restored row is expected to carry
     * even when it was stored in pounds.
     */
    private val kg = TypeUnitWeight.KG.value

    @Before
    fun setUp() = startProviders()

    @After
    fun tearDown() = closeDatabase()

    /**
     * Arguments follow DataInputEntity's constructor order: 0, weight, body fat, stamp, note, the
     * converted day and the unit.
     */
    private fun entry(day: String, weight: Float?, bodyFat: Float?, stamp: String, note: String, unit: Int = kg) =
        DataInputEntity(0, weight, bodyFat, stamp, note, day(day), unit)

    /**
     * Each row becomes a plain list without its id, so a delete-and-restore round trip can be
     * compared whole.
     */
    private fun stored() = rows().map { listOf(it.date, it.weight, it.bodyFat, it.stamp, it.note, it.weightUnit) }

    private fun open() = Robolectric.buildActivity(BackupRestoreActivity::class.java, openFromSettings(R.id.ctBackupRestore)).setup().get()

    /** Taps a CustomItemSelect row (its inner container holds the listener). */
    private fun tap(row: View) = row.findViewById<View>(R.id.llContainer).performClick()

    /** Taps [row] on the screen, then [option] in the two-choice dialog it opens. */
    private fun choose(activity: Activity, row: Int, option: Int) {
        // The dialog is looked up only after idle(), once the row's click has been handled.
        tap(activity.findViewById(row))
        idle()
        tap(ShadowDialog.getLatestDialog().findViewById(option))
    }

    /** Answers the document picker the last tap opened (an [action] request) with [uri]. */
    private fun pick(activity: Activity, action: String, uri: Uri) {
        // The test fails here if the last tap started a different action, so picking the wrong
        // option is caught before any result is sent.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(action, request.intent.action)
        // The request's own intent is passed back so Robolectric matches it to its request code.
        // RESULT_OK with a data Uri is the only answer onActivityResult acts on.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()
    }

    @Test
    fun backupToChosenFileRestoresIntoEmptyDatabase() {
        val days = listOf(
            entry("2024/1/1", 70.5f, 21.5f, "[0,6]", "plain"),
            entry("2024/1/2", 70.25f, null, "[]", "comma, \"quote\"\nand a second line"),
            entry("2024/1/4", null, 20f, "[3]", ""))
        insert(*days.toTypedArray())
        val expected = stored()
        val activity = open()
        // This is a content Uri in the app cache, so the save can write the document and the
        // restore can read it back.
        val chosen = FileProvider.getUriForFile(app, app.getString(R.string.author_name), File(app.cacheDir, "picked.csv"))

        choose(activity, R.id.ctBackup, R.id.ctOption1)
        // peek leaves the request in place so pick() can still take it. The suggested name must
        // look like SmartDiet_at_2024_01_02_03_04_05.csv.
        val title = shadowOf(activity).peekNextStartedActivityForResult().intent.getStringExtra(Intent.EXTRA_TITLE)!!
        assertTrue(title, title.matches(Regex("SmartDiet_at_\\d{4}(_\\d\\d){5}\\.csv")))
        // The current dialog is recorded so the alert that follows the save can be told apart from
        // it.
        var before = ShadowDialog.getLatestDialog()
        pick(activity, Intent.ACTION_CREATE_DOCUMENT, chosen)
        assertEquals(app.getString(R.string.backupSuccessMessage), awaitAlert(before))

        // With the database empty, add mode must bring back all three rows.
        runBlocking { dao().deleteAllData() }
        choose(activity, R.id.ctRestore, R.id.ctOption2)
        pick(activity, Intent.ACTION_OPEN_DOCUMENT, chosen)
        before = ShadowDialog.getLatestDialog()
        // ctOption2 in the restore-type dialog is add, which means restoreData with false.
        tap(before.findViewById(R.id.ctOption2))
        assertEquals(app.getString(R.string.restoreSuccessMessage), awaitAlert(before))
        assertEquals(expected, stored())
    }

    @Test
    fun sentBackupIsFoundAndOverridesDaysAndUnreadableFileFails() {
        insert(entry("2024/6/1", 154.32f, null, "[2]", "a, \"b\"", TypeUnitWeight.LB.value), entry("2024/6/2", 65f, 30f, "[]", "x"))
        val activity = open()

        choose(activity, R.id.ctBackup, R.id.ctOption2)
        val sent = await { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, sent.action)
        // The pound entry 154.32 is written as 70.0. Stamp [2] sets the third of the seven flag
        // columns. The note is quoted, with its inner quotes doubled. dropLast removes the empty
        // piece that the final newline leaves.
        assertEquals(listOf(BackupViewModel.HEAD_CSV_BACKUP_FILE,
            "2024/6/1,\"a, \"\"b\"\"\",70.0,,false,false,true,false,false,false,false",
            "2024/6/2,x,65.0,30.0,false,false,false,false,false,false,false"),
            app.contentResolver.openInputStream(sharedStream(sent))!!.use { it.reader().readText() }.lines().dropLast(1))

        // The second stored row, 2024/6/2, is changed so the override has something to put back.
        runBlocking { dao().update(rows()[1].copy(weight = 99f, note = "changed")) }
        tap(activity.findViewById(R.id.ctRestore))
        idle()
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ctOption1))
        val found = await { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rvAutoSearchResult) }
        // Search must find exactly one file, the one the share just wrote.
        assertEquals(1, found.adapter!!.itemCount)
        val shown = found.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvPathFile).text.toString()
        assertTrue(shown, shown.matches(Regex("SmartDiet_at_[_0-9]+\\.csv")))
        // Confirming the selected row leads on to the override-or-add dialog.
        found.rootView.findViewById<View>(R.id.tvHasBeenChosenFile).performClick()
        idle()
        var before = ShadowDialog.getLatestDialog()
        // ctOption1 is override.
        tap(before.findViewById(R.id.ctOption1))
        assertEquals(app.getString(R.string.restoreSuccessMessage), awaitAlert(before))
        // Override puts 99/changed back to 65/x, and the pound row returns as 70 kg with the
        // kilogram unit.
        assertEquals(listOf(listOf(day("2024/6/1"), 70f, null, "[2]", "a, \"b\"", kg),
            listOf(day("2024/6/2"), 65f, 30f, "[]", "x", kg)), await { stored().takeIf { it.size == 2 } })

        choose(activity, R.id.ctRestore, R.id.ctOption2)
        // A file Uri that points to no file must end in restoreFailedMessage.
        pick(activity, Intent.ACTION_OPEN_DOCUMENT, Uri.fromFile(File(app.cacheDir, "missing.csv")))
        before = ShadowDialog.getLatestDialog()
        tap(before.findViewById(R.id.ctOption1))
        assertEquals(app.getString(R.string.restoreFailedMessage), awaitAlert(before))
    }

    private fun restore(model: BackupViewModel, override: Boolean, vararg lines: String) {
        val file = File(app.cacheDir, "hand.csv").apply { writeText(lines.joinToString("\n", postfix = "\n")) }
        // isRestoreSuccess is reset to null so a true left by an earlier call cannot satisfy the
        // wait.
        model.isRestoreSuccess.value = null
        model.restoreData(Uri.fromFile(file), override)
        assertEquals(true, await { model.isRestoreSuccess.value })
    }

    @Test
    fun restoreWithoutOverrideKeepsExistingDays() {
        insert(entry("2024/2/1", 60f, null, "[]", "kept"))
        val model = BackupViewModel(app)
        val file = arrayOf("2024/2/1,from file,70,,false,false,false,false,false,false,false",
            "2024/2/2,new,71,,true,false,false,false,false,false,false")
        // With add, 2024/2/1 is already stored and keeps 60/kept, and only 2024/2/2 is inserted.
        // Override on the same file then replaces 2024/2/1 with 70/from file.
        restore(model, false, *file)
        assertEquals(listOf("kept" to 60f, "new" to 71f), rows().map { it.note to it.weight })
        restore(model, true, *file)
        // This polls until the replaced row is visible instead of reading once.
        assertEquals(listOf("from file" to 70f, "new" to 71f),
            await { rows().map { it.note to it.weight }.takeIf { it.size == 2 && it[0].first != "kept" } })
    }

    @Test
    fun restoreSplitsQuotedFieldsKeepsKilogramsAndDropsBadLines() {
        // The stored unit setting is pounds, yet the rows are expected in kilograms, so the file's
        // numbers are taken as kilograms whatever the setting is.
        PrefUtils.getInstance(app).putValue("KEY_UNIT_WEIGHT", TypeUnitWeight.LB.value)
        // Expected parsing: the header is skipped, and a quoted field with a comma and doubled
        // quotes stays one note. An all-empty line gives null values, "[]" and an empty note.
        // garbage, a short line and the date 2024/13/45 are dropped. A quoted note that spans two
        // lines is joined with a newline. Body fat x becomes null. Flags true,...,true give [0,6],
        // and false,true,... give [1].
        restore(BackupViewModel(app), false,
            BackupViewModel.HEAD_CSV_BACKUP_FILE,
            "2024/3/1,\"a, \"\"b\"\"\",50,12.5,true,false,false,false,false,false,true",
            "2024/3/2,,,,false,false,false,false,false,false,false",
            "garbage",
            "2024/3/3,short",
            "2024/13/45,bad date,60,,false",
            "2024/3/5,\"two",
            "lines\",80.5,x,false,true,false,false,false,false,false")
        assertEquals(listOf(
            listOf(day("2024/3/1"), 50f, 12.5f, "[0,6]", "a, \"b\"", kg),
            listOf(day("2024/3/2"), null, null, "[]", "", kg),
            listOf(day("2024/3/5"), 80.5f, null, "[1]", "two\nlines", kg)), stored())
    }
}
