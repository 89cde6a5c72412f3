/*
 * Helpers for MPAndroidChart line graphs, all in a companion object with no shared state, so calls
 * can come in any order. One builds a LineDataSet with its axis, colours and circle sizes, and
 * turns off value labels and highlight lines. Two return the largest or smallest y of an entry
 * list. One tests whether a touch lands on the popup above a plotted point or near the point
 * itself.
 */
package com.fenbevik.smartdiet.common

import android.content.Context
import android.view.MotionEvent
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.fenbevik.smartdiet.R
import kotlin.math.abs

class ChartHelper {
    companion object {
        fun createChartDataSet(
            values: ArrayList<Entry>,
            axisDependency: YAxis.AxisDependency,
            color: Int,
            backgroundThemeColor: Int,
            circleRadius: Float,
            circleHoleRadius: Float,
            segmentIndex: GraphTime,
            drawCircleHoleEnabled: Boolean = true
        ): LineDataSet {
            return LineDataSet(values, "").apply {
                setAxisDependency(axisDependency)
                setColor(color)
                setCircleColor(color)
                // Filling the hole with the background colour makes each point look like a ring of
                // the line colour whenever holes are drawn.
                circleHoleColor = backgroundThemeColor
                this.circleRadius = circleRadius
                this.circleHoleRadius = circleHoleRadius
                setDrawValues(false)
                setDrawCircleHole(drawCircleHoleEnabled)
                setDrawHorizontalHighlightIndicator(false)
                setDrawVerticalHighlightIndicator(false)
            }
        }


        /**
         * An empty list yields 0f rather than throwing; for y values 62.5 and 60.1 the result is
         * 62.5.
         */
        fun highestValue(weightValues: ArrayList<Entry>): Float {
            return weightValues.maxByOrNull {
                it.y
            }?.y ?: 0f
        }

        /**
         * An empty list also yields 0f, which matches highestValue's empty result.
         */
        fun lowestValue(weightValues: ArrayList<Entry>): Float {
            return weightValues.minByOrNull {
                it.y
            }?.y ?: 0f
        }

        /** True when the tap hits the popup drawn above the point or lies close to the point itself. */
        fun isClickedToHighLight(
            context: Context,
            taped: MotionEvent,
            drawX: Float,
            drawY: Float
        ): Boolean {
            val popupWidth = context.resources.getDimension(R.dimen.graph_popup_width)
            val popupHeight = context.resources.getDimension(R.dimen.graph_popup_height)
            val touchDistance = context.resources.getDimension(R.dimen.dp30)
            // The first test is a popup box centred on drawX that extends popupHeight above drawY,
            // with strict bounds; for a width of 100 and drawX 200, x must lie in (150, 250). The
            // second test accepts any tap within the dp30 distance on both axes.
            return (taped.x > drawX - (popupWidth / 2) && taped.x < drawX + (popupWidth / 2) && taped.y > drawY - popupHeight && taped.y < drawY)
                    || (abs(drawX - taped.x) < touchDistance && abs(drawY - taped.y) < touchDistance)
        }
    }
}
