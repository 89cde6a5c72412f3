/*
 * Shows one web page in a WebView, picked by the screen name passed in the intent: terms of
 * service, privacy policy or help/FAQ. initActionViews sets titles and labels for that name and
 * loads its URL from getUrl. Only the help screen gets a back/forward/refresh toolbar and a
 * contact action that builds a plain-text send intent. ThemeWebViewClient receives the help title
 * colour and a callback that stops the swipe spinner and recolours the toolbar icons. That
 * callback reads mThemeModel, which stays null until applyThemeColor has run.
 */
package com.fenbevik.smartdiet.views.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.ScreenName
import com.fenbevik.smartdiet.common.ThemeEnum
import com.fenbevik.smartdiet.common.Utils
import com.fenbevik.smartdiet.common.showConfirmDialog
import com.fenbevik.smartdiet.model.ThemeColorModel

class KST01CommonWebViewActivity : BaseActivity() {

    /**
     * Stays empty when the extra is missing, so no branch in initActionViews matches and no page
     * is loaded.
     */
    private var mScreenName: String = ""
    /**
     * While null, the web client callback only stops the spinner and leaves the icon colours
     * unchanged.
     */
    private var mThemeModel: ThemeColorModel? = null
    /**
     * Each of these getters calls findViewById on every access, so none can be used before
     * setContentView in onCreate.
     */
    private val ivRefresh: ImageView get() = findViewById(R.id.ivRefresh)
    private val ivBack: ImageView get() = findViewById(R.id.ivBack)
    private val ivForward: ImageView get() = findViewById(R.id.ivForward)
    private val leftAction: TextView get() = findViewById(R.id.leftAction)
    private val rightAction: TextView get() = findViewById(R.id.rightAction)
    private val tvTitleCommon: TextView get() = findViewById(R.id.tvTitleCommon)
    private val btnBackCommon: ImageView get() = findViewById(R.id.btnBackCommon)
    private val commonWebView: WebView get() = findViewById(R.id.commonWebView)
    private val swipeRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeRefreshLayout)
    private val toolbarWebView: LinearLayout get() = findViewById(R.id.toolbarWebView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_k_s_t01_common_web_view)
        // This must be read before initActionViews, because the screen branch and the URL both
        // depend on it.
        mScreenName = intent?.getStringExtra("EXTRA_TO_SCREEN_NAME") ?: ""
        initActionViews()
    }

    /**
     * Keeps the model so the web client callback can reapply the navigation tint later, not only
     * at this call.
     */
    override fun applyThemeColor(themeColorModel: ThemeColorModel) {
        mThemeModel = themeColorModel
        ivRefresh.setColorFilter(themeColorModel.common.navigationTintColor.color)
    }

    /**
     * Only the help branch registers this activity as a click listener, so these cases fire only
     * on that screen; super.onClick still runs after every case.
     */
    override fun onClick(v: View?) {
        when (v) {
            leftAction -> {
                finish()
            }
            ivBack -> {
                // Back and forward do nothing when the WebView history has no entry in that
                // direction.
                if (commonWebView.canGoBack()) {
                    commonWebView.goBack()
                }
            }
            ivForward -> {
                if (commonWebView.canGoForward()) {
                    commonWebView.goForward()
                }
            }
            ivRefresh -> {
                commonWebView.reload()
                // Greys the refresh icon as a loading hint; the web client callback restores the
                // theme tint once mThemeModel is set.
                ivRefresh.setColorFilter(
                    ContextCompat.getColor(
                        this,
                        R.color.colorGray9A9A9A
                    )
                )
            }
        }
        super.onClick(v)
    }

    private fun initActionViews() {
        // Pull-to-refresh only starts a reload; the spinner is turned off in the web client
        // callback.
        swipeRefreshLayout.setOnRefreshListener {
            commonWebView.reload()
        }
        commonWebView.settings.javaScriptEnabled = true
        commonWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)

        // Only the help branch yields a non-null colour; it is passed to ThemeWebViewClient below.
        val titleColor: Int? = when (mScreenName) {
            ScreenName.Term.name -> {
                tvTitleCommon.text = getString(R.string.kst01WebPageTermOfService)
                commonWebView.loadUrl(getUrl(mScreenName))
                null
            }
            ScreenName.PrivacyPolicyTermInformation.name -> {
                leftAction.text = getString(R.string.appInformationTitle)
                tvTitleCommon.text = getString(R.string.kst01WebPagePolicy)
                commonWebView.loadUrl(getUrl(mScreenName))
                null
            }
            ScreenName.PrivacyPolicyTermAnalytic.name -> {
                tvTitleCommon.text = getString(R.string.kst01WebPagePolicy)
                commonWebView.loadUrl(getUrl(mScreenName))
                leftAction.text = getString(R.string.kst01AnalyticsAndImprovementTitleLabel)
                null
            }
            // This is the only branch that shows the toolbar, swaps the back arrow for text
            // actions and enables DOM storage.
            ScreenName.HelpFAQ.name -> {
                toolbarWebView.visibility = View.VISIBLE
                leftAction.setOnClickListener(this)
                ivBack.setOnClickListener(this)
                ivForward.setOnClickListener(this)
                ivRefresh.setOnClickListener(this)
                tvTitleCommon.text = getString(R.string.kst01HelpSettingTitleLabel)
                btnBackCommon.visibility = View.GONE
                rightAction.visibility = View.VISIBLE
                leftAction.visibility = View.VISIBLE
                initEventContactUs()
                leftAction.text = getString(R.string.kst01ButtonClose)
                rightAction.text = getString(R.string.kst01ContactUsTitle)
                commonWebView.settings.domStorageEnabled = true
                commonWebView.loadUrl(getUrl(mScreenName))

                // The MonotoneBlack theme gets a fixed dark text colour; any other theme uses its
                // submit-button background colour as the branch result.
                if (ThemeColorModel.getCurrentOrdinalTheme(this) == ThemeEnum.MonotoneBlack.ordinal) {
                    ContextCompat.getColor(this, R.color.colorText2B2A2A)
                } else {
                    ThemeColorModel.getCurrentTheme(this).button.submitButtonBackGround
                        .color
                }
            }
            else -> {
                null
            }
        }

        // The client is created after the branch so it gets the computed colour; the lambda reads
        // mThemeModel each time it runs, not when it is created.
        commonWebView.setWebViewClient(ThemeWebViewClient(titleColor) {
            swipeRefreshLayout.isRefreshing = false
            mThemeModel?.let {
                ivRefresh.setColorFilter(
                    it.common.navigationTintColor.color
                )
                // For example, on the first loaded page canGoBack is false, so the back icon turns
                // grey; after following one link it becomes true and takes the theme tint.
                val backColorFilter = if (commonWebView.canGoBack()) {
                    it.common.navigationTintColor.color
                } else {
                    ContextCompat.getColor(this, R.color.colorGray9A9A9A)
                }
                ivBack.setColorFilter(
                    backColorFilter
                )
                val forwardColorFilter = if (commonWebView.canGoForward()) {
                    it.common.navigationTintColor.color
                } else {
                    ContextCompat.getColor(this, R.color.colorGray9A9A9A)
                }
                ivForward.setColorFilter(
                    forwardColorFilter
                )
            }
        })
    }

    private fun initEventContactUs() {
        // Both values are captured once during setup; appVersion is a fixed literal.
        val androidVersion = Build.VERSION.RELEASE
        val appVersion = "1.2.0"
        // The send intent is only built inside the lambda passed to showConfirmDialog, not on the
        // tap itself.
        rightAction.setOnClickListener {
            showConfirmDialog(
                getString(
                    R.string.kst01ContactMessage
                ), getString(R.string.kst01ContactOK), getString(R.string.kst01CancelButtonTitle),
                {
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        putExtra(
                            Intent.EXTRA_EMAIL,
                            arrayOf("support@contact.example")
                        )
                        putExtra(
                            Intent.EXTRA_SUBJECT,
                            getString(
                                R.string.subjectContactQuestion,
                                getString(R.string.nameOperating)
                            )
                        )
                        // Four leading newlines leave room for the user's message above a
                        // bracketed footer with the Android version, device name and app version.
                        putExtra(
                            Intent.EXTRA_TEXT,
                            "\n\n\n\n[Android: " + androidVersion +
                                    ", " +
                                    getString(R.string.iosNameOfDeviceMailSignature) +
                                    ": " +
                                    Utils.getDeviceNamePhone() +
                                    ", " +
                                    getString(R.string.versionOfApplicationMailSignature) +
                                    ": " +
                                    appVersion +
                                    "]"

                        )
                        // The plain-text type lets any app that accepts text/plain handle the
                        // send.
                        type = "text/plain"
                    }
                    // With no app to send it, the screen stays as it is.
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                })
        }
    }

    /**
     * Both policy screens share one page, and the help path comes from the locale string resource
     * through Utils. An unknown name returns an empty string, though initActionViews does not call
     * this for unknown names.
     */
    private fun getUrl(screenName: String): String {
        return when (screenName) {
            ScreenName.Term.name -> {
                "https://pages.example/app/android/en/tos.html"
            }
            ScreenName.PrivacyPolicyTermInformation.name, ScreenName.PrivacyPolicyTermAnalytic.name -> {
                "https://pages.example/app/android/en/policy.html"
            }
            ScreenName.HelpFAQ.name -> {
                val locale = getString(R.string.locale)
                "https://helpcenter.example/hc/${
                    Utils.getUriPathForHelpAndQAPage(locale)
                }"
            }
            else ->{
                ""
            }
        }
    }

    /**
     * Back first steps through the WebView history and only leaves the screen when there is no
     * earlier page.
     */
    override fun onBackPressed() {
        if (commonWebView.canGoBack()) {
            commonWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
