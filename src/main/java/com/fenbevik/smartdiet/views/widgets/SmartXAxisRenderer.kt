/*
 * Draws the chart's x-axis labels as calendar dates, replacing the base renderer's text and
 * colour. Each visible tick value is read as a day count and turned into a UTC calendar. It is
 * then labelled with a month number or a day of month, depending on isShowMonth and the graph type
 * from getTypeGraph. The three lambdas are read on every draw, so the label mode, graph type and
 * bold last entry follow their current values without rebuilding the renderer.
 */
package com.fenbevik.smartdiet.views.widgets

import android.graphics.Canvas
import android.graphics.Color
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler
import com.fenbevik.smartdiet.common.GraphTime
import com.fenbevik.smartdiet.model.ThemeColorModel
import java.util.Calendar
import java.util.TimeZone

class SmartXAxisRenderer(
    private val getTypeGraph: () -> GraphTime,
    viewPortHandler: ViewPortHandler,
    xAxis: XAxis,
    trans: Transformer,
    private val themeObj: ThemeColorModel,
    private val isShowMonth: () -> Boolean,
    private val lastEntry: () -> Float,
) : XAxisRenderer(viewPortHandler, xAxis, trans) {

    override fun drawLabels(c: Canvas?, pos: Float, anchor: MPPointF?) {
        var labelText : String
        val centeringEnabled = mXAxis.isCenterAxisLabelsEnabled

        // Two floats per entry, x then y, as the transformer expects pairs; the y slots stay 0 and
        // are never read.
        val positions = FloatArray(mAxis.mEntryCount * 2)

        var i = 0
        while (i < positions.size) {

            // only fill x values
            if (centeringEnabled) {
                positions[i] = mXAxis.mCenteredEntries[i / 2]
            } else {
                positions[i] = mXAxis.mEntries[i / 2]
            }
            i += 2
        }
        mTrans.pointValuesToPixel(positions)
        // A negative monthCount means no in-bounds label has been seen yet in this draw; the first
        // visible entry sets it.
        var monthCount = -1
        var firstIndex = 0
        i = 0
        while (i < positions.size) {
            val x = positions[i]
            if (mViewPortHandler.isInBoundsX(x)) {
                // entry values are days since the epoch
                val epochDay = mXAxis.mEntries[i / 2].toLong()
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                // Milliseconds per day; UTC keeps the day count from shifting with the device time
                // zone.
                calendar.timeInMillis = epochDay * 86400000
                var color: Int = if(themeObj.isMonotoneBlackTheme()) {
                    Color.WHITE
                }else {
                    themeObj.chart.weekdayXLabelColor.color
                }
                if(isShowMonth()) {
                    // Graph types declared after ONE_YEAR label each tick with its own month.
                    if(getTypeGraph().ordinal > GraphTime.ONE_YEAR.ordinal) {
                        labelText = (calendar[Calendar.MONTH] + 1).toString()
                    }else {
                        if(monthCount < 0) {
                            monthCount = calendar[Calendar.MONTH] + 1
                            // A first label on the 30th or later counts as the next month: 30
                            // November gives 12, and 31 December gives 13, shown as "1".
                            if(calendar[Calendar.DAY_OF_MONTH] >= 30) {
                                monthCount++
                            }
                            firstIndex = i/2
                        }
                        // Later labels count up from it by entries since that label, wrapping once
                        // past 12: monthCount 11 and 3 entries on gives 14, shown as "2".
                        val labelCount = i/2-firstIndex+monthCount
                        if(labelCount <= 12) {
                            labelText = labelCount.toString()
                        }else {
                            labelText = (labelCount - 12) .toString()
                        }
                    }
                }else {
                    when (calendar[Calendar.DAY_OF_WEEK]) {
                        Calendar.SUNDAY -> {
                            // Weekend colours replace the default, including the white used by the
                            // monochrome black theme.
                            color = themeObj.calendarColor.sundayCollectionViewTitle.color
                        }
                        Calendar.SATURDAY -> {
                            color = themeObj.calendarColor.saturdayCollectionViewTitle.color
                        }
                    }
                    // Bold marks only the tick whose value equals lastEntry() exactly as a float.
                    mAxisLabelPaint.isFakeBoldText = mXAxis.mEntries[i/2] == lastEntry()
                    labelText = calendar[Calendar.DAY_OF_MONTH].toString()
                }

                mAxisLabelPaint.color = color
                // The baseline sits half the viewport's bottom offset below pos.
                c?.drawText(labelText, x, pos + mViewPortHandler.offsetBottom()/2 , mAxisLabelPaint)
            }
            i += 2
        }
    }
}
