// Stands in for MPAndroidChart's YAxisRenderer (com.github.mikephil.charting.renderer.YAxisRenderer):
// draws a y axis's line, horizontal grid lines, limit lines and, through the overridable drawYLabels, its
// labels outside the content (left of it for the left axis, right of it for the right axis).
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

open class YAxisRenderer(viewPortHandler: ViewPortHandler?, yAxis: YAxis?, trans: Transformer?) : AxisRenderer(viewPortHandler, trans, yAxis) {
    protected val mYAxis: YAxis = requireNotNull(yAxis)
    private val mLimitLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val mLimitTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun renderAxisLabels(c: Canvas?) {
        // This stub never checks whether labels are enabled or where they should go, so labels are
        // always drawn outside the content. MPAndroidChart instead returns early when drawing
        // labels is disabled, and can draw them inside the chart.
        if (!mYAxis.isEnabled) return
        prepareLabelPaint()
        val isLeft = mYAxis.axisDependency == YAxis.AxisDependency.LEFT
        mAxisLabelPaint.textAlign = if (isLeft) Paint.Align.RIGHT else Paint.Align.LEFT
        val fixedPosition = if (isLeft) mViewPortHandler.contentLeft() - mYAxis.xOffset else mViewPortHandler.contentRight() + mYAxis.xOffset
        // Baseline shift that centres a label's text on its entry's y pixel.
        val offset = -(mAxisLabelPaint.ascent() + mAxisLabelPaint.descent()) / 2f
        drawYLabels(c, fixedPosition, entryPixels(), offset)
    }

    /** [positions] holds (x, y) pixel pairs, one per entry; label i is drawn at y positions[i * 2 + 1] + offset. */
    protected open fun drawYLabels(c: Canvas?, fixedPosition: Float, positions: FloatArray?, offset: Float) {
        if (positions == null) return
        val from = if (mYAxis.isDrawBottomYLabelEntryEnabled) 0 else 1
        val to = if (mYAxis.isDrawTopYLabelEntryEnabled) mYAxis.mEntryCount else mYAxis.mEntryCount - 1
        for (i in from until to) {
            c?.drawText(mYAxis.getFormattedLabel(i), fixedPosition, positions[i * 2 + 1] + offset, mAxisLabelPaint)
        }
    }

    override fun renderAxisLine(c: Canvas?) {
        // This stub ignores the draw-axis-line setting and always draws the line. MPAndroidChart
        // also returns early when drawing the axis line is disabled.
        if (!mYAxis.isEnabled) return
        prepareAxisLinePaint()
        val x = if (mYAxis.axisDependency == YAxis.AxisDependency.LEFT) mViewPortHandler.contentLeft() else mViewPortHandler.contentRight()
        c?.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint)
    }

    override fun renderGridLines(c: Canvas?) {
        // This stub never draws a zero line. MPAndroidChart draws one here when the axis has the
        // zero line enabled.
        if (!mYAxis.isEnabled || !mYAxis.isDrawGridLinesEnabled) return
        prepareGridPaint()
        val positions = entryPixels()
        for (i in 0 until mYAxis.mEntryCount) {
            val y = positions[i * 2 + 1]
            c?.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mGridPaint)
        }
    }

    /** Draws each limit line across the content at its value, with its label at the chosen corner. */
    open fun renderLimitLines(c: Canvas?) {
        if (c == null || !mYAxis.isEnabled) return
        for (limitLine in mYAxis.limitLines) {
            if (!limitLine.isEnabled) continue
            val pts = floatArrayOf(0f, limitLine.limit)
            mTrans.pointValuesToPixel(pts)
            val y = pts[1]
            mLimitLinePaint.color = limitLine.lineColor
            mLimitLinePaint.strokeWidth = limitLine.lineWidth
            mLimitLinePaint.pathEffect = limitLine.dashPathEffect
            val path = Path()
            path.moveTo(mViewPortHandler.contentLeft(), y)
            path.lineTo(mViewPortHandler.contentRight(), y)
            c.drawPath(path, mLimitLinePaint)

            if (limitLine.label.isEmpty()) continue
            mLimitTextPaint.color = limitLine.textColor
            mLimitTextPaint.textSize = limitLine.textSize
            val position = limitLine.labelPosition
            val isLeft = position == LimitLine.LimitLabelPosition.LEFT_TOP || position == LimitLine.LimitLabelPosition.LEFT_BOTTOM
            val isTop = position == LimitLine.LimitLabelPosition.LEFT_TOP || position == LimitLine.LimitLabelPosition.RIGHT_TOP
            mLimitTextPaint.textAlign = if (isLeft) Paint.Align.LEFT else Paint.Align.RIGHT
            val x = if (isLeft) mViewPortHandler.contentLeft() + limitLine.xOffset else mViewPortHandler.contentRight() - limitLine.xOffset
            val baseline = if (isTop) y - limitLine.yOffset - mLimitTextPaint.descent() else y + limitLine.yOffset - mLimitTextPaint.ascent()
            c.drawText(limitLine.label, x, baseline, mLimitTextPaint)
        }
    }

    private fun entryPixels(): FloatArray {
        val positions = FloatArray(mYAxis.mEntryCount * 2)
        for (i in 0 until mYAxis.mEntryCount) positions[i * 2 + 1] = mYAxis.mEntries[i]
        mTrans.pointValuesToPixel(positions)
        return positions
    }
}
