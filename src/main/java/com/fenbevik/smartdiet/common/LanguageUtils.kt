/*
 * Resolves locales against the Languages enum. It reads the system's top locale or the locale
 * named in resources, and finds the best matching Languages index for a locale. It also rebuilds
 * the saved language choice from PrefUtils and adds a month or year word for four Asian countries.
 * All functions are top-level; the LanguageUtils class is empty.
 */
package com.fenbevik.smartdiet.common

import android.content.Context
import android.content.res.Resources
import android.os.Build
import com.fenbevik.smartdiet.R
import java.util.Locale
import kotlin.math.max

class LanguageUtils

fun getSystemLocale(): Locale {
    // From Android N, configurations carry a locale list, and entry 0 is the top preference.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Resources.getSystem().configuration.locales[0]
    } else {
        @Suppress("DEPRECATION")
        Resources.getSystem().configuration.locale
    }
}

fun getCurrentLocale(mContext: Context): Locale {
    // The country comes from a string resource, so it follows the configuration of the given
    // context.
    val country = mContext.resources.getString(R.string.locale)
    return Locale(Languages.getLanguage(country), country)
}

/**
 * Later passes override earlier ones: first the first entry with the same language, then, for
 * ZH_TW's language, the last such entry, and finally an entry matching the country or a stated
 * script. max(0, ...) turns a miss (-1) into index 0.
 */
fun getIndexOfDefaultLanguage(locale: Locale): Int {
    var country = Languages.values().filter {
        it.language == locale.language
    }.firstOrNull()?.country

    if (locale.language == Languages.ZH_TW.language) {
        country = Languages.values().filter {
            it.language == locale.language
        }.lastOrNull()?.country
    }

    // A script only counts as a match when the locale actually specifies one
    Languages.values().filter {
        it.language == locale.language
    }.firstOrNull {
        it.country == locale.country || (!locale.script.isNullOrBlank() && it.script == locale.script)
    }?.let {
        country = it.country
    }

    return max(0, Languages.values().indexOfFirst { it.country == country })
}

fun Context.getCurrentLocaleSetting(): Locale {
    // The saved value must be a valid index into Languages.values(); it defaults to 0, the first
    // entry.
    val language = PrefUtils.getInstance(this).getValue("KEY_LANGUAGE_SETTING", 0)
    Languages.values().let { array ->
        val item = array[language]
        return Locale(item.language, item.country)
    }
}

fun Context.getMonthOrYearWithText(text: String, isMonth: Boolean): String {
    // For the four listed countries the localized month or year word is appended to the text; for
    // any other country the text is returned unchanged.
    return when (this.getCurrentLocaleSetting().country) {
        Languages.JP.country, Languages.KO.country,
        Languages.ZH_CN.country, Languages.ZH_TW.country -> {
            text + this.getString(if (isMonth) R.string.kgp01Month else R.string.kgp01Year)
        }
        else -> text
    }
}
