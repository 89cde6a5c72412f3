/*
 * Robolectric tests for choosing the app language. The first test goes from the Settings tab into
 * KML001SettingLanguageActivity, picks Korean and follows the restart intent into a new
 * MainActivity. The second shows that ending on the already saved language closes the screen
 * without any restart. The third feeds locale tags to getIndexOfDefaultLanguage. The choice is
 * read back through prefs under KEY_LANGUAGE_SETTING as a Languages ordinal, with -1 as the
 * default when the key is missing.
 */
package com.fenbevik.smartdiet.appflow

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.Languages
import com.fenbevik.smartdiet.common.getIndexOfDefaultLanguage
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.views.activities.KML001SettingLanguageActivity
import com.fenbevik.smartdiet.views.activities.MainActivity
import com.fenbevik.smartdiet.views.fragment.KST01SettingsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 13: a language chosen on KML001SettingLanguageActivity restarts the app in it. */
@RunWith(RobolectricTestRunner::class)
class LanguageJobTest {
    @Before
    fun providers() = startProviders()

    /**
     * The list rows must be in Languages declaration order, so that an ordinal is also an adapter
     * position; the !! fails the test when no holder is bound at that position. idle() runs the
     * click's posted work before the caller checks Done.
     */
    private fun KML001SettingLanguageActivity.tapLanguage(language: Languages) {
        findViewById<RecyclerView>(R.id.rvLanguage).findViewHolderForAdapterPosition(language.ordinal)!!.itemView.performClick()
        idle()
    }
    /**
     * The toolbar's right action serves as Done, and it is enabled only when the picked language
     * differs from the stored one.
     */
    private fun KML001SettingLanguageActivity.done() = findViewById<TextView>(R.id.rightAction)

    @Test
    fun chosenLanguageIsSavedAndMainRestartsOnSettingsInIt() {
        val main = mainOnSettings()
        main.get().root.clickRow(R.id.ctChangeLanguageSetting)
        val language = launch<KML001SettingLanguageActivity>(next(main.get(), KML001SettingLanguageActivity::class.java)).get()
        // Nothing is picked yet, so Done starts out disabled.
        assertFalse(language.done().isEnabled)
        language.tapLanguage(Languages.KO)
        assertTrue(language.done().isEnabled)
        language.done().performClick()

        assertEquals(Languages.KO.ordinal, prefs.getValue("KEY_LANGUAGE_SETTING", -1))
        val restart = next(language, MainActivity::class.java)
        // The restart intent carries CLEAR_TASK, so the old MainActivity task is replaced and not
        // kept underneath.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(language.isFinishing)
        val restarted = launch<MainActivity>(restart).get()
        assertTrue(restarted.findViewById<BottomNavigationView>(R.id.bottomNavigation).menu.findItem(R.id.menu_settings).isChecked)
        assertTrue(restarted.supportFragmentManager.fragments.single { it.isVisible } is KST01SettingsFragment)
        // The locale string resolves to Korean's country value, which shows that the restarted
        // activity loads its resources in the saved language.
        assertEquals(Languages.KO.country, restarted.getString(R.string.locale))
    }

    @Test
    fun doneWithTheSavedLanguageClosesWithoutRestart() {
        // The test reads whatever language the providers stored, so it holds for any default.
        val saved = prefs.getValue("KEY_LANGUAGE_SETTING", -1)
        val language = launch<KML001SettingLanguageActivity>(Intent(app, KML001SettingLanguageActivity::class.java)).get()
        language.tapLanguage(Languages.values()[saved])
        assertFalse(language.done().isEnabled)
        // Going to JP and back to the saved entry must leave the screen on the no-change path when
        // Done is tapped.
        language.tapLanguage(Languages.JP)
        language.tapLanguage(Languages.values()[saved])
        language.done().performClick()
        assertTrue(language.isFinishing)
        // No activity is started at all, only a finish.
        assertNull(shadowOf(language).nextStartedActivity)
        assertEquals(saved, prefs.getValue("KEY_LANGUAGE_SETTING", -1))
    }

    @Test
    fun systemLocaleMapsToItsLanguageOrEnglishUk() {
        // This wraps the lookup so that each case below reads as a tag and the ordinal it should
        // map to.
        fun index(tag: String) = getIndexOfDefaultLanguage(Locale.forLanguageTag(tag))
        assertEquals(Languages.US.ordinal, index("en-US"))
        assertEquals(Languages.UK.ordinal, index("en-AU")) // first entry of the language
        // There is no Canadian French entry, so the language alone picks FR.
        assertEquals(Languages.FR.ordinal, index("fr-CA"))
        assertEquals(Languages.ZH_CN.ordinal, index("zh-CN"))
        assertEquals(Languages.ZH_TW.ordinal, index("zh-HK")) // Chinese without a match: the last zh
        assertEquals(Languages.ZH_CN.ordinal, index("zh-Hans-HK")) // the script decides
        assertEquals(Languages.UK.ordinal, index("sv-SE")) // not offered: entry 0
    }
}
