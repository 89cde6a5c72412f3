/*
 * Collects the user's body weight in one of two modes, chosen by the EXTRA_TO_SCREEN_NAME extra.
 * When that extra equals ScreenName.SettingWeight, the screen hides the kg/lb toggle and the Next
 * button and preloads the passed weight in the stored unit. It shows an OK/Cancel bar only while
 * the soft keyboard is up, and OK hands the weight and unit label back to the caller as a result.
 * Any other value runs the screen as a tutorial step, where the toggle switches and stores the
 * unit and Next saves the weight to preferences before opening the third tutorial screen. In both
 * modes, the input view's text callback enables Next and OK together.
 */
package com.fenbevik.smartdiet.views.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.ScreenName
import com.fenbevik.smartdiet.common.ThemeEnum
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.common.VALUE_SCREEN_HEIGHT
import com.fenbevik.smartdiet.common.WeightHeightInputView
import com.fenbevik.smartdiet.common.getCorrectDisplayFormat
import com.fenbevik.smartdiet.common.setColor
import com.fenbevik.smartdiet.common.setEnable
import com.fenbevik.smartdiet.common.setEnableTextViewOK
import com.fenbevik.smartdiet.model.ThemeColorModel

/**
 * Tutorial2画面
 */
class KTT02Tutorial2Activity : BaseActivity() {

    /**
     * Empty when the extra is absent, which makes checkScreenName pick the tutorial mode.
     */
    private lateinit var mScreenName : String
    /**
     * Each view property is a getter that calls findViewById on every access, so none may be read
     * before setContentView in onCreate.
     */
    private val edtEnterWeightTutorial: WeightHeightInputView get() = findViewById(R.id.edtEnterWeightTutorial)
    private val btnNextTutorial: Button get() = findViewById(R.id.btnNextTutorial)
    private val tvOkWeight: TextView get() = findViewById(R.id.tvOkWeight)
    private val tvCancelWeight: TextView get() = findViewById(R.id.tvCancelWeight)
    private val rlContentCancelOkWeight: RelativeLayout get() = findViewById(R.id.rlContentCancelOkWeight)
    private val btnBackCommon: ImageView get() = findViewById(R.id.btnBackCommon)
    private val tvTitleCommon: TextView get() = findViewById(R.id.tvTitleCommon)
    private val iclLayoutWeightSetting: View get() = findViewById(R.id.iclLayoutWeightSetting)
    private val tvUnitSettingWeight: TextView get() = findViewById(R.id.tvUnitSettingWeight)
    private val ctContentLayoutWeight: ConstraintLayout get() = findViewById(R.id.ctContentLayoutWeight)
    private val tvSelectLeft: TextView get() = findViewById(R.id.tvSelectLeft)
    private val tvSelectRight: TextView get() = findViewById(R.id.tvSelectRight)
    private val llSettingCommonBackground: LinearLayout get() = findViewById(R.id.llSettingCommonBackground)

    companion object {
        // Keys of the result intent built in handleClick, holding the formatted weight and the
        // unit label text.
        const val RESULT_EXTRA_WEIGHT = "RESULT_EXTRA_WEIGHT"
        const val VALUE_RESULT_WEIGHT = "VALUE_RESULT_WEIGHT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_k_t_t02_tutorial2)

        mScreenName = intent?.getStringExtra("EXTRA_TO_SCREEN_NAME") ?: ""

        // Mode setup runs before the text callback is attached; from then on, Next and OK are
        // enabled only while the input view passes true.
        checkScreenName()
        callBackListener()

        // Under MonotoneBlack this overrides the input field's background and text colour after
        // mode setup, so it wins over anything set earlier.
        if (ThemeColorModel.getCurrentOrdinalTheme(this) == ThemeEnum.MonotoneBlack.ordinal) {
            edtEnterWeightTutorial.setBackgroundResourceEditText(R.drawable.bg_edittext_input_monotone_black)
            edtEnterWeightTutorial.setTextColorEditText(ContextCompat.getColor(this, R.color.colorWhite))
        }
    }

    private fun callBackListener(){
        // Both controls follow the same flag: Next gets dark pink when enabled and light pink when
        // disabled, and the OK label gets the matching state through setEnableTextViewOK.
        edtEnterWeightTutorial.mCallBackAfterTextChange = { isEnable ->
            btnNextTutorial.setEnable(
                isEnable,
                ContextCompat.getColor(
                    this,
                    if (isEnable) R.color.colorPinkDark else R.color.colorPinkLight
                )
            )

            tvOkWeight.setEnableTextViewOK(isEnable,this)
        }
    }

