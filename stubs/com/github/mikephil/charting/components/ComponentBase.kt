// Stands in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components.ComponentBase):
// what the chart's axes, limit lines, legend and description share: on/off, text size and colour, offsets.
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.utils.dpToPx

open class ComponentBase {
    var isEnabled = true
    var textSize = dpToPx(10f)
    var textColor = Color.BLACK
    var xOffset = dpToPx(5f)
    var yOffset = dpToPx(5f)
}
