/*
 * Shows a themed popup above a selected chart point and steps it through overview, note and action
 * modes on repeated taps. The owning KGP01GraphFragment supplies the context and receives
 * MarkerCallBack events. setData loads a MarkerModel only while the mode is OVERVIEW, and switch
 * advances mMode and redraws through setViews. In action mode a tap is turned into an edit or
 * delete callback instead of another mode change. Theme colours and the note and stamp display
 * settings are read once, at construction.
 */
package com.fenbevik.smartdiet.views.widgets

import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.github.mikephil.charting.components.MarkerView
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.GraphMarkerMode
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.getCorrectDisplayFormat
import com.fenbevik.smartdiet.common.setCalendarToDateUTC
import com.fenbevik.smartdiet.model.MarkerModel
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.views.fragment.KGP01GraphFragment
import java.util.Calendar

/**
 * requireContext is called here, so the fragment must already be attached when the marker is
 * built.
 */
class ChartMarkerView(fragment: KGP01GraphFragment) : MarkerView(fragment.requireContext(), R.layout.layout_marker) {
    /**
     * Current step of the tap cycle; a new marker starts in OVERVIEW.
     */
    var mMode: GraphMarkerMode = GraphMarkerMode.OVERVIEW
    var mMarkerModel: MarkerModel? = null
    var mIsShowNote = true
    var mIsShowStamp = true
    var mCallback: MarkerCallBack? = null

    private val cvPopup: CardView get() = findViewById(R.id.cvPopup)
    private val arrowPopup: View get() = findViewById(R.id.arrowPopup)
    private val tvValue: TextView get() = findViewById(R.id.tvValue)
    private val tvUnit: TextView get() = findViewById(R.id.tvUnit)
    private val tvBMI: TextView get() = findViewById(R.id.tvBMI)
    private val tvNote: TextView get() = findViewById(R.id.tvNote)
    private val tvEdit: TextView get() = findViewById(R.id.tvEdit)
    private val tvDelete: TextView get() = findViewById(R.id.tvDelete)
    private val ivEdit: ImageView get() = findViewById(R.id.ivEdit)
    private val ivDelete: ImageView get() = findViewById(R.id.ivDelete)
    private val layout_overview: View get() = findViewById(R.id.layout_overview)
    private val layout_stamps: LinearLayout get() = findViewById(R.id.layout_stamps)
    private val layout_action: View get() = findViewById(R.id.layout_action)

    /**
     * Popup, arrow, texts and action icons are coloured once from the theme current at
     * construction.
     */
    init {
        val colorTheme = ThemeColorModel.getCurrentTheme(fragment.requireContext())
        cvPopup.setCardBackgroundColor(colorTheme.chart.popupColor.color)
        arrowPopup.setBackgroundColor(colorTheme.chart.popupColor.color)

        tvValue.setTextColor(colorTheme.chart.popupTextColor.color)
        tvUnit.setTextColor(colorTheme.chart.popupTextColor.color)
        tvBMI.setTextColor(colorTheme.chart.popupTextColor.color)
        tvNote.setTextColor(colorTheme.chart.popupTextColor.color)

        tvEdit.setTextColor(colorTheme.chart.popupTextColor.color)
        tvDelete.setTextColor(colorTheme.chart.popupTextColor.color)

        ivEdit.setColorFilter(colorTheme.chart.popupTextColor.color)
        ivDelete.setColorFilter(colorTheme.chart.popupTextColor.color)

        // Both display preferences default to true when they have never been set.
        mCallback = fragment
        mIsShowNote = PrefUtils.getInstance(getContext()).getValue("KEY_SETTING_IS_SHOW_NOTE", true)
        mIsShowStamp = PrefUtils.getInstance(getContext()).getValue("KEY_SETTING_IS_SHOW_STAMP", true)
    }

