/*
 * Tests sharing a capture from the Calendar and Graph tabs. Each test starts from the tutorial's
 * prefs, opens the app from the launcher and taps the tab's capture button. The tests then follow
 * one of three paths: a storage-permission request that is granted, permission already held, or a
 * refusal that leads to the app's system settings. assertImageShared checks the chooser that ends
 * a successful share. The Room instance is closed after each test.
 */
package com.fenbevik.smartdiet.tabs

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.fenbevik.smartdiet.support.*
import java.io.File
import androidx.appcompat.app.AlertDialog
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.LIST_PERMISSION_EXTERNAL
import com.fenbevik.smartdiet.views.activities.MainActivity
import com.github.mikephil.charting.charts.LineChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
class ShareCaptureJobTest {
    /**
     * Compared with the shared URI's authority, so it has to match the FileProvider declared for
     * the app.
     */
    private val authority = "com.fenbevik.smartdiet.fileprovider"

    @Before
    fun setUp() = afterTutorial()

    @After
    fun tearDown() = closeDatabase()

    private fun capture(main: MainActivity, tab: Int, button: Int) {
        // The tab is tapped only if it is not already selected.
        if (main.bottomNavigationView.selectedItemId != tab) main.tapTab(tab)
        main.findViewById<View>(button).performClick()
        idle()
    }

    /** The chooser started last shares, through the FileProvider, an image written in the app's files. */
    private fun assertImageShared(main: MainActivity) {
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "image/*", share.action to share.type)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(authority, uri.authority)
        val image = File(main.getExternalFilesDir(null), uri.lastPathSegment!!)
        // The file is located through the URI's last segment, so the URI path must be the
        // provider's root segment followed by that same name.
        assertEquals("/external_files/${image.name}", uri.path)
        assertTrue(image.name.startsWith("SmartDiet_") && image.length() > 0)
    }

    @Test
    fun calendarShareAsksForStorageThenSharesTheCapture() {
        val main = launchMain()
        capture(main, R.id.menu_calendar, R.id.iv_capture)
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(113, request.requestCode)
        assertEquals(LIST_PERMISSION_EXTERNAL.toList(), request.requestedPermissions.toList())
        // The permission request is recorded as a started activity. Taking it off here leaves the
        // chooser as the next started activity for assertImageShared.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).nextStartedActivity.action)

        // The grant goes into the shadow application before the result is delivered, so the app's
        // own permission check sees it.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // One result is given for each requested permission. The request code matches the one
        // asserted above.
        main.onRequestPermissionsResult(113, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        idle()
        assertImageShared(main)
    }

    @Test
    fun graphShareWithStorageGrantedSharesAtOnce() {
        // A saved day gives the graph something to draw.
        save(LocalDate.now(), 60f, 20f)
        shadowOf(app).grantPermissions(*LIST_PERMISSION_EXTERNAL)
        val main = launchMain()
        main.tapTab(R.id.menu_graph)
        // The chart's data arrives from Room off the main thread, so the capture waits for it.
        idleUntil { main.findViewById<LineChart>(R.id.lineChart).data != null }
        capture(main, R.id.menu_graph, R.id.iv_capture_graph)
        assertNull(shadowOf(main).lastRequestedPermission)
        assertImageShared(main)
    }

    @Test
    fun refusedStorageLeadsToTheAppSettings() {
        val main = launchMain()
        capture(main, R.id.menu_calendar, R.id.iv_capture)
        val request = shadowOf(main).lastRequestedPermission
        main.onRequestPermissionsResult(113, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${main.packageName}", settings.dataString)
    }
}
