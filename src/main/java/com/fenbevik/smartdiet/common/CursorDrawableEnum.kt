/*
 * Maps 24 theme slots, ThemeColor0 through ThemeColor23, to EditText cursor drawables in
 * declaration order, so each constant's ordinal equals the number in its name. Looking up a cursor
 * with values()[index] works only for indices 0..23.
 */
package com.fenbevik.smartdiet.common

import com.fenbevik.smartdiet.R

/**
 * cursorDrawable is a drawable resource ID, not a Drawable.
 */
enum class CursorDrawableEnum(val cursorDrawable: Int) {
    ThemeColor0(R.drawable.editext_cursor_smart_pink),
    ThemeColor1(R.drawable.editext_cursor_smart_blue),
    ThemeColor2(R.drawable.editext_cursor_smart_gray),
    ThemeColor3(R.drawable.editext_cursor_dreamy_pink),
    ThemeColor4(R.drawable.editext_cursor_morning_yellow),
    ThemeColor5(R.drawable.editext_cursor_night_time),
    ThemeColor6(R.drawable.editext_cursor_popcorn),
    ThemeColor7(R.drawable.editext_cursor_sea_blue),
    ThemeColor8(R.drawable.editext_cursor_stylish_black),
    ThemeColor9(R.drawable.editext_cursor_cool_blue),
    ThemeColor10(R.drawable.editext_cursor_monotone_black),
    ThemeColor11(R.drawable.editext_cursor_healthy_pink),
    ThemeColor12(R.drawable.editext_cursor_matcha_green),
    ThemeColor13(R.drawable.editext_cursor_pure_pink),
    ThemeColor14(R.drawable.editext_cursor_fresh_mint),
    ThemeColor15(R.drawable.editext_cursor_forest_green),
    ThemeColor16(R.drawable.editext_cursor_mocha_milk),
    ThemeColor17(R.drawable.editext_cursor_spleepy_purple),
    ThemeColor18(R.drawable.editext_cursor_natural_pink),
    ThemeColor19(R.drawable.editext_cursor_softly_pink),
    ThemeColor20(R.drawable.editext_cursor_blue_wind),
    ThemeColor21(R.drawable.editext_cursor_softly_orange),
    ThemeColor22(R.drawable.editext_cursor_mocha_brown),
    ThemeColor23(R.drawable.editext_cursor_snow_winter)
}
