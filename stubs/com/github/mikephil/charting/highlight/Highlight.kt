// Stands in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight.Highlight): a
// highlighted entry (its values, data set index and axis) and the pixel position it was last drawn at.
package com.github.mikephil.charting.highlight

import com.github.mikephil.charting.components.YAxis

class Highlight(val x: Float, val y: Float, val dataSetIndex: Int, val axis: YAxis.AxisDependency) {
    var drawX = 0f
        internal set
    var drawY = 0f
        internal set
}
