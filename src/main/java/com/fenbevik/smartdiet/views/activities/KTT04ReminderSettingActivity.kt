/*
 * Lets the user pick an hour and a minute on two NumberPickers, copies each value into four
 * single-digit TextViews, and on the button press returns those digits as an "HH:MM" result before
 * finishing. onCreate sets the layout first, because every later step finds its views through
 * findViewById, and then runs initViews, initEvents and initNumberPicker in that order. The digit
 * TextViews are the shared state: the picker setup and onValueChange write them, and onClick reads
 * them back. applyThemeColor recolors the screen, and only the dark stylish black theme makes the
 * picker text white.
 */
package com.fenbevik.smartdiet.views.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.VALUE_DEFAULT_HOUR_TIME_PICKER
import com.fenbevik.smartdiet.common.VALUE_DEFAULT_MINUTES_TIME_PICKER
import com.fenbevik.smartdiet.common.VALUE_MAX_HOUR_TIME_PICKER
import com.fenbevik.smartdiet.common.VALUE_MAX_MINUTES_TIME_PICKER
import com.fenbevik.smartdiet.common.VALUE_MIN_HOUR_TIME_PICKER
import com.fenbevik.smartdiet.common.VALUE_MIN_MINUTES_TIME_PICKER
import com.fenbevik.smartdiet.common.setColor
import com.fenbevik.smartdiet.common.setEnable
import com.fenbevik.smartdiet.model.ThemeColorModel

class KTT04ReminderSettingActivity : BaseActivity(), NumberPicker.OnValueChangeListener {
    private var mScreenName = ""

    companion object {
        /**
         * Key under which onClick hands the "HH:MM" string back to the calling activity.
         */
        const val EXTRA_VALUE_TIME_REMINDER = "EXTRA_VALUE_TIME_REMINDER"
    }

    override fun applyThemeColor(themeColorModel: ThemeColorModel) {
        findViewById<ConstraintLayout>(R.id.ctContentReminder).setBackgroundColor(themeColorModel.tableView.cellBackgroundColor.color)
        findViewById<LinearLayout>(R.id.llContentSetTimeReminder).setBackgroundColor(themeColorModel.tableView.cellBackgroundColor.color)
        findViewById<Button>(R.id.btnSettingReminder).background.setColor(themeColorModel.button.submitButtonBackGround.color)
        findViewById<Button>(R.id.btnSettingReminder).setTextColor(themeColorModel.common.buttonTitleColor.color)
        findViewById<TextView>(R.id.tvTimeReminder).setTextColor(themeColorModel.common.textColor.color)

        // The white color is resolved on every call, but it is applied only in the dark stylish
        // black branch, so the pickers keep their layout colors in other themes.
        val numberPickerTextColor = ContextCompat.getColor(this, R.color.colorWhite)
        if (themeColorModel.isDarkStylishBlack()) {
            findViewById<TextView>(R.id.tvColonDots).setTextColor(themeColorModel.common.textColor.color)
            // NumberPicker.textColor can be set directly only from API 29 (Q); older devices go
            // through the extension below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                findViewById<NumberPicker>(R.id.npMinutes).textColor = numberPickerTextColor
                findViewById<NumberPicker>(R.id.npHour).textColor = numberPickerTextColor
            } else {
                findViewById<NumberPicker>(R.id.npMinutes).setNumberPickerTextColor(numberPickerTextColor)
                findViewById<NumberPicker>(R.id.npHour).setNumberPickerTextColor(numberPickerTextColor)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_k_t_t04_reminder_setting)
        // An intent without this extra leaves an empty string rather than null.
        mScreenName = intent.getStringExtra("EXTRA_TO_SCREEN_NAME") ?: ""

        initViews()
        initEvents()
        initNumberPicker()
    }

    /**
     * Each setup sets the range and the default, writes the digit views, and then attaches the
     * listener, so the digits show the defaults before the user scrolls.
     */
    private fun initNumberPicker() {
        this.setValueNumberPickerHours()
        this.setValueNumberPickerMinutes()
    }

    // Below API 29 the wheel paint is only reachable through reflection
    private fun NumberPicker.setNumberPickerTextColor(color: Int) {
        val paintField = this.javaClass.getDeclaredField("mSelectorWheelPaint")
        // isAccessible lifts the private access check so that get can return the Paint the wheel
        // items are drawn with.
        paintField.isAccessible = true
        val wheelPaint = (paintField.get(this) as Paint)
        wheelPaint.color = color

        // The centred value is shown by an EditText child with its own text color, so changing the
        // paint alone would not recolor it.
        children.forEach {
            if (it is EditText) {
                it.setTextColor(color)
            }
        }
        // Changing the Paint color does not trigger a redraw by itself.
        invalidate()
    }

