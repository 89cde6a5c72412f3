/*
 * Gives each screen a shared base: it applies the saved language, creates a BaseViewModel and
 * reads the current theme in onCreate, then in onPostCreate wires the back button and paints the
 * shared navigation bar and status bar. onPostCreate runs after a subclass's onCreate has set its
 * content view, so the common views can be found by id by then. Every lookup uses a safe call, so
 * a layout without the common bar is left alone. onResume repaints only when the stored theme no
 * longer equals the current one, and each paint ends in the subclass's applyThemeColor.
 */
package com.fenbevik.smartdiet.views.activities

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.INVALID_INDEX
import com.fenbevik.smartdiet.common.Languages
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.VALUE_ALPHA_COMPONENT
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.viewmodels.BaseViewModel

import java.util.Locale

/**
 * Base Activity that consists of theme
 * */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Get data
     * */
    var mBaseViewModel: BaseViewModel? = null
    /**
     * Theme last painted on this screen. onResume compares it with the current theme to decide
     * whether to repaint.
     */
    var mCurrentThemeBase: ThemeColorModel? = null

    /**
     * init data
     * */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before a subclass's onCreate continues and inflates its layout, so its strings
        // resolve in the saved locale. It runs again in onPostCreate.
        checkLanguage()
        mBaseViewModel = BaseViewModel(this.application)
        mCurrentThemeBase = ThemeColorModel.getCurrentTheme(this)
    }

    /**
     * Called from onPostCreate, once the subclass layout exists. A layout without btnBackCommon
     * gets no listener.
     */
    private fun initListener() {
        val ivBack = findViewById<ImageView>(R.id.btnBackCommon)
        ivBack?.setOnClickListener(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        checkLanguage()
        initListener()

        if (null != mCurrentThemeBase) {
            initThemeColorModel(mCurrentThemeBase!!)
        }
    }

    /**
     * The enabled colour is read from the current theme on each call, not from mCurrentThemeBase.
     * Disabled is colorGray with its alpha replaced by VALUE_ALPHA_COMPONENT. Safe calls make this
     * a no-op when rightAction is absent.
     */
    open fun setEnableBtnRightCommon(isEnable: Boolean) {
        val rightBtnView = findViewById<TextView>(R.id.rightAction)
        rightBtnView?.isEnabled = isEnable

        val disabledColor =
            ColorUtils.setAlphaComponent(ContextCompat.getColor(this, R.color.colorGray), VALUE_ALPHA_COMPONENT)

        val enableColor: Int =
            ThemeColorModel.getCurrentTheme(this).common.navigationTintColor.color

        rightBtnView?.setTextColor(if (isEnable) enableColor else disabledColor)
    }

    /**
     * Paints whichever common bar views exist, then the status bar, then hands over to the
     * subclass. It is called from onPostCreate and from onResume after a theme change.
     */
    open fun initThemeColorModel(themeColorModel: ThemeColorModel) {
        val rlContainer = findViewById<ConstraintLayout>(R.id.llCommonContainer)
        rlContainer?.setBackgroundColor(themeColorModel.common.navigationBackgroundColor.color)

        val ivBack = findViewById<ImageView>(R.id.btnBackCommon)
        ivBack?.setColorFilter(themeColorModel.common.navigationTintColor.color)
        ivBack?.setBackgroundColor(themeColorModel.common.navigationBackgroundColor.color)

        val tvTitleLeft = findViewById<TextView>(R.id.leftAction)
        tvTitleLeft?.setTextColor(themeColorModel.common.navigationTintColor.color)

        val tvTitleRight = findViewById<TextView>(R.id.rightAction)
        tvTitleRight?.setTextColor(themeColorModel.common.navigationTintColor.color)

        val tvTitle = findViewById<TextView>(R.id.tvTitleCommon)
        tvTitle?.setTextColor(themeColorModel.common.navigationTitleColor.color)

        // Make the status bar match the top navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Assigning systemUiVisibility replaces every flag. A light theme sets only the
            // light-status-bar flag, giving dark icons, and a dark theme clears all flags.
            window.decorView.apply {

                // Change Status Bar background color dark/light matches with the checked theme.
                systemUiVisibility = if (!themeColorModel.common.isDarkTheme) {
                    // We want to change tint color to black. Status Bar becomes dark font color.
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    // We want to change tint color to white. Status Bar becomes white(or default theme text) font color.
                    0
                }
            }
            // The status bar background takes the navigation background color.
            window.statusBarColor = themeColorModel.common.navigationBackgroundColor.color
        }

        // The method should be implement for all screens.
        applyThemeColor(themeColorModel)
    }

    /**
     * Use update language when call onCreate
     * */
    private fun checkLanguage() {
        // INVALID_INDEX means no language has been stored, so the system locale stays. A stored
        // value is used as an ordinal into Languages.values().
        val indexLanguage = PrefUtils.getInstance(this).getValue("KEY_LANGUAGE_SETTING", INVALID_INDEX)
        if (indexLanguage != INVALID_INDEX) {
            val languages = Languages.values()[indexLanguage]
            // Skips the update when the current resources already report the stored country, so
            // repeat calls do nothing.
            if (getString(R.string.locale) != languages.country) {
                val locale = Locale(languages.language, languages.country)
                Locale.setDefault(locale)
                val config = resources.configuration
                config.setLocale(locale)
                config.setLayoutDirection(locale)
                // Locale.setDefault changes the process-wide default, while updateConfiguration
                // only rewrites this activity's resources.
                resources.updateConfiguration(config, resources.displayMetrics)
            }
        }
    }

    /**
     * Another screen may have changed the theme while this one was paused. The != check uses
     * ThemeColorModel's equals, and a repaint happens only on a difference.
     */
    override fun onResume() {
        if (mCurrentThemeBase != ThemeColorModel.getCurrentTheme(this)) {
            mCurrentThemeBase = ThemeColorModel.getCurrentTheme(this)

            if (null != mCurrentThemeBase) {
                initThemeColorModel(mCurrentThemeBase!!)
            }
        }
        super.onResume()
    }

    /**
     * Called last in each initThemeColorModel, so subclass views already exist. It runs again
     * after every theme change seen in onResume.
     */
    abstract fun applyThemeColor(themeColorModel: ThemeColorModel)

    override fun onClick(v: View?) {
        when (v?.id) {
            /* When the Left Navigation bar button/back button is clicked. */
            R.id.btnBackCommon -> {
                // Clicks from btnBackCommon act as the system back action. Any other id is
                // ignored.
                onBackPressed()
            }
        }
    }
}
