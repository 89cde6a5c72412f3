/*
 * Builds the app's modal dialogs as Context extension functions: confirmation prompts, a two-step
 * review flow, a plain alert, a tips popup, a backup option chooser and a picker for auto-searched
 * backup files. Most builders create or inflate a dialog, fill in optional texts, and wire each
 * button to run its callback and then dismiss. Before showing, they recolor the buttons through
 * one of the two setColorBtnDialog overloads. Coloring happens only when the Context is a
 * BaseActivity, so other Contexts keep the layout's own colors.
 */
package com.fenbevik.smartdiet.common

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.LayoutInflater
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdSize
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.adapter.FileResultAdapter
import com.fenbevik.smartdiet.model.FileBackupModel
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.views.activities.BaseActivity
import com.fenbevik.smartdiet.views.settings.CustomItemSelect

/**
 * With isShowAds, the title view shows messageSecond, message is not shown, and a medium-rectangle
 * ad fills llContainerAds when the Context is a BaseActivity. Without ads, message goes to the
 * title and messageSecond goes to tvCreateSuccess.
 */
fun Context.showCustomConfirmDialog(
    message: String,
    messageSecond: String,
    positiveBtnStr: String,
    negativeBtnStr: String,
    isShowAds: Boolean = false,
    positiveCallback: () -> Unit = {},
    negativeCallback: () -> Unit = {}
) {
    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    // Back presses do nothing, so the dialog closes only through the two buttons.
    dialog.setCancelable(false)
    dialog.setContentView(R.layout.dialog_custom_confirm)

    if (isShowAds) {
        if (this is BaseActivity) {
            val ads = AdsUtils.initAdsView(this, AdSize.MEDIUM_RECTANGLE)
            val adsContainer: LinearLayout = dialog.findViewById(R.id.llContainerAds)
            adsContainer.apply {
                // Clearing the container first leaves the new ad as its only child.
                removeAllViews()
                addView(ads)
            }
        }
    } else {
        val textSecond: TextView = dialog.findViewById(R.id.tvCreateSuccess)
        textSecond.text = messageSecond
    }

    val tvMessage = dialog.findViewById<TextView>(R.id.tvMessageTitle)
    // For example, with isShowAds true and messageSecond "Saved", the title reads "Saved" whatever
    // message holds.
    tvMessage.text = if (isShowAds) messageSecond else message

    val tvOk = dialog.findViewById<TextView>(R.id.tvClose)
    tvOk.text = positiveBtnStr
    tvOk.setOnClickListener {
        positiveCallback.invoke()
        dialog.dismiss()
    }

    // The negative label and callback live on tvShowGraph, while the positive ones live on
    // tvClose.
    val tvGraph = dialog.findViewById<TextView>(R.id.tvShowGraph)
    tvGraph.text = negativeBtnStr
    tvGraph.setOnClickListener {
        negativeCallback.invoke()
        dialog.dismiss()
    }

    setColorBtnDialog(this, tvGraph, tvOk)
    dialog.show()
}

/**
 * AlertDialog dismisses itself after either button is clicked, so the callbacks only need to do
 * their own work.
 */
fun Context.showConfirmDialog(
    message: String?,
    positiveBtnStr: String,
    negativeBtnStr: String,
    callbackPositive: () -> Unit = {},
    callbackNegative: () -> Unit = {},
) {
    val dialogBuilder = AlertDialog.Builder(this)
    dialogBuilder.setMessage(message)
    dialogBuilder.setPositiveButton(positiveBtnStr) { _, _ ->
        callbackPositive.invoke()
    }
    dialogBuilder.setNegativeButton(negativeBtnStr) { _, _ ->
        callbackNegative.invoke()
    }

    val alert = dialogBuilder.create()
    alert.apply {
        setCancelable(false)
        //set color button
        setColorBtnDialog(this@showConfirmDialog, this)

        val positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE)
        val negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE)
        // The safe calls are needed because getButton may return null, and then the single-line
        // setting is skipped.
        negativeButton?.isSingleLine = true
        positiveButton?.isSingleLine = true

        // Touches outside the dialog never close it.
        setCanceledOnTouchOutside(false)
        // This overrides the setCancelable(false) above, so back presses cancel the dialog without
        // running either callback.
        setCancelable(true)
        show()
    }
}

/**
 * Null button texts keep the layout's default labels. Each of the three views runs its own
 * callback and then dismisses the dialog, which back presses cannot close.
 */
