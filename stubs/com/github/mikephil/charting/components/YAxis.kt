// Stands in for MPAndroidChart's YAxis (com.github.mikephil.charting.components.YAxis): a left or right
// value axis, whether its bottom/top label entries are drawn, and its limit lines. A range taken from the
// data gets 10% room above and below it.
package com.github.mikephil.charting.components

class YAxis(val axisDependency: AxisDependency) : AxisBase() {
    enum class AxisDependency { LEFT, RIGHT }

    var isDrawBottomYLabelEntryEnabled = true
    var isDrawTopYLabelEntryEnabled = true

    private val mLimitLines = ArrayList<LimitLine>()
    val limitLines: List<LimitLine> get() = mLimitLines

    fun addLimitLine(l: LimitLine) {
        mLimitLines.add(l)
    }

    fun removeAllLimitLines() {
        mLimitLines.clear()
    }

    override fun calculate(dataMin: Float, dataMax: Float) {
        val space = (dataMax - dataMin) * 0.1f
        super.calculate(if (isAxisMinimumCustom) dataMin else dataMin - space, if (isAxisMaximumCustom) dataMax else dataMax + space)
    }
}
