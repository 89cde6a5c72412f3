/*
 * Shows and edits the basic settings screen: height and target weight with their units, three
 * on/off switches and the first day of the week, all read from and written to PrefUtils. onCreate
 * fills every row from preferences and then attaches the listeners. Editing height, weight or
 * units opens another activity, and the reply arrives in onActivityResult, which tells the three
 * cases apart by result code. The fields mValueHeight, mValueWeight, mCmOrigin and mKgOrigin
 * remember what is currently shown. A unit change converts the stored numbers only when the new
 * unit differs from the remembered one.
 */
package com.fenbevik.smartdiet.views.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.ScreenName
import com.fenbevik.smartdiet.common.TypeUnitHeight
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.common.Utils
import com.fenbevik.smartdiet.common.getCorrectDisplayFormat
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.views.settings.CustomItemSelect

class KST01DetailBasicSettingActivity : BaseActivity() {

    /**
     * All three launched screens share REQUEST_CODE_UNIT. The RESULT_CODE_* values returned by
     * those screens select the branch in onActivityResult, and the EXTRA_* keys pass the current
     * values to them.
     */
    companion object {
        const val REQUEST_CODE_UNIT = 123
        const val RESULT_CODE_HEIGHT = 1
        const val RESULT_CODE_WEIGHT = 2
        const val RESULT_CODE_UNIT = 3
        const val EXTRA_VALUE_HEIGHT = "EXTRA_VALUE_HEIGHT"
        const val EXTRA_VALUE_WEIGHT = "EXTRA_VALUE_WEIGHT"
    }

    /**
     * Index into full_day_name_of_week_array. It defaults to 0 when nothing is stored, and the
     * dialog and updateStartDayOfWeekSettingValue both change it.
     */
    var mStartDayOfWeekValue = 0

    /**
     * True when the height row was last shown in cm. setValueUnitSetting compares the stored unit
     * against it to decide whether a conversion is needed.
     */
    private var mCmOrigin = false
    private var mKgOrigin = false
    /**
     * Formatted height and weight strings read from preferences by getValueUnitHeightWeight. They
     * are null until the first read.
     */
    private var mValueHeight: String? = null
    private var mValueWeight: String? = null

    /**
     * initViews must run before anything else, because it loads the values and unit flags that the
     * later click and unit-change handlers depend on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_k_s_t01_detail_basic_setting)
        initViews()
        initValueSettings()
        initEvents()
        setOnClickListener()

    }

    /**
     * Only direct children of llContentBasicSetting that are CustomItemSelect get the theme; rows
     * nested deeper are not visited.
     */
    override fun applyThemeColor(themeColorModel: ThemeColorModel) {
        findViewById<LinearLayout>(R.id.llContentBasicSetting).setBackgroundColor(themeColorModel.tableView.backgroundColor.color)
        findViewById<LinearLayout>(R.id.llContentBasicSetting).children.forEach { view ->
            if (view is CustomItemSelect) {
                view.applyTheme(themeColorModel)
            }
        }

    }

    override fun onClick(v: View?) {
        super.onClick(v)
    }