    private fun checkScreenName(){
        when(mScreenName){
            ScreenName.SettingWeight.name -> {
                // 体重入力画面
                initViewSettingWeight()
                initKeyBoardListener()
                handleClick()
            }
            else -> {
                initViews()
                initEvents()
            }
        }
    }

    private fun initKeyBoardListener(){
        val contentView = findViewById<ViewGroup>(android.R.id.content)
        val contentRootView = contentView.getRootView()
        // This listener runs on every global layout pass and stays registered, so the bar's
        // visibility is recomputed whenever the window resizes, such as when the keyboard opens or
        // closes.
        contentRootView.viewTreeObserver.addOnGlobalLayoutListener{ //define a global layout listener

            val r = Rect()
            contentRootView.getWindowVisibleDisplayFrame(r)
            val screenHeight = contentRootView.getRootView().height

            // r.bottomは、キーボードの上端のy座標です
            // キーボードの高さが画面の高さの15％を超えると表示する
            var keypadHeight = screenHeight - r.bottom
            // For example, with a 2000 px root view and a visible frame ending at 1200,
            // keypadHeight is 800, which is compared with 2000 times VALUE_SCREEN_HEIGHT.
            if (keypadHeight > screenHeight * VALUE_SCREEN_HEIGHT) {
                rlContentCancelOkWeight?.visibility = View.VISIBLE
            } else {
                rlContentCancelOkWeight?.visibility = View.GONE
            }
        }
    }

    private fun initViewSettingWeight() {
        btnBackCommon.visibility = View.VISIBLE
        tvTitleCommon.text = getString(R.string.kst03Title)
        edtEnterWeightTutorial.requestFocus()
        iclLayoutWeightSetting.visibility = View.GONE
        btnNextTutorial.visibility = View.GONE
        // The unit falls back to kg when KEY_UNIT_WEIGHT was never stored, and any stored value
        // other than KG's counts as lb for both the label and the input view.
        val isSelectKilogram = PrefUtils.getInstance(this).getValue("KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value) == TypeUnitWeight.KG.value
        tvUnitSettingWeight.visibility = View.VISIBLE
        tvUnitSettingWeight.text = if (isSelectKilogram) "kg" else "lb"

        edtEnterWeightTutorial.setTypeUnit(
            when {
                isSelectKilogram -> {
                    TypeUnitWeight.KG.value
                }
                else -> TypeUnitWeight.LB.value
            }
        )

        // The caller's weight string is shown as given, or the field stays empty when the extra is
        // missing.
        val weightValue = intent?.getStringExtra("EXTRA_VALUE_WEIGHT") ?: ""
        edtEnterWeightTutorial.setEditText(weightValue)
    }

    private fun handleClick() {
        // Cancel leaves through the normal back path, so no result intent is set here.
        tvCancelWeight.setOnClickListener {
            onBackPressed()
        }

        tvOkWeight.setOnClickListener {
            val intentResult = Intent()
            // The weight extra is null when the input view returns no value; otherwise it is the
            // parsed number passed through getCorrectDisplayFormat.
            intentResult.putExtra(
                RESULT_EXTRA_WEIGHT,
                edtEnterWeightTutorial.getValueFromEditText()?.toFloat()?.getCorrectDisplayFormat()
            )

            // The unit extra is the label text, either "kg" or "lb" as set in
            // initViewSettingWeight.
            intentResult.putExtra(
                VALUE_RESULT_WEIGHT,
                tvUnitSettingWeight.text.toString()
            )

            // RESULT_FIRST_USER is 1, so the result code is 2, and the caller must check for that
            // code rather than RESULT_OK to read the two extras.
            setResult(Activity.RESULT_FIRST_USER + 1, intentResult)
            finish()
        }
    }

    override fun applyThemeColor(themeColorModel: ThemeColorModel) {
        ctContentLayoutWeight.setBackgroundColor(themeColorModel.tableView.cellBackgroundColor.color)

        // The dark stylish black theme takes the navigation colours for the bar and both labels,
        // while other themes take the submit button colours.
        if (themeColorModel.isDarkStylishBlack()) {
            rlContentCancelOkWeight.setBackgroundColor(themeColorModel.common.navigationBackgroundColor.color)
            tvCancelWeight.setTextColor(themeColorModel.common.navigationTintColor.color)
            tvOkWeight.setTextColor(themeColorModel.common.navigationTintColor.color)
        } else {
            rlContentCancelOkWeight.setBackgroundColor(themeColorModel.button.submitButtonBackGround.color)
            tvCancelWeight.setTextColor(themeColorModel.button.title.color)
            tvOkWeight.setTextColor(themeColorModel.button.title.color)
        }

        // This check runs after the branch above, so under BlueWind its fixed bar colour and the
        // common text colour replace whichever branch ran.
        if (ThemeColorModel.getCurrentOrdinalTheme(this) == ThemeEnum.BlueWind.ordinal) {
            rlContentCancelOkWeight.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDotInActive))
            tvCancelWeight.setTextColor(themeColorModel.common.textColor.color)
            tvOkWeight.setTextColor(themeColorModel.common.textColor.color)
        }

