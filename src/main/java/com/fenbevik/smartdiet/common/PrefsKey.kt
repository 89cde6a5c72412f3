/*
 * Collects the string keys for the app's preference storage, grouped by feature: tutorial and
 * install state, theme, language, ad removal, app-open counting, units, review prompts, analytics,
 * reminders, graph state, settings and pass code. Each key's string equals its constant name. A
 * constant can be renamed in code freely, but editing its string loses access to any value already
 * saved under the old one.
 */
package com.fenbevik.smartdiet.common

object PrefsKey {

    /**
     * The only key prefixed PREF_ rather than KEY_; its string still matches its name.
     */
    const val PREF_TUTORIAL_IS_DONE = "PREF_TUTORIAL_IS_DONE"
    const val KEY_IS_FIRST_INSTALL = "KEY_IS_FIRST_INSTALL"

    const val KEY_THEME_COLOR_INDEX = "KEY_THEME_COLOR_INDEX"

    const val KEY_LANGUAGE_SETTING = "KEY_LANGUAGE_SETTING"

    const val KEY_REMOVED_ADS_STATE = "KEY_REMOVED_ADS_STATE"
    const val KEY_PRICE_ADS = "KEY_PRICE_ADS"

    const val KEY_OPEN_APP_COUNT = "KEY_OPEN_APP_COUNT"
    const val KEY_FIRST_TIME_OPEN_APP = "KEY_FIRST_TIME_OPEN_APP"

    const val KEY_GET_JAPAN_HOLIDAY_JSON_DATE = "KEY_GET_JAPAN_HOLIDAY_JSON_DATE"

    //Type HeightUnit define : Cm, Inch
    const val KEY_UNIT_HEIGHT = "KEY_UNIT_HEIGHT"

    //Type WeightUnit define : KG, LB
    const val KEY_UNIT_WEIGHT = "KEY_UNIT_WEIGHT"

    const val KEY_IS_GOTO_ANDROID_REVIEW_DIALOG = "KEY_IS_GOTO_ANDROID_REVIEW_DIALOG"
    const val KEY_IS_RESET_COUNTING_TO_SHOW_REVIEW = "KEY_IS_RESET_COUNTING_TO_SHOW_REVIEW"

    //use for show analytic dialog
    const val KEY_SHOW_DIALOG_ANALYTICS = "KEY_SHOW_DIALOG_ANALYTICS"
    const val KEY_SHARE_ANALYTICS = "KEY_SHARE_ANALYTICS"

    // Reminders key
    const val KEY_VALUE_SETTING_REMINDERS = "KEY_VALUE_SETTING_REMINDERS"
    /**
     * Hour and minute are kept under separate keys, so reading a reminder time needs both.
     */
    const val KEY_VALUE_REMINDER_HOUR = "KEY_VALUE_REMINDER_HOUR"
    const val KEY_VALUE_REMINDER_MINUTES = "KEY_VALUE_REMINDER_MINUTES"

    //Graph calendar screen keys
    const val KEY_CALENDAR_GRAPH_SCREEN_TAP_COUNT = "KEY_CALENDAR_GRAPH_SCREEN_TAP_COUNT"
    const val KEY_CURRENT_GRAPH_TIME = "KEY_CURRENT_GRAPH_TIME"
    const val KEY_RECORDED_PERCENT_BODY_FAT = "KEY_RECORDED_PERCENT_BODY_FAT"

    //Start day of week: ex: Monday...
    const val KEY_SETTING_START_DAY_OF_WEEK = "KEY_SETTING_START_DAY_OF_WEEK"
    const val KEY_SETTING_WEIGHT_INPUT = "KEY_SETTING_WEIGHT_INPUT"
    const val KEY_SETTING_HEIGHT_INPUT = "KEY_SETTING_HEIGHT_INPUT"
    const val KEY_SETTING_IS_SHOW_STAMP = "KEY_SETTING_IS_SHOW_STAMP"
    const val KEY_SETTING_IS_SHOW_NOTE = "KEY_SETTING_IS_SHOW_NOTE"

    const val KEY_SETTING_PASS_CODE = "KEY_SETTING_PASS_CODE"

}
