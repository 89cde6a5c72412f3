/*
 * These tests open ExportDataActivity from settings and drive the character code, the data period,
 * CSV, PDF and print as a user would. They check the shared file names, the exact bytes and the
 * HTML that each WebView is given. The PDF and print reports are read from the private webView
 * field of the PdfConverter and PrintPdfService singletons, because Robolectric's WebView records
 * the last loadDataWithBaseURL data. The last two tests call ExportDataViewModel directly for
 * quoting, unit conversion, Shift_JIS output and empty results.
 */
package com.fenbevik.smartdiet

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.print.PdfConverter
import android.print.PrintPdfService
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.aigestudio.wheelpicker.WheelPicker
import com.fenbevik.smartdiet.common.DateUnit
import com.fenbevik.smartdiet.common.DateUnitPicker
import com.fenbevik.smartdiet.common.LIST_PERMISSION_EXTERNAL
import com.fenbevik.smartdiet.common.MonthYearPickerDialog
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.data.source.DataInputEntity
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.views.activities.BottomSheetDialog
import com.fenbevik.smartdiet.views.exportdata.ExportDataActivity
import com.fenbevik.smartdiet.views.exportdata.ExportDataViewModel
import java.io.File
import java.nio.charset.Charset
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** Job 16: Settings -> Export data (character code, data period, CSV, PDF, print). */
@RunWith(RobolectricTestRunner::class)
class ExportJobTest {

    @Before
    fun setUp() = startProviders()

    @After
    fun tearDown() = closeDatabase()

    private fun entry(day: String, weight: Float?, bodyFat: Float?, stamp: String, note: String, unit: Int = TypeUnitWeight.KG.value) =
        DataInputEntity(0, weight, bodyFat, stamp, note, day(day), unit)

    private fun open(): ActivityController<ExportDataActivity> {
        val intent = openFromSettings(R.id.ctOutPutWeightData)
        val controller = Robolectric.buildActivity(ExportDataActivity::class.java, intent).setup()
        // This waits until mListDataInputEntity has a value, so taps act on the inserted rows.
        await { controller.get().mViewModel.mListDataInputEntity.value }
        return controller
    }

    /** Taps Export CSV, confirms the dialog and returns the shared file's name and bytes. */
    private fun exportCsv(activity: ExportDataActivity): Pair<String, ByteArray> {
        // The current dialog is recorded first so the export confirmation is the alert being
        // waited for.
        val before = ShadowDialog.getLatestDialog()
        activity.findViewById<View>(R.id.btnExportCSV).performClick()
        assertEquals(app.getString(R.string.kst01ExportMessageTitle), awaitAlert(before))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // idle() lets the file be written and the share be started before the share intent is
        // read.
        idle()
        val uri = sharedStream(shadowOf(activity).nextStartedActivity)
        return uri.lastPathSegment!! to app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
    }

    /** The WebView a converter loads the report into (kept private; no other trace of it exists). */
    private fun webViewOf(converter: Any) =
        converter.javaClass.getDeclaredField("webView").apply { isAccessible = true }.get(converter) as WebView

