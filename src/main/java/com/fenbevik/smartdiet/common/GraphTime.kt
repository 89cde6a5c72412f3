/*
 * Graph spans ordered from one week up to three years.
 */
package com.fenbevik.smartdiet.common

enum class GraphTime {
    ONE_WEEK, ONE_MONTH, THREE_MONTH, ONE_YEAR, THREE_YEAR
}
