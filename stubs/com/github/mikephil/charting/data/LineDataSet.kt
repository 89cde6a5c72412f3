// Stands in for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data.LineDataSet): a series of
// entries (copied when made) with the axis it belongs to and its drawing settings.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class LineDataSet(values: List<Entry>?, label: String?) : ILineDataSet {
    override val values: List<Entry> = ArrayList(values ?: emptyList())
    override val label: String = label ?: ""

    private var mAxisDependency = YAxis.AxisDependency.LEFT
    override val axisDependency get() = mAxisDependency
    fun setAxisDependency(dependency: YAxis.AxisDependency) {
        mAxisDependency = dependency
    }

    private var mColor = Color.DKGRAY
    override val color get() = mColor
    fun setColor(color: Int) {
        mColor = color
    }

    private var mCircleColor = Color.DKGRAY
    override val circleColor get() = mCircleColor
    fun setCircleColor(color: Int) {
        mCircleColor = color
    }

    override var circleHoleColor = Color.WHITE
    override var circleRadius = 4f
    override var circleHoleRadius = 2f

    private var mDrawValues = true
    override val isDrawValuesEnabled get() = mDrawValues
    fun setDrawValues(enabled: Boolean) {
        mDrawValues = enabled
    }

    private var mDrawCircles = true
    override val isDrawCirclesEnabled get() = mDrawCircles
    fun setDrawCircles(enabled: Boolean) {
        mDrawCircles = enabled
    }

    private var mDrawCircleHole = true
    override val isDrawCircleHoleEnabled get() = mDrawCircleHole
    fun setDrawCircleHole(enabled: Boolean) {
        mDrawCircleHole = enabled
    }

    private var mDrawHorizontalHighlight = true
    override val isHorizontalHighlightIndicatorEnabled get() = mDrawHorizontalHighlight
    fun setDrawHorizontalHighlightIndicator(enabled: Boolean) {
        mDrawHorizontalHighlight = enabled
    }

    private var mDrawVerticalHighlight = true
    override val isVerticalHighlightIndicatorEnabled get() = mDrawVerticalHighlight
    fun setDrawVerticalHighlightIndicator(enabled: Boolean) {
        mDrawVerticalHighlight = enabled
    }
}
