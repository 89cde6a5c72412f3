/*
 * Every callback except onLongPress returns true, so the detector reports each down, tap and fling
 * as handled. A move that is mostly horizontal is turned into a month swipe only when it passes
 * both the distance and the velocity thresholds. Any other fling is passed on with its velocities.
 */
package com.fenbevik.smartdiet.views.calendar

import android.view.GestureDetector
import android.view.MotionEvent
import com.fenbevik.smartdiet.common.listener.GestureListener
import kotlin.math.abs

/**
 * Hands the calendar's touches to its CallBackSwipe: downs, taps, long presses, flings, and
 * sideways flings past GestureListener's thresholds as month swipes.
 */
class CalendarGestureListener(private val listener: CallBackSwipe) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean {
        listener.onDown(e)
        return true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        listener.onSingleTap(e)
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        listener.onLongPressed(e)
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // With no start event, both differences are 0. 0 is not greater than 0, so the gesture
        // takes the else branch and is reported as a plain fling.
        val diffX = if (e1 != null) e2.x - e1.x else 0f
        val diffY = if (e1 != null) e2.y - e1.y else 0f
        // A mostly sideways move never reaches listener.onFling. If it falls below either
        // threshold, no callback fires at all.
        if (abs(diffX) > abs(diffY)) {
            if (abs(diffX) > GestureListener.SWIPE_THRESHOLD && abs(velocityX) > GestureListener.SWIPE_VELOCITY_THRESHOLD) {
                // A finger moving right (diffX above 0) means swipe right.
                if (diffX > 0) listener.onSwipeRight() else listener.onSwipeLeft()
            }
        } else {
            listener.onFling(velocityX, velocityY)
        }
        return true
    }
}
