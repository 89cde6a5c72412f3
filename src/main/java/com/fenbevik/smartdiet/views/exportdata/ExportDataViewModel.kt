/*
 * Holds the user's export settings (character encoding, period option and a start/end date range)
 * and turns diet entries into a PDF file, a CSV file or an HTML string for printing. exportPDF,
 * exportCSV and print all pick their rows the same way: the in-memory mListData for the all-time
 * option, otherwise a repository query bounded by startDate and endDate. Work runs in
 * viewModelScope coroutines, and results come back through the caller's callback; an empty path or
 * empty string means there were no rows. CSV rows are built by getArrayStringOfDataForCSVFile,
 * escaped by convertToCSV and written in the chosen encoding.
 */
package com.fenbevik.smartdiet.views.exportdata

import android.app.Application
import android.print.PdfConverter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.ALL_TIME
import com.fenbevik.smartdiet.common.SHIFT_JIS
import com.fenbevik.smartdiet.common.TypeStamp
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.common.Utils
import com.fenbevik.smartdiet.common.convertWeight
import com.fenbevik.smartdiet.common.setCalendarToDateUTC
import com.fenbevik.smartdiet.data.source.DataInputEntity
import com.fenbevik.smartdiet.viewmodels.BaseViewModel
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.stream.Collectors
import java.util.stream.Stream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExportDataViewModel(application: Application) : BaseViewModel(application) {
    var characterCode = MutableLiveData<Int>()
    var dataPeriodOption = MutableLiveData<Int>()
    /**
     * Used only when the period option is not ALL_TIME, where both are read with !!; init fills
     * them, so they are non-null from construction and cover the current year by default.
     */
    var startDate = MutableLiveData<Calendar>()
    var endDate = MutableLiveData<Calendar>()
    var mListDataInputEntity: LiveData<List<DataInputEntity>> = mRepository.getAllLiveData()
    /**
     * Source rows for the all-time option, read as they stand at call time; this class never
     * reassigns it, so it stays empty until set from outside, and exports then report no data.
     */
    var mListData = listOf<DataInputEntity>()
    var isRequestPermissionForExportPDF = false

    /**
     * Defaults apply before any UI binds: the SHIFT_JIS encoding constant, the all-time period and
     * a range covering the current year.
     */
    init {
        characterCode.value = SHIFT_JIS
        dataPeriodOption.value = ALL_TIME
        initStartAndEndDate()
    }

    fun setCharacterCode(code: Int) {
        characterCode.value = code
    }

    /**
     * Period and encoding are read only when an export starts, so a change affects the next
     * export, not one already running.
     */
    fun setDataPeriodOption(option: Int) {
        dataPeriodOption.value = option
    }

    /**
     * Renders the report HTML from HtmlHelper into a PDF under the app's external files directory
     * and passes that file to cb. When the selected period has no rows, cb gets File("") instead,
     * so callers should check the path before use.
     */
    fun exportPDF(headerData: Array<String>, cb: (File) -> Unit) {
        viewModelScope.launch {
            val pathToSave = mContext.getExternalFilesDir(null)?.path
            var listDataForHTML: List<DataInputEntity>
            val fileName: String
            when (dataPeriodOption.value) {
                ALL_TIME -> {
                    listDataForHTML = mListData
                    // Option 0 takes the file name from the first and last entries of mListData; with
                    // no entries the empty check below answers before the name is used.
                    val startDate = mListData.firstOrNull()?.date ?: 0L
                    val endDate = mListData.lastOrNull()?.date ?: 0L
                    fileName = getFileName(startDate, endDate)
                }

                else -> {
                    listDataForHTML = mRepository.getDataFromDateToDate(
                            startDate.value!!.timeInMillis,
                            endDate.value!!.timeInMillis
                    )
                    fileName = getFileName(startDate.value!!.timeInMillis, endDate.value!!.timeInMillis)
                }
            }
            if (listDataForHTML.isNullOrEmpty()) {
                cb(File(""))
                return@launch
            }

            val pdfFile = File(pathToSave, "$fileName.pdf")
            // A report for the same period gets the same name, so any earlier file is removed
            // before conversion writes a new one.
            if (pdfFile.exists()) {
                pdfFile.delete()
            }
            val htmlTextNeedToExport =
                    HtmlHelper.getFullReportInText(mContext, listDataForHTML, headerData)

            PdfConverter.getInstance()?.convert(mContext, htmlTextNeedToExport, pdfFile)
            cb(pdfFile)
        }
    }

    /**
     * Builds a header row plus one 11-column row per entry returned by
     * HtmlHelper.generateListDateForHtml, then writes them as comma-separated lines. Unlike
     * exportPDF, cb runs inside the IO context and therefore on a background thread; an empty
     * period instead yields cb(File("")) on the coroutine's own dispatcher.
     */
    fun exportCSV(headerArrayString: Array<String>, cb: (File) -> Unit) {
        viewModelScope.launch {
            val pathToSave = mContext.getExternalFilesDir(null)?.path
            var listDataForHTML: List<DataInputEntity>
            val fileName: String
            when (dataPeriodOption.value) {
                ALL_TIME -> {
                    listDataForHTML = mListData
                    val startDate = mListData.firstOrNull()?.date ?: 0L
                    val endDate = mListData.lastOrNull()?.date ?: 0L
                    fileName = getFileName(startDate, endDate)
                }

                else -> {
                    listDataForHTML = mRepository.getDataFromDateToDate(
                            startDate.value!!.timeInMillis,
                            endDate.value!!.timeInMillis
                    )
                    fileName = getFileName(startDate.value!!.timeInMillis, endDate.value!!.timeInMillis)
                }
            }

            if (listDataForHTML.isNullOrEmpty()) {
                cb(File(""))
                return@launch
            }

            val listData = HtmlHelper.generateListDateForHtml(listDataForHTML)

            val listNeedToGenerateCSV = mutableListOf<Array<String>>()
            // The caller's header goes first and must list its columns in the order
            // getArrayStringOfDataForCSVFile fills them.
            listNeedToGenerateCSV.add(headerArrayString)

            for (item in listData) {
                val itemString = this@ExportDataViewModel.getArrayStringOfDataForCSVFile(item)
                listNeedToGenerateCSV.add(itemString)
            }

            val csvFile = File(pathToSave, "$fileName.csv")
            if (csvFile.exists()) {
                csvFile.delete()
            }

            withContext(Dispatchers.IO) {
                val output = FileOutputStream(csvFile)
                // The character code sheet lists Shift_JIS (0) first, then UTF-8
                val charset = if (characterCode.value == SHIFT_JIS) Charset.forName("Shift_JIS") else Charsets.UTF_8
                //Bom in UTF-8 format
                if (charset == Charsets.UTF_8) {
                    // Written straight to the byte stream before the writer wraps it, so the mark
                    // precedes all encoded text; Shift_JIS output gets no mark.
                    output.write(0xef)
                    output.write(0xbb)
                    output.write(0xbf)
                }
                val writer = PrintWriter(OutputStreamWriter(output, charset))
                listNeedToGenerateCSV
                    .stream()
                    .map(this@ExportDataViewModel::convertToCSV)
                    .forEach(writer::println)

                // close also closes the wrapped FileOutputStream; the flush before it pushes out
                // any buffered text.
                writer.flush()
                writer.close()
                cb(csvFile)
            }
        }
    }

    /**
     * Maps one entry to a fixed column order: date, weight, body fat, note, then one bullet column
     * each for the GOOD, BAD, EATING, DRINK, GUIDE, SPORT and STAR stamps. Absent values give
     * empty cells; for example, bodyFat 23.5 becomes "23.5%" while a null body fat stays blank.
     */
    internal fun getArrayStringOfDataForCSVFile(item: DataInputEntity): Array<String> {
        val CSV_COLUMN_COUNT = 11

        // date's format = "yyyy/MM/dd"
        val date = SimpleDateFormat("yyyy/MM/dd", Locale.US).format(item.date)
        var stampList = listOf<Int>()
        val selectedUnitWeight = item.weightUnit
        // An empty stamp string keeps stampList empty, which leaves all seven stamp columns blank.
        if (item.stamp != "") stampList =
            Utils.fromStringToArrayListStamp(item.stamp)
        // Only "\n" is removed here; other line breaks such as "\r" are left for
        // escapeSpecialCharacters.
        val note = escapeEnterCharacter(item.note)

        var weight = ""
        if (item.weight != null) {
            // The value is converted using the unit stored on this entry, so rows recorded in
            // different units each pass their own unit.
            weight = mContext.convertWeight(
                    item.weight!!,
                    TypeUnitWeight.parse(selectedUnitWeight).value
            ).toString()
        }

        val itemString = Array<String>(CSV_COLUMN_COUNT) { "" }
        itemString[0] = date
        itemString[1] = if (item.weight != null) weight else ""
        itemString[2] = if (item.bodyFat != null) "${item.bodyFat}%" else ""
        itemString[3] = if (item.note != "") note else ""
        itemString[4] =
                if (stampList.contains(TypeStamp.GOOD.value)) mContext.getString(R.string.blackBullet) else ""
        itemString[5] =
                if (stampList.contains(TypeStamp.BAD.value)) mContext.getString(R.string.blackBullet) else ""
        itemString[6] =
                if (stampList.contains(TypeStamp.EATING.value)) mContext.getString(R.string.blackBullet) else ""
        itemString[7] =
                if (stampList.contains(TypeStamp.DRINK.value)) mContext.getString(R.string.blackBullet) else ""
        itemString[8] =
                if (stampList.contains(TypeStamp.GUIDE.value)) mContext.getString(R.string.blackBullet) else ""
        itemString[9] =
                if (stampList.contains(TypeStamp.SPORT.value)) mContext.getString(R.string.blackBullet) else ""
        itemString[10] =
                if (stampList.contains(TypeStamp.STAR.value)) mContext.getString(R.string.blackBullet) else ""

        return itemString
    }

    /**
     * Produces the same report HTML as exportPDF for the selected period and hands the text to cb
     * for printing, or an empty string when there are no rows.
     */
    fun print(headerData: Array<String>, cb: (String) -> Unit) {
        viewModelScope.launch {
            val listDataForHTML: List<DataInputEntity> =
                    when (dataPeriodOption.value) {
                        ALL_TIME -> mListData
                        else -> {
                            val startDate = startDate.value!!.timeInMillis
                            val endDate = endDate.value!!.timeInMillis
                            mRepository.getDataFromDateToDate(startDate, endDate)
                        }
                    }

            if (listDataForHTML.isNullOrEmpty()) {
                cb("")
                return@launch
            }

            val htmlTextNeedToPrint =
                    HtmlHelper.getFullReportInText(mContext, listDataForHTML, headerData)
            cb(htmlTextNeedToPrint)
        }
    }

    private fun escapeEnterCharacter(note: String): String {
        return note.replace("\n", "")
    }

    /**
     * Escapes each cell and joins the cells with commas; for example, the cells a,b and x"y and z
     * give "a,b","x""y",z.
     */
    internal fun convertToCSV(data: Array<String>): String {
        return Stream.of(*data)
            .map(this::escapeSpecialCharacters)
            .collect(Collectors.joining(","))
    }

    private fun escapeSpecialCharacters(data: String): String {
        // \R matches any line-break sequence and treats \r\n as a single break, so an unquoted
        // cell gets one space per break.
        val escapedData = data.replace(Regex("\\R"), " ")
        // Cells containing a comma, double quote or single quote are wrapped in double quotes,
        // with inner double quotes doubled. This branch builds from the original data, so any line
        // breaks are kept inside the quotes.
        if (data.contains(",") || data.contains("\"") || data.contains("'")) {
            val escapedQuotes = data.replace("\"", "\"\"")
            return "\"" + escapedQuotes + "\""
        }
        return escapedData
    }

    /**
     * Formats both timestamps as yyyyMMdd in the device's default time zone and joins them to the
     * app name with underscores: app name, start day, end day.
     */
    internal fun getFileName(startDate: Long, endDate: Long): String {
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.US)
        val sStartDate = sdf.format(startDate)
        val sEndDate = sdf.format(endDate)
        return "${mContext.getString(R.string.app_name)}" + "_" + sStartDate + "_" + sEndDate
    }

    /**
     * Sets the default range to January 1 through December 31 of the year read after
     * setCalendarToDateUTC. Calendar.set(year, month, day) changes only those three fields, so the
     * time of day left by that call stays on both ends.
     */
    private fun initStartAndEndDate() {
        val datetimeOfStart = Calendar.getInstance()
        val datetimeOfEnd = Calendar.getInstance()
        datetimeOfStart.setCalendarToDateUTC()
        datetimeOfEnd.setCalendarToDateUTC()
        val currentYear = datetimeOfStart.get(Calendar.YEAR)
        datetimeOfStart.set(currentYear, Calendar.JANUARY, 1)
        datetimeOfEnd.set(currentYear, Calendar.DECEMBER, 31)
        startDate.value = datetimeOfStart
        endDate.value = datetimeOfEnd
    }
}