        tvUnitSettingWeight.setTextColor(themeColorModel.common.textColor.color)
    }

    private fun initEvents() {
        // Only the tutorial mode routes these four views to onClick; in the setting mode none of
        // them is registered here.
        tvSelectRight.setOnClickListener(this)
        tvSelectLeft.setOnClickListener(this)
        btnNextTutorial.setOnClickListener(this)
        btnBackCommon.setOnClickListener(this)
    }

    private fun initViews() {
        edtEnterWeightTutorial.setTypeUnit(TypeUnitWeight.KG.value)
        // The toggle labels are set through the included layout, and the input starts in kg to
        // match setBackGroundUnit below, whatever unit is stored.
        iclLayoutWeightSetting.findViewById<TextView>(R.id.tvSelectRight).text = "lb"
        iclLayoutWeightSetting.findViewById<TextView>(R.id.tvSelectLeft).text = "kg"
        tvTitleCommon.text = getString(R.string.ktt02Title)
        edtEnterWeightTutorial.requestFocus()
        // Next starts disabled, and only the text callback from callBackListener enables it.
        btnNextTutorial.setEnable(false, ContextCompat.getColor(this, R.color.colorPinkLight))
        llSettingCommonBackground.background.setColor(ColorUtils.setAlphaComponent(Color.GRAY, 50))
        setBackGroundUnit(TypeUnitWeight.KG.value)
    }

    override fun onClick(v: View?) {
        // BaseActivity's handling runs first for every click, and ids not listed below,
        // btnBackCommon among them, get nothing more here.
        super.onClick(v)
        when (v?.id) {
            R.id.tvSelectLeft -> {
                setValueSelected(TypeUnitWeight.KG.value)
            }
            R.id.tvSelectRight -> {
                setValueSelected(TypeUnitWeight.LB.value)
            }
            R.id.btnNextTutorial -> {
                // save value weight in Tutorial 2 to PrefUtils
                edtEnterWeightTutorial.getValueFromEditText()?.toFloat()?.getCorrectDisplayFormat()?.let {
                    // Nothing is stored when the input view returns null, yet the next screen is
                    // still started.
                    PrefUtils.getInstance(this).putValue("KEY_SETTING_WEIGHT_INPUT", it)
                }

                // next to Tutorial 3
                startActivity(Intent(this, KTT03Tutorial3Activity::class.java))
            }
            else -> {}
        }
    }

    private fun setValueSelected(type: Int) {
        val isConvertWeight = type == TypeUnitWeight.LB.value
        // Returning when the unit is already active stops a repeated tap from converting the
        // weight twice. Otherwise the unit is stored, the toggle is repainted, and the text is
        // converted, with true passed only when switching to lb.
        if (edtEnterWeightTutorial.getTypeUnit() == type) return
        PrefUtils.getInstance(this).putValue("KEY_UNIT_WEIGHT", type)
        setBackGroundUnit(type)
        edtEnterWeightTutorial.setTypeUnit(type)
        edtEnterWeightTutorial.setTextConvertKgToIb(isConvertWeight)
    }

    private fun setBackGroundSelectUnitWeight(view: TextView, isSelected: Boolean) {
        // A selected side gets a dark pink fill with white text, and an unselected side gets a
        // transparent fill with dark pink text.
        val colorBackGround = if (isSelected) ContextCompat.getColor(this, R.color.colorPinkDark) else Color.TRANSPARENT
        val colorTitle = if (isSelected) ContextCompat.getColor(this, R.color.colorWhite)
        else ContextCompat.getColor(this, R.color.colorPinkDark)
        view.background.setColor(colorBackGround)
        view.setTextColor(colorTitle)
    }

    private fun setBackGroundUnit(type: Int) {
        // Exactly one side is highlighted: kg lights the left, and any other type lights the
        // right.
        val isKgType = TypeUnitWeight.KG.value == type
        setBackGroundSelectUnitWeight(tvSelectLeft, isKgType)
        setBackGroundSelectUnitWeight(tvSelectRight, !isKgType)
    }

    override fun onResume() {
        // Focus is requested before super.onResume each time the screen resumes, so the weight
        // field regains it after returning from another screen.
        edtEnterWeightTutorial.requestFocus()
        super.onResume()
    }
}
