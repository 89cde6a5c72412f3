/*
 * Checks that the tips dialog appears exactly once, on the 30th tap on the calendar or graph tab,
 * with the count kept in KEY_CALENDAR_GRAPH_SCREEN_TAP_COUNT so it survives restarts. ShadowDialog
 * keeps every dialog shown during the test, so tipsDialogs picks out the ones holding the tips OK
 * view.
 */
package com.fenbevik.smartdiet.settings

import android.app.Dialog
import android.view.View
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.support.*
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 22: the tips dialog shows once, on the 30th tap on the calendar / graph tabs. */
@RunWith(RobolectricTestRunner::class)
class TipsJobTest {

    private fun tipsDialogs(): List<Dialog> =
        ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.tvOkTipsDialog) != null }

    @Before
    fun setUp() = afterTutorial()

    @After
    fun tearDown() = closeDatabase()

    @Test
    fun thirtiethTapOnCalendarOrGraphShowsTheTipsOnce() {
        val main = startMain().get()
        // 29 taps that alternate, with even indexes on calendar: one short of the trigger.
        repeat(29) { main.tapTab(if (it % 2 == 0) R.id.menu_calendar else R.id.menu_graph) }
        assertEquals(0, tipsDialogs().size)

        main.tapTab(R.id.menu_graph)
        val tips = tipsDialogs().single()
        tips.findViewById<View>(R.id.tvOkTipsDialog).performClick()
        assertFalse(tips.isShowing)

        // After the dialog is dismissed, more taps never show it again.
        main.tapTab(R.id.menu_calendar)
        main.tapTab(R.id.menu_graph)
        assertEquals(1, tipsDialogs().size)
    }

    @Test
    fun onlyCalendarAndGraphTapsCountAndTheCountSurvivesRestarts() {
        // 28 stored, so two counted taps reach 30. The settings and input taps below must leave
        // the count at 28.
        prefs.putValue("KEY_CALENDAR_GRAPH_SCREEN_TAP_COUNT", 28)
        val main = startMain().get()
        main.tapTab(R.id.menu_settings)
        main.tapTab(R.id.menu_input)
        assertEquals(28, prefs.getValue("KEY_CALENDAR_GRAPH_SCREEN_TAP_COUNT", 0))

        // Tapping the tab already shown counts too.
        main.tapTab(R.id.menu_calendar)
        assertEquals(0, tipsDialogs().size)
        // The second tap on the calendar tab, which is already shown, is the 30th and shows the
        // tips.
        main.tapTab(R.id.menu_calendar)
        assertEquals(1, tipsDialogs().size)
        main.tapTab(R.id.menu_graph)
        // The count stays at 30 after the trigger, so a tap past 30 is not counted.
        assertEquals(30, prefs.getValue("KEY_CALENDAR_GRAPH_SCREEN_TAP_COUNT", 0))
    }
}
