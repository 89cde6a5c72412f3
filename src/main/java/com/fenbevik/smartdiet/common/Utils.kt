/*
 * Static helpers used across the app. They round-trip lists of stamp indexes through Gson JSON,
 * build a display name for the device from Build fields, and convert height and weight between
 * units as dot-decimal strings. They also open the Play Store, build date and body-fat display
 * text, check permissions and map stamp indexes to drawables. Everything lives in the companion
 * object, so callers need no instance, and the only shared state is the constants and four
 * DecimalFormat instances.
 */
package com.fenbevik.smartdiet.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenbevik.smartdiet.R
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date

class Utils {
    companion object {
        const val MIN_YEAR = 2000
        const val MAX_YEAR = 2079
        const val MIN_MONTH = 1
        const val MAX_MONTH = 12
        const val MIN_DAY = 1
        const val MAX_DAY = 31
        /**
         * DecimalFormat(String) takes the default locale's symbols, so output may use a comma
         * separator, which is why every converter below replaces commas with dots; '#' forces no
         * zeros, so 66.93 becomes "66.9" and 170.0 becomes "170".
         */
        val dFormatterUnitHeight1 = DecimalFormat("###.#")
        val dFormatterUnitHeight2 = DecimalFormat("###,#")
        val dFormatterUnitWeight1 = DecimalFormat("###.##")
        val dFormatterUnitWeight2 = DecimalFormat("###,##")
        const val FORMATTER_KG_TO_IB = "%.2f"
        const val FORMATTER_INCH_CM = "%.1f"

        /**
         * TypeToken keeps the ArrayList<Int> type that erasure would hide from Gson, so "[0,3,5]"
         * comes back as a list of Int; fromArrayListStampToString below is the inverse.
         */
        fun fromStringToArrayListStamp(value: String): ArrayList<Int> {
            val listType = object : TypeToken<ArrayList<Int>>() {}.type
            return Gson().fromJson(value, listType)
        }

        fun fromArrayListStampToString(list: ArrayList<Int>): String {
            return Gson().toJson(list)
        }

        /**
         * The prefix check is case-sensitive: manufacturer "Google" with model "Google Pixel"
         * gives just "Google Pixel", while "samsung" with "SM-G991B" gives "Samsung SM-G991B".
         */
        fun getDeviceNamePhone(): String {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            return if (model.startsWith(manufacturer)) {
                convertNameDeviceToUpperCase(model)
            } else {
                convertNameDeviceToUpperCase(manufacturer) + " " + model
            }
        }

        // Capitalizes the first letter of every word
        private fun convertNameDeviceToUpperCase(str: String): String {
            if (TextUtils.isEmpty(str)) {
                return str
            }
            val arr = str.toCharArray()
            var capitalizeNext = true
            var phrase = ""
            for (c in arr) {
                // Only letters consume the pending capital, so "x 9abc" becomes "X 9Abc".
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase += Character.toUpperCase(c)
                    capitalizeNext = false
                    continue
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true
                }
                phrase += c
            }
            return phrase
        }

        fun convertInchToCentimeter(inch: Float): String {
            // Results go back through toFloat() in WeightHeightInputView, so the locale comma must
            // become a dot.
            return String.format(FORMATTER_INCH_CM, inch * VALUE_CONVERT_CM_INCH).replace(",", ".")
        }

        fun convertKgToIb(kg: Float): String {
            // Two decimals come from FORMATTER_KG_TO_IB, so the result looks like "154.32".
            return String.format(FORMATTER_KG_TO_IB, kg * VALUE_CONVERT_KG_IB).replace(",", ".")
        }

        fun convertCentimeterToInch(centimeter: Float): String {
            return try {
                // If formatting with the first pattern throws, the comma pattern is tried instead;
                // either way commas end up as dots.
                dFormatterUnitHeight1.format(centimeter / VALUE_CONVERT_CM_INCH).replace(",", ".")
            } catch (e: Exception) {
                dFormatterUnitHeight2.format(centimeter / VALUE_CONVERT_CM_INCH).replace(",", ".")
            }
        }

        fun convertIbToKg(pound: Float): String {
            return try {
                dFormatterUnitWeight1.format(pound / VALUE_CONVERT_KG_IB).replace(",", ".")
            } catch (e: Exception) {
                dFormatterUnitWeight2.format(pound / VALUE_CONVERT_KG_IB).replace(",", ".")
            }
        }

        /**
         * startActivity throws ActivityNotFoundException if no app on the device handles the view
         * intent.
         */
        fun openAppPlayStore(mContext: Activity, appPackageName: String) {
            mContext.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }

        fun getUriPathForHelpAndQAPage(country: String): String {
            return Languages.getParamLanguage(country)
        }

        fun formatDateELocale(date: Date, mContext: Context): String {
            val calendar: Calendar = Calendar.getInstance()
            calendar.time = date
            // The Date is wrapped in a Calendar because TimeUtils.formatDMYEString takes a
            // Calendar.
            return TimeUtils.formatDMYEString(calendar, mContext)
        }

        fun getBodyFat(bodyFat: Float?): String {
            // A missing reading shows a placeholder of the same shape instead of a number.
            if (bodyFat == null) {
                return "--.--%"
            } else {
                return "${bodyFat.getCorrectDisplayFormat()}%"
            }
        }

        fun isPermissionGranted(
            array: Array<String>,
            context: Context
        ): Boolean = array.all {
            ActivityCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

        fun getStampIcon(stampIndex: Int) : Int {
            // Indexes 0 to 5 each have their own icon; any other value, negatives included, falls
            // back to the star.
            return when(stampIndex) {
                0 -> R.drawable.good_01
                1 -> R.drawable.bad_01
                2 -> R.drawable.eating_01
                3 -> R.drawable.beer_01
                4 -> R.drawable.guided_01
                5 -> R.drawable.sport_01
                else -> R.drawable.star_01
            }
        }
    }
}
