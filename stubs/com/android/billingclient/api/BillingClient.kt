// Stands in for Play Billing's BillingClient (com.android.billingclient.api.BillingClient), written from
// SmartDiet's BillingUtils. Play's billing service is not here, so:
// - startConnection always succeeds (onBillingSetupFinished with OK);
// - the catalogue holds one in-app product: the first in-app id the app asks about, titled
//   "In-app product" and priced "$1.99"; queries for other ids find nothing;
// - nothing is owned and a billing flow always ends unpaid (onPurchasesUpdated with USER_CANCELED and no
//   purchases). No key or setting can mark anything paid.
// Test hook: test code (and only test code; production code never does) may add product ids to
// BillingClient.ownedProductIds; queryPurchases then reports each as PURCHASED, unacknowledged until
// acknowledgePurchase is called for its token.
// Callbacks are delivered synchronously, inside the call that causes them.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        /** Pending purchases never occur in the stand-in; accepted as the app calls it. */
        fun enablePendingPurchases(): Builder = this

        fun setListener(listener: PurchasesUpdatedListener): Builder {
            this.listener = listener
            return this
        }

        fun build() = BillingClient(listener)
    }

    private var connected = false

    val isReady: Boolean get() = connected

    fun startConnection(listener: BillingClientStateListener) {
        connected = true
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() {
        connected = false
    }

    fun queryPurchases(skuType: String): Purchase.PurchasesResult {
        if (!connected) return Purchase.PurchasesResult(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null)
        val purchases = if (skuType == SkuType.INAPP) {
            synchronized(ownedProductIds) { ownedProductIds.toList() }.map { id ->
                val token = tokenFor(id)
                Purchase(id, token, Purchase.PurchaseState.PURCHASED, synchronized(acknowledgedTokens) { token in acknowledgedTokens })
            }
        } else {
            emptyList()
        }
        return Purchase.PurchasesResult(BillingResult(BillingResponseCode.OK), purchases)
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        if (!connected) {
            listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null)
            return
        }
        val found = if (params.skuType == SkuType.INAPP) {
            params.skusList.filter { catalogueContains(it) }.map { SkuDetails(it, SkuType.INAPP, PRODUCT_TITLE, PRODUCT_PRICE) }
        } else {
            emptyList()
        }
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), found)
    }

    /** The flow is "launched" and ends unpaid at once: the listener hears USER_CANCELED with no purchases. */
    @Suppress("UNUSED_PARAMETER")
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!connected) return BillingResult(BillingResponseCode.SERVICE_DISCONNECTED)
        listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        return BillingResult(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        if (!connected) {
            listener.onAcknowledgePurchaseResponse(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED))
            return
        }
        val token = params.purchaseToken
        val owned = token != null && synchronized(ownedProductIds) { ownedProductIds.any { tokenFor(it) == token } }
        if (owned) synchronized(acknowledgedTokens) { acknowledgedTokens.add(token!!) }
        listener.onAcknowledgePurchaseResponse(BillingResult(if (owned) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED))
    }

    companion object {
        private const val PRODUCT_TITLE = "In-app product"
        private const val PRODUCT_PRICE = "\$1.99"

        /** Test hook: product ids reported as bought. Only test code adds to this; production code never does. */
        @JvmField
        val ownedProductIds: MutableSet<String> = LinkedHashSet()

        private val acknowledgedTokens = HashSet<String>()
        private var catalogueProductId: String? = null

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun newBuilder(context: Context): Builder = Builder()

        // The one catalogue product is the first in-app id asked about.
        @Synchronized
        private fun catalogueContains(productId: String): Boolean {
            if (catalogueProductId == null) catalogueProductId = productId
            return catalogueProductId == productId
        }

        private fun tokenFor(productId: String) = "stand-in-purchase:$productId"
    }
}
