/*
 * Turns every stored diary entry into CSV text with a header row and one row per entry, and turns
 * such CSV files back into entries. getAllDataString builds the text, and two writers use it:
 * getAllDataFile writes it to the app's external files folder, and saveDataInDevice writes it to a
 * caller-chosen Uri. Restoring reads a Uri with getDataFromCSVFile, which splits fields with
 * splitFieldsByComma and parses each row with getDataInputEntityFromString. restoreData then
 * writes the parsed entries to the repository. Each public method does its work in an IO coroutine
 * and reports its result by posting to one of the four LiveData fields.
 */
package com.fenbevik.smartdiet.viewmodels

import android.app.Application
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.TimeUtils
import com.fenbevik.smartdiet.common.TypeStamp
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.common.Utils
import com.fenbevik.smartdiet.common.convertWeight
import com.fenbevik.smartdiet.data.source.DataInputEntity
import com.fenbevik.smartdiet.model.FileBackupModel
import java.io.BufferedReader
import java.io.File
import java.io.FileWriter
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackupViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Posted by getAllFileBackup, and may be partial or empty if scanning or the MediaStore query
     * throws.
     */
    val listFileBackup = MutableLiveData<List<FileBackupModel>>()

    /**
     * Gets the Uri path after a successful write, or an empty string if the stream could not be
     * opened or writing threw.
     */
    val pathFileSaved = MutableLiveData<String>()

    /**
     * Gets null when getAllDataFile fails.
     */
    val fileSending = MutableLiveData<File>()

    /**
     * False only when the CSV could not be opened or read; rows that fail to parse are skipped and
     * the result is still true.
     */
    val isRestoreSuccess = MutableLiveData<Boolean>()


    /**
     * Each row holds the date as yyyy/M/d, the escaped memo, the weight in KG, bodyFat, and then
     * one true/false column per TypeStamp in values() order.
     */
    private fun getAllDataString(): String {
        val dataInputEntities = mRepository.getAllData()
        val stringBuilder = StringBuffer()
        stringBuilder.append(HEAD_CSV_BACKUP_FILE).append("\n")
        if (dataInputEntities == null) return stringBuilder.toString()
        for (entity in dataInputEntities) {
            // data in
            stringBuilder.append(SimpleDateFormat("yyyy/M/d", Locale.US).format(entity.date))
            stringBuilder.append(",")
            stringBuilder.append(formatText(entity.note))
            stringBuilder.append(",")
            entity.weight?.let { weight ->
                entity.weight = mContext.convertWeight(weight, entity.weightUnit, TypeUnitWeight.KG.value)
            }
            // A null weight or bodyFat leaves an empty cell, which convertToFloat turns back into
            // null on restore.
            stringBuilder.append(entity.weight ?: "")
            stringBuilder.append(",")
            stringBuilder.append(entity.bodyFat ?: "")
            // list stamp
            val listStamp = Utils.fromStringToArrayListStamp(entity.stamp)
            for (typeStamp in TypeStamp.values()) {
                stringBuilder.append(",")
                stringBuilder.append(listStamp.contains(typeStamp.value))
            }
            stringBuilder.append("\n")
        }
        return stringBuilder.toString()
    }

    /**
     * Any exception during creating or writing the file makes this return null rather than a
     * partly written file reference.
     */
    private fun getAllDataFile(): File? {
        var fileBackup: File? = null
        try {
            val file = File(mContext.getExternalFilesDir(null)?.path, getFileName())
            file.createNewFile()
            val fileWrite = FileWriter(file)
            fileWrite.append(getAllDataString())
            fileWrite.flush()
            fileWrite.close()

            fileBackup = file
        } catch (e: Exception) {
        }
        return fileBackup
    }

    /**
     * Returns null only if opening or reading the stream throws; a single bad row is dropped, not
     * fatal.
     */
    private fun getDataFromCSVFile(uri: Uri): List<DataInputEntity>? {
        val list: MutableList<DataInputEntity> = ArrayList()
        try {
            val streamInput: InputStream? = mContext.contentResolver.openInputStream(uri)
            val reader = BufferedReader(InputStreamReader(streamInput))
            // A quoted memo may hold line breaks: lines are joined until its quotes close.
            var record = ""
            reader.forEachLine {
                record += it
                // An odd quote count means a quoted memo is still open; an escaped "" adds two, so
                // it never changes the parity. Example: the line x,"a has one quote, so it is
                // joined with the next line b",1 to give x,"a, a newline, then b",1, which holds
                // two quotes.
                if (record.count { c -> c == '"' } % 2 == 1) {
                    record += "\n"
                    return@forEachLine
                }
                getDataInputEntityFromString(record)?.let { dataBackUp ->
                    list.add(dataBackUp)
                }
                record = ""
            }
        } catch (e: Exception) {
            return null
        }
        return list
    }

    /**
     * Fewer than four fields makes fields[3] throw, and the catch turns that into null. Entities
     * come back with id 0, unit KG and the raw date string.
     */
    private fun getDataInputEntityFromString(record: String): DataInputEntity? {
        try {
            val fields = splitFieldsByComma(record)
            val date = fields[0]
            val note = reFormatText(fields[1])
            val weight = convertToFloat(fields[2])
            val bodyFat = convertToFloat(fields[3])
            val listStamp: ArrayList<Int> = ArrayList()
            // Every column after bodyFat is a stamp flag, and its stamp value is taken as its
            // position from zero. This only round-trips if TypeStamp values equal their
            // declaration order, because writing checks typeStamp.value in TypeStamp.values() order.
            for (i in 4 until fields.size) {
                // toBoolean is true only for "true" in any letter case, so an empty or malformed
                // cell means the stamp is not set.
                if (fields[i].toBoolean()) {
                    listStamp.add(i - 4)
                }
            }
            val stamp: String = Utils.fromArrayListStampToString(listStamp)
            val timestamp =
                TimeUtils.convertDateStringToTimeTS(date, "yyyy/M/d")
            // A date that does not parse as yyyy/M/d gives no timestamp, and the row is dropped.
            timestamp?.let { ts ->
                return DataInputEntity(
                    0,
                    weight,
                    bodyFat,
                    stamp,
                    note,
                    ts,
                    TypeUnitWeight.KG.value,
                    date
                )
            }
            return null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * In override mode an existing entry for the date is deleted and the row is always inserted.
     * Otherwise a row is inserted only when no entry exists for its date, so existing data wins.
     */
    fun restoreData(uri: Uri, isOverride: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val listData = getDataFromCSVFile(uri)
            if(listData == null){
                isRestoreSuccess.postValue(false)
                return@launch
            }
            for (data in listData) {
                val dataExist = mRepository.getDataInputEntity(data.date)
                if (dataExist != null && isOverride) {
                    mRepository.delete(dataExist)
                } else if (dataExist == null && !isOverride) {
                    mRepository.insert(data)
                }
                if (isOverride) mRepository.insert(data)
            }
            isRestoreSuccess.postValue(true)
        }
    }

    /**
     * Null or empty text gives "". Quotes are always doubled, but the text is wrapped in quotes
     * only when it holds a comma or newline. Example: a,b"c becomes "a,b""c".
     */
    private fun formatText(txt: String?): String {
        txt?.let {
            if (it.isEmpty()) return ""
        } ?: let { return "" }
        val escaped = txt.replace("\"", "\"\"")
        return if (txt.contains(",") || txt.contains("\n")) "\"$escaped\"" else escaped
    }

    /**
     * Outer quotes are stripped only if the text held a comma or newline, mirroring formatText.
     * The length check short-circuits first, so an empty field never reaches unescaped[0].
     */
    private fun reFormatText(txt: String): String {
        // Example: "a,b""c" first becomes "a,b"c", then loses its outer quotes to give a,b"c.
        val unescaped = txt.replace("\"\"", "\"")
        return if ((txt.contains(",") || unescaped.contains("\n"))
            && unescaped[0] == '"' && unescaped[unescaped.length - 1] == '"'
        ) unescaped.substring(1, unescaped.length - 1) else unescaped
    }

    /**
     * An empty cell throws NumberFormatException here and yields null.
     */
    private fun convertToFloat(s: String): Float? {
        return try {
            s.toFloat()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The app-name prefix and .csv suffix are what getListFiles and getAllFileBackup match on when
     * finding backups.
     */
    fun getFileName(): String {
        val dateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)
        val timeTxt: String = dateFormat.format(Date())
        return mContext.getString(R.string.app_name) + "_at_" + timeTxt + ".csv"
    }

    fun getFileSending() {
        viewModelScope.launch(Dispatchers.IO) {
            val file = getAllDataFile()
            fileSending.postValue(file)
        }
    }

    /**
     * Joins CSVs found under the app's files folder with MediaStore rows that have MEDIA_TYPE_NONE
     * and a matching name. An exception keeps whatever was collected before it.
     */
    fun getAllFileBackup() {
        viewModelScope.launch(Dispatchers.IO) {
            val listTemp: MutableList<FileBackupModel> = ArrayList()
            val externalContentUri = MediaStore.Files.getContentUri("external")
            try {
                listTemp.addAll(getFileBackupModelFromFiles())
                mContext.contentResolver.query(externalContentUri, null,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE, null, null)?.apply {
                    while (moveToNext()) {
                        val fileName = getString(getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME))
                        fileName?.let {
                            if (it.startsWith(mContext.getString(R.string.app_name)) && it.endsWith(".csv")) {
                                val id = getLong(getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
                                // The content Uri is built from the row's _ID so the file can be
                                // opened through the content resolver.
                                val uri = Uri.withAppendedPath(externalContentUri, id.toString())
                                uri.path?.let {
                                    val backupModel = FileBackupModel(displayName = fileName, uri = uri)
                                    listTemp.add(backupModel)
                                }
                            }
                        }
                    }
                    close()
                }
            } catch (e: Exception) {
            }
            listFileBackup.postValue(listTemp)
        }
    }

    fun saveDataInDevice(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            var path = ""
            try {
                mContext.contentResolver.openOutputStream(uri)?.use { outputStream ->
                    PrintWriter(OutputStreamWriter(outputStream)).use { pw ->
                        val data = getAllDataString()
                        pw.append(data)
                        // The path is set only after the data has been appended, so an exception
                        // while building or writing the data leaves it empty.
                        path = uri.path ?: ""
                        pw.flush()
                        pw.close()
                    }
                }
            } catch (e: Exception) {
            }
            pathFileSaved.postValue(path)
        }
    }

    private fun getFileBackupModelFromFiles(): ArrayList<FileBackupModel> {
        val result: ArrayList<FileBackupModel> = ArrayList()
        // Searches the whole app-specific external folder, including subfolders; a null folder
        // gives an empty list.
        val listFile = getListFiles(mContext.getExternalFilesDir(null))
        for (file in listFile) {
            result.add(FileBackupModel(displayName = file.name, uri = Uri.fromFile(file)))
        }
        return result
    }

    private fun getListFiles(parentDir: File?): ArrayList<File> {
        val inFiles = ArrayList<File>()
        val files = parentDir?.listFiles()
        files?.let {
            for (file in files) {
                // Recurses into subdirectories; only regular files with the backup name pattern
                // are kept.
                if (file.isDirectory) inFiles.addAll(getListFiles(file))
                else
                    if (file.name.startsWith(mContext.getString(R.string.app_name)) && file.name.endsWith(
                            ".csv"
                        )
                    ) {
                        inFiles.add(file)
                    }
            }
        }
        return inFiles
    }

    companion object {
        /**
         * The header is written as the first row. On restore it is parsed like any other row and
         * dropped when its date cell does not yield a timestamp. It names seven stamp columns
         * after bodyFat.
         */
        const val HEAD_CSV_BACKUP_FILE =
            "inputDate (yyyy/MM/dd),memo,weight (<250kg),bodyFat (<=100%),good,bad,eating,drinking,guided,sport,starMark"
    }


    /**
     * Commas count as separators only when an even number of quotes has been seen so far. Quotes
     * stay in the fields for reFormatText to remove. Example: d,"a,b",1 gives d, "a,b" and 1.
     */
    private fun splitFieldsByComma(record: String): ArrayList<String> {
        val fields = ArrayList<String>()
        if (record.isNotEmpty()) {
            var quoteCount = 0
            var index = 0
            for (i in 0..record.lastIndex) {
                if (record[i] == '"') quoteCount++
                if (record[i] == ',' && quoteCount % 2 == 0) {
                    fields.add(record.substring(index, i))
                    index = i + 1
                }
                // On the last character the rest of the record is added as the last field. For a,,
                // the comma at the last index first adds a, then the empty remainder, giving a and
                // "".
                if (i == record.lastIndex) {
                    // the last field has no trailing comma
                    fields.add(record.substring(index, record.length))
                    return fields
                }
            }
        }
        return fields
    }

}
