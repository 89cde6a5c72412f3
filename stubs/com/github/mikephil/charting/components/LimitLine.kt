// Stands in for MPAndroidChart's LimitLine (com.github.mikephil.charting.components.LimitLine): a
// horizontal line at a value of a y axis, with a label, colours and an optional dash pattern.
package com.github.mikephil.charting.components

import android.graphics.Color
import android.graphics.DashPathEffect
import com.github.mikephil.charting.utils.dpToPx

class LimitLine(val limit: Float) : ComponentBase() {
    enum class LimitLabelPosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }

    var label = ""
    var labelPosition = LimitLabelPosition.RIGHT_TOP
    var lineColor = Color.RED
    var lineWidth = dpToPx(1f)
    var dashPathEffect: DashPathEffect? = null
        private set

    /** Dash and gap lengths and the phase, in pixels. */
    fun enableDashedLine(lineLength: Float, spaceLength: Float, phase: Float) {
        dashPathEffect = DashPathEffect(floatArrayOf(lineLength, spaceLength), phase)
    }
}
