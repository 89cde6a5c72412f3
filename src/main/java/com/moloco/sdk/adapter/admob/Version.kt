package com.moloco.sdk.adapter.admob

import com.google.android.gms.ads.MobileAds

/*
 * Version information for the Moloco AdMob adapter.
 */

object Version {

    /*
     * Version of the underlying Google Mobile Ads SDK.
     */
    fun getAdmobSdkVersion(): String = MobileAds.getVersion().toString()

    /*
     * Version of the Moloco AdMob adapter.
     */
    const val admobAdapterVersion: String = "3.0.1.0"
}
