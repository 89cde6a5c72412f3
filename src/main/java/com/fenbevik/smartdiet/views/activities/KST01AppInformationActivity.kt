/*
 * Presents an app information menu whose rows each open another screen or an external action.
 * onCreate sets the layout, fills the title and back label, and attaches handlers to five
 * CustomItemSelect rows. Those rows open the analytics settings screen, two web-view pages chosen
 * by ScreenName, the store listing through ACTION_VIEW, and a plain-text share. applyThemeColor
 * recolours the root layout and the themeable rows.
 */
package com.fenbevik.smartdiet.views.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.core.view.children

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.ScreenName
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.views.settings.CustomItemSelect

class KST01AppInformationActivity : BaseActivity() {

    //region Override Functions
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_information)
        initViews()
        initEvents()
        setOnClickListener()
    }

    override fun applyThemeColor(themeColorModel: ThemeColorModel) {
        findViewById<ConstraintLayout>(R.id.ctContentAppInformation).setBackgroundColor(
            themeColorModel.tableView.backgroundColor.color
        )
        // Only CustomItemSelect children of the settings container are themed; any other child
        // keeps its own colours.
        findViewById<LinearLayout>(R.id.layoutContainItemSetting).children.forEach {
            if (it is CustomItemSelect) {
                it.applyTheme(themeColorModel)
            }
        }
    }
    //endregion

    //region Private Functions
    private fun initViews() {
        findViewById<TextView>(R.id.leftAction).text = getString(R.string.kst01Title)
        findViewById<TextView>(R.id.tvTitleCommon).text = getString(R.string.appInformationTitle)
    }

    private fun setOnClickListener() {
        findViewById<CustomItemSelect>(R.id.ctAnalyticsImprove).setOnItemClick {
            val intent = Intent(this, KST01AnalyticsImprovementActivity::class.java)
            startActivity(intent)
        }

        findViewById<CustomItemSelect>(R.id.ctPrivacyPolicy).setOnItemClick {
            val intent = Intent(this, KST01CommonWebViewActivity::class.java)
            // Uses the same web view activity as the terms row; only the ScreenName extra differs.
            intent.putExtra("EXTRA_TO_SCREEN_NAME", ScreenName.PrivacyPolicyTermInformation.name)
            startActivity(intent)
        }

        findViewById<CustomItemSelect>(R.id.ctTermsOfUse).setOnItemClick {
            val intent = Intent(this, KST01CommonWebViewActivity::class.java)
            intent.putExtra("EXTRA_TO_SCREEN_NAME", ScreenName.Term.name)
            startActivity(intent)
        }

        // Built once and captured by the review handler instead of being parsed on every click.
        val uri =
            "http://play.google.com/store/apps/details?id=com.fenbevik.smartdiet".toUri()
        findViewById<CustomItemSelect>(R.id.ctReviewApp).setOnItemClick {
            // ACTION_VIEW with this URI lets the system choose an app able to show the listing,
            // such as the store app or a browser.
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }

        findViewById<CustomItemSelect>(R.id.ctShareForApp).setOnItemClick {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            val url: String =
                "http://play.google.com/store/apps/details?id=com.fenbevik.smartdiet"
            // The shared text is the app name, a blank line, then the listing address, so the name
            // sits on the first line and the link on the third.
            val textForShare = String.format(
                "%s\n\n%s",
                getString(R.string.app_name),
                url.toUri().toString()
            )
            // The subject carries the app name for share targets, such as email, that use one.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
            shareIntent.putExtra(Intent.EXTRA_TEXT, textForShare)
            // Wrapping in a chooser makes the system show its app picker each time instead of
            // using a remembered default.
            startActivity(Intent.createChooser(shareIntent, ""))

        }
    }
    //endregion

    //region Callback Functions
    override fun onClick(view: View?) {
        super.onClick(view)
    }
    //endregion


    private fun initEvents() {


    }
}
