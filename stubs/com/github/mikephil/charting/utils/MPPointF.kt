// Stands in for MPAndroidChart's MPPointF (com.github.mikephil.charting.utils.MPPointF): a plain x/y pair,
// used for the x-axis label anchor and the marker offset.
package com.github.mikephil.charting.utils

class MPPointF(var x: Float, var y: Float)
