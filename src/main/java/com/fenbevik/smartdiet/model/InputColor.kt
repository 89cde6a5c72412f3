/*
 * Groups four UIColor values for label background, text, border and table dividers.
 */
package com.fenbevik.smartdiet.model

data class InputColor(
    var labelBackgroundColor: UIColor,
    var labelTextColor: UIColor,
    var labelBorderColor: UIColor,
    var tableDividerLineColor: UIColor,
)
