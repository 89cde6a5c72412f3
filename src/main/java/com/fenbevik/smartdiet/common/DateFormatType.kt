/*
 * Picks a date layout group from a country code, with US first, a JCK group and a Default
 * fallback.
 */
package com.fenbevik.smartdiet.common

enum class DateFormatType(val value: Int) {
    US(0), JCK(1), Default(2);

    companion object {
        /**
         * Only the country field of Languages entries is compared: the US gives US, the nine
         * listed countries give JCK, and every other string gives Default.
         */
        fun getDateFormatType(country: String): DateFormatType {
            return when (country) {
                Languages.US.country -> {
                    US
                }
                Languages.JP.country,
                        Languages.ZH_CN.country,
                        Languages.ZH_TW.country,
                        Languages.KO.country,
                        Languages.IN.country,
                        Languages.RU.country,
                        Languages.ES.country,
                        Languages.FR.country,
                        Languages.DE.country -> {
                    JCK
                }
                else -> Default
            }
        }
    }
}
