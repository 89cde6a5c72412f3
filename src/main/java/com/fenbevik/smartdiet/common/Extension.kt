/*
 * Extension helpers for the diet app turn stored values into display text and apply
 * screen-relative sizes and theme-based states to views. The weight, height and BMI helpers read
 * the unit settings from PrefUtils ("KEY_UNIT_WEIGHT", "KEY_UNIT_HEIGHT",
 * "KEY_SETTING_HEIGHT_INPUT") on every call, so a changed setting shows up on the next call
 * without caching. Numbers usually end in getCorrectDisplayFormat, and missing data gives the
 * placeholder "--.--". The calendar sizing helpers share one row height, a seventh of the screen
 * width times 1.5, so cells, stamps and the swipe view stay in proportion.
 */
package com.fenbevik.smartdiet.common

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.data.source.DataInputEntity
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.views.activities.BaseActivity
import com.fenbevik.smartdiet.views.calendar.DayOfMonth

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

import kotlin.math.absoluteValue

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/**
 * Set color of drawable depending on its type
 * @param color
 */
fun Drawable.setColor(color: Int) {
    // The when has no else branch, so drawables of any other type are left unchanged without an
    // error.
    when (this) {
        is ShapeDrawable -> this.paint.color = color
        is GradientDrawable -> this.setColor(color)
        is ColorDrawable -> this.color = color
    }
}

/**
 * Get formating month year of current locale
 * @param monthYear
 */
fun Fragment.getFormatMonthYear(monthYear: YearMonth): String {
    // requireContext throws if the fragment is not attached, so call this only while it is
    // attached.
    val locale    = requireContext().resources.getString(R.string.locale)
    val formatVal =
        if (locale == Languages.JP.country || locale == Languages.ZH_CN.country || locale == Languages.ZH_TW.country || locale == Languages.KO.country) {
            // For these locales the pattern is built from the localized year and month suffix
            // strings, with "y" and "M" as tokens to be replaced.
            String.format(
                    "y%sM%s",
                    requireContext().resources.getString(R.string.kgp01Year),
                    requireContext().resources.getString(R.string.kgp01Month)
            )
        } else {
            "M/y"
        }
    // The year is substituted before the month. With month 4 in the default branch, "M/y" becomes
    // "4/" followed by the year digits.
    return formatVal.replace("y", monthYear.year.toString()).replace("M", monthYear.monthValue.toString())
}

/**
 * Get formating date of current locale
 * @param date
 */
fun Fragment.getFormatDate(date: LocalDate): String {
    val locale    = resources.getString(R.string.locale)
    val formatVal =
        if (locale == Languages.JP.country || locale == Languages.ZH_CN.country || locale == Languages.ZH_TW.country || locale == Languages.KO.country) {
            String.format(
                    "M%sd%s",
                    context?.resources?.getString(R.string.kgp01Month),
                    context?.resources?.getString(R.string.kc01Day)
            )
        } else if (locale == Languages.US.country) {
            // "M/d" has no format specifiers, so the two extra arguments are ignored and the
            // pattern stays "M/d".
            String.format(
                    "M/d",
                    context?.resources?.getString(R.string.kgp01Month),
                    context?.resources?.getString(R.string.kc01Day)
            )
        } else {
            "d/M"
        }
    // Unlike getFormatMonthYear, the result is a SimpleDateFormat pattern, so "d" and "M" are
    // rendered as day and month without leading zeros.
    val inputFormat = SimpleDateFormat(formatVal, getSystemLocale())
    val calendar    = Calendar.getInstance()
    // Calendar months are zero-based, so one is subtracted. Month 3, day 5 prints "3/5" for the US
    // and "5/3" in the default branch.
    calendar.set(date.year, date.monthValue - 1, date.dayOfMonth)
    return inputFormat.format(calendar.time)
}

/**
 * Get weight of unit (kg/lb)
 * @param item
 */
fun Fragment.getWeightText(item: DayOfMonth): String {
    // This is the unit the user chose for display, which may differ from the unit the day's weight
    // was stored in.
    val unitType = PrefUtils.getInstance(requireContext())
            .getValue(
                    "KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value
            )
    // A day with no weight gives the placeholder. Otherwise the value is converted only when its
    // stored unit differs from the chosen one.
    return item.weight?.let {
        when (unitType) {
            TypeUnitWeight.KG.value -> {
                if (item.weightUnit == TypeUnitWeight.LB.value) {
                    Utils.convertIbToKg(it).toFloat().getCorrectDisplayFormat()
                } else {
                    it.getCorrectDisplayFormat()
                }
            }
            TypeUnitWeight.LB.value -> {
                if (item.weightUnit == TypeUnitWeight.KG.value) {
                    Utils.convertKgToIb(it).toFloat().getCorrectDisplayFormat()
                } else {
                    it.getCorrectDisplayFormat()
                }
            }
            else -> "--.--"
        }
    } ?: "--.--"
}



