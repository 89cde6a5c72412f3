/*
 * Robolectric tests for the modes of KST06PassCodeActivity, each passed as a ScreenName name in
 * the EXTRA_TO_SCREEN_NAME extra. The first test turns the passcode switch on in Settings and
 * enters and confirms a code on one instance by passing each next intent to newIntent. It then
 * sends the app to the background long enough that coming back asks for the code, and checks the
 * retry after a wrong code. The second test shows that a mismatched confirmation returns to the
 * create step with a warning and stores nothing. The code is read through prefs under
 * KEY_SETTING_PASS_CODE.
 */
package com.fenbevik.smartdiet.appflow

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.ScreenName
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.views.activities.KST06PassCodeActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 11: passcode created from Settings, then asked when the app comes back. */
@RunWith(RobolectricTestRunner::class)
class PassCodeJobTest {
    @Before
    fun providers() = startProviders()

    /**
     * This returns the mode the next passcode intent asks for.
     */
    private fun mode(intent: Intent) = intent.getStringExtra("EXTRA_TO_SCREEN_NAME")
    /**
     * This is the warning line, which is shown after a wrong or mismatched code.
     */
    private fun remind(activity: KST06PassCodeActivity) = activity.findViewById<TextView>(R.id.tvContentRemind)

    @Test
    fun passcodeSetInSettingsIsAskedOnReturnToTheForeground() {
        val main = mainOnSettings()
        val row = main.get().findViewById<View>(R.id.ctPassCodeSetting)
        // Tapping the switch starts the create step instead of storing anything right away.
        row.findViewById<Switch>(R.id.swEnabled).performClick()

        val create = next(main.get(), KST06PassCodeActivity::class.java)
        assertEquals(ScreenName.CreatePassCodeFromSetting.name, mode(create))
        val setCode = launch<KST06PassCodeActivity>(create)
        // Typing the digits alone moves the screen on, with no button press.
        type(setCode.get(), R.id.edtEnterPassCode, "2468")
        val confirm = next(setCode.get(), KST06PassCodeActivity::class.java)
        assertEquals(ScreenName.ConfirmPassCodeSetting.name, mode(confirm))
        // The confirm step goes to the same instance through newIntent, so the screen changes mode
        // in place.
        setCode.newIntent(confirm)
        type(setCode.get(), R.id.edtEnterPassCode, "2468")
        assertEquals("2468", prefs.getValue("KEY_SETTING_PASS_CODE", ""))
        closeIfFinished(setCode)
        // Pausing and resuming Settings makes it read the stored code again and tick the switch.
        main.pause().resume()
        assertTrue(row.findViewById<Switch>(R.id.swEnabled).isChecked)

        // The app goes to the background (ProcessLifecycleOwner waits 700 ms) and comes back.
        main.pause().stop()
        // One second is more than the 700 ms wait, so the stop counts as leaving the foreground
        // before start brings the app back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.start().resume()
        val ask = next(main.get(), KST06PassCodeActivity::class.java)
        assertEquals(ScreenName.EnterPassWhenOpenApp.name, mode(ask))
        val enter = launch<KST06PassCodeActivity>(ask)
        // The settings title bar is hidden in the open-app mode.
        assertEquals(View.GONE, enter.get().findViewById<View>(R.id.iclTitleSettingPassCode).visibility)
        // Back returns true, so the key is consumed and does not close the open-app screen.
        assertTrue(enter.get().onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))

        // A wrong code is typed first.
        type(enter.get(), R.id.edtEnterPassCode, "1111")
        val retry = next(enter.get(), KST06PassCodeActivity::class.java)
        assertEquals(ScreenName.PassErrorWhenEnterOpenApp.name, mode(retry))
        enter.newIntent(retry)
        assertEquals(View.VISIBLE, remind(enter.get()).visibility)
        assertEquals(app.getString(R.string.ktt05WarningWrongPasscode), remind(enter.get()).text)
        // A wrong code leaves the screen open for another try.
        assertFalse(enter.get().isFinishing)
        type(enter.get(), R.id.edtEnterPassCode, "2468")
        // The stored code closes the screen.
        assertTrue(enter.get().isFinishing)
    }

    @Test
    fun aMismatchedConfirmationReturnsToCreateWithTheWarning() {
        val controller = launch<KST06PassCodeActivity>(
            Intent(app, KST06PassCodeActivity::class.java)
                .putExtra("EXTRA_TO_SCREEN_NAME", ScreenName.CreatePassCodeFromSetting.name)
        )
        val activity = controller.get()
        type(activity, R.id.edtEnterPassCode, "1111")
        // The confirm intent is handed to the same instance.
        controller.newIntent(next(activity, KST06PassCodeActivity::class.java))
        // The title switches to the confirm wording.
        assertEquals(app.getString(R.string.ktt06TitleMessage), activity.findViewById<TextView>(R.id.tvTitleEnterCode).text)
        type(activity, R.id.edtEnterPassCode, "2222")

        // A mismatch starts a new create intent instead of storing the code.
        val back = next(activity, KST06PassCodeActivity::class.java)
        assertEquals(ScreenName.CreatePassCodeFromSetting.name, mode(back))
        controller.newIntent(back)
        assertFalse(activity.isFinishing)
        // The empty default shows that no code was saved.
        assertEquals("", prefs.getValue("KEY_SETTING_PASS_CODE", ""))
        assertEquals(View.VISIBLE, remind(activity).visibility)
        assertEquals(app.getString(R.string.ktt05WarningWrongPasscode), remind(activity).text)
        // The title is back to the create wording.
        assertEquals(app.getString(R.string.ktt05TitleMessage), activity.findViewById<TextView>(R.id.tvTitleEnterCode).text)
        // The next entry starts a new creation.
        type(activity, R.id.edtEnterPassCode, "3333")
        assertEquals(ScreenName.ConfirmPassCodeSetting.name, mode(next(activity, KST06PassCodeActivity::class.java)))
    }
}
