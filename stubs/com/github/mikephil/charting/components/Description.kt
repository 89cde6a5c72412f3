// Stands in for MPAndroidChart's Description (com.github.mikephil.charting.components.Description): a
// text the chart draws in its bottom-right corner when enabled and not empty.
package com.github.mikephil.charting.components

class Description : ComponentBase() {
    var text = ""
}
