// Stands in for MPAndroidChart's XAxisRenderer (com.github.mikephil.charting.renderer.XAxisRenderer):
// draws the x axis line, vertical grid lines and, through the overridable drawLabels, the labels of the
// entries computed for the visible x range.
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

open class XAxisRenderer(viewPortHandler: ViewPortHandler?, xAxis: XAxis?, trans: Transformer?) : AxisRenderer(viewPortHandler, trans, xAxis) {
    protected val mXAxis: XAxis = requireNotNull(xAxis)

    override fun renderAxisLabels(c: Canvas?) {
        if (!mXAxis.isEnabled) return
        prepareLabelPaint()
        mAxisLabelPaint.textAlign = Paint.Align.CENTER
        if (mXAxis.position == XAxis.XAxisPosition.BOTTOM) {
            drawLabels(c, mViewPortHandler.contentBottom() + mXAxis.yOffset, MPPointF(0.5f, 0f))
        } else {
            drawLabels(c, mViewPortHandler.contentTop() - mXAxis.yOffset, MPPointF(0.5f, 1f))
        }
    }

    /** Draws each entry's label at its x pixel; [pos] is the label's top (anchor y 0) or bottom (anchor y 1). */
    protected open fun drawLabels(c: Canvas?, pos: Float, anchor: MPPointF?) {
        val positions = entryPixels()
        val textHeight = mAxisLabelPaint.descent() - mAxisLabelPaint.ascent()
        val baseline = pos + textHeight * (1f - (anchor?.y ?: 0f)) - mAxisLabelPaint.descent()
        for (i in 0 until mXAxis.mEntryCount) {
            val x = positions[i * 2]
            if (mViewPortHandler.isInBoundsX(x)) {
                c?.drawText(mXAxis.getFormattedLabel(i), x, baseline, mAxisLabelPaint)
            }
        }
    }

    override fun renderAxisLine(c: Canvas?) {
        if (!mXAxis.isEnabled) return
        prepareAxisLinePaint()
        val y = if (mXAxis.position == XAxis.XAxisPosition.BOTTOM) mViewPortHandler.contentBottom() else mViewPortHandler.contentTop()
        c?.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint)
    }

    override fun renderGridLines(c: Canvas?) {
        if (!mXAxis.isEnabled || !mXAxis.isDrawGridLinesEnabled) return
        prepareGridPaint()
        val positions = entryPixels()
        for (i in 0 until mXAxis.mEntryCount) {
            val x = positions[i * 2]
            if (mViewPortHandler.isInBoundsX(x)) {
                c?.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mGridPaint)
            }
        }
    }

    private fun entryPixels(): FloatArray {
        val entries = if (mXAxis.isCenterAxisLabelsEnabled) mXAxis.mCenteredEntries else mXAxis.mEntries
        val positions = FloatArray(mXAxis.mEntryCount * 2)
        for (i in 0 until mXAxis.mEntryCount) positions[i * 2] = entries[i]
        mTrans.pointValuesToPixel(positions)
        return positions
    }
}
