/*
 * Names the two horizontal swipe directions that GestureListener reports after a fling.
 */
package com.fenbevik.smartdiet.common.listener

interface CallBackSwipe {
    fun onSwipeRight()
    fun onSwipeLeft()
}
