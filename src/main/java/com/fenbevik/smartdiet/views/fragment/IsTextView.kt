package com.fenbevik.smartdiet.views.fragment

import android.view.View
import android.widget.TextView

// View filter used by KGP01GraphFragment.switchTime
internal val IsTextView: (View) -> Boolean = { it is TextView }
