/*
 * Robolectric tests for how SplashActivity picks the first screen. On a fresh install it opens the
 * first tutorial screen, with the install defaults already stored. After the tutorial it opens
 * MainActivity on the Input tab. With a stored passcode it asks KST06PassCodeActivity for a result
 * before deciding. passcodeAtOpen builds that last case and returns the Splash controller, the
 * passcode activity and the request code, which deliverResult uses to pass the passcode screen's
 * result back to Splash. The two passcode tests differ only in whether the code is typed before
 * the result arrives.
 */
package com.fenbevik.smartdiet.appflow

import android.app.Activity
import android.widget.TextView
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.Languages
import com.fenbevik.smartdiet.common.ScreenName
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.views.activities.KST06PassCodeActivity
import com.fenbevik.smartdiet.views.activities.KTT01Tutorial1Activity
import com.fenbevik.smartdiet.views.activities.MainActivity
import com.fenbevik.smartdiet.views.activities.SplashActivity
import com.fenbevik.smartdiet.views.fragment.KIP01InputFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Job 1: the launcher starts SplashActivity, which picks the first screen. */
@RunWith(RobolectricTestRunner::class)
class StartJobTest {
    @Before
    fun providers() = startProviders()

    /**
     * Setup runs Splash through creation, which is when it starts its next screen.
     */
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun freshInstallStoresDefaultsAndOpensTheTutorial() {
        // SmartDietApplication's first-install defaults (Robolectric's system locale is en-US).
        assertFalse(prefs.getValue("KEY_IS_FIRST_INSTALL", true))
        // The language is US because the system locale is en-US.
        assertEquals(Languages.US.ordinal, prefs.getValue("KEY_LANGUAGE_SETTING", -1))
        // Each default given to getValue is the opposite of the expected value, so these checks
        // pass only if the key was actually written.
        assertTrue(prefs.getValue("KEY_SHARE_ANALYTICS", false))
        assertFalse(prefs.getValue("KEY_SHOW_DIALOG_ANALYTICS", true))

        val splash = splash()
        val tutorial = launch<KTT01Tutorial1Activity>(next(splash, KTT01Tutorial1Activity::class.java)).get()
        // Splash finishes once it has handed off to the tutorial.
        assertTrue(splash.isFinishing)
        assertEquals(app.getString(R.string.ktt01Title), tutorial.findViewById<TextView>(R.id.tvTitleCommon).text)
    }

    @Test
    fun afterTheTutorialMainOpensOnTheInputTab() {
        // This flag sends Splash past the tutorial.
        prefs.putValue("PREF_TUTORIAL_IS_DONE", true)
        val screen = launch<MainActivity>(next(splash(), MainActivity::class.java))
        val main = screen.get()
        assertEquals(R.id.menu_input, main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId)
        // Exactly one fragment is visible, and it is the Input tab.
        assertTrue(main.supportFragmentManager.fragments.single { it.isVisible } is KIP01InputFragment)
        // A rotation builds the tabs again, with no restored tab left under them.
        screen.recreate()
        idle()
        // single() without a filter fails if any second fragment exists, so this catches a
        // restored copy left next to the rebuilt tab.
        assertTrue(screen.get().supportFragmentManager.fragments.single() is KIP01InputFragment)
    }

    /** The app opened with a stored passcode: Splash, the passcode screen on top of it, and Splash's request code. */
    private fun passcodeAtOpen(): Triple<ActivityController<SplashActivity>, Activity, Int> {
        // The tutorial is marked done so that only the passcode decides what Splash opens.
        prefs.putValue("PREF_TUTORIAL_IS_DONE", true)
        prefs.putValue("KEY_SETTING_PASS_CODE", "2580")
        val launcher = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = launcher.get()
        // Splash asks for a result; the process start (AppLifecycleObserver) asks as well.
        val ask = generateSequence { shadowOf(splash).nextStartedActivityForResult }.single { it.requestCode >= 0 }
        assertEquals(KST06PassCodeActivity::class.java.name, ask.intent.component?.className)
        assertEquals(ScreenName.EnterPassWhenOpenApp.name, ask.intent.getStringExtra("EXTRA_TO_SCREEN_NAME"))
        // Splash stays open to receive the result.
        assertFalse(splash.isFinishing)
        val stack = mutableListOf<ActivityController<out Activity>>(launcher)
        deliverStarts(stack)
        assertEquals(listOf(SplashActivity::class.java, KST06PassCodeActivity::class.java), stack.map { it.get().javaClass })
        // The request code is kept so the result can be delivered under it later.
        return Triple(launcher, stack.last().get(), ask.requestCode)
    }

    /**
     * This passes the passcode screen's recorded result code and data to Splash's onActivityResult
     * under the original request code.
     */
    private fun deliverResult(splash: SplashActivity, passCode: Activity, requestCode: Int) =
        shadowOf(splash).callOnActivityResult(requestCode, shadowOf(passCode).resultCode, shadowOf(passCode).resultIntent)

    @Test
    fun aStoredPasscodeIsAskedOnceBeforeMain() {
        val (launcher, passCode, requestCode) = passcodeAtOpen()
        // The matching code finishes the passcode screen.
        type(passCode, R.id.edtEnterPassCode, "2580")
        assertTrue(passCode.isFinishing)
        // Splash comes back re-created (the device was turned on the passcode screen): no second ask.
        launcher.recreate()
        val splash = launcher.get()
        // The recreated Splash records no start that asks for a result.
        assertTrue(generateSequence { shadowOf(splash).nextStartedActivityForResult }.none { it.requestCode >= 0 })
        deliverResult(splash, passCode, requestCode)
        // The result alone leads Splash on to MainActivity.
        next(splash, MainActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aPasscodeScreenClosedWithoutTheCodeOpensNoScreen() {
        val (launcher, passCode, requestCode) = passcodeAtOpen()
        val splash = launcher.get()
        // The screen is closed without any code being typed.
        passCode.finish()
        deliverResult(splash, passCode, requestCode)
        // No screen is opened, and Splash finishes as well.
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(splash.isFinishing)
    }
}
