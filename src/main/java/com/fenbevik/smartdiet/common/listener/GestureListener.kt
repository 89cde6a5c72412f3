/*
 * Turns fling gestures into left or right swipe callbacks. onFling first checks whether the fling
 * moved more across than down, then checks distance and speed thresholds, and picks the direction
 * from the sign of the horizontal travel.
 */
package com.fenbevik.smartdiet.common.listener

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

class GestureListener(private val listener: CallBackSwipe) : GestureDetector.SimpleOnGestureListener() {

    companion object {
        const val SWIPE_THRESHOLD = 100
        const val SWIPE_VELOCITY_THRESHOLD = 100
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        if(e1 != null && e2 != null) {
            val diffY = e2.y - e1.y
            val diffX = e2.x - e1.x
            // Vertical flings are ignored, and so is a tie such as 80 across and 80 down.
            if (abs(diffX) > abs(diffY)) {
                // Both values must be strictly above 100, so a fling of exactly 100 does nothing.
                if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        listener.onSwipeRight()
                    } else {
                        listener.onSwipeLeft()
                    }
                }
            }
        }
        return true
    }

}
