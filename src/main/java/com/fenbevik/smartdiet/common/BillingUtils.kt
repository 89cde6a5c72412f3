/*
 * Wraps a billing client for one in-app product that removes ads. connect makes sure the client is
 * ready, then checkPurchase queries owned purchases and, depending on the action code, reports
 * state through the callback, acknowledges, or queries product details. onSkuDetailsResponse
 * either stores the price when none is cached or launches the purchase flow. onPurchasesUpdated
 * acknowledges new purchases and reports them. The shared mIsGetPrice flag decides which of those
 * two paths a details response takes.
 */
package com.fenbevik.smartdiet.common

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.views.activities.BaseActivity

class BillingUtils(
    val context: BaseActivity,
    val callback: BillingCallback?
) : PurchasesUpdatedListener, SkuDetailsResponseListener {
    /**
     * Action codes passed to connect; each one selects a branch in checkPurchase.
     */
    companion object {
        const val ACTION_CHECK_ACKNOWLEDGE_PURCHASE = 4
        const val ACTION_CHECK_RESTORE = 2
        const val ACTION_PURCHASE = 3
        const val ACTION_RESTORE = 1
    }

    interface BillingCallback {
        fun onPurchaseRestore(state: RemovedAdsState, message: String)
        fun onPurchaseState(state: RemovedAdsState)
    }

    /**
     * True only while no price is cached; it becomes false once a price is stored, and from then
     * on details responses launch the purchase flow.
     */
    var mIsGetPrice = PrefUtils.getInstance(context).getValue("KEY_PRICE_ADS", "").isBlank()

    private val mBillingClient =
        BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build()

    /**
     * When the client isn't ready, it connects first and runs the check only on an OK setup
     * result; other results and disconnects are ignored, and the callback is never called.
     */
    fun connect(action: Int) {
        if (mBillingClient.isReady) {
            checkPurchase(action)
        } else {
            mBillingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        checkPurchase(action)
                    }
                }

                override fun onBillingServiceDisconnected() {}
            })
        }
    }

    fun endConnection() {
        mBillingClient.endConnection()
    }

    private fun requestPurchase() {
        val skuList = ArrayList<String>()
        skuList.add(context.getString(R.string.product_id_removed_ads))
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        mBillingClient.querySkuDetailsAsync(params.build(), this)
    }

    private fun checkPurchase(action: Int) {
        // Synchronous query of cached in-app purchases; any non-OK result skips every branch
        // below, including the callback.
        val purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP)
        if (purchasesResult.responseCode == BillingClient.BillingResponseCode.OK) {
            var isCanRestore = false
            purchasesResult.purchasesList?.let { list ->
                for (purchase in list) {
                    if (purchase.sku == context.getString(R.string.product_id_removed_ads) && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        when (action) {
                            // The acknowledge-check action returns right after handling the first
                            // owned product, so neither the price fetch nor any callback runs.
                            ACTION_CHECK_ACKNOWLEDGE_PURCHASE -> {
                                handlePurchase(purchase, true)
                                return
                            }
                            else -> {
                                // Every other action only records ownership and stops scanning.
                                isCanRestore = true
                                break
                            }
                        }
                    }
                }
            }
            //get price ads
            if (mIsGetPrice) {
                // This runs before the action branches. With no cached price and the product not
                // owned, a purchase action therefore queries details twice: the first response
                // stores the price and the second launches the flow.
                requestPurchase()
            }
            when (action) {
                ACTION_PURCHASE -> {
                    if (isCanRestore) {
                        callback?.onPurchaseState(RemovedAdsState.CHECKED_PURCHASED)
                    } else {
                        requestPurchase()
                    }
                }
                ACTION_CHECK_RESTORE -> {
                    callback?.onPurchaseState(if (isCanRestore) RemovedAdsState.CHECKED_CAN_RESTORED else RemovedAdsState.CHECKED_NOT_PURCHASED)
                }
                ACTION_RESTORE -> {
                    if (isCanRestore) {
                        callback?.onPurchaseRestore(RemovedAdsState.CHECKED_PURCHASED, context.getString(R.string.dialogMessageComplete))
                    } else {
                        callback?.onPurchaseRestore(RemovedAdsState.CHECKED_NOT_PURCHASED, context.getString(R.string.dialogMessageFailed))
                    }
                }
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Handled only for an OK result with a non-empty list; cancellations and errors are
        // dropped without a callback.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
            for (purchase in purchases) {
                if (purchase.sku == context.getString(R.string.product_id_removed_ads) && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    // The callback fires right after the acknowledgement is requested and does not
                    // wait for its response.
                    handlePurchase(purchase)
                    callback?.onPurchaseState(RemovedAdsState.CHECKED_PURCHASED)
                }
            }
        }
    }

    /**
     * isCheck is true only for the acknowledge-check action. In that case the connection is closed
     * when the purchase is already acknowledged, or after the acknowledge response whatever its
     * result.
     */
    private fun handlePurchase(purchase: Purchase, isCheck: Boolean = false) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                mBillingClient.acknowledgePurchase(
                    acknowledgePurchaseParams.build(),
                    object : AcknowledgePurchaseResponseListener {
                        override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                            if (isCheck) {
                                endConnection()
                            }
                        }
                    })
            } else if (isCheck) {
                endConnection()
            }
        }
    }

    override fun onSkuDetailsResponse(
        billingResult: BillingResult,
        skuDetailsList: List<SkuDetails>?
    ) {
        // Only the first details entry is examined, and it must be the ads product.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !skuDetailsList.isNullOrEmpty()
            && skuDetailsList.first().sku == context.getString(R.string.product_id_removed_ads)
        ) {
            if (mIsGetPrice) {
                PrefUtils(context).putValue("KEY_PRICE_ADS", skuDetailsList.first().price)
                mIsGetPrice = false
            } else {
                val flowParams =
                    BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.first())
                        .build()
                mBillingClient.launchBillingFlow(context, flowParams)
            }
        }
    }
}
