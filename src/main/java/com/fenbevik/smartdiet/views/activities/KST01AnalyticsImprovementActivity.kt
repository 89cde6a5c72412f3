/*
 * Shows the analytics-sharing and security settings, backed by one boolean preference. initViews
 * bolds both item titles, sets the back label and sets the sharing switch from
 * KEY_SHARE_ANALYTICS, which reads false when unset. setOnclickListener then writes each switch
 * change back under the same key and opens a privacy-policy web view from the security item.
 * applyThemeColor recolours the container and its direct children.
 */
package com.fenbevik.smartdiet.views.activities

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.view.children

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.ScreenName
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.views.settings.CustomItemSelect

class KST01AnalyticsImprovementActivity : BaseActivity() {

    //region Override Functions
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_k_s_t01_analytics_improvement)
        initViews()
        // Runs after initViews, so the switch already shows the saved value when its callback is
        // attached.
        setOnclickListener()
    }

    override fun applyThemeColor(themeColorModel: ThemeColorModel) {
        findViewById<LinearLayout>(R.id.llContentAnalyticsImprovement).setBackgroundColor(
            themeColorModel.tableView.backgroundColor.color)
        // Only direct children are visited: CustomItemSelect rows theme themselves, plain TextView
        // children get the common text colour, and any other view is left unchanged.
        findViewById<LinearLayout>(R.id.llContentAnalyticsImprovement).children.forEach {
            if (it is CustomItemSelect) {
                it.applyTheme(themeColorModel)
            } else if (it is TextView) {
                it.setTextColor(themeColorModel.common.textColor.color)
            }
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
    }
    //endregion

    //region Private Functions
    private fun initViews() {
        findViewById<TextView>(R.id.tvTitleCommon).text = getString(R.string.kst01AnalyticsAndImprovementTitleLabel)
        findViewById<CustomItemSelect>(R.id.ctShareAnalytics).let {
            it.findViewById<TextView>(R.id.tvTitle).setTypeface(null, Typeface.BOLD)
        }
        findViewById<CustomItemSelect>(R.id.ctSecurity).let {
            it.findViewById<TextView>(R.id.tvTitle).setTypeface(null, Typeface.BOLD)
        }
        findViewById<TextView>(R.id.leftAction).text = getString(R.string.appInformationTitle)
        findViewById<CustomItemSelect>(R.id.ctShareAnalytics).let {
            val switchEnable = it.findViewById<Switch>(R.id.swEnabled)
            // Defaults to false, so sharing shows as off until the user turns it on.
            switchEnable.isChecked = PrefUtils
                .getInstance(this)
                .getValue("KEY_SHARE_ANALYTICS", false)
        }
    }

    private fun setOnclickListener() {
        // Stores the switch's new Boolean state directly, so the preference follows each toggle.
        findViewById<CustomItemSelect>(R.id.ctShareAnalytics).setSwipeCallBack {
            PrefUtils.getInstance(this).putValue("KEY_SHARE_ANALYTICS", it)
        }

        findViewById<CustomItemSelect>(R.id.ctSecurity).setOnItemClick {
            val intent = Intent(this, KST01CommonWebViewActivity::class.java)
            // The target page is passed as the ScreenName constant's name string, e.g.
            // "PrivacyPolicyTermAnalytic".
            intent.putExtra("EXTRA_TO_SCREEN_NAME", ScreenName.PrivacyPolicyTermAnalytic.name)
            startActivity(intent)
        }
    }
    //endregion

}
