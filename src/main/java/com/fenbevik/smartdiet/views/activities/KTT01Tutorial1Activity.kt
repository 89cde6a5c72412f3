/*
 * Collects a height value in one of two modes, chosen by the "EXTRA_TO_SCREEN_NAME" extra. In
 * settings mode it pre-fills a passed height and shows the stored unit. OK returns the value and
 * unit label to the caller as a result, and the Cancel/OK bar appears only while the keyboard is
 * open. Otherwise it runs as a tutorial step with a cm/inch toggle, saves the unit and height to
 * PrefUtils, and starts KTT02Tutorial2Activity. A text-change callback from the input view enables
 * both the Next button and the OK text, and theme colors arrive through applyThemeColor.
 */
package com.fenbevik.smartdiet.views.activities

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.ScreenName
import com.fenbevik.smartdiet.common.ThemeEnum
import com.fenbevik.smartdiet.common.TypeUnitHeight
import com.fenbevik.smartdiet.common.VALUE_SCREEN_HEIGHT
import com.fenbevik.smartdiet.common.WeightHeightInputView
import com.fenbevik.smartdiet.common.getCorrectDisplayFormat
import com.fenbevik.smartdiet.common.setColor
import com.fenbevik.smartdiet.common.setEnable
import com.fenbevik.smartdiet.common.setEnableTextViewOK
import com.fenbevik.smartdiet.model.ThemeColorModel

class KTT01Tutorial1Activity : BaseActivity() {
    /**
     * Set once in onCreate before any setup runs; it alone decides which mode the screen is built
     * in.
     */
    private var mScreenName: String = ""
    /**
     * Each of these view properties is a getter that calls findViewById on every access, so they
     * work only after setContentView and never cache a view.
     */
    private val edtEnterHeightTutorial: WeightHeightInputView get() = findViewById(R.id.edtEnterHeightTutorial)
    private val tvCancel: TextView get() = findViewById(R.id.tvCancel)
    private val tvOk: TextView get() = findViewById(R.id.tvOk)
    private val tvUnitSetting: TextView get() = findViewById(R.id.tvUnitSetting)
    private val btnBackCommon: ImageView get() = findViewById(R.id.btnBackCommon)
    private val tvTitleCommon: TextView get() = findViewById(R.id.tvTitleCommon)
    private val btnNextTutorial: Button get() = findViewById(R.id.btnNextTutorial)
    private val iclLayoutHeightSetting: View get() = findViewById(R.id.iclLayoutHeightSetting)
    private val rlContentCancelOk: RelativeLayout get() = findViewById(R.id.rlContentCancelOk)
    private val ctContentLayoutHeight: ConstraintLayout get() = findViewById(R.id.ctContentLayoutHeight)
    private val vRightSpace: View get() = findViewById(R.id.vRightSpace)
    private val vLeftSpace: View get() = findViewById(R.id.vLeftSpace)
    private val llSettingCommonBackground: LinearLayout get() = findViewById(R.id.llSettingCommonBackground)
    private val tvSelectLeft: TextView get() = findViewById(R.id.tvSelectLeft)
    private val tvSelectRight: TextView get() = findViewById(R.id.tvSelectRight)

    /**
     * Extra keys under which the OK handler hands the height and unit label back to the calling
     * screen.
     */
    companion object {
        const val RESULT_EXTRA_HEIGHT = "RESULT_EXTRA_HEIGHT"
        const val VALUE_RESULT_HEIGHT = "VALUE_RESULT_HEIGHT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial1)

        // A missing extra becomes an empty string, which matches no screen name and so selects
        // tutorial mode.
        mScreenName = intent.getStringExtra("EXTRA_TO_SCREEN_NAME").orEmpty()

        checkScreenName()
        callBackListener()

        // Runs after the mode setup, so this input styling for the MonotoneBlack theme applies in
        // both modes.
        if (ThemeColorModel.getCurrentOrdinalTheme(this) == ThemeEnum.MonotoneBlack.ordinal) {
            edtEnterHeightTutorial.setBackgroundResourceEditText(R.drawable.bg_edittext_input_monotone_black)
            edtEnterHeightTutorial.setTextColorEditText(ContextCompat.getColor(this, R.color.colorWhite))
        }
    }

