// Stands in for WheelPicker (com.aigestudio.wheelpicker.WheelPicker), written from SmartDiet's
// BottomSheetDialog: a View showing a vertical list of items around the selected one (drawn in the
// selected-item colour, the others in the item colour). Dragging up or down by whole item heights moves
// the selection; selecting a position (by dragging or setSelectedItemPosition) tells the
// OnItemSelectedListener. There is no scroll animation.
package com.aigestudio.wheelpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

class WheelPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnItemSelectedListener {
        fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int)
    }

    private var mData: List<Any?> = emptyList()
    var currentItemPosition = 0
        private set
    private var mListener: OnItemSelectedListener? = null
    private var mItemTextColor = Color.GRAY
    private var mSelectedItemTextColor = Color.BLACK
    private val mVisibleItemCount = 5
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics)
    }
    private val mItemHeight get() = mPaint.textSize * 2f
    private var mDownY = 0f
    private var mDragOffset = 0f

    fun setData(data: List<*>?) {
        mData = data?.toList() ?: emptyList()
        currentItemPosition = currentItemPosition.coerceIn(0, maxOf(0, mData.size - 1))
        requestLayout()
        invalidate()
    }

    fun getData(): List<*> = mData

    /** Selects [position] (kept within the data) and tells the listener; [animated] has no effect here. */
    @Suppress("UNUSED_PARAMETER")
    fun setSelectedItemPosition(position: Int, animated: Boolean) {
        select(position)
    }

    fun setItemTextColor(color: Int) {
        mItemTextColor = color
        invalidate()
    }

    fun setSelectedItemTextColor(color: Int) {
        mSelectedItemTextColor = color
        invalidate()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        mListener = listener
    }

    private fun select(position: Int) {
        if (mData.isEmpty()) return
        currentItemPosition = position.coerceIn(0, mData.size - 1)
        invalidate()
        mListener?.onItemSelected(this, mData[currentItemPosition], currentItemPosition)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val textWidth = mData.maxOfOrNull { mPaint.measureText(it.toString()) } ?: 0f
        val width = (textWidth + mPaint.textSize * 2).roundToInt() + paddingLeft + paddingRight
        val height = (mItemHeight * mVisibleItemCount).roundToInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mData.isEmpty()) return
        val centerX = (paddingLeft + width - paddingRight) / 2f
        val centerY = (paddingTop + height - paddingBottom) / 2f + mDragOffset
        val textCenter = -(mPaint.ascent() + mPaint.descent()) / 2f
        val half = mVisibleItemCount / 2 + 1
        for (i in currentItemPosition - half..currentItemPosition + half) {
            if (i < 0 || i >= mData.size) continue
            mPaint.color = if (i == currentItemPosition && mDragOffset == 0f) mSelectedItemTextColor else mItemTextColor
            canvas.drawText(mData[i].toString(), centerX, centerY + (i - currentItemPosition) * mItemHeight + textCenter, mPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mDownY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                mDragOffset = event.y - mDownY
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                val steps = (-(event.y - mDownY) / mItemHeight).roundToInt()
                mDragOffset = 0f
                select(currentItemPosition + steps)
            }
            MotionEvent.ACTION_CANCEL -> {
                mDragOffset = 0f
                invalidate()
            }
        }
        return true
    }
}
