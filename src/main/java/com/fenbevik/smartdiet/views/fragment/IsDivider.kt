package com.fenbevik.smartdiet.views.fragment

import android.view.View

// View filter used by KGP01GraphFragment.switchTime
internal val IsDivider: (View) -> Boolean = { it.tag == "divider" }
