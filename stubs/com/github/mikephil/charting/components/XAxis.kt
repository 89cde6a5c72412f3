// Stands in for MPAndroidChart's XAxis (com.github.mikephil.charting.components.XAxis): the horizontal
// axis and where its labels go.
package com.github.mikephil.charting.components

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.BOTTOM
}
