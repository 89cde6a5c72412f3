/*
 * Mutable holder pairing a float value and unit with optional BMI text, note, integer stamps,
 * weight flag and Long origin.
 */
package com.fenbevik.smartdiet.model

class MarkerModel {
    var value: Float = 0f
    var unit: String = ""
    var bmi: String?=null
    var stamps: ArrayList<Int> = ArrayList<Int>()
    var note: String?=null
    var isWeightData: Boolean? = false
    var dateOrigin: Long = 0L
}