    private fun setValueNumberPickerMinutes() {
        findViewById<NumberPicker>(R.id.npMinutes).minValue = VALUE_MIN_MINUTES_TIME_PICKER
        findViewById<NumberPicker>(R.id.npMinutes).maxValue = VALUE_MAX_MINUTES_TIME_PICKER
        findViewById<NumberPicker>(R.id.npMinutes).value = VALUE_DEFAULT_MINUTES_TIME_PICKER
        // The formatter pads the wheel labels to two digits, so 5 is shown as "05".
        findViewById<NumberPicker>(R.id.npMinutes).setFormatter { valuePicker ->
            String.format(
                "%02d",
                valuePicker
            )
        }
        // The value is padded the same way because setValueMinutesToTextView splits its argument
        // into exactly two characters.
        this.setValueMinutesToTextView(String.format("%02d", findViewById<NumberPicker>(R.id.npMinutes).value))
        // From here on, user scrolls go through onValueChange, which refreshes the two minute
        // digits.
        findViewById<NumberPicker>(R.id.npMinutes).setOnValueChangedListener(this)
    }

    private fun setValueNumberPickerHours() {
        findViewById<NumberPicker>(R.id.npHour).maxValue = VALUE_MAX_HOUR_TIME_PICKER
        findViewById<NumberPicker>(R.id.npHour).minValue = VALUE_MIN_HOUR_TIME_PICKER
        // The hour picker has no formatter, so 7 appears as "7" on the wheel, while
        // setValueHoursToTextView shows "0" and "7".
        findViewById<NumberPicker>(R.id.npHour).value = VALUE_DEFAULT_HOUR_TIME_PICKER
        this.setValueHoursToTextView(findViewById<NumberPicker>(R.id.npHour).value.toString())
        findViewById<NumberPicker>(R.id.npHour).setOnValueChangedListener(this)
    }

    private fun initEvents() {
        // Clicks reach this class's onClick, which calls the base onClick before handling the
        // button.
        findViewById<Button>(R.id.btnSettingReminder).setOnClickListener(this)
    }

    private fun initViews() {
        findViewById<Button>(R.id.btnSettingReminder).setEnable(
            true,
            ContextCompat.getColor(this, R.color.colorPinkDark)
        )
        findViewById<TextView>(R.id.tvTitleCommon).text = getString(R.string.ktt04Title)
    }

    /**
     * The old value is not used. A null picker matches no branch, so nothing changes.
     */
    override fun onValueChange(picker: NumberPicker?, oldVal: Int, valueChanged: Int) {
        // Hours are passed unpadded and padded later; minutes are padded here, so 7 becomes "07"
        // and is split into "0" and "7".
        when (picker?.id) {
            R.id.npHour -> {
                this.setValueHoursToTextView(valueChanged.toString())
            }
            R.id.npMinutes -> {
                this.setValueMinutesToTextView(String.format("%02d", valueChanged))
            }
        }
    }

    private fun setValueMinutesToTextView(valueMinutes: String) {
        // The argument needs at least two characters, and only the first two are used: "45" gives
        // "4" and "5".
        findViewById<TextView>(R.id.tvMinutesFirst).text = valueMinutes.substring(0,1)
        findViewById<TextView>(R.id.tvMinutesSecond).text = valueMinutes.substring(1,2)
    }

    private fun setValueHoursToTextView(valueHour: String) {
        // A single digit gets a leading "0" ("9" becomes "0" and "9"), two digits are split ("14"
        // becomes "1" and "4"), and an empty string matches neither branch, so the views stay as
        // they were.
        if (valueHour.length == 1) {
            findViewById<TextView>(R.id.tvHourFirst).text = "0"
            findViewById<TextView>(R.id.tvHourSecond).text = valueHour
        }
        if (valueHour.length > 1) {
            findViewById<TextView>(R.id.tvHourFirst).text = valueHour.substring(0,1)
            findViewById<TextView>(R.id.tvHourSecond).text = valueHour.substring(1,2)
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.btnSettingReminder -> {
                // The result is read back from the digit views, not the pickers, so it matches
                // what is on screen: "0", "7", "0", "5" gives "07:05".
                val hourFirst = findViewById<TextView>(R.id.tvHourFirst).text.toString()
                val hourSecond = findViewById<TextView>(R.id.tvHourSecond).text.toString()
                val minutesFirst = findViewById<TextView>(R.id.tvMinutesFirst).text.toString()
                val minutesSecond = findViewById<TextView>(R.id.tvMinutesSecond).text.toString()
                val returnValue = hourFirst + hourSecond + ":" + minutesFirst + minutesSecond
                val intent = Intent()
                intent.putExtra(EXTRA_VALUE_TIME_REMINDER, returnValue)
                // The caller gets RESULT_OK with the string under EXTRA_VALUE_TIME_REMINDER; any
                // other clicked id gets only the base handling.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}
