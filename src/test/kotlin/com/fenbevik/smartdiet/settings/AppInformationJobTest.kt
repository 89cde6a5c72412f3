/*
 * Reaches App information through MainActivity's Settings tab. Robolectric only records the
 * starts, so each target screen is built from its recorded intent. The tests check that the
 * analytics switch goes through preferences, which pages the web-view screens load from their
 * screen-name extras, and the store and share intents. startedIntents empties the record on every
 * call, so each assertion sees only the starts made by the clicks since the last call.
 */
package com.fenbevik.smartdiet.settings

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.views.activities.KST01AnalyticsImprovementActivity
import com.fenbevik.smartdiet.views.activities.KST01AppInformationActivity
import com.fenbevik.smartdiet.views.activities.KST01CommonWebViewActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 14: App information (analytics switch, terms / policy pages, review and share). */
@RunWith(RobolectricTestRunner::class)
class AppInformationJobTest {
    /**
     * Used both for the review intent's data and for the end of the share text.
     */
    private val storeUrl = "http://play.google.com/store/apps/details?id=com.fenbevik.smartdiet"

    @Before
    fun setUp() = afterTutorial()

    @After
    fun tearDown() = closeDatabase()

    /**
     * Returns the decor view so rows can be clicked with clickRow.
     */
    private fun openAppInformation(): View {
        startMain().get().openSettings().clickRow(R.id.ctInForAppSetting)
        // startedIntents lists the oldest first, so last() is the row's start; the earlier starts
        // are dropped with it.
        val intent = startedIntents().last()
        assertEquals(KST01AppInformationActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(KST01AppInformationActivity::class.java, intent).setup().get()
            .window.decorView
    }

    /**
     * Builds a fresh instance of the screen from the intent and returns its decor view.
     */
    private fun open(intent: Intent, cls: Class<out android.app.Activity>) =
        Robolectric.buildActivity(cls, intent).setup().get().window.decorView

    @Test
    fun appInformationSavesAnalyticsChoiceAndOpensPagesReviewAndShare() {
        // Set to false first, so the switch must start unchecked.
        prefs.putValue("KEY_SHARE_ANALYTICS", false)
        val info = openAppInformation()

        info.clickRow(R.id.ctAnalyticsImprove)
        // single() holds because openAppInformation already emptied the record.
        val analyticsIntent = startedIntents().single()
        assertEquals(KST01AnalyticsImprovementActivity::class.java.name, analyticsIntent.component!!.className)
        val analytics = open(analyticsIntent, KST01AnalyticsImprovementActivity::class.java)
        assertFalse(analytics.rowSwitch(R.id.ctShareAnalytics).isChecked)
        analytics.rowSwitch(R.id.ctShareAnalytics).performClick()
        assertTrue(prefs.getValue("KEY_SHARE_ANALYTICS", false))
        // A new instance shows the switch checked, so the value comes from preferences and not
        // from the old view.
        assertTrue(open(analyticsIntent, KST01AnalyticsImprovementActivity::class.java)
            .rowSwitch(R.id.ctShareAnalytics).isChecked)

        info.clickRow(R.id.ctPrivacyPolicy)
        info.clickRow(R.id.ctTermsOfUse)
        // The pairs are in click order because startedIntents lists the oldest first.
        assertEquals(
            listOf(KST01CommonWebViewActivity::class.java.name to "PrivacyPolicyTermInformation",
                KST01CommonWebViewActivity::class.java.name to "Term"),
            startedIntents().map { it.component!!.className to it.getStringExtra("EXTRA_TO_SCREEN_NAME") })

        info.clickRow(R.id.ctReviewApp)
        val review = startedIntents().single()
        assertEquals(Intent.ACTION_VIEW to storeUrl, review.action to review.dataString)

        info.clickRow(R.id.ctShareForApp)
        val chooser = startedIntents().single()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real share intent in EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", share.action to share.type)
        // The text ends with a blank line followed by the store URL.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("\n\n$storeUrl"))
    }

    @Test
    fun termsAndPolicyScreensLoadTheirOwnPages() {
        val info = openAppInformation()
        // Built directly from an intent; its security row is the third page source below.
        val analytics = open(Intent(info.context, KST01AnalyticsImprovementActivity::class.java),
            KST01AnalyticsImprovementActivity::class.java)
        info.clickRow(R.id.ctTermsOfUse)
        info.clickRow(R.id.ctPrivacyPolicy)
        analytics.clickRow(R.id.ctSecurity)
        val pages = startedIntents().map { intent ->
            val web = open(intent, KST01CommonWebViewActivity::class.java)
            // These pages hide the web-view toolbar, while Help shows it.
            assertEquals(View.GONE, web.findViewById<View>(R.id.toolbarWebView).visibility)
            shadowOf(web.findViewById<WebView>(R.id.commonWebView)).lastLoadedUrl
        }
        // The privacy policy row and the security row both load the policy page.
        assertEquals(listOf("https://pages.example/app/android/en/tos.html",
            "https://pages.example/app/android/en/policy.html",
            "https://pages.example/app/android/en/policy.html"), pages)

        // Without a screen name nothing is loaded.
        val blank = open(Intent(info.context, KST01CommonWebViewActivity::class.java), KST01CommonWebViewActivity::class.java)
        // With no EXTRA_TO_SCREEN_NAME, the WebView is never given a URL.
        assertNull(shadowOf(blank.findViewById<WebView>(R.id.commonWebView)).lastLoadedUrl)
    }
}
