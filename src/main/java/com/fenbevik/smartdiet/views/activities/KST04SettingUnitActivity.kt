/*
 * Lets the user pick a height unit (CM or INCH) and a weight unit (KG or LB) with two two-segment
 * controls, saves the choices to preferences and returns a result to the caller. onCreate inflates
 * the layout, labels the views, wires taps to this activity's onClick, and then paints each
 * control from the stored units. A tap only records the choice in a field and repaints that
 * control. Nothing is written to preferences until the complete button is pressed, and then the
 * activity finishes.
 */
package com.fenbevik.smartdiet.views.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.TypeUnitHeight
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.common.setColor
import com.fenbevik.smartdiet.common.setEnable
import com.fenbevik.smartdiet.model.ThemeColorModel

class KST04SettingUnitActivity : BaseActivity() {
    /**
     * These hold the chosen unit type value (CM or INCH, KG or LB). Null means the unit was not
     * changed on this screen.
     */
    private var mSelectedUnitHeight: Int? = null
    private var mSelectedUnitWeight: Int? = null

    private var mIsCmOrigin = false
    private var mIsKgOrigin = false


    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState If the activity is being re-initialized
     * after previously being shut down then this Bundle contains the data it most
     * recently supplied in [.onSaveInstanceState].
     * **Note: Otherwise it is null.**
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, initEvents and the background setters run,
        // because each of them looks up views with findViewById.
        setContentView(R.layout.activity_k_s_t04_setting_unit)
        initViews()
        initEvents()
        // These calls run after initViews and initEvents, so the first highlight reflects the
        // stored units rather than any tap.
        setBackGroundWeightFromSetting()
        setBackGroundHeightFromSetting()
    }

    /**
     * Reads KEY_UNIT_HEIGHT and uses CM when the key is absent. Any stored value other than CM
     * highlights the right segment, so an unexpected value displays as INCH.
     */
    private fun setBackGroundHeightFromSetting() {
        val height = PrefUtils.getInstance(this@KST04SettingUnitActivity)
                .getValue("KEY_UNIT_HEIGHT", TypeUnitHeight.CM.value)
        val isCm = height == TypeUnitHeight.CM.value
        mIsCmOrigin = isCm
        setBackGroundForUnitHeight(isCm)
    }

    /**
     * Both controls reuse the ids tvSelectLeft and tvSelectRight inside their own included layout,
     * so each lookup goes through the iclHeight root. Left is CM and right is INCH, and the flags
     * are complementary, so exactly one side is highlighted.
     */
    private fun setBackGroundForUnitHeight(isCm: Boolean) {
        val iclHeight = findViewById<View>(R.id.iclHeight)
        setBackGroundEnable(iclHeight.findViewById(R.id.tvSelectLeft), isCm)
        setBackGroundEnable(iclHeight.findViewById(R.id.tvSelectRight), !isCm)
    }

    /**
     * True means this side is selected. It gets a tint fill and title text; the other side gets
     * color 0, which is fully transparent in ARGB, with tint-colored text.
     */
    private fun setBackGroundEnable(textView: TextView, isSelected: Boolean) {
        // The theme is fetched on every call, so each repaint after a tap uses whatever theme is
        // current at that moment.
        val currentTheme = ThemeColorModel.getCurrentTheme(this@KST04SettingUnitActivity)
        val contentColor =
                if (isSelected) currentTheme.segmentControlColor.tint.color
                else 0

        val contentTextColor =
                if (isSelected) currentTheme.segmentControlColor.title.color
                else currentTheme.segmentControlColor.tint.color

        textView.background.setColor(contentColor)
        textView.setTextColor(contentTextColor)
    }

    /**
     * This mirrors the height control inside iclWeight, with left as KG and right as LB.
     */
    private fun setBackGroundForUnitWeight(isKg: Boolean) {
        val iclWeight = findViewById<View>(R.id.iclWeight)
        setBackGroundEnable(iclWeight.findViewById(R.id.tvSelectLeft), isKg)
        setBackGroundEnable(iclWeight.findViewById(R.id.tvSelectRight), !isKg)
    }

    /**
     * Reads KEY_UNIT_WEIGHT and uses KG when the key is absent. Any stored value other than KG
     * highlights the LB side.
     */
    private fun setBackGroundWeightFromSetting() {
        val weight = PrefUtils.getInstance(this@KST04SettingUnitActivity)
                .getValue("KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value)
        val isKg = weight == TypeUnitWeight.KG.value
        mIsKgOrigin = isKg
        setBackGroundForUnitWeight(isKg)
    }

    /**
     * Colors the labels, backgrounds and complete button from the given theme. Both segment tracks
     * always get gray with alpha 50 of 255, which is about 20% opaque, whatever the theme.
     */
    override fun applyThemeColor(themeColorModel: ThemeColorModel) {
        val iclWeight = findViewById<View>(R.id.iclWeight)
        val iclHeight = findViewById<View>(R.id.iclHeight)
        val btnSettingUnitComplete = findViewById<Button>(R.id.btnSettingUnitComplete)
        findViewById<TextView>(R.id.tvHeight).setTextColor(themeColorModel.common.textColor.color)
        findViewById<TextView>(R.id.tvWeight).setTextColor(themeColorModel.common.textColor.color)
        iclWeight.findViewById<LinearLayout>(R.id.llSettingCommonBackground).background
                .setColor(ColorUtils.setAlphaComponent(Color.GRAY, 50))
        iclHeight.findViewById<LinearLayout>(R.id.llSettingCommonBackground).background
                .setColor(ColorUtils.setAlphaComponent(Color.GRAY, 50))
        findViewById<ConstraintLayout>(R.id.ctContentUnit)
                .setBackgroundColor(themeColorModel.tableView.backgroundColor.color)
        findViewById<ConstraintLayout>(R.id.ctLayoutWeight)
                .setBackgroundColor(themeColorModel.tableView.cellBackgroundColor.color)
        findViewById<ConstraintLayout>(R.id.ctLayoutHeight)
                .setBackgroundColor(themeColorModel.tableView.cellBackgroundColor.color)
        btnSettingUnitComplete.background.setColor(themeColorModel.button.submitButtonBackGround.color)
        btnSettingUnitComplete.setTextColor(themeColorModel.common.buttonTitleColor.color)
    }

    private fun initViews() {
        val iclWeight = findViewById<View>(R.id.iclWeight)
        findViewById<Button>(R.id.btnSettingUnitComplete)
                .setEnable(true, ContextCompat.getColor(this, R.color.colorPinkDark))

        // Only the weight segments get their text here, as kg and lb. The height segment labels
        // are not set in this class.
        iclWeight.findViewById<TextView>(R.id.tvSelectLeft).text = "kg"
        iclWeight.findViewById<TextView>(R.id.tvSelectRight).text = "lb"

        findViewById<TextView>(R.id.leftAction).text = getString(R.string.appBasicSettingTitle)

        findViewById<TextView>(R.id.tvTitleCommon).text = getString(R.string.kst04Title)
    }

    private fun initEvents() {
        val iclWeight = findViewById<View>(R.id.iclWeight)
        val iclHeight = findViewById<View>(R.id.iclHeight)

        // Passing this sends every tap on the four segments and the button to onClick below.
        iclWeight.findViewById<TextView>(R.id.tvSelectLeft).setOnClickListener(this)
        iclWeight.findViewById<TextView>(R.id.tvSelectRight).setOnClickListener(this)

        iclHeight.findViewById<TextView>(R.id.tvSelectLeft).setOnClickListener(this)
        iclHeight.findViewById<TextView>(R.id.tvSelectRight).setOnClickListener(this)

        findViewById<Button>(R.id.btnSettingUnitComplete).setOnClickListener(this)
    }

    /**
     * This stores the choice in mSelectedUnitHeight and repaints the control. It does not write
     * the preference, so leaving the screen without pressing the button discards the choice.
     */
    private fun setBgSelectHeight(type: Int) {
        mSelectedUnitHeight = type
        setBackGroundForUnitHeight(TypeUnitHeight.CM.value == type)
    }

    private fun setBgSelectWeight(type: Int) {
        mSelectedUnitWeight = type
        setBackGroundForUnitWeight(TypeUnitWeight.KG.value == type)
    }

    override fun onClick(v: View?) {
        // The base class onClick runs before the branches below.
        super.onClick(v)

        val iclHeight = findViewById<View>(R.id.iclHeight)
        val iclWeight = findViewById<View>(R.id.iclWeight)

        // The when compares v against views looked up fresh through each include root, because the
        // two controls share ids. A v that matches no branch, including null, does nothing.
        when (v) {
            iclHeight.findViewById<TextView>(R.id.tvSelectLeft) -> {
                setBgSelectHeight(TypeUnitHeight.CM.value)
            }
            iclHeight.findViewById<TextView>(R.id.tvSelectRight) -> {
                setBgSelectHeight(TypeUnitHeight.INCH.value)
            }

            iclWeight.findViewById<TextView>(R.id.tvSelectLeft) -> {
                setBgSelectWeight(TypeUnitWeight.KG.value)
            }
            iclWeight.findViewById<TextView>(R.id.tvSelectRight) -> {
                setBgSelectWeight(TypeUnitWeight.LB.value)
            }

            findViewById<Button>(R.id.btnSettingUnitComplete) -> {
                // The stored values are read again here, with the same CM and KG defaults, to
                // serve as fallbacks for units the user did not tap.
                val unitHeightOrigin = PrefUtils.getInstance(this@KST04SettingUnitActivity)
                        .getValue("KEY_UNIT_HEIGHT", TypeUnitHeight.CM.value)
                val unitWeightOrigin = PrefUtils.getInstance(this@KST04SettingUnitActivity)
                        .getValue("KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value)

                // This Intent carries no extras, so the caller learns only from RESULT_CODE_UNIT
                // that the units screen completed. It must read the new units from preferences.
                val data = Intent()
                // mSelectedUnitHeight and mSelectedUnitWeight stay null until the user taps a
                // segment, so a unit left untouched is written back with the value just read from
                // preferences and keeps its setting.
                PrefUtils.getInstance(this@KST04SettingUnitActivity).putValue("KEY_UNIT_HEIGHT", mSelectedUnitHeight
                        ?: unitHeightOrigin)
                PrefUtils.getInstance(this@KST04SettingUnitActivity).putValue("KEY_UNIT_WEIGHT", mSelectedUnitWeight
                        ?: unitWeightOrigin)
                // setResult must come before finish so that the result code reaches the calling
                // activity.
                setResult(KST01DetailBasicSettingActivity.RESULT_CODE_UNIT, data)
                finish()
            }
        }
    }
}
