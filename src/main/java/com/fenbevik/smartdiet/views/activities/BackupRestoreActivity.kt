/*
 * Two settings rows are wired to BackupViewModel. Each row opens a two-choice dialog. Each choice
 * either calls the view model directly or starts a system document picker, and the picker's answer
 * comes back through onActivityResult, matched by request code. Results come back the other way
 * through four LiveData fields observed in initObservers, and each one becomes an alert, a share
 * chooser, a list dialog or a further dialog. A found file and a picked file both end in
 * showDialogRestoreType, so both get the same override-or-add choice.
 */
package com.fenbevik.smartdiet.views.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.core.view.children
import androidx.lifecycle.Observer

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.showAlert
import com.fenbevik.smartdiet.common.showDialogBackup
import com.fenbevik.smartdiet.common.showDialogResultAutoSearch
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.viewmodels.BackupViewModel
import com.fenbevik.smartdiet.views.settings.CustomItemSelect

import java.io.File

/**
 * Backup of all entries as a CSV file, saved to a file the user picks or sent, and restore from a
 * found or picked CSV file, overriding or adding to the stored entries.
 */
class BackupRestoreActivity : BaseActivity() {
    /**
     * This is assigned in onCreate before any listener or observer reads it. As a lateinit
     * property, reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: BackupViewModel

    //region Override Functions
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup_restore)
        // A new instance is built directly on each onCreate, so a recreated activity observes only
        // its own view model.
        mViewModel = BackupViewModel(application)
        initViews()
        setOnClickListener()
        // This must come after the mViewModel assignment because every observe call reads that
        // property.
        initObservers()
    }

    override fun applyThemeColor(themeColorModel: ThemeColorModel) {
        findViewById<LinearLayout>(R.id.llContentBackupRestore).setBackgroundColor(
            themeColorModel.tableView.backgroundColor.color
        )
        // children covers only direct children, so only rows placed directly in this container are
        // themed.
        findViewById<LinearLayout>(R.id.layoutContainItemSetting).children.forEach {
            if (it is CustomItemSelect) {
                it.applyTheme(themeColorModel)
            }
        }
    }

    /**
     * Both pickers report here. The request code chooses the handler, and any other code falls
     * through the when without effect.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns no Uri, and nothing happens.
        if (resultCode != Activity.RESULT_OK) return
        // A RESULT_OK answer that carries no data Uri is dropped as well.
        val uri = data?.data ?: return
        when (requestCode) {
            // A created document is written without further questions, while an opened one (next
            // line) first asks how to restore.
            REQUEST_CODE_CREATE_FILE -> mViewModel.saveDataInDevice(uri)
            REQUEST_CODE_OPEN_FILE -> showDialogRestoreType(uri)
        }
    }
    //endregion

    //region Private Functions
    private fun initViews() {
        findViewById<TextView>(R.id.tvTitleCommon).text = getString(R.string.backupRestoreTitleLabel)
    }

    private fun setOnClickListener() {
        // The first option asks the user for a save location through the picker. The second asks
        // the view model for a file to share, and that file arrives through the fileSending
        // observer, which opens the share chooser.
        findViewById<CustomItemSelect>(R.id.ctBackup).setOnItemClick {
            showDialogBackup(
                getString(R.string.backupSettingTitleLabel),
                getString(R.string.backupSaveToFileLabel),
                getString(R.string.backupSendLabel),
                { createBackupFile() },
                { mViewModel.getFileSending() }
            )
        }

        // Search asks the view model for backups it can find, and they are shown through the
        // listFileBackup observer. Choose opens the system picker instead.
        findViewById<CustomItemSelect>(R.id.ctRestore).setOnItemClick {
            showDialogBackup(
                getString(R.string.restoreSettingTitleLabel),
                getString(R.string.restoreSearchFileLabel),
                getString(R.string.restoreChooseFileLabel),
                { mViewModel.getAllFileBackup() },
                { openBackupFile() }
            )
        }
    }

    /**
     * Each observer is bound to this activity's lifecycle, so a result that arrives while the
     * activity is stopped is delivered when it becomes active again.
     */
    private fun initObservers() {
        // An empty path means the file could not be written.
        mViewModel.pathFileSaved.observe(this, Observer { path ->
            showAlert(
                "",
                getString(if (path.isNullOrEmpty()) R.string.backupFailedMessage else R.string.backupSuccessMessage)
            )
        })

        // A null file means the backup file could not be made.
        mViewModel.fileSending.observe(this, Observer { file: File? ->
            if (file == null) {
                showAlert("", getString(R.string.backupFailedMessage))
            } else {
                showShareFileDialog(file)
            }
        })

        // position indexes the same listFile the dialog was built from, so the chosen row's uri
        // goes to the same override-or-add choice as a picked file.
        mViewModel.listFileBackup.observe(this, Observer { listFile ->
            showDialogResultAutoSearch(listFile) { position ->
                showDialogRestoreType(listFile[position].uri)
            }
        })

        // One alert is shown per restore, whichever source, found or picked, the restore started
        // from.
        mViewModel.isRestoreSuccess.observe(this, Observer { isSuccess ->
            showAlert(
                "",
                getString(if (isSuccess) R.string.restoreSuccessMessage else R.string.restoreFailedMessage)
            )
        })
    }

    private fun createBackupFile() {
        // The user chooses the folder and may change the name. EXTRA_TITLE only suggests a name,
        // shaped like SmartDiet_at_2024_01_02_03_04_05.csv in the tests.
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // Saving and sharing use the same MIME type for the backup.
        intent.type = "text/comma-separated-values"
        intent.putExtra(Intent.EXTRA_TITLE, mViewModel.getFileName())
        startActivityForResult(intent, REQUEST_CODE_CREATE_FILE)
    }

    private fun openBackupFile() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // CSV files are typed differently by different providers, so any file can be picked.
        intent.type = "*/*"
        startActivityForResult(intent, REQUEST_CODE_OPEN_FILE)
    }

    /**
     * Override replaces stored entries on the same dates; add keeps them and inserts only new
     * dates.
     */
    private fun showDialogRestoreType(uri: Uri) {
        // The Boolean passed to restoreData is the override flag: true for the first option and
        // false for the second.
        showDialogBackup(
            getString(R.string.restoreSettingTitleLabel),
            getString(R.string.restoreOverrideLabel),
            getString(R.string.restoreAddLabel),
            { mViewModel.restoreData(uri, true) },
            { mViewModel.restoreData(uri, false) }
        )
    }

    /**
     * FileProvider turns the private file into a content Uri for the receiving app. getUriForFile
     * throws IllegalArgumentException if the authority read from author_name does not match a
     * provider declared for the app.
     */
    private fun showShareFileDialog(file: File) {
        val intent = Intent(Intent.ACTION_SEND)
        val uri =
            FileProvider.getUriForFile(this, getString(R.string.author_name), file)
        intent.type = "text/comma-separated-values"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Wrapping the intent in a chooser makes the user pick the target app every time. The
        // chooser title reuses the backup settings title.
        startActivity(
            Intent.createChooser(
                intent,
                getString(R.string.backupSettingTitleLabel)
            )
        )
    }
    //endregion

    companion object {
        /**
         * These must match the codes checked in onActivityResult.
         */
        const val REQUEST_CODE_CREATE_FILE = 1
        const val REQUEST_CODE_OPEN_FILE = 2
    }
}
