/*
 * Bundles the color groups that make up one theme and finds the active theme from a stored index.
 * getCurrentTheme reads the saved ordinal through PrefUtils, with 0 as the default, and returns
 * the matching ThemeEnum entry's model. The check methods compare this model's name field with the
 * names of fixed ThemeEnum entries, so any two themes that share a name value give the same
 * answers.
 */
package com.fenbevik.smartdiet.model

import android.content.Context

import androidx.core.content.ContextCompat

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.ThemeEnum

data class ThemeColorModel (
    var name: Int,
    var toolBarColor: ToolBarColor,
    var inputColor: InputColor,
    var segmentControlColor: SegmentControlColor,
    var calendarColor: CalendarColor,
    var selectedColor: SelectedColor,
    var weekdayColor: WeekDayColor,
    var detailDayColor: DetailDayColor,
    var button: Button,
    var common: CommonTheme,
    var chart: ChartTheme,
    var tableView: TableViewTheme,
    var tabBar: TabBarTheme
) {

    companion object {

        fun getCurrentTheme(context: Context): ThemeColorModel {
            val currentTheme = getCurrentOrdinalTheme(context)
            // The stored ordinal indexes the enum's declaration order, so 2 selects the third
            // declared entry; a value outside the range throws ArrayIndexOutOfBoundsException.
            return ThemeEnum.values()[currentTheme].themeColorModel
        }

        fun getCurrentOrdinalTheme(context: Context): Int {
            return PrefUtils.getInstance(context).getValue("KEY_THEME_COLOR_INDEX", 0)
        }
    }

    fun isDarkStylishBlack(): Boolean {
        return this.name == ThemeEnum.StylishBlack.themeColorModel.name
                || this.name == ThemeEnum.CoolBlue.themeColorModel.name
                || this.name == ThemeEnum.MonotoneBlack.themeColorModel.name
    }

    /**
     * These are the same three themes as isDarkStylishBlack, plus NightTime.
     */
    fun isNeedLegendWhite(): Boolean {
        return this.name == ThemeEnum.StylishBlack.themeColorModel.name
                || this.name == ThemeEnum.CoolBlue.themeColorModel.name
                || this.name == ThemeEnum.MonotoneBlack.themeColorModel.name
                || this.name == ThemeEnum.NightTime.themeColorModel.name
    }

    /**
     * MonotoneBlack counts here as well as among the dark themes.
     */
    fun isSmartTheme(): Boolean {
        return this.name == ThemeEnum.SmartBlue.themeColorModel.name
                || this.name == ThemeEnum.SmartGray.themeColorModel.name
                || this.name == ThemeEnum.SmartPink.themeColorModel.name
                || this.name == ThemeEnum.MonotoneBlack.themeColorModel.name
    }

    fun isMonotoneBlackTheme(): Boolean {
        return  this.name == ThemeEnum.MonotoneBlack.themeColorModel.name
    }

    fun getBackgroundColorCheckMonoToneBlack(context: Context): Int {
        // Under MonotoneBlack, the theme's own common background is ignored and a fixed color
        // resource is used instead.
        return if (isMonotoneBlackTheme()) {
            ContextCompat.getColor(context, R.color.colorText17191A)
        } else {
            this.common.containViewBackgroundColor.color
        }
    }
}
