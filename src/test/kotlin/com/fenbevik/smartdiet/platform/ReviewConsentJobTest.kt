package com.fenbevik.smartdiet.platform

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.viewmodels.MainViewModel
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Jobs 19 (review prompt) and 20 (consent, then the analytics prompt). */
@RunWith(RobolectricTestRunner::class)
class ReviewConsentJobTest {
    private val twoDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)
    private val openCount get() = prefs.getValue("KEY_OPEN_APP_COUNT", -1)

    @Before
    fun setUp() = afterTutorial()

    @After
    fun tearDown() = closeDatabase()

    /** Opens the app for the (count + 1)th time, the first open two days back. */
    private fun openAppAfter(count: Int) = prefs.run {
        putValue("KEY_FIRST_TIME_OPEN_APP", twoDaysAgo)
        putValue("KEY_OPEN_APP_COUNT", count)
        launchMain()
    }

    private fun shownDialog(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    private fun Dialog.tapText(id: Int) = tap(findViewById<TextView>(id))

    @Test
    fun fifthOpenAsksAndNotGoodLeadsToFeedbackMail() {
        val main = openAppAfter(4)
        val step1 = shownDialog()
        assertEquals(main.getString(R.string.reviewDialogStep1GoodTitle), step1.findViewById<TextView>(R.id.tv01Step1Dialog).text)
        step1.tapText(R.id.tv03Step1Dialog)
        val step2 = shownDialog()
        assertEquals(main.getString(R.string.reviewDialogStep2Title), step2.findViewById<TextView>(R.id.tvMessageStep2Dialog).text)
        step2.tapText(R.id.tv01Step2Dialog)

        val mail = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("message/rfc822", mail.type)
        assertArrayEquals(arrayOf("support@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("[Android: "))
        assertEquals(200, openCount)
    }

    @Test
    fun notSureResetsCountingAndGoodGoesToPlayReview() {
        openAppAfter(9)
        shownDialog().tapText(R.id.tv02Step1Dialog)
        assertTrue(prefs.getValue("KEY_IS_RESET_COUNTING_TO_SHOW_REVIEW", false))
        assertEquals(0, openCount)

        // After the reset 5 is no trigger any more; 10 still is.
        val before = ShadowDialog.getShownDialogs().size
        openAppAfter(4)
        assertEquals(before, ShadowDialog.getShownDialogs().size)
        openAppAfter(9)
        shownDialog().tapText(R.id.tv01Step1Dialog)
        assertTrue(prefs.getValue("KEY_IS_GOTO_ANDROID_REVIEW_DIALOG", false))

        // From now on a trigger asks Play for its review flow directly; with no Play Store here the
        // request fails and is ignored: no dialog, nothing started, the app stays up.
        val shown = ShadowDialog.getShownDialogs().size
        val main = openAppAfter(24)
        idle()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(main.isFinishing)
        assertEquals(25, openCount)
    }

    @Test
    fun reviewCountingRules() {
        fun check(count: Int?, expectedCase: Int?, expectedCount: Int) {
            count?.let { prefs.putValue("KEY_OPEN_APP_COUNT", it) }
            val model = MainViewModel(app).apply { checkShowReviewDialog() }
            assertEquals("case after ${count}", expectedCase, model.mShowDialogWithCaseLiveData.value)
            assertEquals("count after $count", expectedCount, openCount)
        }
        // First open: its time is stored and the open counted.
        check(null, null, 1)
        assertTrue(System.currentTimeMillis() - prefs.getValue("KEY_FIRST_TIME_OPEN_APP", 0L) < 60_000)
        // Within the first day the count stops at 4.
        check(3, null, 4)
        check(4, null, 4)
        // Later: the triggers show step 1, other opens only count, and counting ends at 200.
        prefs.putValue("KEY_FIRST_TIME_OPEN_APP", twoDaysAgo)
        check(4, 1, 5)
        check(10, null, 11)
        check(109, 1, 110)
        check(200, null, 200)
    }

    @Test
    @Config(qualifiers = "en-rGB")
    fun consentFormThenAnalyticsPromptOnce() {
        // A UK first install: analytics not shared yet, prompt pending.
        assertFalse(prefs.getValue("KEY_SHARE_ANALYTICS", true))
        launchMain()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.analyticsMessage), ask.findViewById<TextView>(android.R.id.message)!!.text)
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE))
        assertTrue(prefs.getValue("KEY_SHARE_ANALYTICS", false))
        assertTrue(prefs.getValue("KEY_SHOW_DIALOG_ANALYTICS", false))

        val shown = ShadowDialog.getShownDialogs().size
        launchMain()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }
}
