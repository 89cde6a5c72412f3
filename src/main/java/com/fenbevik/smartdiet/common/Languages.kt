/*
 * Maps each supported locale to a language code, country code, display name, optional script and
 * help-URL suffix. The companion lookups search entries in declaration order by country, so UK,
 * the first entry, is the fallback.
 */
package com.fenbevik.smartdiet.common

enum class Languages(
    val language: String,
    val country: String,
    val detail: String,
    val script: String = "",
    val urlHelp: String = "en-us"
) {

    UK("en", "GB", "English UK"),

    US("en", "US", "English US"),

    JP("ja", "JP", "日本語", urlHelp = "ja"),

    KO("ko", "KR", "한국어", urlHelp = "ko"),

    ZH_CN("zh", "CN", "简体中文", "Hans", urlHelp = "zh-cn"),

    ZH_TW("zh", "TW", "繁体中文", "Hant", urlHelp = "zh-tw"),

    PT("pt", "PT", "Português"),

    VI("vi", "VN", "Tiếng Việt"),

    IN("hi", "IN", "हिन्दी"),

    RU("ru", "RU", "русский язык"),

    ES("es", "ES", "Español"),

    FR("fr", "FR", "Francais"),

    DE("de", "DE", "Deutsch"),

    TR("tr", "TR", "Türkçe"),

    MS("ms", "MY", "Bahasa Melayu"),

    TH("th", "TH", "ไทย"),

    ID("in", "ID", "Indonesia");

    companion object {
        /**
         * Returns the language of the first entry whose country contains the argument. For
         * example, "US" gives "en", and an unknown "XX" falls back to UK's "en".
         */
        fun getLanguage(country: String): String {
            val matchingLanguages = ArrayList<Languages>()

            values().forEach {
                if(it.country.contains(country)) {
                    matchingLanguages.add(it)
                }
            }

            return if (matchingLanguages.size > 0) {
                matchingLanguages[0].language
            } else {
                values()[0].language
            }
        }

        /**
         * Uses the same country match but returns the help-URL suffix. For example, "CN" gives
         * "zh-cn", and an unmatched country gives UK's default "en-us".
         */
        fun getParamLanguage(country: String): String {
            return values().firstOrNull {
                it.country.contains(country)
            }?.urlHelp ?: values()[0].urlHelp
        }
    }
}
