/*
 * Groups five UIColor values for button image and today button, title, background, border.
 */
package com.fenbevik.smartdiet.model

data class SelectedColor(
    var buttonImage: UIColor,
    var todayButton: UIColor,
    var todayTitle: UIColor,
    var todayTitleBackground: UIColor,
    var borderTodayTitle: UIColor,
)
