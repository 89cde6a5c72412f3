/*
 * Four purchase-check states for ad removal, coded 0 to 3.
 */
package com.fenbevik.smartdiet.common

enum class RemovedAdsState(val value: Int) {
    NOT_CHECK(0), CHECKED_PURCHASED(1), CHECKED_NOT_PURCHASED(2), CHECKED_CAN_RESTORED(3),
}