    private fun checkScreenName() {
        when {
            mScreenName == ScreenName.SettingHeight.name -> {
                initViewSettingHeight()
                initKeyBoardListener()
                handleClick()

            }
            else -> {
                initViews()
                initEvents()
            }
        }
    }

    private fun handleClick() {
        tvCancel.setOnClickListener {
            finish()
        }

        tvOk.setOnClickListener {
            val intentResult = Intent()
            // The caller receives a null height if the input view returns no value; the unit extra
            // is the visible label, "cm" or "inch".
            intentResult.putExtra(RESULT_EXTRA_HEIGHT, edtEnterHeightTutorial.getValueFromEditText()?.toFloat()?.getCorrectDisplayFormat())
            intentResult.putExtra(VALUE_RESULT_HEIGHT, tvUnitSetting.text.toString())
            setResult(KST01DetailBasicSettingActivity.RESULT_CODE_HEIGHT, intentResult)
            finish()
        }
    }

    private fun initViewSettingHeight() {
        btnBackCommon.visibility = View.VISIBLE
        tvTitleCommon.text = getString(R.string.kst02Title)
        edtEnterHeightTutorial.requestFocus()

        // Pre-fills the field with the height string the caller passed; without that extra the
        // field is set to an empty string.
        val valueHeight = intent?.getStringExtra("EXTRA_VALUE_HEIGHT").orEmpty()
        edtEnterHeightTutorial.setEditText(valueHeight)
        btnNextTutorial.isGone = true
        iclLayoutHeightSetting.isGone = true
        tvUnitSetting.isVisible = true
        // An unset KEY_UNIT_HEIGHT counts as CM; any stored value other than CM is shown as inch.
        val isCurrentUnitCM = PrefUtils.getInstance(this).getValue("KEY_UNIT_HEIGHT", TypeUnitHeight.CM.value) == TypeUnitHeight.CM.value
        tvUnitSetting.text = if (isCurrentUnitCM) "cm" else "inch"
        edtEnterHeightTutorial.setTypeUnit(if (isCurrentUnitCM) TypeUnitHeight.CM.value else TypeUnitHeight.INCH.value)
    }

