/*
 * Pairs a toolbar's tint color with its background color.
 */
package com.fenbevik.smartdiet.model

data class ToolBarColor (
    var tintColor: UIColor,
    var backgroundColor: UIColor
)
