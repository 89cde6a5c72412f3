// Stands in for MPAndroidChart's LineData (com.github.mikephil.charting.data.LineData): the data sets a
// LineChart shows.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class LineData(dataSets: List<ILineDataSet>) {
    val dataSets: List<ILineDataSet> = ArrayList(dataSets)
}
