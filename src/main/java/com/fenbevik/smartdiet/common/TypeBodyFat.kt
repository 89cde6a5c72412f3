/*
 * A single body-fat type, FAT, carrying integer value 4.
 */
package com.fenbevik.smartdiet.common

enum class TypeBodyFat (val value: Int ){
    FAT(4),
}
