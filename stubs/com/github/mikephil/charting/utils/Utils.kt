// Stands in for MPAndroidChart's Utils (com.github.mikephil.charting.utils): only the dp-to-pixel
// conversion the other stand-in chart classes need.
package com.github.mikephil.charting.utils

import android.content.res.Resources

internal fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