/**
 * Get BMI value
 * @param weight
 * @param unitValue
 */
fun Context.getBmiText(weight: Float?, unitValue: Int): String {
    // With no height stored (the default "0") there is no BMI: the placeholder is shown.
    return weight?.takeIf { PrefUtils.getInstance(this).getValue("KEY_SETTING_HEIGHT_INPUT", "0").toFloat() > 0 }?.let {
        // BMI is kg divided by (cm × cm / 10000). For example, 60 kg at 170 cm gives 60 / 2.89 =
        // 20.76, which is shown as "20.8".
        BigDecimal(
            (
                    (
                            if (unitValue != TypeUnitWeight.KG.value) {
                                // The non-null weight parameter is used here. It is converted to
                                // kilograms when unitValue is anything other than KG.
                                Utils.convertIbToKg(weight).toFloat()
                            } else {
                                weight
                            }
                            ) / (
                            (
                                    (
                                            PrefUtils.getInstance(this)
                                                    .getValue(
                                                        "KEY_SETTING_HEIGHT_INPUT", "0"
                                                    )
                                                    .toFloat()
                                                    .let { height ->
                                                        if (PrefUtils.getInstance(this)
                                                                        .getValue(
                                                                            "KEY_UNIT_HEIGHT", TypeUnitHeight.CM.value
                                                                        ) ==
                                                                TypeUnitHeight.CM.value
                                                        ) {
                                                            // The height is squared in centimetres, so a value
                                                            // saved in inches is converted first. The same
                                                            // lookup is repeated for the second factor.
                                                            height
                                                        } else {
                                                            Utils.convertInchToCentimeter(height)
                                                                    .toFloat()
                                                        }
                                                    }
                                    )
                                            *
                                            (
                                                    PrefUtils.getInstance(this)
                                                            .getValue(
                                                                "KEY_SETTING_HEIGHT_INPUT", "0"
                                                            )
                                                            .toFloat()
                                                            .let { height ->
                                                                if (PrefUtils.getInstance(this)
                                                                                .getValue(
                                                                                    "KEY_UNIT_HEIGHT", TypeUnitHeight.CM.value
                                                                                ) ==
                                                                        TypeUnitHeight.CM.value
                                                                ) {
                                                                    height
                                                                } else {
                                                                    Utils.convertInchToCentimeter(height)
                                                                            .toFloat()
                                                                }
                                                            }
                                                    )
                                    )
                                    /
                                    (10 * 1000)
                                    )
                    ).toDouble()
                    )
                .setScale(1, RoundingMode.HALF_UP)
                .toFloat()
                .getCorrectDisplayFormat()
    } ?: "--.--"
}

/**
 * Map to DayOfWeek enum
 */
fun Int.mapToDayOfWeek(): DayOfWeek {
    // 0 maps to Sunday, and 1 to 7 go through the ISO numbering (1 Monday to 7 Sunday), so both 0
    // and 7 give Sunday. Other values make DayOfWeek.of throw.
    return when (this) {
        0 -> DayOfWeek.SUNDAY
        else -> {
            DayOfWeek.of(this)
        }
    }
}

/**
 * Resize layout view height
 */
fun View.resizeItemHolderDaysOfMonth(context: Context) {
    val displayMetrics = context.resources.displayMetrics
    val layoutParams = layoutParams.apply {
        // The width is divided by 7 as an integer before scaling. A 1080 px wide screen gives 154
        // × 1.5 = 231 px per row.
        height = ((displayMetrics.widthPixels / 7) * 1.5).toInt()
    }
    this.layoutParams = layoutParams
}

/**
 * Resize layout view width height
 */
fun View.resizeItemHolderStamp(context: Context) {
    val displayMetrics = context.resources.displayMetrics
    val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
    ).apply {
        // A stamp is a third of a column wide and a fifth of a row tall. At 1080 px this is 154 /
        // 3 = 51 px by 231 / 5 = 46 px.
        width = (displayMetrics.widthPixels / 7) / 3
        height = (((displayMetrics.widthPixels / 7) * 1.5) / 5).toInt()
    }
    this.layoutParams = layoutParams
}

fun View.resizeStampViewOnCalendarFragment(context: Context) {
    val displayMetrics = context.resources.displayMetrics
    val layoutParams =
        LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT).apply {
            // Nine stamps fit across the screen width (120 px each at 1080 px). The margins are
            // raw pixels, not dp.
            width = displayMetrics.widthPixels / 9
            setMargins(5, 5, 5, 5)
        }
    this.layoutParams = layoutParams
}

