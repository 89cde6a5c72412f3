/*
 * Weight units coded 2 and 3; parse returns KG for any unmatched code, such as 0.
 */
package com.fenbevik.smartdiet.common

enum class TypeUnitWeight(val value: Int) {
    KG(2),
    LB(3);

    companion object {
        fun parse(value: Int): TypeUnitWeight {
            return values().firstOrNull { it.value == value } ?: KG
        }
    }
}
