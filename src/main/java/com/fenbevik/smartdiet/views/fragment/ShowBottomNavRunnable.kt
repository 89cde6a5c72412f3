/*
 * Wraps a BottomNavigationView in a Runnable whose run sets the view to VISIBLE and does nothing
 * else.
 */
package com.fenbevik.smartdiet.views.fragment

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView

/** BottomNavigationのレイアウトを表示 */
private class ShowBottomNavRunnable(private val view: BottomNavigationView) : Runnable {
    override fun run() {
        view.visibility = View.VISIBLE
    }
}
