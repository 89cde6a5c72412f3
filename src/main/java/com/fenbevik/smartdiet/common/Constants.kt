/*
 * Top-level constants shared across the app: unit names and limits, input regexes, date formats,
 * timings, alpha levels, swipe thresholds, links, package names and the list of language-name
 * string IDs.
 */
package com.fenbevik.smartdiet.common

import android.Manifest
import com.fenbevik.smartdiet.R

val LIST_PERMISSION_EXTERNAL = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)
const val EMAIL_SUPPORT_FEEDBACK = "support@apps.example"
const val EMPTY_WEIGHT_STRING = "--.--"
const val EMPTY_BODY_FAT_STRING = "--.--%"
/**
 * Centimetres divided by this give inches; for example, 170 / 2.54 ≈ 66.9.
 */
const val VALUE_CONVERT_CM_INCH = 2.54f
/**
 * Kilograms multiplied by this give pounds.
 */
const val VALUE_CONVERT_KG_IB = 2.2046225f
/**
 * As a whole-string match, this takes up to four integer digits with an optional dot and at most
 * two decimals, so 62.55 passes and 62.555 does not; a trailing dot such as 62. also passes.
 */
const val PARTTERN_REGEX_WEIGHT = "([0-9]{1,4}|[0-9]{1,4}\\.[0-9]?|[0-9]{1,4}\\.[0-9]{1,2})"
/**
 * Height allows at most one decimal digit, so 170.5 passes and 170.55 does not.
 */
const val PARTTERN_REGEX_HEIGHT = "([0-9]{1,4}|[0-9]{1,4}\\.[0-9]?)"
const val EMPTY_STRING = ""
const val UNIT_HEIGHT_INCH = "inch"
const val UNIT_HEIGHT_CM = "cm"
const val UNIT_WEIGHT_KG = "kg"
const val UNIT_WEIGHT_LB = "lb"
const val MAX_VALUE_KG = 249.99f
/**
 * This equals the kg limit converted: 249.99 × 2.2046225 ≈ 551.13.
 */
const val MAX_VALUE_IB = 551.13f
const val MAX_VALUE_CM = 299.9f
const val MAX_VALUE_BODY_FAT = 99.9f
/**
 * This equals the cm limit converted: 299.9 / 2.54 ≈ 118.07, rounded to 118.1.
 */
const val MAX_VALUE_INCH = 118.1f
/**
 * This is 86,400,000 ms, which fits in an Int; TIME_REMINDER_REPEAT_EVERYDAY holds the same value
 * as a Long.
 */
const val ONE_DAY_IN_LONG = 24 * 3600 * 1000
const val FORMAT_TIME_YYYY_MM_DD_hh_mm_ss = "yyyy_MM_dd_HH_mm_ss"
/**
 * In these patterns E is the short weekday name, and M and d are not zero-padded.
 */
const val FORMAT_TIME_DEFAULT_YYYY_M_D = "yyyy M.d E"
const val FORMAT_TIME_EN_UK_D_M_YYYY = "d.M yyyy E"
const val FORMAT_TIME_EN_US_M_D_YYYY = "M.d yyyy E"
const val PERCENT_SIGN = "%"
const val DISABLE_ALPHA = 0.5f
const val ENABLE_ALPHA = 1.0f
const val DELAYED_CLICK_TIME = 500L //ms
const val SHIFT_JIS = 0
const val UTF_8 = 1
const val VALUE_SCREEN_HEIGHT = 0.15
const val DAYS_TO_RELOAD_JSON_JAPAN_HOLIDAY = 90
const val FORMATTER_TIME_HH_MM = "HH:mm"
const val INVALID_INDEX = -1
const val VALUE_INDEX_0 = 0
const val VALUE_INDEX_1 = 1
const val VALUE_INDEX_2 = 2
const val TIME_REMINDER_REPEAT_EVERYDAY = 24 * 3600 * 1000L
/**
 * The default of 21:00 lies inside the 0–23 hour and 0–59 minute ranges below.
 */
const val VALUE_DEFAULT_HOUR_TIME_PICKER = 21
const val VALUE_DEFAULT_MINUTES_TIME_PICKER = 0
const val VALUE_MIN_HOUR_TIME_PICKER = 0
const val VALUE_MAX_HOUR_TIME_PICKER = 23
const val VALUE_MIN_MINUTES_TIME_PICKER = 0
const val VALUE_MAX_MINUTES_TIME_PICKER = 59
const val MAXIMUM_STAMP_NUMBER = 6
const val VALUE_ALPHA_COMPONENT = 80

/** Time switch period **/
const val SELECTED_PERIOD = 1
const val LETTER_M = "M"
const val LETTER_Y = "y"

const val REDUCE_CIRCLE_RADIUS_RATIO = 0.8f

const val DATA_PERIOD_FRAGMENT_TAG = "data_period_fragment"

/** Swipe control**/
const val MIN_Y_DISTANCE: Int = 120
const val MIN_Y_DISTANCE_FOR_SWIPE_UP_DOWN: Int = 100
const val MIN_X_DISTANCE_FOR_SWIPE_UP_DOWN: Int = 400

const val TIME_LABEL_PROPORTION_TEXT_EVENT = 0.8f
const val CALENDAR_GRAPH_SCREEN_TAP_COUNT = 30

const val URL_TERM_USE = "https://apps.example/smartdiet/android/en/tos.html"
const val URL_PRIVACY_POLICY = "https://apps.example/smartdiet/android/en/policy.html"
const val URL_HELP_FAQ = "https://help.example/hc/"

const val ALL_TIME = 0
/**
 * Because the string ends in "id=", one of the package names below is appended to it.
 */
const val BASE_URL_PLAY_STORE = "http://play.google.com/store/apps/details?id="
const val PACKAGE_NAME_SIMPLE_TODO_1_LIST_AD = "com.fenbevik.simpletodo"
const val PACKAGE_NAME_MONEY_NOTE_AD = "com.fenbevik.kakeibo"
const val PACKAGE_NAME_SHOPPING_LIST_AD = "com.fenbevik.shoppinglist"
const val PACKAGE_NAME_TODO_LIST_AD = "com.fenbevik.multitodo"
const val PACKAGE_NAME_SIMPLE_NOTEPAD_AD = "com.fenbevik.memo"
const val PACKAGE_NAME_SIMPLE_DIARY_AD = "com.fenbevik.diary"
const val PACKAGE_NAME_SIMPLE_CALENDAR_AD = "com.fenbevik.SimpleCalendar"
const val PACKAGE_NAME_QR_CODE_READER_AD = "com.fenbevik.qr"
const val STORAGE_PERMISSION_REQUEST_CODE = 113
/**
 * These are string resource IDs rather than text, so each must be resolved with getString.
 */
val LanguagesName = arrayOf(R.string.kst01EnglishUKLanguage
        ,R.string.kst01EnglishUSLanguage,R.string.kst01JapaneseLanguage,R.string.kst01KoreanLanguage,
    R.string.kst01SimplifiedChineseLanguage,R.string.kst01TraditionalChineseLanguage,
    R.string.kst01PortugueseLanguage,R.string.kst01VietnameseLanguage,R.string.kst01HindiLanguage,R.string.kst01RussiaLanguage,
    R.string.kst01SpanishLanguage,R.string.kst01FrenchLanguage,R.string.kst01GermanLanguage,R.string.turkishLanguage,R.string.malayLanguage,
    R.string.thailandLanguage,R.string.indonesiaLanguage)
