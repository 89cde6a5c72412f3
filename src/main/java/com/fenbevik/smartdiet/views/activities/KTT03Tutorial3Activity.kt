/*
 * Third tutorial screen: the user picks whether body-fat percentage is recorded, sets a daily
 * reminder time and turns a passcode on or off, then the choices are saved and the main screen
 * opens. Switch callbacks on three CustomItemSelect rows update activity fields. The reminder row
 * opens a picker screen, and its result comes back through onActivityResult into
 * mTimeReminderValue. Tapping complete schedules a daily ReminderWorker under the unique name
 * "WORK_NAME" when a time is held, writes preferences, marks the tutorial done and replaces the
 * task with MainActivity. Passcode state is re-read from preferences on each resume.
 */
package com.fenbevik.smartdiet.views.activities

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.view.children
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.ScreenName
import com.fenbevik.smartdiet.data.worker.ReminderWorker
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.viewmodels.Tutorial03ViewModel
import com.fenbevik.smartdiet.views.settings.CustomItemSelect
import java.util.concurrent.TimeUnit

class KTT03Tutorial3Activity : BaseActivity(), View.OnClickListener {
    /**
     * Null means no time was picked during this visit, an empty string means the reminder was
     * switched off, and anything else is the time string returned by the picker.
     */
    private var mTimeReminderValue: String? = null

    companion object {
        /**
         * Matched in onActivityResult to recognise the reminder picker's result.
         */
        const val REQUEST_CODE_TIME_REMINDER = 100
    }

