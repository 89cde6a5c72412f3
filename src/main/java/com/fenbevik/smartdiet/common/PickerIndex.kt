/*
 * Names the three picker column positions, numbered zero to two.
 */
package com.fenbevik.smartdiet.common

enum class PickerIndex(val value: Int) {
    First(0),
    Second(1),
    Third(2)
}
