/*
 * Bundles nineteen colors for a chart, its popup, limit line, axis and buttons, with paired left
 * and right slots for bars, outlines and text.
 */
package com.fenbevik.smartdiet.model

/**
 * Every property is a var, so a change to a shared instance is seen by everything holding it.
 */
data class ChartTheme(
    var primaryChartColor: UIColor,
    var secondaryChartColor: UIColor,
    var leftBarColor: UIColor,
    var rightBarColor: UIColor,
    var leftBarLineColor: UIColor,
    var rightBarLineColor: UIColor,
    var textLeftColor: UIColor,
    var textRightColor: UIColor,
    var popupColor: UIColor,
    var popupTextColor: UIColor,
    var backgroundColor: UIColor,
    var limitLineColor: UIColor,
    var limitTextColor: UIColor,
    var weekdayXLabelColor: UIColor,
    var xAxisGridLineColor: UIColor,
    var weightBarButtonColor: UIColor,
    var bodyFatBarButtonColor: UIColor,
    var monthScrollBackground: UIColor,
    var border: UIColor
)
