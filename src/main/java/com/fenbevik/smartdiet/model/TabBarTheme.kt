/*
 * Holds three UIColor values: tab bar background, selected item and other items.
 */
package com.fenbevik.smartdiet.model

data class TabBarTheme(
    var backgroundColor: UIColor,
    var selectedItemColor: UIColor,
    var itemColor: UIColor,
)
