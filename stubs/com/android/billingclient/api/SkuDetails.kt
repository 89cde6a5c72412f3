// Stands in for Play Billing's SkuDetails (com.android.billingclient.api.SkuDetails): a product of the
// stand-in catalogue, with its id, type, title and display price.
package com.android.billingclient.api

class SkuDetails internal constructor(val sku: String, val type: String, val title: String, val price: String)
