/*
 * Lays out its visible children as equal tiles. When the content area is at least twice as wide as
 * it is tall, they go in one row of six; otherwise they go in rows of three, sized for a 3×2 grid.
 * Spacing is two percent of the content width and is placed before, between and after the tiles in
 * a row, and between rows.
 */
package com.fenbevik.smartdiet.views.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class StampContainer(context: Context, attrs: AttributeSet?): ViewGroup(context, attrs, 0) {

    private val maxColumns = 6
    private var columns = 3
    private var rows = 2

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount == 0) return

        val contentRight = right - left - paddingRight
        val contentLeft = paddingLeft
        val contentTop = paddingTop
        val contentBottom = bottom - top - paddingBottom

        val contentWidth = contentRight - contentLeft
        val contentHeight = contentBottom - contentTop

        val spacing = (contentWidth * 0.02).toInt()

        // Wide enough: lay all stamps out in a single row, else in 3×2
        columns = 3
        rows = 2
        // Example: content 600×200 gives spacing 12 and, since 600 >= 400, six tiles of 86×176.
        // Content 300×200 gives spacing 6 and 3×2 tiles of 92×91, with integer division dropping
        // leftover pixels.
        if (contentWidth >= rows * contentHeight) {
            columns = maxColumns
            rows = 1
        }

        val itemWidth = (contentWidth - (1 + columns) * spacing) / columns
        val itemHeight = (contentHeight - (1 + rows) * spacing) / rows

        val startL = contentLeft + spacing
        var curL = startL
        var curT = contentTop
        var shown = 0

        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            // GONE children are not counted in shown, so they take no slot and the remaining tiles
            // close up.
            if (child.visibility == GONE) continue

            // A new row starts every `columns` shown children. The first row sits at contentTop
            // with no top spacing.
            if ((shown % columns == 0) && (shown != 0)) {
                curL = startL
                curT += itemHeight + spacing
            }

            child.layout(curL, curT, curL + itemWidth, curT + itemHeight)

            curL += itemWidth + spacing
            shown++
        }
    }
}
