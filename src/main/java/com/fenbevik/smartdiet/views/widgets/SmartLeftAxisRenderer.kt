/*
 * Draws the Y-axis labels for both chart axes, each label centred in a side margin with an
 * axis-line segment on either side of it. drawYLabels overrides the YAxisRenderer step, taking
 * label y positions from the base renderer and the text colour from the current theme. The first
 * label gets the stored weight unit on the left axis and "%" on the right axis.
 */
package com.fenbevik.smartdiet.views.widgets

import android.content.Context
import android.graphics.Canvas
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.model.ThemeColorModel

class SmartLeftAxisRenderer constructor(val context: Context, viewPortHandler: ViewPortHandler?, yAxis: YAxis?, trans: Transformer?) : YAxisRenderer(viewPortHandler, yAxis, trans) {
    override fun drawYLabels(c: Canvas?, fixedPosition: Float, positions: FloatArray?, offset: Float) {
        val dependency = mYAxis.axisDependency
        // With both end labels enabled and 5 entries, from is 0 and to is 5; disabling the top
        // label makes to 4.
        var from = if (mYAxis.isDrawBottomYLabelEntryEnabled) 0 else 1
        var to = if (mYAxis.isDrawTopYLabelEntryEnabled) mYAxis.mEntryCount else mYAxis.mEntryCount - 1

        val left = mViewPortHandler.offsetLeft()
        val right = mViewPortHandler.contentRight()
        val color = if (dependency == YAxis.AxisDependency.LEFT) ThemeColorModel.getCurrentTheme(context).chart.textLeftColor.color else ThemeColorModel.getCurrentTheme(context).chart.textRightColor.color

        // The right axis drops one more label from the top, from 5 to 4 in that example; the guard
        // keeps to from falling below from.
        if (dependency == YAxis.AxisDependency.RIGHT && from < to) {
            to -= 1
        }

        for (i in from until to) {
            var text = mYAxis.getFormattedLabel(i)
            // Only the first label drawn from index 0 carries the unit suffix.
            if (i == 0) {
                text += if (dependency == YAxis.AxisDependency.LEFT) {
                    TypeUnitWeight.parse(PrefUtils.getInstance(context).getValue("KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value)).toString().toLowerCase()
                } else {
                    "%"
                }
            }

            // The text is nudged by the width of one "a"; the nudge is negated on the right axis
            // so it points the other way.
            var widthA = mAxisLabelPaint.measureText("a")
            val textWidth = mAxisLabelPaint.measureText(text)
            var xPos: Float
            var lineEnd: Float
            var lineStart: Float
            var labelStart: Float
            var labelEnd: Float

            if (dependency == YAxis.AxisDependency.LEFT) {
                // Centres the label in the left offset; with left 100 and textWidth 40, xPos is
                // 30, the label spans 30 to 70, and the line segments run 0 to 30 and 70 to 100.
                xPos = (left - textWidth) / 2
                lineEnd = left
                lineStart = 0f
                labelStart = xPos
                labelEnd = xPos + textWidth
            } else {
                // Right axis: the label sits in the area right of the content, text shifted the other way
                xPos = -(left - textWidth) / 2
                // The right margin is taken to be as wide as the left offset; with right 900 and
                // left 100, the segments run 900 to 930 and 970 to 1000.
                lineEnd = right + left
                lineStart = right
                labelStart = right + (left - textWidth) / 2
                labelEnd = labelStart + textWidth
                widthA = -widthA
            }

            mAxisLabelPaint.color = color
            // positions holds x,y pairs, so index i*2+1 is the y of label i.
            c?.drawText(text, fixedPosition + widthA - xPos, positions!![i * 2 + 1] + offset, mAxisLabelPaint)
            // Two segments, one before and one after the label span, leave a gap where the text
            // sits.
            c?.drawLine(lineStart, positions!![i * 2 + 1], labelStart, positions!![i * 2 + 1], mAxisLinePaint)
            c?.drawLine(labelEnd, positions!![i * 2 + 1], lineEnd, positions!![i * 2 + 1], mAxisLinePaint)
        }
    }
}
