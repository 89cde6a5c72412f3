/*
 * Maps each export column key to a marker string wrapped in hash signs, which is exposed through
 * title.
 */
package com.fenbevik.smartdiet.views.exportdata

enum class HTMLCOLUMNTITLE(val title: String) {
    DATE("#DATE#"),
    WEIGHT("#WEIGHT#"),
    BODY_FAT("#BODY_FAT#"),
    MEMO("#MEMO#"),
    GOOD("#GOOD#"),
    BAD("#BAD#"),
    EATING("#EATING#"),
    DRINKING("#DRINKING#"),
    TOILET("#TOILET#"),
    SPORT("#SPORT#"),
    START("#STAR#")
}