/**
 * Converts the weight value from the input unit to the output unit (kg or lb).
 * @param weightValue The weight value to be converted.
 * @param inputTypeWeightUnit The input unit of the weight value.
 * @param outputTypeWeightUnit (Optional) The desired output unit for the weight value. If not supplied,
 *                             the current weight unit setting is used.
 * @return The converted weight value in the output unit.
 */
fun Context.convertWeight(
        weightValue: Float, inputTypeWeightUnit: Int, outputTypeWeightUnit: Int? = null
): Float {
    // The target unit defaults to the saved setting. Any target other than KG is treated as
    // pounds.
    val currentWeightUnitValue = PrefUtils.getInstance(this)
            .getValue("KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value)
    val unitValue: Int = outputTypeWeightUnit ?: currentWeightUnitValue
    return if (inputTypeWeightUnit != unitValue) {
        if (unitValue == TypeUnitWeight.KG.value) {
            Utils.convertIbToKg(weightValue).toFloat()
        } else {
            Utils.convertKgToIb(weightValue).toFloat()
        }
    } else {
        weightValue
    }
}

/**
 * Returns the height in the saved height unit, converting between inches and centimetres only when
 * the given unit differs.
 */
fun Context.getHeightCurrentUnit(
        heightValue: Float, typeHeightUnit: TypeUnitHeight
): Float {
    val currentHeightUnitValue = PrefUtils.getInstance(this).getValue("KEY_UNIT_HEIGHT", TypeUnitHeight.CM.value)
    return if (typeHeightUnit.value != currentHeightUnitValue) {
        if (currentHeightUnitValue == TypeUnitHeight.CM.value) {
            Utils.convertInchToCentimeter(heightValue).toFloat()
        } else {
            Utils.convertCentimeterToInch(heightValue).toFloat()
        }
    } else {
        heightValue
    }
}

/**
 * Convert milliseconds to days
 */
fun Long.getDate(): Float {
    // The first three divisions are integer divisions, so any part of an hour is dropped.
    // 5,400,000 ms (1.5 h) gives 1 / 24 = 0.0417 days, not 0.0625.
    return this / 1000 / 60 / 60 / 24.0f
}

/**
 * Make view enable/ disable
 * @param enabled
 */
fun View.setEnabledWithAlpha(enabled: Boolean) {
    isEnabled = enabled
    alpha = if (enabled) ENABLE_ALPHA else DISABLE_ALPHA
}

fun View.disable() {
    alpha = DISABLE_ALPHA
    isEnabled = false
}

fun View.enableLayoutWithCellBackgroundColor() {
    this.alpha = ENABLE_ALPHA
    this.isEnabled = true
    setBackgroundColor(ThemeColorModel.getCurrentTheme(this.context).tableView.cellBackgroundColor.color)
}

fun DatePickerDialog?.showDialog(context: Context) {
    // The buttons are looked up after show(), because an AlertDialog creates its buttons only when
    // it is shown. Styling runs only when the context is a BaseActivity.
    this?.show()
    (context as? BaseActivity)?.let {
        setColorBtnDialog(
                context,
                this?.getButton(DatePickerDialog.BUTTON_NEGATIVE),
                this?.getButton(DatePickerDialog.BUTTON_POSITIVE)
        )
    }
}

fun Button.setTextButtonEnable(enable: Boolean, color: Int) {
    this.isEnabled = enable
    this.setTextColor(color)
}

fun Activity.showProgress(): Dialog {
    val alertDialog = AlertDialog.Builder(this)
        .setView(R.layout.layout_progress_dialog)
        .create()
    // Neither the back button nor a touch outside closes it, so the caller must dismiss the
    // returned dialog.
    alertDialog.setCancelable(false)
    // The transparent window background leaves only the progress layout visible.
    alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    alertDialog.setCanceledOnTouchOutside(false)
    alertDialog.show()
    setColorBtnDialog(this, alertDialog)
    return alertDialog
}

fun Float.convertDaysToTimeInMillis(): Long {
    // The fraction is truncated before multiplying, so 1.9f days gives 86,400,000 ms, one whole
    // day.
    return (this.toLong() * 1000 * 60 * 60 * 24)
}

fun Long.isOverDays(days: Int = 1): Boolean {
    // Zero or negative day counts never count as over.
    if (days < 1) {
        return false
    }
    val now = Calendar.getInstance()
    val since = Calendar.getInstance()
    since.timeInMillis = this
    // Needs strictly more than days × 86,400,000 ms to have passed. A timestamp in the future
    // gives a negative difference and returns false.
    return now.timeInMillis - since.timeInMillis > ((days.toLong() * 24 * 60 * 60 * 1000).absoluteValue)
}

fun Calendar.setCalendarToDateUTC() {
    // The zone is switched before the time fields are cleared, so the time fields are zeroed in
    // UTC and the result is a UTC midnight.
    this.timeZone = TimeZone.getTimeZone("UTC")
    this.set(Calendar.HOUR_OF_DAY, 0)
    this.set(Calendar.MINUTE, 0)
    this.set(Calendar.SECOND, 0)
    this.set(Calendar.MILLISECOND, 0)
}

fun Calendar.isCurrentDay(): Boolean {
    val currentDate = Calendar.getInstance()

    // Today is taken from a calendar in the device's default zone, while this calendar's fields
    // are read in its own zone.
    return currentDate.get(Calendar.YEAR)         == this.get(Calendar.YEAR)  &&
            currentDate.get(Calendar.MONTH)       == this.get(Calendar.MONTH) &&
            currentDate.get(Calendar.DAY_OF_MONTH) == this.get(Calendar.DAY_OF_MONTH)

}

fun Float.getCorrectDisplayFormat(): String {
    // Whole numbers lose their ".0": 60.0f becomes "60". A value with a fractional part, such as
    // 20.8f, keeps Float.toString, giving "20.8".
    return if ((this * 100).rem(100) == 0f) {
        this.toInt().toString()
    } else {
        this.toString()
    }
}

fun Context.convertToCurrentWeight(dataInputEntity: DataInputEntity?) {
    val unit = PrefUtils.getInstance(this).getValue("KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value)
    val isCurrentUnitKg = unit == TypeUnitWeight.KG.value
    // The entity is changed in place. A null entity is ignored, and a null weight is converted as
    // 0f.
    if (dataInputEntity != null && dataInputEntity.weightUnit != unit) {
        dataInputEntity.weight = (
                if (isCurrentUnitKg) {
                    Utils.convertIbToKg(dataInputEntity.weight ?: 0f).toFloat()
                } else {
                    Utils.convertKgToIb(dataInputEntity.weight ?: 0f).toFloat()
                }
                )
    }
}

fun EditText.setCursorDrawable(context: Context) {
    val ordinalTheme = ThemeColorModel.getCurrentOrdinalTheme(context)
    // The theme ordinal indexes CursorDrawableEnum, so both enums must list their themes in the
    // same order. An ordinal past its end throws.
    val themeEnum = CursorDrawableEnum.values()[ordinalTheme]
    val resourceId  = themeEnum.cursorDrawable
    // From API 29 the cursor drawable can be set publicly. Older versions write the private field
    // through reflection and keep the default cursor if that fails.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
        this.setTextCursorDrawable(AppCompatResources.getDrawable(context, resourceId))
    } else {
        try {
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            f[this] = resourceId
        } catch (e: Exception) {
            // Fail silently
        }

    }
}

fun TextView.setEnableTextViewOK(enable: Boolean, context: Context) {
    this.isEnabled = enable
    val ordinalTheme  = ThemeColorModel.getCurrentOrdinalTheme(context)
    val currentTheme  = ThemeColorModel.getCurrentTheme(context)
    // The enabled text colour depends on the theme group. A disabled view always uses the fixed
    // gray resource.
    val enabledTextColor  =
        if (ordinalTheme == ThemeEnum.StylishBlack.ordinal || ordinalTheme == ThemeEnum.CoolBlue.ordinal || ordinalTheme == ThemeEnum.MonotoneBlack.ordinal) {
            currentTheme.common.navigationTintColor.color
        } else if (ordinalTheme == ThemeEnum.BlueWind.ordinal) {
            currentTheme.common.textColor.color
        } else {
            currentTheme.button.title.color
        }
    this.setTextColor(if (!enable) ContextCompat.getColor(context, R.color.colorGray9e9e9e) else enabledTextColor)
}

fun Button.setEnable(enable: Boolean, color: Int) {
    this.isEnabled = enable
    // This goes through Drawable.setColor above, so only shape, gradient and color backgrounds are
    // recoloured.
    background.setColor(color)
}

/**
 * Resize view height to fit the given number of calendar rows
 *
 * @param numOfRow The number of rows are displayed
 */
fun View.resizeSwipeView(numOfRow: Int = 5) {
    // The resize is posted so that it runs after the view is attached and its layoutParams exist.
    // Five rows at 1080 px give 231 × 5 = 1155 px.
    post {
        val displayMetrics = context.resources.displayMetrics
        val layoutParams = layoutParams.apply {
            height = (((displayMetrics.widthPixels / 7) * 1.5) * numOfRow).toInt()
        }
        this.layoutParams = layoutParams
    }
}
