// Stands in for MPAndroidChart's AxisBase (com.github.mikephil.charting.components.AxisBase): an axis's
// range (from the data, or fixed by axisMinimum/axisMaximum), label count, granularity, grid settings and
// the label entries its renderer computes (mEntries, mCenteredEntries, mEntryCount, read by the app's
// axis renderers).
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.utils.dpToPx
import java.text.DecimalFormat

abstract class AxisBase : ComponentBase() {
    var mEntries = FloatArray(0)
    var mCenteredEntries = FloatArray(0)
    var mEntryCount = 0
    var mDecimals = 0
    var mAxisMaximum = 0f
    var mAxisMinimum = 0f

    private var customAxisMin = false
    private var customAxisMax = false

    /** Setting it fixes the axis bottom; otherwise the bottom follows the data. */
    var axisMinimum: Float
        get() = mAxisMinimum
        set(value) {
            customAxisMin = true
            mAxisMinimum = value
        }

    /** Setting it fixes the axis top; otherwise the top follows the data. */
    var axisMaximum: Float
        get() = mAxisMaximum
        set(value) {
            customAxisMax = true
            mAxisMaximum = value
        }

    /** Smallest step between two labels; setting it turns the limit on. */
    var granularity = 1f
        set(value) {
            field = value
            isGranularityEnabled = true
        }
    var isGranularityEnabled = false

    private var mLabelCount = 6
    val labelCount get() = mLabelCount
    fun setLabelCount(count: Int) {
        mLabelCount = count.coerceIn(2, 25)
    }

    private var mDrawGridLines = true
    val isDrawGridLinesEnabled get() = mDrawGridLines
    fun setDrawGridLines(enabled: Boolean) {
        mDrawGridLines = enabled
    }

    private var mGridColor = Color.GRAY
    val gridColor get() = mGridColor
    fun setGridColor(color: Int) {
        mGridColor = color
    }
    var gridLineWidth = dpToPx(1f)
    var axisLineColor = Color.GRAY
    var axisLineWidth = dpToPx(1f)

    private var mGridLinesBehindData = true
    val isDrawGridLinesBehindDataEnabled get() = mGridLinesBehindData
    fun setDrawGridLinesBehindData(enabled: Boolean) {
        mGridLinesBehindData = enabled
    }

    private var mCenterAxisLabels = false
    /** Labels sit between entries (at mCenteredEntries) instead of on them. */
    val isCenterAxisLabelsEnabled get() = mCenterAxisLabels && mEntryCount > 0
    fun setCenterAxisLabels(enabled: Boolean) {
        mCenterAxisLabels = enabled
    }

    /** Text of label [index], with as many decimals as the label step needs. */
    fun getFormattedLabel(index: Int): String {
        if (index < 0 || index >= mEntryCount) return ""
        val pattern = if (mDecimals <= 0) "0" else "0." + "0".repeat(mDecimals)
        return DecimalFormat(pattern).format(mEntries[index].toDouble())
    }

    /** Sets the range from the data's, for each end not fixed by the app. */
    internal open fun calculate(dataMin: Float, dataMax: Float) {
        var min = if (customAxisMin) mAxisMinimum else dataMin
        var max = if (customAxisMax) mAxisMaximum else dataMax
        if (max - min == 0f) {
            if (!customAxisMax) max += 1f
            if (!customAxisMin) min -= 1f
        }
        mAxisMinimum = min
        mAxisMaximum = max
    }

    internal val isAxisMinimumCustom get() = customAxisMin
    internal val isAxisMaximumCustom get() = customAxisMax
}
