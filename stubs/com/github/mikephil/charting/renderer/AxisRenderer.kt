// Stands in for MPAndroidChart's AxisRenderer (com.github.mikephil.charting.renderer.AxisRenderer): the
// base of the axis renderers, holding the view port, transformer, axis and paints its subclasses (the
// app's SmartXAxisRenderer and SmartLeftAxisRenderer among them) draw with, and computing the label
// entries: a step of about range / label count rounded to one significant digit (never below the
// granularity when that is on), and every multiple of it within the range.
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToLong

abstract class AxisRenderer(viewPortHandler: ViewPortHandler?, trans: Transformer?, axis: AxisBase?) {
    protected val mViewPortHandler: ViewPortHandler = requireNotNull(viewPortHandler)
    protected val mTrans: Transformer = requireNotNull(trans)
    protected val mAxis: AxisBase = requireNotNull(axis)
    protected val mAxisLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val mAxisLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    protected val mGridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    /** Computes the label entries for the value range [min, max]. */
    open fun computeAxis(min: Float, max: Float) {
        computeAxisValues(min, max)
    }

    protected open fun computeAxisValues(min: Float, max: Float) {
        val range = abs(max.toDouble() - min.toDouble())
        if (range == 0.0 || !range.isFinite()) {
            setEntries(DoubleArray(0), 1.0)
            return
        }
        val raw = range / mAxis.labelCount
        val magnitude = 10.0.pow(floor(log10(raw)))
        var interval = (raw / magnitude).roundToLong() * magnitude
        if (mAxis.isGranularityEnabled && interval < mAxis.granularity) interval = mAxis.granularity.toDouble()
        val low = minOf(min, max).toDouble()
        val high = maxOf(min, max).toDouble()
        val first = ceil(low / interval) * interval
        val count = if (first > high) 0 else floor((high - first) / interval + 1e-6).toInt() + 1
        setEntries(DoubleArray(count) { first + it * interval }, interval)
    }

    private fun setEntries(values: DoubleArray, interval: Double) {
        mAxis.mEntryCount = values.size
        mAxis.mEntries = FloatArray(values.size) { values[it].toFloat() }
        mAxis.mCenteredEntries = FloatArray(values.size) { (values[it] + interval / 2).toFloat() }
        mAxis.mDecimals = if (interval >= 1.0 && interval == floor(interval)) 0 else maxOf(0, ceil(-log10(interval)).toInt())
    }

    /** Readies the label paint from the axis's text settings. */
    protected fun prepareLabelPaint() {
        mAxisLabelPaint.textSize = mAxis.textSize
        mAxisLabelPaint.color = mAxis.textColor
    }

    /** Readies the axis line paint from the axis's line settings. */
    protected fun prepareAxisLinePaint() {
        mAxisLinePaint.color = mAxis.axisLineColor
        mAxisLinePaint.strokeWidth = mAxis.axisLineWidth
    }

    protected fun prepareGridPaint() {
        mGridPaint.color = mAxis.gridColor
        mGridPaint.strokeWidth = mAxis.gridLineWidth
    }

    abstract fun renderAxisLabels(c: Canvas?)
    abstract fun renderAxisLine(c: Canvas?)
    abstract fun renderGridLines(c: Canvas?)
}
