// Stands in for Play Billing's Purchase (com.android.billingclient.api.Purchase): one owned product, its
// state, token and whether it has been acknowledged; PurchasesResult is what queryPurchases answers.
package com.android.billingclient.api

class Purchase internal constructor(
    val sku: String,
    val purchaseToken: String,
    val purchaseState: Int,
    val isAcknowledged: Boolean
) {
    object PurchaseState {
        const val PURCHASED = 1
    }

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>?) {
        val responseCode: Int get() = billingResult.responseCode
    }
}
