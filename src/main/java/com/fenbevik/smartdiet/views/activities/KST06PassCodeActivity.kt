/*
 * Runs a pass code screen whose mode comes from the "EXTRA_TO_SCREEN_NAME" extra: creating a code,
 * confirming it, or entering it when the app opens. A text watcher on the input field lights one
 * indicator per typed character in llContentPassCode, and the fourth character triggers
 * checkPassCode. Each step relaunches this same activity with SINGLE_TOP and CLEAR_TOP, so
 * onNewIntent receives the next mode and any first entry, then resets the screen. Success either
 * stores the code in PrefUtils and finishes, or finishes with RESULT_OK. mScreenName and
 * mPassCodeConfirm are the state shared by all handlers.
 */
package com.fenbevik.smartdiet.views.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.get

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.ScreenName
import com.fenbevik.smartdiet.model.ThemeColorModel

class KST06PassCodeActivity : BaseActivity() {

    /**
     * First code typed in a create mode, delivered through onNewIntent; while null, the confirm
     * branch of checkPassCode does nothing.
     */
    private var mPassCodeConfirm:String? = null
    /**
     * Mode name compared against ScreenName names everywhere; the empty default matches no branch,
     * so the screen then reacts to no mode.
     */
    private var mScreenName: String? = null
    /**
     * These getters call findViewById on every access rather than caching the view.
     */
    private val ctContentPassCodeSetting: ConstraintLayout get() = findViewById(R.id.ctContentPassCodeSetting)
    private val tvTitleEnterCode: TextView get() = findViewById(R.id.tvTitleEnterCode)
    private val tvContentRemind: TextView get() = findViewById(R.id.tvContentRemind)
    private val llContentPassCode: LinearLayout get() = findViewById(R.id.llContentPassCode)
    private val edtEnterPassCode: EditText get() = findViewById(R.id.edtEnterPassCode)
    private val tvTitleCommon: TextView get() = findViewById(R.id.tvTitleCommon)
    private val leftAction: TextView get() = findViewById(R.id.leftAction)
    private val iclTitleSettingPassCode: View get() = findViewById(R.id.iclTitleSettingPassCode)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_k_s_t06_pass_code)
        mScreenName = intent.getStringExtra("EXTRA_TO_SCREEN_NAME") ?: ""
        initViews()
        initEvents()
    }

    /**
     * Indicator children get the cell background too, so the row blends with its container.
     */
    override fun applyThemeColor(themeColorModel: ThemeColorModel) {
        ctContentPassCodeSetting.setBackgroundColor(themeColorModel.tableView.cellBackgroundColor.color)
        tvTitleEnterCode.setTextColor(themeColorModel.common.textColor.color)
        tvContentRemind.setTextColor(themeColorModel.common.textColor.color)
        llContentPassCode.setBackgroundColor(themeColorModel.tableView.cellBackgroundColor.color)

        llContentPassCode.children.forEach {
            it.setBackgroundColor(themeColorModel.tableView.cellBackgroundColor.color)
        }
    }

    /**
     * Reached when checkPassCode relaunches this activity; mode and first entry are read from the
     * new intent, not from getIntent().
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mPassCodeConfirm = intent?.getStringExtra("PASS_CODE_ENTERED_EXTRAS")
        mScreenName = intent?.getStringExtra("EXTRA_TO_SCREEN_NAME") ?: ""
        // Coming back to a create mode after a confirmation mismatch: input is cleared and the
        // warning is shown with the create title restored.
        if (mScreenName == ScreenName.CreatePassCodeFromTutorial.name || mScreenName == ScreenName.CreatePassCodeFromSetting.name) {
            clearPassCodeWhenBack()
            tvContentRemind.visibility = View.VISIBLE
            tvTitleEnterCode.text = getString(R.string.ktt05TitleMessage)
            tvContentRemind.text = getString(R.string.ktt05WarningWrongPasscode)
        }

        // A wrong code in an entry mode keeps the title and only clears the input and shows the
        // warning.
        if (mScreenName == ScreenName.EnterAgainWhenPassError.name || mScreenName == ScreenName.PassErrorWhenEnterOpenApp.name) {
            clearPassCodeWhenBack()
            tvContentRemind.visibility = View.VISIBLE
            tvContentRemind.text = getString(R.string.ktt05WarningWrongPasscode)
        }
        // Reapplies focus and the per-mode title after the mode changes.
        initViews()
    }

    private fun initEvents() {
        edtEnterPassCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Indicator index follows length: typing "12" lights index 1 and resets index 2;
            // deleting back to "" resets index 0 through the else branch.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    when {
                        // Matched before the range below, so that branch only handles lengths
                        // shorter than four and never touches index 4.
                        s.length == 4 -> {
                            val view = llContentPassCode[s.length - 1]
                            view.findViewById<ImageView>(R.id.imvPassCode).setBackgroundResource(R.drawable.ic_active_pass_code)
                            checkPassCode(s)
                        }
                        s.length in 1..llContentPassCode.childCount -> {
                            val view = llContentPassCode[s.length - 1]
                            view.findViewById<ImageView>(R.id.imvPassCode).setBackgroundResource(R.drawable.ic_active_pass_code)
                            val viewActiveNext = llContentPassCode[s.length]
                            viewActiveNext.findViewById<ImageView>(R.id.imvPassCode).setBackgroundResource(R.drawable.ic_inactive_pass_code)
                        }
                        else -> {
                            val view = llContentPassCode[s.length]
                            view.findViewById<ImageView>(R.id.imvPassCode).setBackgroundResource(R.drawable.ic_inactive_pass_code)
                        }
                    }
                }
            }
        })
    }

    /**
     * The same intent is reused by every branch, and only the extras differ; the CLEAR_TOP and
     * SINGLE_TOP flags route it to this instance's onNewIntent.
     */
    private fun checkPassCode(s: CharSequence) {
        val intent = Intent(this, KST06PassCodeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        when {
            // First entry from the tutorial moves to ConfirmPassCode and carries the typed code
            // along.
            mScreenName == ScreenName.CreatePassCodeFromTutorial.name -> {
                intent.putExtra("EXTRA_TO_SCREEN_NAME", ScreenName.ConfirmPassCode.name)
                intent.putExtra("PASS_CODE_ENTERED_EXTRAS", s.toString())
                startActivity(intent)
            }
            mScreenName == ScreenName.ConfirmPassCode.name || mScreenName == ScreenName.ConfirmPassCodeSetting.name -> {
                if (mPassCodeConfirm != null){
                    // A match stores the first entry, which at this point equals the typed text.
                    if (mPassCodeConfirm == s.toString()) {
                        //save pass code into pref
                        val prefUtils = PrefUtils.getInstance(this)
                        // The same key is read back by the entry branch below.
                        prefUtils.putValue("KEY_SETTING_PASS_CODE", mPassCodeConfirm!!)
                        finish()
                    } else {
                        // A mismatch returns to the create mode matching this confirm mode, so the
                        // user starts over.
                        if (mScreenName == ScreenName.ConfirmPassCode.name) intent.putExtra("EXTRA_TO_SCREEN_NAME", ScreenName.CreatePassCodeFromTutorial.name)
                        else intent.putExtra("EXTRA_TO_SCREEN_NAME", ScreenName.CreatePassCodeFromSetting.name)
                        startActivity(intent)
                    }
                }

            }
            // The settings path mirrors the tutorial path but confirms under
            // ConfirmPassCodeSetting.
            mScreenName == ScreenName.CreatePassCodeFromSetting.name -> {
                intent.putExtra("EXTRA_TO_SCREEN_NAME", ScreenName.ConfirmPassCodeSetting.name)
                intent.putExtra("PASS_CODE_ENTERED_EXTRAS", s.toString())
                startActivity(intent)
            }
            // Entry modes compare against the stored code; the two error modes reuse the same
            // check.
            mScreenName == ScreenName.EnterPassWhenOpenApp.name || mScreenName == ScreenName.EnterAgainWhenPassError.name
                    || mScreenName == ScreenName.PassErrorWhenEnterOpenApp.name-> {
                val prefUtils = PrefUtils.getInstance(this)
                val passCode = prefUtils.getValue("KEY_SETTING_PASS_CODE", "")
                if (passCode == s.toString()) {
                    val imm:InputMethodManager  = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Toggles the soft keyboard before the screen closes.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                    setResult(RESULT_OK)
                    finish()
                } else {
                    // The first failure on app open switches to PassErrorWhenEnterOpenApp, so
                    // onNewIntent shows the warning and Back stays blocked; other modes keep their
                    // name.
                    mScreenName = if (mScreenName == ScreenName.EnterPassWhenOpenApp.name) ScreenName.PassErrorWhenEnterOpenApp.name else mScreenName
                    intent.putExtra("EXTRA_TO_SCREEN_NAME", mScreenName)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Called from onCreate and onNewIntent; focusing the field keeps keystrokes flowing into the
     * watcher.
     */
    private fun initViews() {
        edtEnterPassCode.requestFocus()
        if (mScreenName == ScreenName.CreatePassCodeFromTutorial.name || mScreenName == ScreenName.CreatePassCodeFromSetting.name) {
            tvTitleCommon.text = getString(R.string.ktt05Title)
            leftAction.visibility = View.VISIBLE
        }
        else if (mScreenName == ScreenName.ConfirmPassCode.name || mScreenName == ScreenName.ConfirmPassCodeSetting.name) {
            tvTitleCommon.text = getString(R.string.ktt06Title)
            tvTitleEnterCode.text = getString(R.string.ktt06TitleMessage)
            tvContentRemind.visibility = View.GONE
            // Confirmation must start empty even though the previous four characters are still in
            // the field.
            clearPassCodeWhenBack()
        } else if (mScreenName == ScreenName.EnterPassWhenOpenApp.name) {
            // On app open the title bar is hidden and the warning keeps its space but stays
            // invisible.
            iclTitleSettingPassCode.visibility = View.GONE
            tvContentRemind.visibility = View.INVISIBLE
        }
    }

    private fun clearPassCodeWhenBack() {
        // Clearing the text fires onTextChanged with length 0, which resets index 0 before the
        // loop resets the rest.
        edtEnterPassCode.setText(null)
        llContentPassCode.children.forEach {
            it.findViewById<ImageView>(R.id.imvPassCode).setBackgroundResource(R.drawable.ic_inactive_pass_code)
        }
    }

    /**
     * EnterAgainWhenPassError is not in the blocked set, so Back still works there; other keys
     * always go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is swallowed while the app-open pass code is required
        return if ((mScreenName == ScreenName.EnterPassWhenOpenApp.name || mScreenName == ScreenName.PassErrorWhenEnterOpenApp.name) && keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }
}
