@file:JvmName("ThemeColorPagerAdapterKt")

package com.fenbevik.smartdiet.adapter

/**
 * How many times the theme list repeats in the pager, so scrolling rarely reaches either end.
 */
internal const val MAX_VALUE = 200