fun Context.showReviewDialogStep1(
    dialogTitle: String? = null,
    button1Text: String? = null,
    button2Text: String? = null,
    button3Text: String? = null,
    yesCallback: () -> Unit = {},
    confuseCallback: () -> Unit = {},
    cancelCallback: () -> Unit = {}
) {
    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setCancelable(false)
    dialog.setContentView(R.layout.review_step_01_dialog)

    val tvYes = dialog.findViewById<TextView>(R.id.tv01Step1Dialog)
    button1Text?.let {
        tvYes.text = button1Text
    }

    val tvConfuse = dialog.findViewById<TextView>(R.id.tv02Step1Dialog)
    button2Text?.let {
        tvConfuse.text = button2Text
    }

    val tvCancel = dialog.findViewById<TextView>(R.id.tv03Step1Dialog)
    button3Text?.let { tvCancel.text = it }

    tvYes.setOnClickListener {
        yesCallback.invoke()
        dialog.dismiss()
    }
    tvConfuse.setOnClickListener {
        confuseCallback.invoke()
        dialog.dismiss()
    }
    tvCancel.setOnClickListener {
        cancelCallback.invoke()
        dialog.dismiss()
    }

    // tvCancel comes first only by argument order. All three views get the same color.
    setColorBtnDialog(this, tvCancel, tvYes, tvConfuse)
    dialog.show()
}

/**
 * Each null text keeps the layout's default, and both buttons run their callback before
 * dismissing.
 */
fun Context.showReviewDialogStep2(
    dialogTitle: String? = null,
    button1Text: String? = null,
    button2Text: String? = null,
    button1TextCallback: () -> Unit = {},
    button2TextCallback: () -> Unit = {}
) {
    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setCancelable(false)
    dialog.setContentView(R.layout.review_step_02_dialog)

    val tvTitle = dialog.findViewById<TextView>(R.id.tvMessageStep2Dialog)
    dialogTitle?.let {
        tvTitle.text = it
    }

    val btn1 = dialog.findViewById<TextView>(R.id.tv01Step2Dialog)
    button1Text?.let {
        btn1.text = it
    }
    btn1.setOnClickListener {
        button1TextCallback.invoke()
        dialog.dismiss()
    }

    val btn2 = dialog.findViewById<TextView>(R.id.tv02Step2Dialog)
    button2Text?.let {
        btn2.text = it
    }
    btn2.setOnClickListener {
        button2TextCallback.invoke()
        dialog.dismiss()
    }

    setColorBtnDialog(this, btn2, btn1)
    dialog.show()
}

/**
 * The title is set only when it is neither null nor empty, so an empty string leaves no title
 * area. The single OK button runs the callback, and the alert cannot be cancelled by back press or
 * outside touch.
 */
fun Context.showAlert(
    title: String?,
    message: String?,
    callback: () -> Unit = {},
) {
    val alertBuilder = AlertDialog.Builder(this)
    if (title.isNullOrEmpty().not()) {
        alertBuilder.setTitle(title)
    }
    alertBuilder.setMessage(message)
    alertBuilder.setCancelable(false)
    alertBuilder.setPositiveButton(getString(R.string.kip01Ok)) { _, _ ->
        callback.invoke()
    }
    val alertDialog = alertBuilder.create()
    // Coloring is registered as a show listener, so it must be set before show() to take effect.
    setColorBtnDialog(this, alertDialog)
    alertDialog.show()
}

/**
 * Reads the current theme's primary color and applies it to every non-null view. When the current
 * theme ordinal equals SnowWinter, the views get the fixed colorText2B2A2A color instead.
 */
fun setColorBtnDialog(context: Context, vararg view: TextView?) {
    if (context is BaseActivity) {
        val currentTheme = ThemeColorModel.getCurrentTheme(context)
        val themeIndex = ThemeColorModel.getCurrentOrdinalTheme(context)
        var color = currentTheme.common.primaryColor.color

        // For example, a theme whose primary color is Color.WHITE colors the views Color.BLACK.
        if (color == Color.WHITE) {
            color = Color.BLACK
        }
        view.forEach {
            if (themeIndex != ThemeEnum.SnowWinter.ordinal) it?.setTextColor(color)
            else it?.setTextColor(ContextCompat.getColor(context, R.color.colorText2B2A2A))
        }
    }
}

fun Context.showDialogTips() {
    val dialog = Dialog(this)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    // A transparent window background leaves only the tips layout's own drawn shape visible.
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    dialog.setCancelable(false)
    dialog.setContentView(R.layout.tips_dialog)

    val tvOk: TextView = dialog.findViewById(R.id.tvOkTipsDialog)
    tvOk.setOnClickListener {
        dialog.dismiss()
    }

    setColorBtnDialog(this, tvOk)
    dialog.show()
}

