// Stands in for Play Billing's BillingResult (com.android.billingclient.api.BillingResult): a response
// code (BillingClient.BillingResponseCode) and a debug message.
package com.android.billingclient.api

class BillingResult(val responseCode: Int, val debugMessage: String = "")
