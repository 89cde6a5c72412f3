/*
 * Runs at app start. If a pass code is stored, it opens the pass-code screen for a result and
 * waits. Otherwise, or once that screen returns RESULT_OK, it opens the tutorial or MainActivity
 * depending on a stored tutorial flag, then finishes itself. Any other result finishes Splash
 * without opening a screen.
 */
package com.fenbevik.smartdiet.views.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.ScreenName

/*
* スタート画面
*
* */
class SplashActivity : AppCompatActivity() {
    companion object {
        const val REQUEST_CODE_PASSCODE = 100
    }

    private var mPrefUtils: PrefUtils? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context: Context = this
        mPrefUtils = PrefUtils.getInstance(context)
        // A missing key comes back as the empty default, so the app skips the pass-code screen and
        // routes straight away.
        val passCode = PrefUtils.getInstance(context).getValue("KEY_SETTING_PASS_CODE", "")
        if (passCode.isNotEmpty()) {
            val intent = Intent(context, KST06PassCodeActivity::class.java)
            intent.putExtra("EXTRA_TO_SCREEN_NAME", ScreenName.EnterPassWhenOpenApp.name)
            // Re-created (the device turned on the passcode screen), Splash still waits for the one
            // it opened.
            if (savedInstanceState == null) startActivityForResult(intent, REQUEST_CODE_PASSCODE)
        } else {
            checkStartTutorialOrMainActivity()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PASSCODE) {
            // Only the right code answers RESULT_OK: a screen left without it opens nothing.
            if (resultCode == RESULT_OK) checkStartTutorialOrMainActivity(true) else finish()
        }
    }

    private fun checkStartTutorialOrMainActivity(isPassCode: Boolean = false) {
        // This is null if mPrefUtils is null; any value other than true, null included, opens the
        // tutorial.
        val tutorialDone = mPrefUtils?.getValue("PREF_TUTORIAL_IS_DONE", false)
        val intent = if (tutorialDone != true) {
            Intent(this, KTT01Tutorial1Activity::class.java)
        } else {
            Intent(this, MainActivity::class.java)
        }
        // After a pass-code result, Splash finishes before starting the next screen; on the direct
        // path it starts the next screen first and then finishes.
        if (isPassCode) {
            finish()
            startActivity(intent)
        } else {
            startActivity(intent)
            finish()
        }
    }
}
