/*
 * Steps the legend mode from BOTH to ONLY_WEIGHT to ONLY_BODY_FAT, then wraps back to BOTH.
 */
package com.fenbevik.smartdiet.common

enum class GraphLegendMode {
    BOTH, ONLY_WEIGHT, ONLY_BODY_FAT;

    fun switch(): GraphLegendMode {
        return if (ordinal < values().size - 1) {
            values()[ordinal + 1]
        } else values()[0]
    }
}
