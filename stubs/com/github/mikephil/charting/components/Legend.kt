// Stands in for MPAndroidChart's Legend (com.github.mikephil.charting.components.Legend): when enabled,
// the chart draws a colour square and the label of each labelled data set along its bottom edge.
package com.github.mikephil.charting.components

class Legend : ComponentBase()
