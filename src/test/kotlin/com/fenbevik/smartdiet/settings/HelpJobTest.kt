/*
 * Opens Help from the Settings tab into the shared web-view screen. It checks the page loaded, the
 * back, forward and refresh buttons, the system back key, and the contact-by-mail confirmation.
 * The shadow WebView keeps only a history list and call counters, so the tests push entries and
 * then read originalUrl or the counters.
 */
package com.fenbevik.smartdiet.settings

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.views.activities.KST01CommonWebViewActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 15: Help / FAQ from Settings. Robolectric's WebView renders nothing and follows no links,
 * so the pages a user would visit are put in its history (pushEntryToHistory).
 */
@RunWith(RobolectricTestRunner::class)
class HelpJobTest {
    private val helpUrl = "https://helpcenter.example/hc/en-us"
    private val articleUrl = "https://helpcenter.example/hc/en-us/articles/1"

    @Before
    fun setUp() = afterTutorial()

    @After
    fun tearDown() = closeDatabase()

    /**
     * Clicks the Help row, checks that it started the web-view screen, and builds that screen from
     * the recorded intent.
     */
    private fun openHelp(): KST01CommonWebViewActivity {
        startMain().get().openSettings().clickRow(R.id.ctHelpFAQSetting)
        val intent = startedIntents().last()
        assertEquals(KST01CommonWebViewActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(KST01CommonWebViewActivity::class.java, intent).setup().get()
    }

    /**
     * performClick without idling; each later check reads state that the click changes at once.
     */
    private fun KST01CommonWebViewActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun helpPageLoadsNavigatesAndContactsUsByMail() {
        val help = openHelp()
        val web = shadowOf(help.findViewById<WebView>(R.id.commonWebView))
        assertEquals(helpUrl, web.lastLoadedUrl)
        // The toolbar is visible here, unlike on the terms and policy pages.
        assertEquals(View.VISIBLE, help.findViewById<View>(R.id.toolbarWebView).visibility)

        // With two entries in history, back moves to the help page and forward returns to the
        // article.
        web.pushEntryToHistory(helpUrl)
        web.pushEntryToHistory(articleUrl)
        help.click(R.id.ivBack)
        assertEquals(helpUrl, help.findViewById<WebView>(R.id.commonWebView).originalUrl)
        help.click(R.id.ivForward)
        assertEquals(articleUrl, help.findViewById<WebView>(R.id.commonWebView).originalUrl)
        help.click(R.id.ivRefresh)
        // Refresh asks the WebView to reload once.
        assertEquals(1, web.reloadInvocations)

        help.click(R.id.rightAction)
        // Confirming the dialog starts one mail intent.
        latestAlert().press(BUTTON_POSITIVE)
        val mail = startedIntents().single()
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertArrayEquals(arrayOf("support@contact.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("1.2.0]"))

        // The left action closes the screen.
        help.click(R.id.leftAction)
        assertTrue(help.isFinishing)
    }

    @Test
    fun backStepsThroughPageHistoryBeforeClosingAndCancelSendsNoMail() {
        val help = openHelp()
        val web = shadowOf(help.findViewById<WebView>(R.id.commonWebView))
        // With an empty history, back and forward do not call goBack or goForward.
        help.click(R.id.ivBack)
        help.click(R.id.ivForward)
        assertEquals(0 to 0, web.goBackInvocations to web.goForwardInvocations)

        web.pushEntryToHistory(helpUrl)
        web.pushEntryToHistory(articleUrl)
        // The first back press steps back in the page history instead of closing. The second, with
        // no page left behind, finishes the screen.
        @Suppress("DEPRECATION") help.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(help.isFinishing)
        @Suppress("DEPRECATION") help.onBackPressed()
        assertTrue(help.isFinishing)

        help.click(R.id.rightAction)
        // Cancelling the contact dialog starts nothing.
        latestAlert().press(BUTTON_NEGATIVE)
        assertEquals(emptyList<Intent>(), startedIntents())
    }
}