    /**
     * The height and weight rows send their current formatted value to the tutorial screens. The
     * switch rows write their new state straight to the same preference keys that
     * initValueSettings reads, so no save step is needed.
     */
    private fun setOnClickListener() {
        findViewById<CustomItemSelect>(R.id.ctUnit).setOnItemClick {
            Intent(this, KST04SettingUnitActivity::class.java).also {
                startActivityForResult(it, REQUEST_CODE_UNIT)
            }
        }
        findViewById<CustomItemSelect>(R.id.ctHeight).setOnItemClick {
            Intent(this, KTT01Tutorial1Activity::class.java).also {
                it.putExtra("EXTRA_TO_SCREEN_NAME", ScreenName.SettingHeight.name)
                it.putExtra(EXTRA_VALUE_HEIGHT, mValueHeight)
                startActivityForResult(it, REQUEST_CODE_UNIT)
            }
        }
        findViewById<CustomItemSelect>(R.id.ctTargetWeight).setOnItemClick {
            Intent(this, KTT02Tutorial2Activity::class.java).also {
                it.putExtra("EXTRA_TO_SCREEN_NAME", ScreenName.SettingWeight.name)
                it.putExtra(EXTRA_VALUE_WEIGHT, mValueWeight)
                startActivityForResult(it, REQUEST_CODE_UNIT)
            }
        }
        findViewById<CustomItemSelect>(R.id.ctBodyFatInput).setSwipeCallBack {
            PrefUtils.getInstance(this).putValue("KEY_RECORDED_PERCENT_BODY_FAT", it)
        }
        findViewById<CustomItemSelect>(R.id.ctStampInput).setSwipeCallBack {
            PrefUtils.getInstance(this).putValue("KEY_SETTING_IS_SHOW_STAMP", it)
        }
        findViewById<CustomItemSelect>(R.id.ctNoteInput).setSwipeCallBack {
            PrefUtils.getInstance(this).putValue("KEY_SETTING_IS_SHOW_NOTE", it)
        }
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tvTitleCommon).text = getString(R.string.appBasicSettingTitle)
        findViewById<CustomItemSelect>(R.id.ctHeight).setVisibilityTextViewValue(true)
        findViewById<CustomItemSelect>(R.id.ctTargetWeight).setVisibilityTextViewValue(true)
        setValueUnitHeightWeightFromTutorial()
        findViewById<TextView>(R.id.leftAction).setText(R.string.kst01Title)
    }

    /**
     * getValueUnitHeightWeight runs first so the value fields are filled before being joined with
     * the unit label. A missing unit preference counts as cm or kg, so a fresh install shows "cm"
     * and "kg".
     */
    private fun setValueUnitHeightWeightFromTutorial() {
        getValueUnitHeightWeight()
        val cmOrigin = PrefUtils.getInstance(this)
            .getValue("KEY_UNIT_HEIGHT", TypeUnitHeight.CM.value) == TypeUnitHeight.CM.value
        // Records the unit that was shown, which is the baseline for the next comparison in
        // setValueUnitSetting.
        mCmOrigin = cmOrigin
        val unitHeight = if (cmOrigin) "cm" else "inch"
        findViewById<CustomItemSelect>(R.id.ctHeight).setValue("$mValueHeight $unitHeight")
        val kgOrigin = PrefUtils.getInstance(this)
            .getValue("KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value) == TypeUnitWeight.KG.value
        mKgOrigin = kgOrigin
        val unitWeight = if (kgOrigin) "kg" else "lb"
        findViewById<CustomItemSelect>(R.id.ctTargetWeight).setValue("$mValueWeight $unitWeight")
    }

    /**
     * Every switch defaults to on when its key has never been written.
     */
    private fun initValueSettings() {
        val isRecordBodyFat: Boolean = PrefUtils.getInstance(this).getValue("KEY_RECORDED_PERCENT_BODY_FAT", true)
        val isShowStamp: Boolean = PrefUtils.getInstance(this).getValue("KEY_SETTING_IS_SHOW_STAMP", true)
        val isShowNote: Boolean = PrefUtils.getInstance(this).getValue("KEY_SETTING_IS_SHOW_NOTE", true)

        findViewById<CustomItemSelect>(R.id.ctBodyFatInput).setSwitchStatus(isRecordBodyFat)
        findViewById<CustomItemSelect>(R.id.ctStampInput).setSwitchStatus(isShowStamp)
        findViewById<CustomItemSelect>(R.id.ctNoteInput).setSwitchStatus(isShowNote)
        findViewById<CustomItemSelect>(R.id.ctChangeDateCalendar).setVisibilityTextViewValue(true)

        mStartDayOfWeekValue = PrefUtils.getInstance(this)
            .getValue("KEY_SETTING_START_DAY_OF_WEEK", 0)
        // The stored index is used directly on the day-name array, so it has to stay within that
        // array's bounds.
        findViewById<CustomItemSelect>(R.id.ctChangeDateCalendar).setValue(resources.getStringArray(R.array.full_day_name_of_week_array)[mStartDayOfWeekValue])
    }

    private fun initEvents() {
        findViewById<CustomItemSelect>(R.id.ctChangeDateCalendar).setOnItemClick {
            val items: Array<String> = resources.getStringArray(R.array.full_day_name_of_week_array)

            // The dialog gets the full day list and the current index. Its callback persists the
            // choice and refreshes the row.
            BottomSheetDialog(items, mStartDayOfWeekValue) { value ->
                updateStartDayOfWeekSettingValue(value)
            }.apply {
                // With cancelling turned off, the dialog cannot be dismissed by tapping outside it
                // or pressing back.
                this.isCancelable = false
                show(supportFragmentManager, this.tag)
            }
        }
    }

    /**
     * Keeps the field, the preference and the label in step. For example, value 1 stores 1 and
     * shows the second entry of the day array.
     */
    fun updateStartDayOfWeekSettingValue(value: Int) {
        mStartDayOfWeekValue = value
        PrefUtils.getInstance(this).putValue("KEY_SETTING_START_DAY_OF_WEEK", value)
        findViewById<CustomItemSelect>(R.id.ctChangeDateCalendar).setValue(resources.getStringArray(R.array.full_day_name_of_week_array)[value])
    }

    /**
     * Other request codes and unknown result codes only go on to the base class. A height or
     * weight value is saved only when it is not null, and the row label is built from the returned
     * value and unit strings.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_UNIT) {
            when (resultCode) {
                RESULT_CODE_HEIGHT -> {
                    val value = data?.getStringExtra("RESULT_EXTRA_HEIGHT")
                    val unit = data?.getStringExtra("VALUE_RESULT_HEIGHT")
                    if (value != null) {
                        PrefUtils.getInstance(this).putValue("KEY_SETTING_HEIGHT_INPUT", value)
                    }
                    findViewById<CustomItemSelect>(R.id.ctHeight).setValue("$value $unit")
                }
                RESULT_CODE_WEIGHT -> {
                    val value = data?.getStringExtra("RESULT_EXTRA_WEIGHT")
                    val unit = data?.getStringExtra("VALUE_RESULT_WEIGHT")
                    if (value != null) {
                        PrefUtils.getInstance(this).putValue("KEY_SETTING_WEIGHT_INPUT", value)
                    }
                    findViewById<CustomItemSelect>(R.id.ctTargetWeight).setValue("$value $unit")
                }
                // The unit screen returns no data. The units are re-read from preferences and the
                // stored values are converted if needed.
                RESULT_CODE_UNIT -> {
                    setValueUnitSetting()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both stored strings are parsed as Float and re-formatted with getCorrectDisplayFormat.
     */
    private fun getValueUnitHeightWeight() {
        mValueHeight = PrefUtils.getInstance(this).getValue("KEY_SETTING_HEIGHT_INPUT", "").toFloat().getCorrectDisplayFormat()

        mValueWeight = PrefUtils.getInstance(this).getValue("KEY_SETTING_WEIGHT_INPUT", "").toFloat().getCorrectDisplayFormat()
    }

    /**
     * Android calls onActivityResult before onResume. A value saved there is therefore read back
     * here, while setValueUnitSetting still works on the values from the previous read.
     */
    override fun onResume() {
        getValueUnitHeightWeight()
        super.onResume()
    }

    /**
     * Converts only the quantity whose unit changed. Example: mCmOrigin is true and
     * KEY_UNIT_HEIGHT is now inch, so cmUnit is false. The height is converted from cm to inch,
     * stored, shown with "inch", and mCmOrigin becomes false. Calling it again with no further
     * change does nothing.
     */
    private fun setValueUnitSetting() {

        val cmUnit: Boolean
        val kgUnit: Boolean
        PrefUtils.getInstance(this).getValue("KEY_UNIT_HEIGHT", TypeUnitHeight.CM.value).let {
            cmUnit = it == TypeUnitHeight.CM.value
        }
        PrefUtils.getInstance(this).getValue("KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value).let {
            kgUnit = it == TypeUnitWeight.KG.value
        }

        val unitHeight = if (cmUnit) "cm" else "inch"
        val unitWeight = if (kgUnit) "kg" else "lb"
        // Convert the stored values only when the selected unit changed
        if (cmUnit != mCmOrigin) {
            mCmOrigin = cmUnit
            // A null height is converted as 0f. The result is written back to the same key, so
            // later reads see the value in the new unit.
            val newValue = if (cmUnit) Utils.convertInchToCentimeter(mValueHeight?.toFloat() ?: 0f) else Utils.convertCentimeterToInch(mValueHeight?.toFloat() ?: 0f)
            PrefUtils.getInstance(this).putValue("KEY_SETTING_HEIGHT_INPUT", newValue)
            findViewById<CustomItemSelect>(R.id.ctHeight).setValue("${newValue.toFloat().getCorrectDisplayFormat()} $unitHeight")
        }
        if (kgUnit != mKgOrigin) {
            mKgOrigin = kgUnit
            // Same rule for weight: kgUnit true converts lb to kg, and false converts kg to lb.
            val newValue = if (kgUnit) Utils.convertIbToKg(mValueWeight?.toFloat() ?: 0f) else Utils.convertKgToIb(mValueWeight?.toFloat() ?: 0f)
            PrefUtils.getInstance(this).putValue("KEY_SETTING_WEIGHT_INPUT", newValue)
            findViewById<CustomItemSelect>(R.id.ctTargetWeight).setValue("${newValue.toFloat().getCorrectDisplayFormat()} $unitWeight")
        }


    }
}
