/*
 * Holds the shared view theme colors plus smart-color and dark-theme flags; every property is a
 * var, so a theme can be changed in place.
 */
package com.fenbevik.smartdiet.model

/* 共通のView用のテーマカラー　*/
typealias ThemeColor = CommonTheme
/**
 * As a data class, copy() can make a variant that changes only its navigation colors.
 */
data class CommonTheme(
    var primaryColor : UIColor,
    var containViewBackgroundColor: UIColor,
    var viewHighlightColor: UIColor,
    var textColor: UIColor,
    var textPlaceholderColor: UIColor,
    var navigationBackgroundColor: UIColor,
    var buttonTitleColor: UIColor,

    var isSmartColor: Boolean,
    var isDarkTheme:Boolean,

    //View毎に設定する必要がある変数
    var navigationTintColor: UIColor,
    var navigationTitleColor: UIColor
)
