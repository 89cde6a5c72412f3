/*
 * Draws the chart legend: a line swatch, a fill swatch and a label for the weight series and the
 * same three for the body-fat series, coloured from the app theme. setTheme applies the colours
 * and builds the label text with the stored weight unit. switch shows or hides each series' group
 * according to a GraphLegendMode. The two methods share no state beyond the inflated child views,
 * so they can be called in either order.
 */
package com.fenbevik.smartdiet.views.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.GraphLegendMode
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.TypeUnitWeight
import com.fenbevik.smartdiet.model.ThemeColorModel

class ChartLegendView : LinearLayout {
    constructor(context: Context) : super(context)
    /**
     * Inflates layout_chart_legend with attachToRoot true, so the ids looked up below are direct
     * children of this LinearLayout.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
          LayoutInflater.from(context).inflate(R.layout.layout_chart_legend, this, true)
    }

    /**
     * Each getter runs findViewById on every access; no view reference is cached.
     */
    private val line1: View get() = findViewById(R.id.line1)
    private val fill1: CardView get() = findViewById(R.id.fill1)
    private val line2: View get() = findViewById(R.id.line2)
    private val fill2: CardView get() = findViewById(R.id.fill2)
    private val tvWeightLegend: TextView get() = findViewById(R.id.tvWeightLegend)
    private val tvBodyFatLegend: TextView get() = findViewById(R.id.tvBodyFatLegend)

    /**
     * With no argument or null, the theme comes from ThemeColorModel.getCurrentTheme; weight
     * swatches take the primary chart colour and body-fat swatches the secondary one.
     */
    fun setTheme(themeColorModel: ThemeColorModel? = null) {
        val model = themeColorModel ?: ThemeColorModel.getCurrentTheme(context)
        line1.setBackgroundColor(model.chart.primaryChartColor.color)
        fill1.setCardBackgroundColor(model.chart.primaryChartColor.color)
        line2.setBackgroundColor(model.chart.secondaryChartColor.color)
        fill2.setCardBackgroundColor(model.chart.secondaryChartColor.color)
        if (model.isNeedLegendWhite()) {
            tvWeightLegend.setTextColor(Color.WHITE)
            tvBodyFatLegend.setTextColor(Color.WHITE)
        } else {
            tvWeightLegend.setTextColor(ContextCompat.getColor(context, R.color.gray6A6A6A))
            tvBodyFatLegend.setTextColor(ContextCompat.getColor(context, R.color.gray6A6A6A))
        }
        // When no unit is stored, KG's value is the default; the parsed unit's toString is
        // lowercased and appended after a space.
        val unit = PrefUtils.getInstance(context).getValue("KEY_UNIT_WEIGHT", TypeUnitWeight.KG.value)
        tvWeightLegend.text = context.getString(R.string.kgp01WeightLegendText) + " " + TypeUnitWeight.parse(unit).toString().toLowerCase()
        tvBodyFatLegend.text = context.getString(R.string.kgp01BodyFatLegendText) + " %"
    }

    fun switch(mLegendMode: GraphLegendMode) {
        // INVISIBLE rather than GONE keeps a hidden group's space, so the other group does not
        // shift; BOTH shows both groups, and each ONLY_ mode hides the other group.
        val weightVisibility = if (mLegendMode == GraphLegendMode.ONLY_WEIGHT || mLegendMode == GraphLegendMode.BOTH) View.VISIBLE else View.INVISIBLE
        line1.visibility = weightVisibility
        fill1.visibility = weightVisibility
        tvWeightLegend.visibility = weightVisibility

        val bodyFatVisibility = if (mLegendMode == GraphLegendMode.ONLY_BODY_FAT || mLegendMode == GraphLegendMode.BOTH) View.VISIBLE else View.INVISIBLE
        line2.visibility = bodyFatVisibility
        fill2.visibility = bodyFatVisibility
        tvBodyFatLegend.visibility = bodyFatVisibility
    }
}
