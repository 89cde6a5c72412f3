/*
 * Seven stamp kinds with integer values 0 to 6 in declaration order.
 */
package com.fenbevik.smartdiet.common

enum class TypeStamp (val value: Int){
    GOOD(0),
    BAD(1),
    EATING(2),
    DRINK(3),
    GUIDE(4),
    SPORT(5),
    STAR(6),
}