    @Test
    fun exportFromSettings() {
        // There is no entry on 2024/3/2, and the reports must still show that day.
        insert(entry("2024/3/1", 70.5f, 20.5f, "[0]", "first"), entry("2024/3/3", 70f, null, "[6]", ""))
        val activity = open().get()
        val shadow = shadowOf(activity)

        activity.findViewById<View>(R.id.characterCodeLayoutContainer).performClick()
        idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<BottomSheetDialog>().single().requireView()
        // Position 1 on the character code wheel is UTF-8. The second test keeps the default and
        // decodes Shift_JIS.
        sheet.findViewById<WheelPicker>(R.id.wheelPickerDay).setSelectedItemPosition(1, false)
        sheet.findViewById<View>(R.id.tvOk).performClick()
        assertEquals("UTF-8", activity.findViewById<TextView>(R.id.tvCharacterCode).text.toString())

        // PDF asks for storage first (113); granted, the report goes to PdfConverter and the file is shared.
        activity.findViewById<View>(R.id.btnExportPDF).performClick()
        assertEquals(113, shadow.lastRequestedPermission.requestCode)
        // Earlier starts are cleared so the next started activity is the PDF share.
        shadow.clearNextStartedActivities()
        shadowOf(app).grantPermissions(*LIST_PERMISSION_EXTERNAL)
        // The result callback is called directly with both grants, as the system would after the
        // user allowed the request.
        activity.onRequestPermissionsResult(113, LIST_PERMISSION_EXTERNAL, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        val pdfShare = shadow.nextStartedActivity
        // The name spans the first and last entry dates, 2024/3/1 to 2024/3/3.
        assertEquals("SmartDiet_20240301_20240303.pdf", sharedStream(pdfShare).lastPathSegment)
        assertEquals("application/pdf", pdfShare.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        // PdfConverter.run is posted to the main looper, so the converter's WebView exists only
        // after idle().
        idle()
        val report = shadowOf(webViewOf(PdfConverter.getInstance())).lastLoadDataWithBaseURL.data
        assertTrue(report, report.contains("<th>Date</th><th>Weight</th><th>Body fat</th><th>Note</th><th>Good</th>"))
        // Body fat gets a percent sign. Stamp [0] puts ● in the first flag column, Good, and the
        // next flag column stays empty.
        assertTrue(report, report.contains("<tr><td>2024/03/01</td><td>70.5</td><td>20.5%</td><td>first</td><td>●</td><td></td>"))
        // A day without an entry still gets a row, with empty cells.
        assertTrue(report, report.contains("<tr><td>2024/03/02</td><td></td>"))

        val (name, bytes) = exportCsv(activity)
        assertEquals("SmartDiet_20240301_20240303.csv", name)
        // Because UTF-8 was chosen above, the file starts with the byte order mark EF BB BF, which
        // is skipped before decoding.
        assertArrayEquals(byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte()), bytes.copyOf(3))
        // Each of the eleven columns is date, weight, body fat, note and then seven flags.
        // 2024/3/3 has stamp [6], so only its last column holds ●.
        assertEquals(listOf(
            activity.getHeaderString().joinToString(","),
            "2024/03/01,70.5,20.5%,first,●,,,,,,",
            "2024/03/02,,,,,,,,,,",
            "2024/03/03,70.0,,,,,,,,,●"), String(bytes, 3, bytes.size - 3, Charsets.UTF_8).lines().dropLast(1))

        activity.findViewById<View>(R.id.btnPrint).performClick()
        idle()
        val printView = webViewOf(PrintPdfService.getInstance())
        // The print service loads its own WebView with the same kind of report rows.
        assertTrue(shadowOf(printView).lastLoadDataWithBaseURL.data.contains("<tr><td>2024/03/03</td><td>70.0</td>"))
        // Robolectric's WebView never finishes loading: called as a device's would, the page goes to
        // PrintManager.print, which finds no print service here and says so.
        shadowOf(printView).webViewClient.onPageFinished(printView, "about:blank")
        assertEquals(listOf("Feature android.software.print not available"), ShadowLog.getLogsForTag("PrintManager").map { it.msg })
    }

    private fun pickDate(activity: ExportDataActivity, period: View, row: Int, year: Int, month: Int, day: Int) {
        period.findViewById<View>(row).performClick()
        idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<MonthYearPickerDialog>().single().dialog as AlertDialog
        for (id in listOf(R.id.npFirst, R.id.npSecond, R.id.npThird)) {
            val picker = dialog.findViewById<DateUnitPicker>(id)!!
            // Each picker is set by its unit rather than by its id, so the order of the year,
            // month and day wheels does not matter.
            picker.value = when (picker.getUnit()) { DateUnit.Year -> year; DateUnit.Month -> month; else -> day }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun selectedPeriodFiltersRowsNamesFileAndWarnsWhenEmpty() {
        // Inserted out of date order: the period's rows still come out by date.
        insert(entry("2024/3/5", 60f, null, "[]", "e"), entry("2024/3/2", 61f, null, "[]", "b"),
            entry("2024/3/9", 62f, null, "[]", "i"), entry("2024/3/1", 59f, null, "[]", "a"))
        val controller = open()
        var activity = controller.get()
        // Storage permission is granted before any export is tried.
        shadowOf(app).grantPermissions(*LIST_PERMISSION_EXTERNAL)
        activity.findViewById<View>(R.id.dataPeriodLayoutContainer).performClick()
        idle()
        var period = activity.supportFragmentManager.findFragmentByTag("data_period_fragment")!!.requireView()
        period.findViewById<View>(R.id.selectedPeriodLayoutContainer).performClick()

        // April 2024 has no entries, so export shows the no-data alert instead of sharing a file.
        pickDate(activity, period, R.id.startDateLayoutContainer, 2024, 4, 1)
        pickDate(activity, period, R.id.endDateLayoutContainer, 2024, 4, 30)
        val before = ShadowDialog.getLatestDialog()
        activity.findViewById<View>(R.id.btnExportCSV).performClick()
        assertEquals(app.getString(R.string.kst01OutputDataNoDataError), awaitAlert(before))

        pickDate(activity, period, R.id.startDateLayoutContainer, 2024, 3, 2)
        // An end date before the start is not kept: the end shows the start date, 2024/03/02.
        pickDate(activity, period, R.id.endDateLayoutContainer, 2024, 3, 1)
        assertEquals("2024/03/02", period.findViewById<TextView>(R.id.tvEndDate).text.toString())
        pickDate(activity, period, R.id.endDateLayoutContainer, 2024, 3, 5)
        // Turning the device keeps the chosen period and dates.
        activity = controller.recreate().get()
        idle()
        period = activity.supportFragmentManager.findFragmentByTag("data_period_fragment")!!.requireView()
        assertEquals("2024/03/05", period.findViewById<TextView>(R.id.tvEndDate).text.toString())
        period.findViewById<View>(R.id.btnBackCommon).performClick()
        idle()
        // Backing out of the period screen leaves the main row reading selected period.
        assertEquals(app.getString(R.string.kst01OutputDataSelectedPeriodLabel), activity.findViewById<TextView>(R.id.tvDataPeriod).text.toString())

        val (name, bytes) = exportCsv(activity)
        // The file name follows the chosen period, 3/2 to 3/5, not the dates of the stored
        // entries.
        assertEquals("SmartDiet_20240302_20240305.csv", name)
        // Only 3/2 through 3/5 appear, in date order even though they were inserted as 3/5, 3/2,
        // 3/9, 3/1. Days with no entry, 3/3 and 3/4, are still listed. Only date and weight are
        // compared, after the header is dropped.
        assertEquals(listOf("2024/03/02,61.0", "2024/03/03,", "2024/03/04,", "2024/03/05,60.0"),
            String(bytes, Charset.forName("Shift_JIS")).lines().drop(1).dropLast(1).map { it.split(",").take(2).joinToString(",") })
    }

    @Test
    fun csvQuotesFieldsConvertsWeightAndWritesShiftJis() {
        val model = ExportDataViewModel(app)
        // mListData is set directly, skipping the database and the period filter.
        model.mListData = listOf(
            entry("2024/5/1", 154.32f, 18f, "[1,2,3,4,5]", "it's \"hi\", ok", TypeUnitWeight.LB.value),
            entry("2024/5/2", null, null, "[]", "two\nlines\r\nhere"))
        var file: File? = null
        // The eleven header names h0 to h10 are written unchanged as the first line.
        model.exportCSV(Array(11) { "h$it" }) { file = it }
        val bytes = await { file }.readBytes()

        assertEquals("SmartDiet_20240501_20240502.csv", file!!.name)
        // 154.32 lb becomes 70.0, and 18 gets a percent sign. The note with a comma is quoted,
        // with its quotes doubled. Stamps [1,2,3,4,5] fill flag columns two to six. In
        // "two\nlines\r\nhere" each \n is dropped and \r becomes a space, which gives "twolines
        // here".
        assertEquals(listOf(
            "h0,h1,h2,h3,h4,h5,h6,h7,h8,h9,h10",
            "2024/05/01,70.0,18.0%,\"it's \"\"hi\"\", ok\",,●,●,●,●,●,",
            "2024/05/02,,,twolines here,,,,,,,"), String(bytes, Charset.forName("Shift_JIS")).lines().dropLast(1))
    }

    @Test
    fun allTimeExportWithNoRowsAnswersNoFile() {
        val model = ExportDataViewModel(app)
        val files = mutableListOf<File>()
        model.exportPDF(Array(11) { "h$it" }) { files += it }
        model.exportCSV(Array(11) { "h$it" }) { files += it }
        idleUntil { files.size == 2 }
        assertEquals(listOf("", ""), files.map { it.path })
    }
}
