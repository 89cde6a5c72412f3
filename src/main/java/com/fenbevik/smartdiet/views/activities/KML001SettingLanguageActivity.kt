/*
 * Lets the user pick an app language from a list and, once confirmed, stores it and restarts the
 * app from its main screen. The saved language index is read from preferences while the views are
 * built and passed to LanguageSettingAdapter. The adapter reports selection changes through
 * onChange, which enables the Done action, disabled at start, once the selection differs from the
 * saved index. Confirming a different language writes the preference and relaunches MainActivity
 * in a new task; confirming the same one, or pressing Cancel, just goes back.
 */
package com.fenbevik.smartdiet.views.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.adapter.LanguageSettingAdapter
import com.fenbevik.smartdiet.common.INVALID_INDEX
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.VALUE_ALPHA_COMPONENT
import com.fenbevik.smartdiet.model.ThemeColorModel

class KML001SettingLanguageActivity: BaseActivity(), LanguageSettingAdapter.CallBack {

    /**
     * Assigned in initViews; the click and change handlers reach it through ?.let, so they do
     * nothing while it is null.
     */
    var mAdapter: LanguageSettingAdapter? = null
    /**
     * Language index saved in preferences when the screen opened, or INVALID_INDEX if none was
     * stored; every selection is compared against it to decide whether anything changed.
     */
    var mLanguage: Int = 0

    //region Override Function
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_k_m_l001_setting_language)
        initViews()
    }

    /**
     * Enabled Done text takes the theme's navigation tint; disabled text uses colorGray with its
     * alpha replaced by VALUE_ALPHA_COMPONENT, the same colour applyThemeColor paints.
     */
    override fun setEnableBtnRightCommon(isEnable: Boolean) {
        super.setEnableBtnRightCommon(isEnable)
        val grayColor: Int = ColorUtils.setAlphaComponent(ContextCompat.getColor(this, R.color.colorGray), VALUE_ALPHA_COMPONENT)
        val themeColor: Int = ThemeColorModel.getCurrentTheme(this).common.navigationTintColor.color
        findViewById<TextView>(R.id.rightAction)?.setTextColor(
            if (isEnable) themeColor else grayColor
        )
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.leftAction -> onBackPressed()
            // Done: a differing selection is saved and restarts the app; an unchanged one, e.g.
            // saved index 1 and selected index 1, only closes this screen.
            R.id.rightAction -> mAdapter?.let {
                val selectedLanguage = it.languageSelected()
                if (selectedLanguage != mLanguage) {
                    setLanguage(selectedLanguage)
                } else {
                    onBackPressed()
                }
            }
        }
    }
    //endregion

    //region Callback Functions
    override fun onChange() {
        // Enables Done when the adapter's selection differs from the saved language; with the same
        // selection Done is left as it is, and pressing it then just goes back.
        mAdapter?.let {
            if (it.languageSelected() != mLanguage) {
                setEnableBtnRightCommon(true)
            }
        }
    }

    /**
     * Paints Done in the translucent gray of the disabled state, then colours the cell container
     * and the list background from the table-view theme.
     */
    override fun applyThemeColor(themeColorModel: ThemeColorModel) {
        val disableColor = ContextCompat.getColor(this, R.color.colorGray)
        val newDisableColor = ColorUtils.setAlphaComponent(disableColor, VALUE_ALPHA_COMPONENT)
        findViewById<TextView>(R.id.rightAction).setTextColor(newDisableColor)
        findViewById<LinearLayout>(R.id.llContainer).setBackgroundColor(themeColorModel.tableView.cellBackgroundColor.color)
        findViewById<ConstraintLayout>(R.id.ctContentListLanguage).setBackgroundColor(themeColorModel.tableView.backgroundColor.color)
    }
    //endregion

    //region Private Functions
    private fun initViews() {
        findViewById<TextView>(R.id.tvTitleCommon).let {
            it.text = getString(R.string.kst01LanguageTitleLabel)
        }

        findViewById<TextView>(R.id.leftAction).visibility = View.VISIBLE

        findViewById<TextView>(R.id.leftAction).text =
            getString(R.string.kst01ChangeLanguageCancel)

        findViewById<TextView>(R.id.rightAction).visibility = View.VISIBLE

        findViewById<TextView>(R.id.rightAction).text =
            getString(R.string.kst01ChangeLanguageDone)

        // Done starts disabled until onChange sees a selection other than the saved one.
        setEnableBtnRightCommon(false)

        findViewById<ImageView>(R.id.btnBackCommon).visibility = View.GONE
        findViewById<TextView>(R.id.leftAction).setOnClickListener(this)

        findViewById<TextView>(R.id.rightAction).setOnClickListener(this)

        // Must be read before the adapter is built, because it is passed in as the initially
        // selected language.
        mLanguage = PrefUtils.getInstance(this).
            getValue("KEY_LANGUAGE_SETTING", INVALID_INDEX)

        findViewById<RecyclerView>(R.id.rvLanguage).layoutManager = LinearLayoutManager(this)
        mAdapter = LanguageSettingAdapter(this, mLanguage, this)
        findViewById<RecyclerView>(R.id.rvLanguage).adapter = mAdapter
    }

    private fun setLanguage(language: Int) {
        // Saved before MainActivity is started, so the choice is already stored when the new task
        // begins.
        PrefUtils.getInstance(this).
            putValue("KEY_LANGUAGE_SETTING", language)

        // Restart MainActivity in a fresh task so the new language is applied
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("EXTRAS_LANGUAGE_CHANGE", true)
        intent.putExtra("EXTRAS_REVIEW_DIALOG", true)
        // CLEAR_TASK only takes effect together with NEW_TASK; combined, they remove every
        // activity in the current task, this one included, so the app comes back up from
        // MainActivity alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Passing 0 for both animation resources shows the relaunch without a transition; finish()
        // then ends this activity too.
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, 0, 0).toBundle())
        finish()
    }
    //endregion
}
