package com.fenbevik.smartdiet

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.fenbevik.smartdiet.common.Languages
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.support.startProviders
import com.fenbevik.smartdiet.views.activities.SplashActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): starts the app as the launcher does, follows SplashActivity to
 * the screen it opens, prints that screen's name and saves a PNG of it under target/.
 * -Dsmartdiet.tutorialDone=true stores PREF_TUTORIAL_IS_DONE first, as after the tutorial;
 * -Dsmartdiet.language=JP picks a Languages entry and -Dsmartdiet.holidayBaseUrl points the holiday
 * list at a server on this machine (stubs/holidays/HolidayServer.kt).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        startProviders()
        if (System.getProperty("smartdiet.tutorialDone") == "true") {
            PrefUtils.getInstance(app).putValue("PREF_TUTORIAL_IS_DONE", true)
        }
        System.getProperty("smartdiet.holidayBaseUrl")?.let { PrefUtils.getInstance(app).putValue("KEY_HOLIDAY_BASE_URL", it) }
        System.getProperty("smartdiet.language")?.let { PrefUtils.getInstance(app).putValue("KEY_LANGUAGE_SETTING", Languages.valueOf(it).ordinal) }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next: Intent = shadowOf(splash).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(next.component!!.className) as Class<AppCompatActivity>
        val activity = Robolectric.buildActivity(cls, next).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.supportFragmentManager.fragments.firstOrNull { it.isVisible }
        println("Started: ${cls.simpleName}" + (shown?.let { " showing ${it.javaClass.simpleName}" } ?: ""))
        val root = activity.window.decorView
        root.measure(
            android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-${cls.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved: ${file.path}")
    }
}
