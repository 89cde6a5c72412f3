// Stands in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting.interfaces.datasets): what the
// stand-in LineChart reads from a line data set to draw it.
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry

interface ILineDataSet {
    val values: List<Entry>
    val label: String
    val axisDependency: YAxis.AxisDependency
    val color: Int
    val circleColor: Int
    val circleHoleColor: Int
    /** Circle radii in dp. */
    val circleRadius: Float
    val circleHoleRadius: Float
    val isDrawValuesEnabled: Boolean
    val isDrawCirclesEnabled: Boolean
    val isDrawCircleHoleEnabled: Boolean
    val isHorizontalHighlightIndicatorEnabled: Boolean
    val isVerticalHighlightIndicatorEnabled: Boolean
}
