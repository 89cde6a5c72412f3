/*
 * At startup this writes first-install defaults, registers a process lifecycle observer and
 * initializes the date-time library. The observer flips isAppOnForeground, and each switch to true
 * shows the pass code screen when a pass code is stored. First-install defaults take a language
 * index from the system locale and turn analytics sharing on only for listed countries.
 */
package com.fenbevik.smartdiet.app

import android.app.Application
import android.content.Intent
import androidx.lifecycle.ProcessLifecycleOwner
import com.jakewharton.threetenabp.AndroidThreeTen
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.ScreenName
import com.fenbevik.smartdiet.common.Languages
import com.fenbevik.smartdiet.common.getCurrentLocaleSetting
import com.fenbevik.smartdiet.common.getIndexOfDefaultLanguage
import com.fenbevik.smartdiet.common.getSystemLocale
import com.fenbevik.smartdiet.views.activities.KST06PassCodeActivity

class SmartDietApplication : Application() {
    /**
     * The setter runs on every assignment, but only a change to true triggers the pass code check;
     * going to the background does nothing more.
     */
    var isAppOnForeground = false
        set(value) {
            field = value
            if (value) {
                checkPassCode()
            }
        }

    private fun checkPassCode() {
        // Any non-empty stored pass code leads to the lock screen; a missing key reads as the
        // empty default and skips it.
        if (PrefUtils.getInstance(this).getValue("KEY_SETTING_PASS_CODE", "").isNotEmpty()) {
            val intent = Intent(this, KST06PassCodeActivity::class.java)
            intent.putExtra("EXTRA_TO_SCREEN_NAME", ScreenName.EnterPassWhenOpenApp.name)
            // Started from the application context rather than an activity, so the new-task flag
            // is required.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    override fun onCreate() {
        super.onCreate()

        initSettings()
        setAppLifeCycleObserver()
        AndroidThreeTen.init(this.applicationContext)
    }

    private fun initSettings() {
        // Reads true when the key is absent, so defaults are written only once before the flag is
        // stored as false.
        if (PrefUtils.getInstance(this).getValue("KEY_IS_FIRST_INSTALL", true)) {
            initDefaultSettings()
            PrefUtils.getInstance(this).putValue("KEY_IS_FIRST_INSTALL", false)

            PrefUtils.getInstance(this).putValue("KEY_SHOW_DIALOG_ANALYTICS", false)
        }
    }

    private fun initDefaultSettings() {
        PrefUtils.getInstance(this).putValue(
            "KEY_LANGUAGE_SETTING",
            getIndexOfDefaultLanguage(getSystemLocale())
        )
        val listLanguageAllowAnalytics = arrayListOf(
            Languages.JP.country,
            Languages.US.country,
            Languages.KO.country,
            Languages.VI.country,
            Languages.ZH_CN.country,
            Languages.ZH_TW.country,
            Languages.PT.country,
            Languages.RU.country,
            Languages.ES.country,
            Languages.MS.country,
            Languages.TH.country,
            Languages.ID.country
        )
        // Analytics sharing is stored as true only when the current locale's country is one of the
        // twelve listed.
        PrefUtils.getInstance(this)
            .putValue(
                "KEY_SHARE_ANALYTICS",
                listLanguageAllowAnalytics.contains(getCurrentLocaleSetting().country)
            )
    }

    private fun setAppLifeCycleObserver() {
        val appLifeCycleObserver = AppLifecycleObserver(this)
        val processLifecycleOwner = ProcessLifecycleOwner.get()
        processLifecycleOwner.lifecycle.addObserver(appLifeCycleObserver)
    }
}
