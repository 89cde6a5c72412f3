package com.fenbevik.smartdiet.common

/**
 * Declares no members and has no body.
 */
class LanguageUtils
