/*
 * The hex string is stored without "#"; color is parsed from it unless passed in, and parsing
 * throws on malformed input.
 */
package com.fenbevik.smartdiet.model

import android.graphics.Color

data class UIColor (
    var hexString: String,
    var color: Int = Color.parseColor("#$hexString")
)
