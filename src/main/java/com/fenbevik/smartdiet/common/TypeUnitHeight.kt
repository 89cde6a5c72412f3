/*
 * Height units coded 0 and 1; parse returns CM for any unmatched code.
 */
package com.fenbevik.smartdiet.common

enum class TypeUnitHeight(var value: Int) {
    CM(0),
    INCH(1);

    companion object {
        fun parse(value: Int): TypeUnitHeight {
            return values().firstOrNull { it.value == value } ?: CM
        }
    }
}
