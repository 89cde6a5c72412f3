// Stands in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting.utils.ViewPortHandler):
// the chart's size, the content rectangle (the view less its offsets) and the horizontal zoom/scroll
// state. The state is kept as a scale (1 = whole x range on screen) and the left edge as a share of the
// x range, so it holds before the view is laid out and when the axis range changes.
package com.github.mikephil.charting.utils

import android.graphics.RectF
import kotlin.math.max

class ViewPortHandler {
    val contentRect = RectF()
    var chartWidth = 0f
        private set
    var chartHeight = 0f
        private set
    private var mOffsetLeft = 0f
    private var mOffsetTop = 0f
    private var mOffsetRight = 0f
    private var mOffsetBottom = 0f

    /** Horizontal zoom: the whole x range is scaleX content widths wide. */
    var scaleX = 1f
        private set
    /** Left edge of the content as a share (0..1) of the x axis range. */
    var leftFraction = 0f
        private set
    private var minScaleX = 1f

    internal fun setChartDimens(width: Float, height: Float) {
        chartWidth = width
        chartHeight = height
        restrainViewPort(mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom)
    }

    internal fun restrainViewPort(offsetLeft: Float, offsetTop: Float, offsetRight: Float, offsetBottom: Float) {
        mOffsetLeft = offsetLeft
        mOffsetTop = offsetTop
        mOffsetRight = offsetRight
        mOffsetBottom = offsetBottom
        contentRect.set(offsetLeft, offsetTop, max(offsetLeft, chartWidth - offsetRight), max(offsetTop, chartHeight - offsetBottom))
    }

    fun offsetLeft() = mOffsetLeft
    fun offsetTop() = mOffsetTop
    fun offsetRight() = mOffsetRight
    fun offsetBottom() = mOffsetBottom

    fun contentLeft() = contentRect.left
    fun contentTop() = contentRect.top
    fun contentRight() = contentRect.right
    fun contentBottom() = contentRect.bottom
    fun contentWidth() = contentRect.width()
    fun contentHeight() = contentRect.height()

    /** True when pixel x lies within the content's horizontal bounds (with half a pixel's rounding slack). */
    fun isInBoundsX(x: Float) = x >= contentRect.left - 0.5f && x <= contentRect.right + 0.5f

    /** Zooming out stops at this horizontal scale (never below 1, the whole range). */
    fun setMinimumScaleX(xScale: Float) {
        minScaleX = max(1f, xScale)
        limit()
    }

    /** Multiplies the horizontal scale by [factor], keeping the value under pixel [pivotX] in place. */
    internal fun zoomX(factor: Float, pivotX: Float) {
        val width = contentWidth()
        val share = if (width > 0f) ((pivotX - contentLeft()) / width).coerceIn(0f, 1f) else 0f
        val pivotValue = leftFraction + share / scaleX
        scaleX *= factor
        limit()
        leftFraction = pivotValue - share / scaleX
        limit()
    }

    /** Moves the content by [dx] pixels (positive: the data follows a finger moving right). */
    internal fun translateX(dx: Float) {
        val width = contentWidth()
        if (width <= 0f) return
        leftFraction -= dx / (width * scaleX)
        limit()
    }

    internal fun moveLeftEdgeTo(fraction: Float) {
        leftFraction = fraction
        limit()
    }

    internal fun fitScreen() {
        scaleX = 1f
        leftFraction = 0f
        limit()
    }

    private fun limit() {
        if (!scaleX.isFinite() || scaleX < minScaleX) scaleX = minScaleX
        val maxLeft = max(0f, 1f - 1f / scaleX)
        leftFraction = if (leftFraction.isFinite()) leftFraction.coerceIn(0f, maxLeft) else 0f
    }
}
