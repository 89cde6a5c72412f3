/*
 * Builds the strip of time-axis cells under a line chart. setTime splits a range of days into one
 * cell per calendar month or year. It sizes each cell in pixels from the days the period covers,
 * at width / visibleXRange[ordinal] pixels per day, and records the cell's label. setTime must run
 * before binding, because it clears and refills widthItems and textShow in step. Binding
 * alternates background colours and shows a label only on wide cells in label mode. In the other
 * modes, getTextShow gives the label of the period at the middle of the visible window.
 */
package com.fenbevik.smartdiet.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.GraphTime
import com.fenbevik.smartdiet.common.convertDaysToTimeInMillis
import com.fenbevik.smartdiet.common.getMonthOrYearWithText
import com.fenbevik.smartdiet.model.ThemeColorModel

import java.time.YearMonth
import java.util.ArrayList
import java.util.Calendar

class TimeGraphAdapter(
    val context: Context,
    val width: Int,
    private val visibleXRange: Array<Int>
) : RecyclerView.Adapter<TimeGraphAdapter.TimeGraphViewHolder>() {
    /**
     * Day value of the range start, kept for getTextShow.
     */
    private var minValue = 0f

    // calendar field that one item spans, per GraphTime
    private val fieldOfItem = arrayOf(
        Calendar.MONTH, Calendar.MONTH, Calendar.MONTH,
        Calendar.YEAR, Calendar.YEAR
    )
    /**
     * Pixel width of each cell, in step with textShow by index.
     */
    private val widthItems = ArrayList<Int>()
    private val textShow = ArrayList<String>()
    /**
     * When true, cells show their own labels and getTextShow returns ""; otherwise the reverse.
     */
    private var isShowText = true
    private var graphTime = GraphTime.ONE_YEAR

    fun setTime(min: Float, max: Float, segmentIndex: GraphTime) {
        widthItems.clear()
        textShow.clear()
        minValue = min
        graphTime = segmentIndex

        // three month or three year
        isShowText = (segmentIndex == GraphTime.THREE_MONTH || segmentIndex == GraphTime.THREE_YEAR)

        // Convert time to long type (milisecond)
        var startTime = min.convertDaysToTimeInMillis()
        val endTime = max.convertDaysToTimeInMillis()

        val cal = Calendar.getInstance()
        // The day field inside the current period, used to find how far into the first period the
        // range starts.
        val typeItem =
            if (segmentIndex.ordinal < GraphTime.ONE_YEAR.ordinal) Calendar.DAY_OF_MONTH
            else Calendar.DAY_OF_YEAR
        // Each pass covers one period. After the first pass the calendar sits on day 1, so later
        // periods start on their first day. The period that contains max is still included.
        while (startTime <= endTime) {
            cal.timeInMillis = startTime

            var itemWidth: Int

            // total days of this month/year
            val month = YearMonth.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1)
            // For year segments, this is 365 or 366 for the year that contains the current date.
            val lengthOfMonth =
                if (segmentIndex.ordinal < GraphTime.ONE_YEAR.ordinal) month.lengthOfMonth()
                else month.lengthOfYear()
            // The multiplication comes before the integer division. For example, width 1000, range
            // 90 and a 31-day month give 31000 / 90 = 344.
            itemWidth = width * lengthOfMonth / visibleXRange[segmentIndex.ordinal]

            if (widthItems.isEmpty()) { // first item in  LineChart
                // Keeps only the part of the first period left after the start day. For example,
                // day 11 of a 30-day month with itemWidth 300 gives (1 - 11/30) * 300 = 190.
                val add =
                    ((1 - (cal.get(typeItem).toFloat() / lengthOfMonth)) * itemWidth).toInt()
                // Moving to day 1 makes the cal.add below land on the first day of the next
                // period.
                cal.set(typeItem, 1)
                // Adds half a day's width to the remainder. With width 1000 and range 90 that is
                // 1000 / 90 / 2 = 5, so 190 becomes 195.
                itemWidth = (width / visibleXRange[segmentIndex.ordinal] / 2 + add)
            }

            widthItems.add(itemWidth)

            // label of the item, months are zero-based
            var text = cal.get(fieldOfItem[segmentIndex.ordinal])
            if (segmentIndex.ordinal < GraphTime.ONE_YEAR.ordinal) {
                text += 1
            }
            textShow.add(text.toString())

            // Steps one month or one year, and the loop condition checks the new start against
            // endTime.
            cal.add(fieldOfItem[segmentIndex.ordinal], 1)
            startTime = cal.timeInMillis
        }
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeGraphViewHolder {
        return TimeGraphViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_time_graph, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return widthItems.size
    }

    override fun onBindViewHolder(holder: TimeGraphViewHolder, position: Int) {
        holder.bind(position)
    }

    fun getTextShow(posLowest: Float): String {
        if (isShowText) return ""
        val cal = Calendar.getInstance()
        // Takes the middle of the visible window. For example, minValue 100, posLowest 20 and
        // range 90 give 100 + 20 + 45 = day 165; the halving is integer division.
        cal.timeInMillis =
            (minValue + posLowest + visibleXRange[graphTime.ordinal] / 2).convertDaysToTimeInMillis()
        val res = cal.get(fieldOfItem[graphTime.ordinal])
        return if (graphTime.ordinal < GraphTime.ONE_YEAR.ordinal) (res + 1).toString()
        else res.toString()
    }



    inner class TimeGraphViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val timeTV: TextView = itemView.findViewById(R.id.tvTime)

        fun bind(pos: Int) {
            val currentTheme = ThemeColorModel.getCurrentTheme(itemView.context)
            val isMonotoneBlack = currentTheme.isMonotoneBlackTheme()
            // A label is shown only in label mode and only when the cell is wider than the dp50
            // dimension, so narrow cells stay blank but keep their space.
            if (widthItems[pos] > itemView.context.resources.getDimension(R.dimen.dp50) && isShowText) {
                timeTV.visibility = View.VISIBLE
            } else {
                timeTV.visibility = View.INVISIBLE
            }
            timeTV.text = this@TimeGraphAdapter.context.getMonthOrYearWithText(
                textShow[pos],
                fieldOfItem[graphTime.ordinal] == Calendar.MONTH
            )
            // Setting the width here makes the cell span exactly the pixels computed in setTime.
            timeTV.layoutParams.width = widthItems[pos]
            val colorItem: Int = if (isMonotoneBlack) {
                currentTheme.chart.backgroundColor.color
            } else {
                ContextCompat.getColor(itemView.context, R.color.grayD7D7D7)
            }
            // Even cells are white and odd cells use colorItem, which gives alternating bands
            // along the axis.
            if (pos % 2 == 0) {
                itemView.setBackgroundColor(Color.WHITE)
            } else {
                itemView.setBackgroundColor(colorItem)
            }

        }

    }

}
