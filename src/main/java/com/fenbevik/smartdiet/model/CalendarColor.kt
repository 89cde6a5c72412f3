/*
 * Holds the UIColor values for calendar styling: title colors for Saturday, Sunday and other days,
 * backgrounds for today and current or other months, the selected-day title and separators.
 */
package com.fenbevik.smartdiet.model

data class CalendarColor(var saturdayCollectionViewTitle: UIColor,
                         var sundayCollectionViewTitle: UIColor,
                         var otherDayCollectionViewTitle: UIColor,
                         var todayCollectionViewBackground: UIColor,
                         var currentMonthBackground: UIColor,
                         var otherMonthBackground: UIColor,
                         var selectedDayTitle: UIColor,
                         var separator: UIColor)