/**
 * The color is resolved when this is called, but it is applied inside an OnShowListener because
 * the dialog's buttons are looked up only once it shows. This call replaces any OnShowListener set
 * earlier on the dialog.
 */
fun setColorBtnDialog(context: Context, alertDialog: AlertDialog?) {
    if (context is BaseActivity) {
        val currentTheme = ThemeColorModel.getCurrentTheme(context)
        val themeIndex = ThemeColorModel.getCurrentOrdinalTheme(context)
        var color = currentTheme.common.primaryColor.color
        if (color == Color.WHITE) {
            color = Color.BLACK
        }
        alertDialog?.setOnShowListener {
            val positiveButton: Button? = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            val negativeButton: Button? = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            // Both buttons always get the same color, and a missing button is skipped.
            if (themeIndex != ThemeEnum.SnowWinter.ordinal) {
                positiveButton?.setTextColor(color)
                negativeButton?.setTextColor(color)
            } else {
                positiveButton?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorText2B2A2A
                    )
                )
                negativeButton?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorText2B2A2A
                    )
                )
            }
        }
    }
}

/**
 * Has no builder buttons: the two option rows run their callback and dismiss, and ctCancel only
 * dismisses. The builder keeps its default cancelable setting, so back presses close the dialog
 * without any callback.
 */
fun Context.showDialogBackup(
    title: String,
    option1: String,
    option2: String,
    callback1: () -> Unit,
    callback2: () -> Unit
) {
    val dialogBuilder = AlertDialog.Builder(this)
    // Inflating with a null parent is what lets the view be handed to the builder as the dialog's
    // content.
    val v = LayoutInflater.from(this).inflate(R.layout.layout_backup_dialog, null, false)
    v.findViewById<CustomItemSelect>(R.id.ctOption1).setTitle(option1)
    v.findViewById<CustomItemSelect>(R.id.ctOption2).setTitle(option2)
    v.findViewById<TextView>(R.id.tvTitleDialog).text = title
    dialogBuilder.setView(v)
    setColorBtnDialog(this, v.findViewById<TextView>(R.id.ctCancel))
    // The click handlers below close over alertDialog, so they are attached only after create().
    val alertDialog = dialogBuilder.create()
    v.apply {
        findViewById<CustomItemSelect>(R.id.ctOption1).setOnItemClick {
            callback1()
            alertDialog.dismiss()
        }
        findViewById<CustomItemSelect>(R.id.ctOption2).setOnItemClick {
            callback2()
            alertDialog.dismiss()
        }
        findViewById<TextView>(R.id.ctCancel).setOnClickListener {
            alertDialog.dismiss()
        }
    }
    alertDialog.show()
}

/**
 * Lists listData through FileResultAdapter, and on confirm passes
 * adapterResult.getPositionSelected() to the callback. The dialog cannot be cancelled, so it
 * closes only through the two text buttons.
 */
fun Context.showDialogResultAutoSearch(listData: List<FileBackupModel>, callback: (Int) -> Unit) {
    val dialogBuilder = AlertDialog.Builder(this)
    val v = LayoutInflater.from(this).inflate(R.layout.layout_dialog_auto_search_result, null, false)
    v.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.SearchResultTitle)

    setColorBtnDialog(
        this,
        v.findViewById<TextView>(R.id.tvCancelChooseFile),
        v.findViewById<TextView>(R.id.tvHasBeenChosenFile)
    )
    dialogBuilder.setView(v)
    dialogBuilder.setCancelable(false)
    val alertDialog = dialogBuilder.create()

    val adapterResult = FileResultAdapter(listData)
    v.findViewById<RecyclerView>(R.id.rvAutoSearchResult).apply {
        layoutManager = LinearLayoutManager(this@showDialogResultAutoSearch)
        adapter = adapterResult
    }

    v.findViewById<TextView>(R.id.tvCancelChooseFile).setOnClickListener {
        alertDialog.dismiss()
    }

    v.findViewById<TextView>(R.id.tvHasBeenChosenFile).setOnClickListener {
        // With an empty list, the confirm button does nothing and the dialog stays open until
        // cancel is pressed.
        if (listData.isNotEmpty()) {
            callback(adapterResult.getPositionSelected())
            alertDialog.dismiss()
        }
    }
    alertDialog.show()
}
