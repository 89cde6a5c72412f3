/*
 * Lets the user pick a character code and a data period, then turns the recorded entries held by
 * ExportDataViewModel into a PDF or CSV file to share, or into a print job. The activity builds
 * the localized column headers and hands them to the view model, which calls back with a File to
 * share or a print result. Observers keep the option labels in step with the view model's LiveData
 * and copy each emitted entry list, sorted by date, into mListData, which every button checks
 * before acting. When storage permission is missing, the chosen export is remembered in the view
 * model and resumed from onRequestPermissionsResult.
 */
package com.fenbevik.smartdiet.views.exportdata

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.print.PrintPdfService
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.ALL_TIME
import com.fenbevik.smartdiet.common.LIST_PERMISSION_EXTERNAL
import com.fenbevik.smartdiet.common.SHIFT_JIS
import com.fenbevik.smartdiet.common.STORAGE_PERMISSION_REQUEST_CODE
import com.fenbevik.smartdiet.common.Utils
import com.fenbevik.smartdiet.common.showAlert
import com.fenbevik.smartdiet.common.showConfirmDialog
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.views.activities.BaseActivity
import com.fenbevik.smartdiet.views.activities.BottomSheetDialog
import java.io.File

class ExportDataActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any listener or observer is registered, so every handler can
     * read it without a null check; because it comes from ViewModelProvider it outlives a
     * recreated activity, along with the flags and data stored on it.
     */
    lateinit var mViewModel: ExportDataViewModel
    /**
     * Each of these getters calls findViewById on every access instead of caching the view, so
     * they only return a view once setContentView in onCreate has inflated the layout.
     */
    private val parentContainer: LinearLayout get() = findViewById(R.id.parentContainer)
    private val tvOutputTheRecordedData: TextView get() = findViewById(R.id.tvOutputTheRecordedData)
    private val tvSubHeader: TextView get() = findViewById(R.id.tvSubHeader)
    private val tvCharacterCodeTitle: TextView get() = findViewById(R.id.tvCharacterCodeTitle)
    private val tvCharacterCode: TextView get() = findViewById(R.id.tvCharacterCode)
    private val tvDataPeriodTitle: TextView get() = findViewById(R.id.tvDataPeriodTitle)
    private val tvDataPeriod: TextView get() = findViewById(R.id.tvDataPeriod)
    private val characterCodeLayoutContainer: RelativeLayout get() = findViewById(R.id.characterCodeLayoutContainer)
    private val dataPeriodLayoutContainer: RelativeLayout get() = findViewById(R.id.dataPeriodLayoutContainer)
    private val headerLayoutContainer: LinearLayout get() = findViewById(R.id.headerLayoutContainer)
    private val cardViewsContainer: LinearLayout get() = findViewById(R.id.cardViewsContainer)
    private val btnExportCSV: CardView get() = findViewById(R.id.btnExportCSV)
    private val btnPrint: CardView get() = findViewById(R.id.btnPrint)
    private val btnExportPDF: CardView get() = findViewById(R.id.btnExportPDF)
    private val tvExportPDF: TextView get() = findViewById(R.id.tvExportPDF)
    private val tvBtnExportCSV: TextView get() = findViewById(R.id.tvBtnExportCSV)
    private val tvPrint: TextView get() = findViewById(R.id.tvPrint)
    private val tvTitleCommon: TextView get() = findViewById(R.id.tvTitleCommon)
    private val btnBackCommon: ImageView get() = findViewById(R.id.btnBackCommon)

    /**
     * Body text uses the common text color, the two option rows and the header and button
     * containers use the table cell background, and the three export buttons share the submit
     * button background, with the button title color for their labels.
     */
    override fun applyThemeColor(themeColorModel: ThemeColorModel) {
        parentContainer.setBackgroundColor(themeColorModel.tableView.backgroundColor.color)

        tvOutputTheRecordedData.setTextColor(themeColorModel.common.textColor.color)

        tvSubHeader.setTextColor(themeColorModel.common.textColor.color)
        tvCharacterCodeTitle.setTextColor(themeColorModel.common.textColor.color)
        tvCharacterCode.setTextColor(themeColorModel.common.textColor.color)

        tvDataPeriodTitle.setTextColor(themeColorModel.common.textColor.color)
        tvDataPeriod.setTextColor(themeColorModel.common.textColor.color)

        characterCodeLayoutContainer.setBackgroundColor(themeColorModel.tableView.cellBackgroundColor.color)
        dataPeriodLayoutContainer.setBackgroundColor(themeColorModel.tableView.cellBackgroundColor.color)

        headerLayoutContainer.setBackgroundColor(themeColorModel.tableView.cellBackgroundColor.color)
        cardViewsContainer.setBackgroundColor(themeColorModel.tableView.cellBackgroundColor.color)

        btnExportCSV.setCardBackgroundColor(themeColorModel.button.submitButtonBackGround.color)
        btnPrint.setCardBackgroundColor(themeColorModel.button.submitButtonBackGround.color)
        btnExportPDF.setCardBackgroundColor(themeColorModel.button.submitButtonBackGround.color)

        tvExportPDF.setTextColor(themeColorModel.common.buttonTitleColor.color)
        tvBtnExportCSV.setTextColor(themeColorModel.common.buttonTitleColor.color)
        tvPrint.setTextColor(themeColorModel.common.buttonTitleColor.color)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_export_data)
        // The view model must exist before initListeners and initObservers run, since both read or
        // observe it.
        mViewModel = ViewModelProvider(this).get(ExportDataViewModel::class.java)
        initViews()
        initListeners()
        initObservers()
    }

    private fun initViews() {
        tvTitleCommon.text = getString(R.string.kst01OutputDataTitleLabel)
    }


    private fun initListeners() {
        btnBackCommon.setOnClickListener {
            onBackPressed()
        }

        characterCodeLayoutContainer.setOnClickListener {
            showBottomSheetDialog()
        }

        // The period screen is a fragment layered over this activity rather than a separate
        // activity.
        dataPeriodLayoutContainer.setOnClickListener {
            goToDataPeriodFragment()
        }

        btnExportPDF.setOnClickListener {
            // Both null and an empty list count as no data, so the alert is shown and no
            // permission is requested for an export that would be empty.
            if(mViewModel.mListData == null || mViewModel.mListData!!.isEmpty()) {
                showDialogNoData()
                return@setOnClickListener
            }
            if (Utils.isPermissionGranted(LIST_PERMISSION_EXTERNAL, this)) {
                mViewModel.exportPDF(getHeaderString(), cb = {
                    handleExportFile(it)
                })
            } else {
                // onRequestPermissionsResult only receives the request code shared by both export
                // buttons, so this flag records that PDF is the export to resume.
                mViewModel.isRequestPermissionForExportPDF = true
                askStoragePermission()
            }
        }

        btnExportCSV.setOnClickListener {
            if(mViewModel.mListData == null || mViewModel.mListData!!.isEmpty()) {
                showDialogNoData()
                return@setOnClickListener
            }
            if (Utils.isPermissionGranted(LIST_PERMISSION_EXTERNAL, this)) {
                exportCSV()
            } else {
                // False tells onRequestPermissionsResult to resume the CSV export instead.
                mViewModel.isRequestPermissionForExportPDF = false
                askStoragePermission()
            }

        }

        // Printing skips the storage permission check that both exports perform.
        btnPrint.setOnClickListener {
            if(mViewModel.mListData == null || mViewModel.mListData!!.isEmpty()) {
                showDialogNoData()
                return@setOnClickListener
            }
            mViewModel.print(getHeaderString()) {
                // An empty print result is also reported as no data, even though the list check
                // above passed.
                if(it.isEmpty()) {
                    showDialogNoData()
                } else {
                    // If getInstance returns null, the safe call skips printing without any
                    // message.
                    PrintPdfService.getInstance()?.print(this@ExportDataActivity, it)
                }
            }
        }
    }

    private fun initObservers() {
        // Any value other than SHIFT_JIS shows the UTF-8 label.
        mViewModel.characterCode.observe(this) {
            tvCharacterCode.text =
                getString(if (it == SHIFT_JIS) R.string.kst01CharacterCodeShiftJis
                else R.string.kst01CharacterCodeUTF8)
        }

        // Any option other than ALL_TIME shows the selected period label.
        mViewModel.dataPeriodOption.observe(this) {
            tvDataPeriod.text =
                getString(if (it == ALL_TIME) R.string.kst01OutputDataAllTimeLabel
                else R.string.kst01OutputDataSelectedPeriodLabel)
        }

        mViewModel.mListDataInputEntity.observe(this) {
            // Each emission replaces mListData with a new list sorted by date in ascending order,
            // so the exports and printing receive entries in date order.
            mViewModel.mListData = it.sortedBy { it.date }
        }
    }

    private fun goToDataPeriodFragment() {
        val fm = supportFragmentManager
        val fragment = DataPeriodFragment()
        val transaction = fm.beginTransaction()
        // Adding to android.R.id.content places the fragment over the whole activity content;
        // without addToBackStack, pressing back would finish the activity instead of removing the
        // fragment.
        transaction.add(android.R.id.content, fragment, "data_period_fragment")
        transaction.addToBackStack("data_period_fragment")
        transaction.show(fragment)
        transaction.commit()
    }

    private fun showBottomSheetDialog() {
        val list = arrayOf(
            getString(R.string.kst01CharacterCodeShiftJis),
            getString(R.string.kst01CharacterCodeUTF8)
        )
        // The options are passed in a fixed order, Shift JIS then UTF-8, and whatever the dialog
        // reports back goes straight to setCharacterCode.
        val bottomSheetDialog = BottomSheetDialog(list, 0) {
            mViewModel.setCharacterCode(it)
        }
        // Not cancelable, so back or a tap outside does not dismiss the sheet without a choice.
        bottomSheetDialog.isCancelable = false
        bottomSheetDialog.show(supportFragmentManager, bottomSheetDialog.tag)

    }

    fun showShareFileDialog(file: File) {
        val intent = Intent(Intent.ACTION_SEND)
        // The authority comes from a string resource; FileProvider throws IllegalArgumentException
        // if it does not match a provider declared for the app or if the file is outside that
        // provider's configured paths.
        val uri =
            FileProvider.getUriForFile(this, getString(R.string.author_name), file)
        // The type is chosen from the extension alone: report.pdf gets application/pdf, and
        // anything else, including csv, gets text/comma-separated-values.
        intent.type = if (file.extension == "pdf") "application/pdf" else "text/comma-separated-values"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(
            Intent.createChooser(
                intent,
                getString(R.string.restoreSettingTitleLabel)
            )
        )
    }

    /**
     * Shared by all three buttons and the export callbacks whenever there is nothing to output;
     * the empty callback means dismissing the alert does nothing further.
     */
    fun showDialogNoData() {
        showAlert(
            "",
            getString(R.string.kst01OutputDataNoDataError)
        ) {}
    }

    /**
     * Eleven column titles, from date through star, are built fresh from resources on each call
     * and passed unchanged to exportPDF, exportCSV and print.
     */
    fun getHeaderString(): Array<String> {
        return arrayOf(
            getString(R.string.dateTableHeaderTitle), getString(R.string.weightTableHeaderTitle),
            getString(R.string.bodyFatTableHeaderTitle), getString(R.string.memoTableHeaderTitle),
            getString(R.string.goodTableHeaderTitle), getString(R.string.badTableHeaderTitle),
            getString(R.string.eatingTableHeaderTitle), getString(R.string.drinkingTableHeaderTitle),
            getString(R.string.toiletTableHeaderTitle), getString(R.string.sportsTableHeaderTitle),
            getString(R.string.starTableHeaderTitle)
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the storage request code is handled; any other request code is ignored here.
        when (requestCode) {
            STORAGE_PERMISSION_REQUEST_CODE -> {
                // Resume the export that asked for the storage permission
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The flag set by the button that asked for permission chooses PDF when true
                    // and CSV when false; if permission is denied, nothing runs and the user must
                    // tap the button again.
                    if(mViewModel.isRequestPermissionForExportPDF) {
                        mViewModel.exportPDF(getHeaderString(), cb = {
                            handleExportFile(it)
                        })
                    } else {
                        exportCSV()
                    }
                }
            }
        }
    }

    /**
     * Requests the same permission list that Utils.isPermissionGranted checks, under the code that
     * onRequestPermissionsResult matches.
     */
    fun askStoragePermission() {
        ActivityCompat.requestPermissions(this, LIST_PERMISSION_EXTERNAL, STORAGE_PERMISSION_REQUEST_CODE)
    }

    fun handleExportFile(file: File) {
        // An empty path means no file was produced, which is reported as no data instead of being
        // shared.
        if (file.path.isNullOrEmpty()) showDialogNoData() else {
            showShareFileDialog(file)
        }
    }

    /**
     * Unlike PDF, which goes straight to the share chooser, CSV first shows a confirmation dialog
     * and only shares on its positive button.
     */
    private fun exportCSV() {
        mViewModel.exportCSV(getHeaderString(), cb = { file ->
            if (file.path.isNullOrEmpty()) showDialogNoData() else {
                // The dialog is posted through runOnUiThread so it appears on the main thread,
                // whichever thread calls the callback.
                runOnUiThread {
                    showConfirmDialog(
                        getString(R.string.kst01ExportMessageTitle),
                        getString(R.string.kst01OutputDataOutputCSVButton),
                        getString(R.string.kst01CancelButtonTitle),
                        callbackPositive = {
                            showShareFileDialog(file)
                        }
                    )
                }
            }
        })
    }
}
