/*
 * The adapter serves the weekday header of a RecyclerView from the DayOfWeek list in mListItem.
 * updateData swaps that list's contents and redraws every cell. Each cell reads the current theme
 * and the short-name array when it is bound, so a theme change shows after the next bind. Saturday
 * and Sunday get their own title colors, and all other days share weekDaysTitle.
 */
package com.fenbevik.smartdiet.views.calendar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.model.ThemeColorModel

import org.threeten.bp.DayOfWeek

/**
 * Weekday header above the month grid, one cell per day in the order the start day of week gives.
 */
class WeekDaysAdapter(
    val mListItem: MutableList<DayOfWeek>,
    private val context: Context
) :
    RecyclerView.Adapter<WeekDaysAdapter.WeekDayViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekDayViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_week_day, parent, false)
        return WeekDayViewHolder(itemView)
    }

    override fun getItemCount(): Int = mListItem.size

    override fun onBindViewHolder(holder: WeekDayViewHolder, position: Int) {
        holder.bind(mListItem[position])
    }

    /**
     * This clears and refills the same list object, so anyone holding mListItem sees the new days.
     * If list is mListItem itself, clear() empties it first and the header ends up with no cells.
     */
    fun updateData(list: MutableList<DayOfWeek>) {
        mListItem.clear()
        mListItem.addAll(list)
        notifyDataSetChanged()
    }

    inner class WeekDayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: DayOfWeek) {
            // The theme is read on every bind rather than cached in the holder.
            val weekdayColor = ThemeColorModel.getCurrentTheme(itemView.context).weekdayColor
            val tvWeekDay = itemView.findViewById<TextView>(R.id.tv_week_day)
            // The short names run Monday to Sunday, as DayOfWeek values 1 to 7 do.
            tvWeekDay.text = itemView.context.resources.getStringArray(R.array.short_day_name_of_week_array)[item.value - 1]
            itemView.setBackgroundColor(weekdayColor.weekDaysBackground.color)
            // Both Saturday and Sunday get their own colors, while the other five days share one.
            when (item) {
                DayOfWeek.SUNDAY -> tvWeekDay.setTextColor(weekdayColor.sundayTitle.color)
                DayOfWeek.SATURDAY -> tvWeekDay.setTextColor(weekdayColor.saturdayTitle.color)
                else -> tvWeekDay.setTextColor(weekdayColor.weekDaysTitle.color)
            }
        }
    }
}
