/*
 * Intent extra keys shared by sender and receiver; each value equals its constant's name, so no
 * two keys here collide.
 */
package com.fenbevik.smartdiet.common

const val EXTRAS_IS_EDIT_WEIGHT = "EXTRAS_IS_EDIT_WEIGHT"
const val EXTRAS_LANGUAGE_CHANGE = "EXTRAS_LANGUAGE_CHANGE"
const val EXTRAS_CURRENT_SELECTED_CALENDAR = "EXTRAS_CURRENT_SELECTED_CALENDAR"
const val EXTRA_TO_SCREEN_NAME = "EXTRA_TO_SCREEN_NAME"
const val EXTRAS_REVIEW_DIALOG = "EXTRAS_REVIEW_DIALOG"
const val PASS_CODE_ENTERED_EXTRAS = "PASS_CODE_ENTERED_EXTRAS"
