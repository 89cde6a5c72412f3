/*
 * Binds each of the 24 selectable themes to a ThemeColorModel read from Theme's properties.
 */
package com.fenbevik.smartdiet.common

import com.fenbevik.smartdiet.model.Theme
import com.fenbevik.smartdiet.model.ThemeColorModel

/**
 * No explicit index is stored, so the ordinal is each theme's only number; inserting or reordering
 * entries shifts every later ordinal.
 */
enum class ThemeEnum(val themeColorModel: ThemeColorModel){
    SmartPink(Theme.smartPink),
    SmartBlue(Theme.smartBlue),
    SmartGray(Theme.smartGray),
    DreamyPink(Theme.dreamyPink),
    MorningYellow(Theme.morningYellow),
    NightTime(Theme.nightTime),
    Popcorn(Theme.popcorn),
    SeaBlue(Theme.seaBlue),
    StylishBlack(Theme.stylishBlack),
    CoolBlue(Theme.coolBlue),
    MonotoneBlack(Theme.monotoneBlack),
    HealthyPink(Theme.healthyPink),
    MatchaGreen(Theme.matchaGreen),
    PurePink(Theme.purePink),
    FreshMint(Theme.freshMint),
    ForestGreen(Theme.forestGreen),
    MochaAndMilk(Theme.mochaAndMilk),
    SleepyPurple(Theme.sleepyPurple),
    NaturalPink(Theme.naturalPink),
    SoftlyPink(Theme.softlyPink),
    BlueWind(Theme.blueWind),
    SoftlyOrange(Theme.softlyOrange),
    MochaBrown(Theme.mochaBrown),
    SnowWinter(Theme.snowWinter)
}
