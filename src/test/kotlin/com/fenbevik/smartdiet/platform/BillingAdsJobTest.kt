/*
 * Checks what the app shows for each removed-ads state and what the remove and restore rows do.
 * Every test runs after the tutorial. Owned product ids are put into BillingClient.ownedProductIds
 * before launch, so the startup purchase check sees them. The resulting state is read back from
 * the stored key, and the ad views are checked on each tab. The owned set is cleared after every
 * test so one test's purchase does not carry into the next.
 */
package com.fenbevik.smartdiet.platform

import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.android.billingclient.api.BillingClient
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.RemovedAdsState
import com.fenbevik.smartdiet.support.*
import com.fenbevik.smartdiet.views.activities.MainActivity
import com.google.android.gms.ads.AdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 18: remove ads / restore purchase with the billing stand-in, and the ad banners. */
@RunWith(RobolectricTestRunner::class)
class BillingAdsJobTest {
    /**
     * Read from prefs on every access, so each assertion sees the state as of that moment. The
     * default applies only when nothing is stored.
     */
    private val removeAdsState get() = prefs.getValue("KEY_REMOVED_ADS_STATE", RemovedAdsState.NOT_CHECK.value)

    @Before
    fun setUp() = afterTutorial()

    @After
    fun tearDown() {
        // The owned set outlives the test, so it is emptied here before the database is closed.
        BillingClient.ownedProductIds.clear()
        closeDatabase()
    }

    private fun MainActivity.adsBar() = findViewById<LinearLayout>(R.id.layoutAdsMain)
    private fun MainActivity.inputAdView() = findViewById<AdView>(R.id.layoutAdsInputFragment)

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun unpaidAppShowsAdsAndThePurchaseEndsUnpaid() {
        val main = launchMain()
        // With nothing owned, the startup check stores not-purchased.
        assertEquals(RemovedAdsState.CHECKED_NOT_PURCHASED.value, removeAdsState)
        // Input tab: its own banner, no bar.
        assertEquals(View.VISIBLE, main.inputAdView().visibility)
        assertEquals(View.GONE, main.adsBar().visibility)
        // The calendar and graph tabs share the bar, with an AdView as its first child. The Input
        // tab has its own banner instead.
        for (tab in listOf(R.id.menu_calendar, R.id.menu_graph)) {
            main.tapTab(tab)
            assertEquals(View.VISIBLE, main.adsBar().visibility)
            val banner = main.adsBar().getChildAt(0) as AdView
            assertEquals(main.getString(R.string.ads_unit_id_banner), banner.adUnitId)
            assertNotNull(banner.adSize)
        }

        main.tapTab(R.id.menu_settings)
        assertEquals(View.GONE, main.adsBar().visibility)
        tap(main.root.row(R.id.ctRemoveAds))
        val ask = latestAlert()
        assertEquals(main.getString(R.string.kst01ConfirmRemoveAds), ask.message())
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE))
        // The flow ran and ended unpaid: nothing changed, no message.
        assertSame(ask, ShadowDialog.getLatestDialog())
        assertEquals(RemovedAdsState.CHECKED_NOT_PURCHASED.value, removeAdsState)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.llContentSeriesApp).visibility)
        // Restore stays disabled while the state is not-purchased.
        assertFalse(main.root.row(R.id.ctRestoreAds).isEnabled)
    }

    @Test
    fun ownedPurchaseIsRestoredAndHidesAds() {
        // Added before launch so the startup check finds the product and stores the restorable
        // state.
        BillingClient.ownedProductIds.add(app.getString(R.string.product_id_removed_ads))
        val main = launchMain()
        assertEquals(RemovedAdsState.CHECKED_CAN_RESTORED.value, removeAdsState)
        main.tapTab(R.id.menu_settings)
        tap(main.root.row(R.id.ctRestoreAds))
        val done = latestAlert()
        assertEquals(main.getString(R.string.dialogMessageComplete), done.message())
        // The completion dialog's negative button closes it.
        tap(done.getButton(DialogInterface.BUTTON_NEGATIVE))

        // After a restore, the state is purchased, the remove row is disabled, and every ad view
        // and the other-apps section are hidden.
        assertEquals(RemovedAdsState.CHECKED_PURCHASED.value, removeAdsState)
        assertFalse(main.root.row(R.id.ctRemoveAds).isEnabled)
        assertEquals(View.GONE, main.findViewById<View>(R.id.llContentSeriesApp).visibility)
        for (tab in listOf(R.id.menu_calendar, R.id.menu_input)) {
            main.tapTab(tab)
            assertEquals(View.GONE, main.adsBar().visibility)
        }
        assertEquals(View.GONE, main.inputAdView().visibility)
    }

    @Test
    fun restoreWithNothingOwnedFails() {
        // Restorable at the last check, refunded since.
        prefs.putValue("KEY_REMOVED_ADS_STATE", RemovedAdsState.CHECKED_CAN_RESTORED.value)
        val main = launchMain()
        main.tapTab(R.id.menu_settings)
        tap(main.root.row(R.id.ctRestoreAds))
        assertEquals(main.getString(R.string.dialogMessageFailed), latestAlert().message())
        // A failed restore drops the state to not-purchased and disables the row again.
        assertEquals(RemovedAdsState.CHECKED_NOT_PURCHASED.value, removeAdsState)
        assertFalse(main.root.row(R.id.ctRestoreAds).isEnabled)
        main.tapTab(R.id.menu_graph)
        assertEquals(View.VISIBLE, main.adsBar().visibility)
    }
}
