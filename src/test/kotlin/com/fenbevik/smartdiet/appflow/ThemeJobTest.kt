/*
 * Robolectric tests for KTT07ThemeActivity, whose pager previews the ThemeEnum entries and whose
 * change button stores the shown index under KEY_THEME_COLOR_INDEX. The first test opens the
 * screen from Settings, moves one theme to the right and applies it. It then checks that
 * MainActivity, stopped in the meantime, returns with the new checked-tab tint, Settings row name
 * and Input header colour, and still saves a weight. The second test starts on the stored last
 * theme, wraps to the first with the right arrow and leaves with back, which keeps the stored
 * index. Each test starts after the tutorial setup and closes the database at the end.
 */
package com.fenbevik.smartdiet.appflow

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.ThemeEnum
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.views.activities.KTT07ThemeActivity
import com.fenbevik.smartdiet.views.fragment.KIP01InputFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 12: a theme chosen on KTT07ThemeActivity recolours the app. */
@RunWith(RobolectricTestRunner::class)
class ThemeJobTest {
    @Before
    fun setUp() = afterTutorial()

    @After
    fun tearDown() = closeDatabase()

    /**
     * This reads the theme name label under the pager.
     */
    private fun KTT07ThemeActivity.shownName() = findViewById<TextView>(R.id.tvNameThemeColor).text.toString()
    /**
     * This turns a ThemeEnum index into its localised theme name.
     */
    private fun nameOf(index: Int) = app.getString(ThemeEnum.values()[index].themeColorModel.name)

    @Test
    fun chosenThemeIsSavedAndRecoloursMainOnReturn() {
        val main = mainOnSettings()
        // This is the tint of a checked tab, with 0 returned when no state matches.
        fun checkedTabColor() = main.get().findViewById<BottomNavigationView>(R.id.bottomNavigation)
            .itemIconTintList!!.getColorForState(intArrayOf(android.R.attr.state_checked), 0)
        val before = checkedTabColor()
        main.get().root.clickRow(R.id.ctThemeSetting)

        val themeScreen = launch<KTT07ThemeActivity>(next(main.get(), KTT07ThemeActivity::class.java))
        // Main is paused, saved and stopped, as it would be under the theme screen, so the return
        // goes through start and resume.
        main.pause().saveInstanceState(Bundle()).stop()
        val theme = themeScreen.get()
        // There is one dot for each theme.
        assertEquals(ThemeEnum.values().size, theme.findViewById<LinearLayout>(R.id.llDots).childCount)
        val pager = theme.findViewById<ViewPager>(R.id.imageViewPager)
        assertTrue(pager.childCount > 0)
        assertNotNull(pager.getChildAt(0).findViewById<ImageView>(R.id.imgTheme))
        // The pager opens on entry 0 here.
        assertEquals(nameOf(0), theme.shownName())

        theme.findViewById<View>(R.id.img_arrowRight).performClick()
        assertEquals(nameOf(1), theme.shownName())
        theme.findViewById<View>(R.id.btnChangeTheme).performClick()
        // The shown index, 1, is what gets stored.
        assertEquals(1, prefs.getValue("KEY_THEME_COLOR_INDEX", -1))
        assertTrue(theme.isFinishing)
        closeIfFinished(themeScreen)

        main.start().resume()
        val chosen = ThemeEnum.values()[1].themeColorModel
        // The two colours must differ, or the next check would show nothing.
        assertNotEquals(before, checkedTabColor())
        assertEquals(chosen.tabBar.selectedItemColor.color, checkedTabColor())
        assertEquals(nameOf(1), main.get().findViewById<View>(R.id.ctThemeSetting).findViewById<TextView>(R.id.tvValue).text)

        // The Input tab then opens in the new theme and saves today's weight.
        main.get().tapTab(R.id.menu_input)
        val input = main.get().supportFragmentManager.fragments.single { it.isVisible } as KIP01InputFragment
        val inputHeader = input.requireView().findViewById<View>(R.id.llCommonContainer).background as ColorDrawable
        // The Input header takes the chosen theme's navigation background colour.
        assertEquals(chosen.common.navigationBackgroundColor.color, inputHeader.color)
        main.get().numberField(R.id.ctInputWeight).type("64")
        main.get().findViewById<View>(R.id.btnSave).performClick()
        // The wait ends when exactly one stored row carries today's UTC midnight.
        idleUntil("today's row") { rows().singleOrNull()?.date == todayUtc().timeInMillis }
    }

    @Test
    fun pagerOpensOnTheSavedThemeWrapsAroundAndOnlyPreviews() {
        val last = ThemeEnum.values().size - 1
        prefs.putValue("KEY_THEME_COLOR_INDEX", last)
        val themeScreen = launch<KTT07ThemeActivity>(Intent(app, KTT07ThemeActivity::class.java))
        val theme = themeScreen.get()
        assertEquals(nameOf(last), theme.shownName())

        theme.findViewById<View>(R.id.img_arrowRight).performClick()
        // Moving right from the last entry wraps around to entry 0.
        assertEquals(nameOf(0), theme.shownName())
        val header = theme.findViewById<View>(R.id.llCommonContainer).background as ColorDrawable
        // The preview header follows the theme that is shown, not the stored one.
        assertEquals(ThemeEnum.values()[0].themeColorModel.common.navigationBackgroundColor.color, header.color)

        theme.findViewById<View>(R.id.btnBackCommon).performClick()
        assertTrue(theme.isFinishing)
        // Leaving with back keeps the stored index unchanged.
        assertEquals(last, prefs.getValue("KEY_THEME_COLOR_INDEX", -1))
    }
}
