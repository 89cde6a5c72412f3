/*
 * Gesture callbacks: swipes carry no data, flings pass velocities, and other gestures pass their
 * MotionEvent.
 */
package com.fenbevik.smartdiet.views.calendar

import android.view.MotionEvent

interface CallBackSwipe {
    fun onDown(e: MotionEvent?)
    fun onFling(velocityX: Float, velocityY: Float)
    fun onSwipeRight()
    fun onSwipeLeft()
    fun onLongPressed(e: MotionEvent?)
    fun onSingleTap(e: MotionEvent?)
}
