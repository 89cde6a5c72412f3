/*
 * Builds banner ad views sized to the screen width. Unless a size is passed, the default is
 * computed per call by converting the pixel width to dp and requesting an anchored adaptive banner
 * for the current orientation. The view takes its unit id from resources and starts loading before
 * it is returned.
 */
package com.fenbevik.smartdiet.common

import android.util.DisplayMetrics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.views.activities.BaseActivity

object AdsUtils {
    private fun getADsSize(context: BaseActivity): AdSize {
        val display = context.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        // step 1 : get the screen width in dp
        val deviceWidth =
            if (context.resources.displayMetrics.widthPixels == 0) outMetrics.widthPixels.toFloat() else context.resources.displayMetrics.widthPixels.toFloat()
        // For example, 1080 px at density 2.625 gives 411 dp, because toInt drops the fraction.
        val adWidth = (deviceWidth / density).toInt()

        // step 2 : return the adaptive banner size for that width
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }

    fun initAdsView(
        context: BaseActivity,
        adSize: AdSize = getADsSize(context)
    ): AdView {
        val adRequest: AdRequest = AdRequest.Builder().build()
        val adView = AdView(context)
        adView.adUnitId = context.getString(R.string.ads_unit_id_banner)
        adView.adSize = adSize
        adView.loadAd(adRequest)
        return adView
    }
}
