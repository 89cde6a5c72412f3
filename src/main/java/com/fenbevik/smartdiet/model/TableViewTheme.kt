/*
 * Holds the two colors a table view uses: overall background and cell background.
 */
package com.fenbevik.smartdiet.model

data class TableViewTheme (
    var backgroundColor: UIColor,
    var cellBackgroundColor: UIColor
)
