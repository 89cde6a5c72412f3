/*
 * Holds three UIColor values: title, unselected title and tint, all mutable.
 */
package com.fenbevik.smartdiet.model

data class SegmentControlColor(
    var title: UIColor,
    var unselectedTitle: UIColor,
    var tint: UIColor,
)
