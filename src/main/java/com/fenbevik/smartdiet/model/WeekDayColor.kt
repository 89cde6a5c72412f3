/*
 * Holds four mutable UIColor values: weekday titles, weekday background, Saturday and Sunday
 * titles.
 */
package com.fenbevik.smartdiet.model

data class WeekDayColor(var weekDaysTitle : UIColor,
                        var weekDaysBackground: UIColor,
                        var saturdayTitle: UIColor,
                        var sundayTitle: UIColor)
