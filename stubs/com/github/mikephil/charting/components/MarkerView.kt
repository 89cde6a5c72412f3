// Stands in for MPAndroidChart's MarkerView (com.github.mikephil.charting.components.MarkerView): a
// RelativeLayout that inflates its layout resource into itself; the chart calls refreshContent for the
// highlighted entry, then draw(canvas, x, y) with the entry's pixel position, and the view draws itself
// there (moved by getOffset()).
package com.github.mikephil.charting.components

import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

open class MarkerView(context: Context, layoutResource: Int) : RelativeLayout(context) {
    init {
        LayoutInflater.from(context).inflate(layoutResource, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** Shift of the drawn view from the point it is drawn at. */
    open fun getOffset(): MPPointF = MPPointF(0f, 0f)

    /** Called before each draw for the highlighted entry: measures and lays out the content as it now is. */
    open fun refreshContent(e: Entry?, highlight: Highlight?) {
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        measure(unspecified, unspecified)
        layout(0, 0, measuredWidth, measuredHeight)
    }

    open fun draw(canvas: Canvas?, posX: Float, posY: Float) {
        if (canvas == null) return
        val offset = getOffset()
        val saved = canvas.save()
        canvas.translate(posX + offset.x, posY + offset.y)
        draw(canvas)
        canvas.restoreToCount(saved)
    }
}