    private fun initKeyBoardListener() {
        val contentView = this.findViewById<View>(android.R.id.content) as ViewGroup
        val rootView = contentView.rootView
        // Registered on the root view and fires on every layout pass for the life of the activity,
        // since it is never removed.
        rootView.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                rootView.getWindowVisibleDisplayFrame(r)
                // Keyboard height is the part of the root view below the visible frame. For
                // example, root 2000 px and visible bottom 1200 px give 800, and the keyboard
                // counts as shown if 800 exceeds 2000 × VALUE_SCREEN_HEIGHT.
                val heightDiff = rootView.rootView.height - r.bottom
                val isKeyboardShow =(heightDiff > rootView.rootView.height * VALUE_SCREEN_HEIGHT)
                // Cancel/OK bar is only shown while the keyboard is open
                findViewById<RelativeLayout>(R.id.rlContentCancelOk)?.isVisible = isKeyboardShow
            }
        })
    }

    /**
     * The order matters here: the BlueWind block runs after the dark/else branch and overwrites
     * the bar and button colors, so BlueWind always wins.
     */
    override fun applyThemeColor(themeColorModel: ThemeColorModel) {
        ctContentLayoutHeight.setBackgroundColor(themeColorModel.tableView.cellBackgroundColor.color)
        if (themeColorModel.isDarkStylishBlack()) {
            rlContentCancelOk.setBackgroundColor(themeColorModel.common.navigationBackgroundColor.color)
            tvCancel.setTextColor(themeColorModel.common.navigationTintColor.color)
            tvOk.setTextColor(themeColorModel.common.navigationTintColor.color)

        } else {
            rlContentCancelOk.setBackgroundColor(themeColorModel.button.submitButtonBackGround.color)
            tvCancel.setTextColor(themeColorModel.button.title.color)
            tvOk.setTextColor(themeColorModel.button.title.color)
        }
        if (ThemeColorModel.getCurrentOrdinalTheme(this) == ThemeEnum.BlueWind.ordinal) {
            rlContentCancelOk.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDotInActive))
            tvCancel.setTextColor(themeColorModel.common.textColor.color)
            tvOk.setTextColor(themeColorModel.common.textColor.color)
        }
        tvUnitSetting.setTextColor(themeColorModel.common.textColor.color)
    }

    private fun initViews() {
        tvTitleCommon.text = getString(R.string.ktt01Title)
        btnBackCommon.isGone = true
        vRightSpace.isGone = true
        vLeftSpace.isGone = true

        edtEnterHeightTutorial.requestFocus()

        // Next starts disabled and light pink; only the text-change callback turns it on.
        btnNextTutorial.setEnable(false, ContextCompat.getColor(this, R.color.colorPinkLight))
        // An alpha of 50 out of 255 gives a faint gray tint behind the unit toggle.
        llSettingCommonBackground.background.setColor(ColorUtils.setAlphaComponent(Color.GRAY, 50))

        // The toggle always starts on cm here, whatever unit is stored, and the input view's own
        // unit is not set at this point.
        setBackGroundUnit(TypeUnitHeight.CM.value)

    }

    private fun callBackListener() {
        // The callback passes a boolean. It updates Next and OK together in both modes, even
        // though only one of them is used in a given mode.
        edtEnterHeightTutorial.mCallBackAfterTextChange = { value ->
            btnNextTutorial.setEnable(value, ContextCompat.getColor(this, if (value) R.color.colorPinkDark else R.color.colorPinkLight))
            tvOk.setEnableTextViewOK(value, this)
        }
    }

    private fun initEvents() {
        // The activity itself is the click listener, and these clicks are dispatched by id in
        // onClick.
        tvSelectLeft.setOnClickListener(this)
        tvSelectRight.setOnClickListener(this)
        btnNextTutorial.setOnClickListener(this)
    }

    private fun setBackGroundUnit(type: Int) {
        val isSelectLeft = TypeUnitHeight.CM.value == type
        tvSelectLeft.setBackGroundSelectUnitHeight(isSelectLeft)
        tvSelectRight.setBackGroundSelectUnitHeight(!isSelectLeft)
    }

    /**
     * The selected button gets a dark pink fill with white text. The unselected one gets fill
     * color 0 (fully transparent) with dark pink text. A null receiver is skipped.
     */
    private fun TextView?.setBackGroundSelectUnitHeight(isEnable: Boolean) {
        val color = if (isEnable) ContextCompat.getColor(this@KTT01Tutorial1Activity, R.color.colorPinkDark) else 0
        val textColor = if (isEnable) ContextCompat.getColor(this@KTT01Tutorial1Activity, R.color.colorWhite) else ContextCompat.getColor(this@KTT01Tutorial1Activity, R.color.colorPinkDark)
        this?.background?.setColor(color)
        this?.setTextColor(textColor)
    }

    override fun onClick(v: View?) {
        // Base handling runs first, before the ids specific to this screen.
        super.onClick(v)
        when (v?.id) {
            R.id.tvSelectLeft -> {
                // CM
                setValueSelected(TypeUnitHeight.CM.value)

            }
            R.id.tvSelectRight -> {
                // Inch
                setValueSelected(TypeUnitHeight.INCH.value)
            }

            R.id.btnNextTutorial -> {
                // Save entered height to preferences
                edtEnterHeightTutorial.getValueFromEditText()?.let {
                    it.toFloat().getCorrectDisplayFormat()?.let { newHeight ->
                        PrefUtils.getInstance(this).putValue("KEY_SETTING_HEIGHT_INPUT", newHeight)
                    }
                }

                startActivity(Intent(this, KTT02Tutorial2Activity::class.java))
            }

        }
    }

    /**
     * Does nothing when the input view already holds this unit, so repeated taps on the same side
     * leave the text alone. A null unit on the view always counts as a change.
     */
    private fun setValueSelected(type: Int) {
        val isInch = TypeUnitHeight.INCH.value == type
        val typeUnit = edtEnterHeightTutorial.getTypeUnit()
        if (typeUnit == null || typeUnit != type) {
            // Order: persist the choice, recolor the toggle, set the unit on the input view, then
            // have the view convert its current text with isInch as the flag.
            PrefUtils.getInstance(this).putValue("KEY_UNIT_HEIGHT", type)
            setBackGroundUnit(type)
            edtEnterHeightTutorial.setTypeUnit(type)
            edtEnterHeightTutorial.setTextConvertCentimeterToInch(isInch)
        }
    }

    override fun onResume() {
        // Requests focus before the base onResume each time the screen comes back, so the height
        // field regains focus.
        edtEnterHeightTutorial?.requestFocus()
        super.onResume()
    }
}
