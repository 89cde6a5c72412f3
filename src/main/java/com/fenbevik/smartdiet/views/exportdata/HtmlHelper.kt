/*
 * Builds an HTML export report from three asset templates: a page holding #TABLE_HEAD# and
 * #TABLE_BODY# markers, a header fragment and a row fragment. getFullReportInText inserts the
 * header fragment and fills its column placeholders with the caller's titles. mergeHtmlBody then
 * expands the entries into one row per calendar day, fills each row from a fresh copy of the row
 * fragment, and splices the rows in. Header and rows share the same HTMLCOLUMNTITLE placeholder
 * titles. A failed asset read yields an empty string, so that part of the report silently
 * disappears.
 */
package com.fenbevik.smartdiet.views.exportdata

import android.content.Context
import android.text.TextUtils
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.ONE_DAY_IN_LONG
import com.fenbevik.smartdiet.common.TypeStamp
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.common.Utils
import com.fenbevik.smartdiet.common.convertWeight
import com.fenbevik.smartdiet.data.source.DataInputEntity
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Locale

object HtmlHelper {
    //Read report.html and convert to String
    private fun convertHtmlReportToString(context: Context) = try {
        val inputStream = context.assets.open("report.html")
        val inputStreamReader = InputStreamReader(inputStream)
        val htmlStringData = inputStreamReader.readText()
        inputStream.close()
        inputStreamReader.close()
        htmlStringData
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

    //Read tableHeader.html and convert to String
    private fun convertHtmlReportHeaderToString(context: Context) =
        try {
            val inputStream = context.assets.open("tableHeader.html")
            val inputStreamReader = InputStreamReader(inputStream)
            val htmlStringData = inputStreamReader.readText()
            inputStream.close()
            inputStreamReader.close()
            htmlStringData
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    //Read tableRow.html and convert to String
    private fun convertHtmlReportBodyToString(context: Context) = try {
        val inputStream = context.assets.open("tableRow.html")
        val inputStreamReader = InputStreamReader(inputStream)
        val htmlStringData = inputStreamReader.readText()
        inputStream.close()
        inputStreamReader.close()
        htmlStringData
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

    //Get full Html report data
    fun getFullReportInText(
        context: Context,
        list: List<DataInputEntity>,
        headerData: Array<String>
    ): String {
        // headerData must hold at least eleven titles, indexes 0 to 10, in the column order below,
        // or an ArrayIndexOutOfBoundsException is thrown.
        var reportStr = convertHtmlReportToString(context)
        val headerStr = convertHtmlReportHeaderToString(context)
        // This must come before the title replacements, because the column placeholders only exist
        // in the page after the header fragment is inserted. The titles are inserted as given, not
        // HTML-encoded.
        reportStr = reportStr.replace("#TABLE_HEAD#", headerStr)
        reportStr = reportStr.replace(HTMLCOLUMNTITLE.DATE.title, headerData[0])
        reportStr = reportStr.replace(HTMLCOLUMNTITLE.WEIGHT.title, headerData[1])
        reportStr = reportStr.replace(HTMLCOLUMNTITLE.BODY_FAT.title, headerData[2])
        reportStr = reportStr.replace(HTMLCOLUMNTITLE.MEMO.title, headerData[3])
        reportStr = reportStr.replace(HTMLCOLUMNTITLE.GOOD.title, headerData[4])
        reportStr = reportStr.replace(HTMLCOLUMNTITLE.BAD.title, headerData[5])
        reportStr = reportStr.replace(HTMLCOLUMNTITLE.EATING.title, headerData[6])
        reportStr = reportStr.replace(HTMLCOLUMNTITLE.DRINKING.title, headerData[7])
        reportStr = reportStr.replace(HTMLCOLUMNTITLE.TOILET.title, headerData[8])
        reportStr = reportStr.replace(HTMLCOLUMNTITLE.SPORT.title, headerData[9])
        reportStr = reportStr.replace(HTMLCOLUMNTITLE.START.title, headerData[10])
        // Rows are merged last, after their placeholders have already been replaced row by row, so
        // the header replacements above cannot touch row content.
        reportStr = mergeHtmlBody(context, list, reportStr)
        return reportStr
    }

    private fun mergeHtmlBody(
        context: Context,
        dataList: List<DataInputEntity>,
        reportStr: String
    ): String {
        // Each entry in the expanded list becomes exactly one row, including placeholder entries
        // for days with no data.
        val list = generateListDateForHtml(dataList)
        val stringBuilder = StringBuilder()
        for (item in list) {
            stringBuilder.append(bindDataToHtmlRows(item, context))
        }
        val stringRows = stringBuilder.toString()
        return reportStr.replace("#TABLE_BODY#", stringRows)
    }

    // Fills every day between the first and last entry, using an empty entry for missing days
    fun generateListDateForHtml(list: List<DataInputEntity>): List<DataInputEntity> {
        val tempData = emptyList<DataInputEntity>().toMutableList()
        var timeStamp = list[0].date
        val lastDay = list[list.lastIndex].date
        while (timeStamp <= lastDay) {
            // On a duplicate date, find returns the first matching entry and drops the others.
            val data = list.find { it.date == timeStamp } ?: DataInputEntity(timeStamp)
            timeStamp += ONE_DAY_IN_LONG
            tempData.add(data)
        }

        return tempData
    }

    private fun bindDataToHtmlRows(item: DataInputEntity, context: Context): String {
        var strRows: String = convertHtmlReportBodyToString(context)
        // An empty stamp string gives an empty list without calling the parser, so every stamp
        // column is left blank.
        val listStamp = item.stamp.let {
            if (it != "") Utils.fromStringToArrayListStamp(item.stamp) else listOf()
        }
        strRows = strRows.replace(
            HTMLCOLUMNTITLE.DATE.title,
            SimpleDateFormat("yyyy/MM/dd", Locale.US).format(item.date)
        )
        strRows = strRows.replace(
            HTMLCOLUMNTITLE.WEIGHT.title,
            if (item.weight != null) context.convertWeight(
                item.weight!!,
                TypeUnitWeight.parse(item.weightUnit).value
            ).toString() else ""
        )
        strRows = strRows.replace(
            HTMLCOLUMNTITLE.BODY_FAT.title,
            if (item.bodyFat != null) item.bodyFat.toString() + "%" else ""
        )
        // Only the note is HTML-encoded, so markup typed into a memo shows as text instead of
        // changing the table.
        strRows = strRows.replace(HTMLCOLUMNTITLE.MEMO.title, TextUtils.htmlEncode(item.note))
        // Each stamp column shows the blackBullet string when its TypeStamp value is in the
        // entry's list, and is empty otherwise. The pairing of columns to TypeStamp values is
        // fixed by the lines below.
        strRows = strRows.replace(
            HTMLCOLUMNTITLE.GOOD.title,
            if (listStamp.contains(TypeStamp.GOOD.value)) context.getString(R.string.blackBullet) else ""
        )
        strRows = strRows.replace(
            HTMLCOLUMNTITLE.BAD.title,
            if (listStamp.contains(TypeStamp.BAD.value)) context.getString(R.string.blackBullet) else ""
        )
        strRows = strRows.replace(
            HTMLCOLUMNTITLE.EATING.title,
            if (listStamp.contains(TypeStamp.EATING.value)) context.getString(R.string.blackBullet) else ""
        )
        strRows = strRows.replace(
            HTMLCOLUMNTITLE.DRINKING.title,
            if (listStamp.contains(TypeStamp.DRINK.value)) context.getString(R.string.blackBullet) else ""
        )
        strRows = strRows.replace(
            HTMLCOLUMNTITLE.TOILET.title,
            if (listStamp.contains(TypeStamp.GUIDE.value)) context.getString(R.string.blackBullet) else ""
        )
        strRows = strRows.replace(
            HTMLCOLUMNTITLE.SPORT.title,
            if (listStamp.contains(TypeStamp.SPORT.value)) context.getString(R.string.blackBullet) else ""
        )
        strRows = strRows.replace(
            HTMLCOLUMNTITLE.START.title,
            if (listStamp.contains(TypeStamp.STAR.value)) context.getString(R.string.blackBullet) else ""
        )
        return strRows
    }
}
