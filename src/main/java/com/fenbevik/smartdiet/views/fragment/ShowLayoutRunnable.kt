/*
 * Wraps a LinearLayout in a Runnable whose run sets that layout to VISIBLE and nothing more.
 */
package com.fenbevik.smartdiet.views.fragment

import android.view.View
import android.widget.LinearLayout

/** LinearLayoutのレイアウトを表示 */
private class ShowLayoutRunnable(private val layout: LinearLayout) : Runnable {
    override fun run() {
        layout.visibility = View.VISIBLE
    }
}