    var workManager: WorkManager? = null
    private lateinit var mTutorial03ViewModel: Tutorial03ViewModel
    /**
     * The initial true is overwritten from preferences in initViews; the value is saved only when
     * complete is tapped.
     */
    private var mIsRecordPercentFat: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_k_t_t03_tutorial3)
        workManager = WorkManager.getInstance(this)
        mTutorial03ViewModel = Tutorial03ViewModel(application)
        initViews()
        initEvents()
        handleCompleteSettings()
    }

    override fun applyThemeColor(themeColorModel: ThemeColorModel) {
        val llContainerTutorial03 = findViewById<LinearLayout>(R.id.llContainerTutorial03)
        // Only direct children that are CustomItemSelect get the theme; other children keep their
        // look.
        llContainerTutorial03.children.forEach {
            if (it is CustomItemSelect) {
                it.applyTheme(themeColorModel)
            }
        }
    }

    private fun handleCompleteSettings() {
        findViewById<CustomItemSelect>(R.id.ctRecordBody).setSwipeCallBack {
            mIsRecordPercentFat = it
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_TIME_REMINDER -> {
                // On RESULT_OK the value text is shown even if the extra is missing. When it is
                // present, the time is stored, the row is switched on and the string is handed to
                // the view model, whose initDelayTimeReminder later supplies the first delay.
                if (resultCode == RESULT_OK) {
                    val timeReminderValue = data?.getStringExtra("EXTRA_VALUE_TIME_REMINDER")

                    findViewById<CustomItemSelect>(R.id.ctReminder).setVisibilityTextViewValue(true)
                    timeReminderValue?.let {
                        findViewById<CustomItemSelect>(R.id.ctReminder).setValue(it)
                        mTimeReminderValue = it
                        findViewById<CustomItemSelect>(R.id.ctReminder).setSwitchStatus(true)
                        mTutorial03ViewModel.convertStringToCalendar(it)
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initEvents() {
        findViewById<Button>(R.id.btnSettingsComplete).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnBackCommon).setOnClickListener(this)
        // Switching off cancels any scheduled "WORK_NAME" work at once, before complete is
        // pressed.
        findViewById<CustomItemSelect>(R.id.ctReminder).setSwipeCallBack {
            if (it) {
                val intent = Intent(this, KTT04ReminderSettingActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE_TIME_REMINDER)
            } else {
                mTimeReminderValue = ""
                findViewById<CustomItemSelect>(R.id.ctReminder).setVisibilityTextViewValue(false)
                workManager?.cancelUniqueWork("WORK_NAME")
            }
        }

        findViewById<CustomItemSelect>(R.id.ctPassCode).setSwipeCallBack {
            if (it) {
                val intent = Intent(this, KST06PassCodeActivity::class.java)
                intent.putExtra(
                    "EXTRA_TO_SCREEN_NAME",
                    ScreenName.CreatePassCodeFromTutorial.name
                )
                startActivity(intent)
            } else {
                // An empty stored passcode is what initStatusPassCode reads as disabled.
                PrefUtils.getInstance(this).putValue("KEY_SETTING_PASS_CODE", "")
            }
        }

    }

    private fun initViews() {
        mIsRecordPercentFat = PrefUtils.getInstance(this).getValue("KEY_RECORDED_PERCENT_BODY_FAT", true)
        findViewById<CustomItemSelect>(R.id.ctRecordBody).setSwitchStatus(mIsRecordPercentFat)
        initStatusPassCode()
        findViewById<CustomItemSelect>(R.id.ctRecordBody).setSwitchStatus(mIsRecordPercentFat)
        findViewById<CustomItemSelect>(R.id.ctRecordBody).findViewById<TextView>(R.id.tvTitle).setTypeface(null, Typeface.BOLD)
        findViewById<CustomItemSelect>(R.id.ctPassCode).findViewById<TextView>(R.id.tvTitle).setTypeface(null, Typeface.BOLD)
        findViewById<CustomItemSelect>(R.id.ctReminder).findViewById<TextView>(R.id.tvTitle).setTypeface(null, Typeface.BOLD)
        findViewById<TextView>(R.id.tvTitleCommon).text = getString(R.string.ktt03Title)
    }

    private fun initStatusPassCode() {
        val passCode = PrefUtils.getInstance(this).getValue("KEY_SETTING_PASS_CODE", "")
        // The switch is checked only when a non-empty passcode is stored.
        findViewById<CustomItemSelect>(R.id.ctPassCode).findViewById<Switch>(R.id.swEnabled).isChecked = !passCode.isNullOrEmpty()
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.btnSettingsComplete -> {
                // Scheduling runs before the preferences are written and reads the same
                // mTimeReminderValue.
                initRequestReminder()
                PrefUtils.getInstance(this).putValue("KEY_RECORDED_PERCENT_BODY_FAT", mIsRecordPercentFat)
                // An empty string is saved too, so switching the reminder off overwrites an
                // earlier stored time, while null leaves the stored value untouched.
                if (mTimeReminderValue != null) {
                    PrefUtils.getInstance(this).putValue("KEY_VALUE_SETTING_REMINDERS", mTimeReminderValue!!)
                }

                PrefUtils.getInstance(this).putValue("PREF_TUTORIAL_IS_DONE", true)
                val intent = Intent(this, MainActivity::class.java)
                // Together with NEW_TASK this clears the task, so Back from MainActivity cannot
                // return to the tutorial.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }
        }
    }

    private fun initRequestReminder() {
        // An empty value means the reminder was switched off
        if (!mTimeReminderValue.isNullOrEmpty()) {
            // The period is one day. For example, if the view model returns 3,600,000 ms, the
            // first run comes about an hour later and then roughly every 24 hours. REPLACE drops
            // any earlier "WORK_NAME" schedule.
            val periodWorkRequest =
                PeriodicWorkRequest.Builder(ReminderWorker::class.java, TimeUnit.DAYS.toMillis(1), TimeUnit.MILLISECONDS)
                    .setInitialDelay(mTutorial03ViewModel.initDelayTimeReminder(), TimeUnit.MILLISECONDS).build()

            workManager?.enqueueUniquePeriodicWork(
                "WORK_NAME",
                ExistingPeriodicWorkPolicy.REPLACE,
                periodWorkRequest
            )
        }
    }

    override fun onResume() {
        initStatusPassCode()
        // When returning from the picker, onResume runs after onActivityResult, so a picked time
        // is already held here. If the picker was cancelled, nothing is held and the reminder
        // switch is turned back off.
        if (mTimeReminderValue.isNullOrEmpty()) {
            findViewById<CustomItemSelect>(R.id.ctReminder).setSwitchStatus(false)
        }
        super.onResume()
    }
}
