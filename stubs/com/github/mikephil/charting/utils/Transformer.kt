// Stands in for MPAndroidChart's Transformer (com.github.mikephil.charting.utils.Transformer): maps values
// of one y axis (and the x axis) to pixels from the axes' current ranges, the content rectangle and the
// ViewPortHandler's horizontal zoom/scroll. The whole y range always fills the content height.
package com.github.mikephil.charting.utils

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis

class Transformer internal constructor(
    private val viewPortHandler: ViewPortHandler,
    private val xAxis: XAxis,
    private val yAxis: YAxis
) {
    /** Turns interleaved value pairs (x0, y0, x1, y1, ...) into pixel pairs, in place. */
    fun pointValuesToPixel(pts: FloatArray) {
        var i = 0
        while (i + 1 < pts.size) {
            pts[i] = xToPixel(pts[i])
            pts[i + 1] = yToPixel(pts[i + 1])
            i += 2
        }
    }

    internal fun xToPixel(x: Float): Float {
        val share = (x - xAxis.mAxisMinimum) / range(xAxis.mAxisMinimum, xAxis.mAxisMaximum)
        return viewPortHandler.contentLeft() + (share - viewPortHandler.leftFraction) * viewPortHandler.scaleX * viewPortHandler.contentWidth()
    }

    internal fun yToPixel(y: Float): Float {
        val share = (y - yAxis.mAxisMinimum) / range(yAxis.mAxisMinimum, yAxis.mAxisMaximum)
        return viewPortHandler.contentBottom() - share * viewPortHandler.contentHeight()
    }

    private fun range(min: Float, max: Float): Float {
        val r = max - min
        return if (r > 0f) r else 1f
    }
}
