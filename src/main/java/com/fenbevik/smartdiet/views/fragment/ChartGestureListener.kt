/*
 * Handles gestures on the fragment's line chart by reading and writing the fragment's state
 * directly. onChartScale records the pinch factor in mScaleX. onChartGestureEnd consumes that
 * factor and, after a short delay, picks the GraphTime whose limit band contains the visible x
 * range and rebuilds the chart for it. Single taps go to the chart marker to flip or dismiss its
 * popup. Horizontal pans that stay inside the axis bounds call scrollTime. The callbacks find the
 * chart through requireView, so they must run while the fragment has a view.
 */
package com.fenbevik.smartdiet.views.fragment

import android.view.MotionEvent
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.ChartHelper
import com.fenbevik.smartdiet.common.GraphTime
import com.fenbevik.smartdiet.views.widgets.ChartMarkerView

class ChartGestureListener(private val fragment: KGP01GraphFragment) : OnChartGestureListener {
    override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
    }

    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        // Runs only when the gesture included a pinch, because mScaleX is null otherwise. A factor
        // below 1 means the user zoomed out and selects the zoom-out limit table.
        fragment.mScaleX?.let {
            val limitArray = if (it < 1) fragment.mZoomOutLimit else fragment.mZoomInLimit

            // The delay lets the chart settle before its visibleXRange is read.
            fragment.requireView().findViewById<LineChart>(R.id.lineChart).postDelayed(object :
                Runnable {
                override fun run() {
                    // The user may have left the screen during the delay.
                    if (fragment.view == null) return
                    val visibleRange = fragment.requireView().findViewById<LineChart>(R.id.lineChart).visibleXRange

                    // The limits are indexed by GraphTime ordinal and must rise. With hypothetical
                    // limits 10, 40, 100 and 400, a visible range of 35 falls in the second band
                    // and selects ONE_MONTH, and any range of 400 or more falls to THREE_YEAR.
                    when {
                        visibleRange in 0 until limitArray[GraphTime.ONE_WEEK.ordinal] -> {
                            fragment.switchTime(fragment.requireView().findViewById<TextView>(R.id.tvOneWeek))
                            fragment.createChart(GraphTime.ONE_WEEK, fragment.mLegendMode)
                        }
                        visibleRange in limitArray[GraphTime.ONE_WEEK.ordinal] until limitArray[GraphTime.ONE_MONTH.ordinal] -> {
                            fragment.switchTime(fragment.requireView().findViewById<TextView>(R.id.tvOneMonth))
                            fragment.createChart(GraphTime.ONE_MONTH, fragment.mLegendMode)
                        }
                        visibleRange in limitArray[GraphTime.ONE_MONTH.ordinal] until limitArray[GraphTime.THREE_MONTH.ordinal] -> {
                            fragment.switchTime(fragment.requireView().findViewById<TextView>(R.id.tvThreeMonth))
                            fragment.createChart(GraphTime.THREE_MONTH, fragment.mLegendMode)
                        }
                        visibleRange in limitArray[GraphTime.THREE_MONTH.ordinal] until limitArray[GraphTime.ONE_YEAR.ordinal] -> {
                            fragment.switchTime(fragment.requireView().findViewById<TextView>(R.id.tvOneYear))
                            fragment.createChart(GraphTime.ONE_YEAR, fragment.mLegendMode)
                        }
                        else -> {
                            fragment.switchTime(fragment.requireView().findViewById<TextView>(R.id.tvThreeYear))
                            fragment.createChart(GraphTime.THREE_YEAR, fragment.mLegendMode)
                        }
                    }

                }
            }, 100)

            // Cleared right away, not inside the runnable, so a following pan-only gesture does
            // not trigger another period switch.
            fragment.mScaleX = null
        }
    }

    override fun onChartLongPressed(me: MotionEvent?) {
    }

    override fun onChartDoubleTapped(me: MotionEvent?) {
    }

    override fun onChartSingleTapped(me: MotionEvent?) {
        if (me != null) {
            val highlight = fragment.requireView().findViewById<LineChart>(R.id.lineChart).highlighted?.firstOrNull()
            if (highlight != null) {
                // The popup centre is clamped to at least half the popup width. For example, with
                // a 200px popup and drawX 40, the centre becomes 100.
                val centerViewX = if (highlight.drawX < fragment.resources.getDimension(R.dimen.graph_popup_width).div(2)) {
                    fragment.resources.getDimension(R.dimen.graph_popup_width).div(2)
                } else {
                    highlight.drawX
                }

                if (ChartHelper.isClickedToHighLight(fragment.requireContext(), me, centerViewX, highlight.drawY)) {
                    // Screen y grows downward, so a positive difference means the tap was above
                    // the point. Only a tap more than dp10 above it picks a side, true when left
                    // of the centre. Otherwise isLeft is null.
                    val isLeft = if (highlight.drawY.minus(me.y) > fragment.resources.getDimension(R.dimen.dp10)) {
                        (me.x < centerViewX)
                    } else {
                        null
                    }

                    val needRemoveEvent = (fragment.requireView().findViewById<LineChart>(R.id.lineChart).marker as ChartMarkerView).switch(isLeft)
                    // When the marker asks for removal, touchOut is delayed 50ms. When it does
                    // not, per-tap highlighting is turned off so that further taps do not move the
                    // highlight.
                    if (needRemoveEvent) {
                        fragment.requireView().findViewById<LineChart>(R.id.lineChart).postDelayed(object: Runnable {
                            override fun run() {
                                fragment.touchOut()
                            }
                        }, 50)
                    } else {
                        fragment.requireView().findViewById<LineChart>(R.id.lineChart).highlightPerTapEnabled = false
                    }
                } else {
                    // A tap that misses the highlighted point dismisses it.
                    fragment.touchOut()
                }
            }
        }
    }

    override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {
    }

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
        fragment.mScaleX = scaleX
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
        // scrollTime is called only while the visible window lies strictly inside the axis minimum
        // and maximum, so pans that reach either edge do nothing. Purely vertical moves are
        // ignored.
        if (fragment.requireView().findViewById<LineChart>(R.id.lineChart).highestVisibleX < fragment.requireView().findViewById<LineChart>(R.id.lineChart).xAxis.mAxisMaximum && fragment.requireView().findViewById<LineChart>(R.id.lineChart).lowestVisibleX > fragment.requireView().findViewById<LineChart>(R.id.lineChart).xAxis.mAxisMinimum) {
            if(dX != 0f){
                fragment.scrollTime()
            }
        }
    }
}
