/*
 * Three marker modes; switch() returns the next mode by ordinal or falls back to OVERVIEW.
 */
package com.fenbevik.smartdiet.common

enum class GraphMarkerMode {
    OVERVIEW, SHOW_NOTE, SHOW_ACTION;

    fun switch(): GraphMarkerMode {
        return if (ordinal < GraphLegendMode.values().size - 1) {
            values()[ordinal + 1]
        } else values()[0]
    }
}