    /**
     * Returns true when a tap is consumed in SHOW_ACTION and false when it only advanced the mode;
     * in SHOW_ACTION, a null isLeftClick calls nothing but still returns true.
     */
    fun switch(isLeftClick: Boolean?): Boolean {
        if (mMode == GraphMarkerMode.SHOW_ACTION) {
            if (isLeftClick == true && mMarkerModel != null) {
                // Edit fires only when a model is set, with a calendar adjusted by
                // setCalendarToDateUTC and then set to the entry's dateOrigin millis; delete
                // passes the model's isWeightData, which is null when no model is set.
                val calendar = Calendar.getInstance()
                mMarkerModel!!.let {
                    calendar.setCalendarToDateUTC()
                    calendar.timeInMillis = it.dateOrigin
                }
                mCallback?.onMarkerEdit(calendar, mMarkerModel?.isWeightData)
            } else if (isLeftClick == false) {
                mCallback?.onMarkerDelete(mMarkerModel?.isWeightData)
            }
            return true
        }
        mMode = mMode.switch()
        setViews()
        return false
    }

    /**
     * Applies mMode to the popup views; SHOW_NOTE may advance the mode and call itself again.
     */
    private fun setViews() {
        if (mMode == null) return
        when (mMode) {
            GraphMarkerMode.OVERVIEW -> {
                layout_overview.visibility = View.VISIBLE
                // The value is shown through getCorrectDisplayFormat, or as empty text when there
                // is no model or no value.
                tvValue.text = mMarkerModel?.value?.let { it.getCorrectDisplayFormat() } ?: ""
                tvUnit.text = mMarkerModel?.unit
                tvBMI.text = mMarkerModel?.bmi

                // Stamps of an earlier entry are hidden first.
                for (i in 0 until layout_stamps.childCount) layout_stamps.getChildAt(i).visibility = View.GONE
                if (mIsShowStamp) {
                    // Each stamp id is the index of its view inside layout_stamps
                    mMarkerModel?.stamps?.forEach {
                        layout_stamps.getChildAt(it).visibility = View.VISIBLE
                    }
                }
            }

            GraphMarkerMode.SHOW_NOTE -> {
                // Skip straight to the next mode when there is no note to show
                if (mMarkerModel?.note.isNullOrBlank() || !mIsShowNote) {
                    // Recursing after the mode change lets one tap pass straight through the note
                    // step to the mode that follows it.
                    mMode = mMode.switch()
                    setViews()
                } else {
                    layout_overview.visibility = View.GONE
                    tvNote.visibility = View.VISIBLE
                    tvNote.text = mMarkerModel?.note
                }
            }

            GraphMarkerMode.SHOW_ACTION -> {
                // Only the edit and delete row stays shown, with overview and note hidden.
                layout_action.visibility = View.VISIBLE
                layout_overview.visibility = View.GONE
                tvNote.visibility = View.GONE
            }
        }
    }

    override fun draw(canvas: Canvas?, posX: Float, posY: Float) {
        // Moves the draw origin left by half the popup width and up by its full height, which
        // centres the popup above the point; a 200 by 120 popup at (500, 300) draws from (400,
        // 180).
        super.draw(canvas, posX - resources.getDimension(R.dimen.graph_popup_width) / 2, posY - resources.getDimension(R.dimen.graph_popup_height))
    }

    /**
     * Calls outside OVERVIEW are ignored, so a newly highlighted point cannot replace the entry
     * whose note or actions are showing.
     */
    fun setData(model: MarkerModel?) {
        if (mMode == GraphMarkerMode.OVERVIEW) {
            mMarkerModel = model
            setViews()
        }
    }

    /**
     * Edit receives the entry's date and whether it is weight data; delete receives only that
     * weight flag.
     */
    interface MarkerCallBack {
        fun onMarkerHide()
        fun onMarkerDelete(isWeight: Boolean?)
        fun onMarkerEdit(calendar: Calendar, weightData: Boolean?)
    }
}
