/*
 * Fills a calendar month grid in which each cell shows the day number coloured by weekday, holiday
 * and selection, up to six stamp-area views, the day's weight with a unit suffix and the item's
 * background colour. The adapter changes mListItem in place. After selectItem, refresh or
 * selectToday changes it, the whole grid is redrawn with notifyDataSetChanged. The selected index
 * is kept in lastPosition, which selectItem, refresh and bind all write. Clicks are passed out
 * through onItemClick and onItemLongClick.
 */
package com.fenbevik.smartdiet.views.calendar

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.ThemeEnum
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.common.Utils
import com.fenbevik.smartdiet.common.convertWeight
import com.fenbevik.smartdiet.common.getCorrectDisplayFormat
import com.fenbevik.smartdiet.common.resizeItemHolderDaysOfMonth
import com.fenbevik.smartdiet.common.resizeItemHolderStamp
import com.fenbevik.smartdiet.common.setCalendarToDateUTC
import com.fenbevik.smartdiet.model.ThemeColorModel

import java.util.Calendar

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

/**
 * The list is held by reference and changed in place, so any other holder of the same list sees
 * each replacement.
 */
class DaysOfMonthAdapter(
    val mListItem: MutableList<DayOfMonth>,
    private val context: Context
) :
    RecyclerView.Adapter<DaysOfMonthAdapter.DayViewHolder>() {
    /**
     * Index of the selected item, or -1 when there is none. selectItem reads it to clear the old
     * selection.
     */
    var lastPosition = -1
    /**
     * Receives the entry as it is in mListItem at click time, together with its position.
     */
    var onItemClick: ((DayOfMonth, Int) -> Unit)? = null
    var onItemLongClick: ((DayOfMonth, Int) -> Unit)? = null

    /**
     * Background colour of the entry that the latest selectItem call overwrote.
     */
    private var lastBackGroundColor = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_day_in_month, parent, false)
        // Sizing is applied only at creation and bind never resizes, so recycled cells keep this
        // size.
        itemView.resizeItemHolderDaysOfMonth(context)
        return DayViewHolder(itemView.rootView)
    }

    override fun getItemCount(): Int = mListItem.size

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        holder.bind(mListItem[position])
    }

    /**
     * The old selection is reset to the theme's current-month background, not to its own earlier
     * colour. A day highlighted by selectToday therefore loses that colour once another day is
     * selected. The caller builds the new item, including its colour and isSelected flag.
     */
    fun selectItem(item: DayOfMonth, position: Int) {
        if (lastPosition != -1) {
            mListItem[lastPosition] = mListItem[lastPosition].copy(
                backgroundColor = ThemeColorModel.getCurrentTheme(context)
                    .calendarColor.currentMonthBackground.color,
                isSelected = false
            )
        }
        // Read before the assignment below so it captures the outgoing entry's colour.
        lastBackGroundColor = mListItem[position].backgroundColor
        mListItem[position] = item
        lastPosition = position
        // A full redraw covers both changed cells, the old selection and the new one.
        notifyDataSetChanged()
    }

    inner class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every property is set on each bind because holders are recycled, and any value left
         * unset would show another day's state.
         */
        fun bind(item: DayOfMonth) {
            // Listeners are set first and removed further down for days outside this month. A
            // recycled cell therefore always ends with the listeners that fit its current item.
            itemView.setOnClickListener {
                // The position is read again at click time, and -1 means the holder is no longer
                // bound to a list position.
                if (adapterPosition != -1) {
                    onItemClick?.invoke(mListItem[adapterPosition], adapterPosition)
                }
            }
            itemView.setOnLongClickListener {
                if (adapterPosition != -1) {
                    onItemLongClick?.invoke(mListItem[adapterPosition], adapterPosition)
                }
                true
            }
            val calendarColor = ThemeColorModel.getCurrentTheme(itemView.context).calendarColor
            itemView.findViewById<View>(R.id.vertical_separator)
                .setBackgroundColor(calendarColor.separator.color)

            itemView.findViewById<View>(R.id.horizontal_separator)
                .setBackgroundColor(calendarColor.separator.color)

            itemView.findViewById<AppCompatTextView>(R.id.tv_number_day_of_month).text =
                item.dayNumber.toString()
            // dayType is compared with threeten day-of-week numbers (Monday 1 to Sunday 7), so 7
            // gets the Sunday colour and 6 the Saturday colour.
            when (item.dayType) {
                DayOfWeek.SUNDAY.value -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_number_day_of_month)
                        .setTextColor(calendarColor.sundayCollectionViewTitle.color)
                }
                DayOfWeek.SATURDAY.value -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_number_day_of_month)
                        .setTextColor(calendarColor.saturdayCollectionViewTitle.color)
                }
                else -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_number_day_of_month)
                        .setTextColor(
                            ThemeColorModel.getCurrentTheme(itemView.context).calendarColor.otherDayCollectionViewTitle.color
                        )
                }
            }

            // A holiday overrides the weekday colour, so a Monday holiday is drawn in the Sunday
            // colour.
            if (item.isJapanHoliday) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_number_day_of_month)
                    .setTextColor(calendarColor.sundayCollectionViewTitle.color)
            }

            val isShowStamp =
                PrefUtils.getInstance(itemView.context).getValue("KEY_SETTING_IS_SHOW_STAMP", true)
            if (isShowStamp) {
                itemView.findViewById<FlexboxLayout>(R.id.flex_box_layout).visibility =
                    View.VISIBLE
            } else {
                // INVISIBLE keeps the stamp area's layout space, and the stamps below are still
                // built while it is hidden.
                itemView.findViewById<FlexboxLayout>(R.id.flex_box_layout).visibility =
                    View.INVISIBLE
            }

            // The flexbox is cleared before adding so that stamps left over from a recycled cell
            // are dropped.
            if (item.stampList.isNotEmpty()) {
                itemView.findViewById<FlexboxLayout>(R.id.flex_box_layout).removeAllViews()
                val listStamp = Utils.fromStringToArrayListStamp(item.stampList)
                // Sorting happens before the cut-off, so the sort order decides which stamps stay
                // visible.
                listStamp.sort()
                for (i in listStamp.indices) {
                    val imgStamp = ImageView(itemView.context)
                    imgStamp.resizeItemHolderStamp(itemView.context)
                    imgStamp.setImageResource(
                        Utils.getStampIcon(
                            listStamp[i]
                        )
                    )
                    // The seventh stamp replaces the sixth one with a "more" indicator
                    if (i == 6) {
                        // With nine stamps, indices 0 to 5 add six icons. Index 6 then removes the
                        // sixth icon and appends the dots, and indices 7 and 8 add nothing. The
                        // cell ends with five icons plus dots. With exactly six stamps, all six
                        // icons show and no dots appear.
                        val v = getThreeDotTextViewByTheme(item.isSelected)
                        // Index 5 exists here because iterations 0 to 5 each added one view after
                        // the clear.
                        itemView.findViewById<FlexboxLayout>(R.id.flex_box_layout).removeViewAt(5)
                        itemView.findViewById<FlexboxLayout>(R.id.flex_box_layout).addView(v)
                    } else if (i < 6) {
                        // Stamps after the seventh are not shown.
                        itemView.findViewById<FlexboxLayout>(R.id.flex_box_layout)
                            .addView(imgStamp)
                    }
                }
            } else {
                itemView.findViewById<FlexboxLayout>(R.id.flex_box_layout).removeAllViews()
            }

            itemView.findViewById<TextView>(R.id.tv_weight_of_day_in_month)
                .setTextColor(calendarColor.otherDayCollectionViewTitle.color)
            // A null weight blanks the text so that a recycled cell does not keep another day's
            // value.
            if (item.weight == null) {
                itemView.findViewById<TextView>(R.id.tv_weight_of_day_in_month).text = ""
            } else {
                val unitWeight =
                    PrefUtils.getInstance(itemView.context).getValue(
                        "KEY_UNIT_WEIGHT",
                        TypeUnitWeight.KG.value
                    )
                // Only the KG preference value gives "kg", and any other stored value shows "lb".
                val unitToShow = if (unitWeight == TypeUnitWeight.KG.value) {
                    "kg"
                } else {
                    "lb"
                }
                // The conversion is given the unit stored on the item, while the suffix comes from
                // the preference read above.
                itemView.findViewById<TextView>(R.id.tv_weight_of_day_in_month).text =
                    "${
                        itemView.context.convertWeight(
                            item.weight,
                            TypeUnitWeight.parse(item.weightUnit).value
                        ).getCorrectDisplayFormat()
                    }${unitToShow}"
            }
            /**
             * Background color
             */
            itemView.findViewById<RelativeLayout>(R.id.container).setBackgroundColor(item.backgroundColor)

            // Days from adjacent months shown in the grid become neither clickable nor
            // long-clickable.
            if (!item.onThisMonth) {
                itemView.setOnClickListener(null)
                itemView.setOnLongClickListener(null)
            }

            // This runs after the weekday and holiday colours so that the selected-day colour wins
            // over them.
            if (item.isSelected) {
                if (ThemeColorModel.getCurrentOrdinalTheme(itemView.context) == ThemeEnum.CoolBlue.ordinal) {
                    itemView.findViewById<TextView>(R.id.tv_weight_of_day_in_month).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.colorText17191A)
                    )
                }
                // Keeps lastPosition in step when a selected item is bound without a selectItem
                // call.
                lastPosition = adapterPosition
                itemView.findViewById<AppCompatTextView>(R.id.tv_number_day_of_month)
                    .setTextColor(
                        ThemeColorModel.getCurrentTheme(itemView.context).calendarColor.selectedDayTitle.color
                    )
                itemView.findViewById<AppCompatTextView>(R.id.tv_number_day_of_month).typeface =
                    Typeface.DEFAULT_BOLD
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.tv_number_day_of_month).typeface =
                    Typeface.DEFAULT
            }

            // Today is rebuilt through setCalendarToDateUTC and then compared to item.date by
            // exact milliseconds. item.date must be stored in that same form for today to match.
            val calendarToday = LocalDate.now()
            val cal = Calendar.getInstance()
            with(cal) {
                set(calendarToday.year, calendarToday.monthValue - 1, calendarToday.dayOfMonth)
                setCalendarToDateUTC()
            }
            // Today is bolded whether or not it is selected, and it keeps the colour chosen above.
            if (item.date == cal.timeInMillis) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_number_day_of_month).typeface =
                    Typeface.DEFAULT_BOLD
            }
        }

    }

    /**
     * Replaces the contents, not the reference, so mListItem stays the same object.
     */
    fun refresh(list: List<DayOfMonth>) {
        mListItem.clear()
        mListItem.addAll(list)
        // The last selected position is taken from the new list.
        lastPosition = mListItem.indexOfFirst { it.isSelected }
        notifyDataSetChanged()
    }

    /**
     * Picks the item of this month whose day number matches today's day of month and returns null
     * if there is none.
     */
    fun selectToday(): DayOfMonth? {
        // Uses the device calendar's day of month. Requiring onThisMonth skips a padding day from
        // an adjacent month with the same number, such as a leading 30 from last month when today
        // is the 30th.
        val todayNumber = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        return mListItem.firstOrNull { it.dayNumber == todayNumber && it.onThisMonth }?.also {
            // The copy carries the today background and isSelected = true, so it goes through the
            // same path as any other selection.
            selectItem(
                it.copy(
                    backgroundColor = ThemeColorModel.getCurrentTheme(context)
                        .calendarColor.todayCollectionViewBackground.color,
                    isSelected = true
                ),
                mListItem.indexOf(it)
            )
        }
    }

    fun getItemAtPosition(pos: Int): DayOfMonth? {
        // On an empty list lastIndex is -1, so every position returns null.
        return if (pos >= 0 && pos <= mListItem.lastIndex) {
            mListItem[pos]
        } else {
            null
        }
    }

    /**
     * Themes other than the four below leave the default TextView colour. NightTime and CoolBlue
     * swap between white and dark text depending on whether the cell is selected.
     */
    private fun getThreeDotTextViewByTheme(isSelected: Boolean): TextView {
        val threeDot = TextView(context)
        when (ThemeColorModel.getCurrentOrdinalTheme(context)) {
            ThemeEnum.MonotoneBlack.ordinal, ThemeEnum.StylishBlack.ordinal -> {
                threeDot.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            }
            ThemeEnum.NightTime.ordinal -> {
                if (isSelected) {
                    threeDot.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                } else {
                    threeDot.setTextColor(ContextCompat.getColor(context, R.color.colorText17191A))
                }
            }
            ThemeEnum.CoolBlue.ordinal -> {
                if (isSelected) {
                    threeDot.setTextColor(ContextCompat.getColor(context, R.color.colorText17191A))
                } else {
                    threeDot.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                }
            }
        }
        threeDot.text = context.getString(R.string.khd01_three_dot)
        return threeDot
    }
}
