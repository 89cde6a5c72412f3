/*
 * Hosts the app's four main tabs (input, calendar, graph, settings) in one container under a
 * bottom navigation bar, and also drives ad removal billing, the banner ad, review prompts, the
 * consent form and storage permission results. onCreate sets up the view model, its observer,
 * billing and consent, and onPostCreate then builds the first tab. Tabs are created lazily into
 * mFragments. Switching tabs hides every other created tab and shows the chosen one, so tabs keep
 * their state. The stored removed-ads state in PrefUtils is the shared value that billing
 * callbacks write and that the tab switch and ad setup read.
 */
package com.fenbevik.smartdiet.views.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.AdsUtils
import com.fenbevik.smartdiet.common.BillingUtils
import com.fenbevik.smartdiet.common.CALENDAR_GRAPH_SCREEN_TAP_COUNT
import com.fenbevik.smartdiet.common.DAYS_TO_RELOAD_JSON_JAPAN_HOLIDAY
import com.fenbevik.smartdiet.common.Languages
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.RemovedAdsState
import com.fenbevik.smartdiet.common.STORAGE_PERMISSION_REQUEST_CODE
import com.fenbevik.smartdiet.common.Utils
import com.fenbevik.smartdiet.common.getCurrentLocaleSetting
import com.fenbevik.smartdiet.common.isOverDays
import com.fenbevik.smartdiet.common.setCalendarToDateUTC
import com.fenbevik.smartdiet.common.showAlert
import com.fenbevik.smartdiet.common.showConfirmDialog
import com.fenbevik.smartdiet.common.showDialogTips
import com.fenbevik.smartdiet.common.showReviewDialogStep1
import com.fenbevik.smartdiet.common.showReviewDialogStep2
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.viewmodels.MainViewModel
import com.fenbevik.smartdiet.views.calendar.CalendarFragment
import com.fenbevik.smartdiet.views.fragment.KGP01GraphFragment
import com.fenbevik.smartdiet.views.fragment.KIP01InputFragment
import com.fenbevik.smartdiet.views.fragment.KST01SettingsFragment
import java.util.Calendar

class MainActivity : BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener, BillingUtils.BillingCallback {

    companion object {
        /**
         * Indexes into mFragments; the array is sized to hold exactly these four slots.
         */
        const val FRAGMENT_INPUT_INDEX = 0
        const val FRAGMENT_CALENDAR_INDEX = 1
        const val FRAGMENT_GRAPH_INDEX = 2
        const val FRAGMENT_SETTING_INDEX = 3

        /**
         * Values emitted by mShowDialogWithCaseLiveData and matched in initObserver.
         */
        const val SHOW_REVIEW_ANDROID_DIALOG_CASE = 0
        const val SHOW_REVIEW_DIALOG_STEP_1_CASE = 1

        /**
         * When a screen started with REQUEST_CODE_FROM_MAIN_ACTIVITY returns
         * RESULT_CODE_OPEN_GRAPH, onActivityResult switches to the graph tab.
         */
        const val RESULT_CODE_OPEN_GRAPH = 111
        const val REQUEST_CODE_FROM_MAIN_ACTIVITY = 112

    }

    private var mMainViewModel: MainViewModel? = null
    /**
     * One slot per tab; null means that tab has not been created yet, and showFragments skips null
     * slots.
     */
    private val mFragments = arrayOfNulls<Fragment>(4)
    /**
     * The tab being shown; it is set to null when an unknown menu id is selected.
     */
    private var mCurrentFragment: Fragment? = null
    /**
     * Stays null when the stored state is already CHECKED_PURCHASED, so the later ?. calls on it
     * do nothing.
     */
    var mBillingUtils: BillingUtils? = null

    lateinit var bottomNavigationView: BottomNavigationView
    private var mConsentInfo: ConsentInformation? = null
    private var mConsentForm: ConsentForm? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // initViews builds the tabs again: the ones restored from saved state would lie under them.
        val restoredTabs = supportFragmentManager.fragments.filter { it.id == R.id.frameLayoutContainer }
        if (restoredTabs.isNotEmpty()) {
            val transaction = supportFragmentManager.beginTransaction()
            restoredTabs.forEach { transaction.remove(it) }
            transaction.commitNow()
        }
        // The view model must exist before initObserver and loadJapanHoliday, which reach it
        // through ?. and would silently skip otherwise.
        mMainViewModel = MainViewModel(application)
        initObserver()
        initBillingUtils()

        if (getCurrentLocaleSetting().country == Languages.JP.country) {
            loadJapanHoliday()
        }
        requestConsent()
    }

    /**
     * The analytics dialog is shown only when neither flag is set, and the shown flag is written
     * right away, so it is not offered twice. It is called after the consent form is dismissed.
     */
    fun checkShowDialogAnalytics() {

        val isShared = PrefUtils.getInstance(this).getValue("KEY_SHARE_ANALYTICS", false)
        val isShowedDialog = PrefUtils.getInstance(this).getValue("KEY_SHOW_DIALOG_ANALYTICS", true)

        if (!isShared && !isShowedDialog) {
            showDialogPermissionAnalytics();
            PrefUtils.getInstance(this).putValue("KEY_SHOW_DIALOG_ANALYTICS", true)
        }
    }

    private fun showDialogPermissionAnalytics() {
        val message = getString(R.string.analyticsMessage)
        val positive = getString(R.string.kip01Ok)
        val negative = getString(R.string.dontAllow)

        // Only the positive button stores consent to share analytics; declining leaves the flag
        // false.
        showConfirmDialog(message, positive, negative, {
            PrefUtils.getInstance(this).putValue("KEY_SHARE_ANALYTICS", true)
        })
    }

    /**
     * The tabs are built here, after onCreate has finished, so the layout and the view model
     * already exist.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        initViews()
        // Callers can pass EXTRAS_REVIEW_DIALOG = true to skip the review check for this launch.
        val isSkipReviewDialog = intent.getBooleanExtra("EXTRAS_REVIEW_DIALOG", false)
        if (!isSkipReviewDialog) {
            mMainViewModel?.checkShowReviewDialog()
        }

    }

    private fun loadJapanHoliday() {
        // A stored time of 0 means the holiday JSON was never fetched, so it is loaded at once.
        // Otherwise it is reloaded once isOverDays reports DAYS_TO_RELOAD_JSON_JAPAN_HOLIDAY days
        // have passed.
        val lastDateGetHoliday = PrefUtils(this).getValue("KEY_GET_JAPAN_HOLIDAY_JSON_DATE", 0.toLong())
        if (lastDateGetHoliday == 0.toLong() || lastDateGetHoliday.isOverDays(DAYS_TO_RELOAD_JSON_JAPAN_HOLIDAY)) {
            mMainViewModel?.loadJapanHolidayJson()
        }
    }

    private fun initObserver() {
        // Any case value other than the two review cases is ignored.
        mMainViewModel?.mShowDialogWithCaseLiveData?.observe(this, Observer {
            when (it) {
                SHOW_REVIEW_ANDROID_DIALOG_CASE -> showDialogReview()
                SHOW_REVIEW_DIALOG_STEP_1_CASE -> showReviewDialogStep1()
                else -> {

                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            STORAGE_PERMISSION_REQUEST_CODE -> {
                // Any single granted entry counts as permission given.
                val isGranted = grantResults.any { it == PackageManager.PERMISSION_GRANTED }
                if (isGranted) {
                    // Only the calendar and graph tabs can share a captured image; for other tabs
                    // a grant does nothing.
                    when (val fragment = mCurrentFragment) {
                        is CalendarFragment -> fragment.captureImageCalendarShare()
                        is KGP01GraphFragment -> fragment.captureImageGraphShare()
                    }
                } else {
                    showDialogRequiredPermissions()
                }

            }
        }
    }

    private fun showDialogRequiredPermissions() {
        showAlert("", getString(R.string.dialogMessage)) {
            goToSettings()
        }
    }

    private fun goToSettings() {
        // Opens this app's own details page in system settings so the user can grant the
        // permission by hand.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.parse("package:$packageName")
        intent.data = uri
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }


    private fun showReviewDialogStep1() {
        // The three callbacks follow the three answer titles. Good records the choice and opens
        // the system review flow. Unknown only records the choice. Not good moves on to the
        // feedback dialog.
        this.showReviewDialogStep1(getString(R.string.reviewDialogStep1Title), getString(R.string.reviewDialogStep1GoodTitle),
                getString(R.string.reviewDialogStep1UnknownTitle), getString(R.string.reviewDialogStep1NotGoodTitle), {
            mMainViewModel?.clickGoodDialogReviewStep1()
            showDialogReview()
        }, {
            mMainViewModel?.clickUnknownDialogReviewStep1()
        }, {
            showReviewDialogStep2()
        })
    }

    private fun showReviewDialogStep2() {
        // The feedback button opens the mail composer; the close button only passes 200 to
        // setOpenAppCount.
        this.showReviewDialogStep2(getString(R.string.reviewDialogStep2Title), getString(R.string.reviewDialogStep2FeedBackTitle),
                getString(R.string.reviewDialogStep2CloseTitle), {
            goToFeedBackEmail()
        }, {
            mMainViewModel?.setOpenAppCount(200)
        })
    }

    private fun showDialogReview() {

        val manager = ReviewManagerFactory.create(this)
        // The review info is requested asynchronously, and the flow is launched only if the
        // request succeeds; a failed request shows nothing.
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task: Task<ReviewInfo> ->
            if (task.isSuccessful) {
                val info = task.result
                manager.launchReviewFlow(this, info)
            }
        }
    }

    private fun goToFeedBackEmail() {
        val androidApiVersionName = Build.VERSION.RELEASE
        val email = Intent(Intent.ACTION_SEND)
        email.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subjectFeedBack, getString(R.string.nameOperating)))
        // The body starts with blank lines for the user's text, followed by a bracketed signature
        // with the Android release and the device name.
        email.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n[Android: " + androidApiVersionName + ", " + getString(R.string.iosNameOfDeviceMailSignature) + ": " + Utils.getDeviceNamePhone() + ", " + getString(R.string.versionOfApplicationMailSignature) + ": 1.2.0]")
        email.type = "message/rfc822"
        // This runs before startActivity, so the count is set even when no mail app exists.
        mMainViewModel?.setOpenAppCount(200)
        // With no mail app, the screen stays as it is.
        try {
            startActivity(email)
        } catch (e: ActivityNotFoundException) {
        }
    }

    private fun initViews() {
        bottomNavigationView = findViewById(R.id.bottomNavigation)
        val menu = bottomNavigationView.menu
        bottomNavigationView.setOnNavigationItemSelectedListener(this)
        // After a language change the activity reopens on the settings tab; otherwise it opens on
        // the input tab.
        if (intent.getBooleanExtra("EXTRAS_LANGUAGE_CHANGE", false)) {
            // The slot is filled, and mCurrentFragment set, only while it is empty, which it is on
            // the first call after onCreate.
            if (mFragments[FRAGMENT_SETTING_INDEX] == null) {
                mFragments[FRAGMENT_SETTING_INDEX] = KST01SettingsFragment()
                mCurrentFragment = mFragments[FRAGMENT_SETTING_INDEX]
            }
            val settingsItem = menu.findItem(R.id.menu_settings)
            settingsItem.isChecked = true
        } else {
            if (mFragments[FRAGMENT_INPUT_INDEX] == null) {
                mFragments[FRAGMENT_INPUT_INDEX] = KIP01InputFragment()
                mCurrentFragment = mFragments[FRAGMENT_INPUT_INDEX]
            }
            val inputItem = menu.findItem(R.id.menu_input)
            inputItem.isChecked = true
        }
        mCurrentFragment?.let {
            showFragments(it)
        }
    }

    /**
     * Existing input tabs are swapped for a fresh instance dated today rather than recolored, and
     * the settings tab recolors itself. The bar background and item colors are then set from the
     * model.
     */
    override fun applyThemeColor(themeColorModel: ThemeColorModel) {
        for (item in mFragments) {
            when (item) {
                is KIP01InputFragment -> {
                    initFragmentInput()
                }
                is KST01SettingsFragment -> {
                    item.appThemeColor(themeColorModel)
                }
            }
        }

        findViewById<BottomNavigationView>(R.id.bottomNavigation).setBackgroundColor(themeColorModel.tabBar.backgroundColor.color)

        // ColorStateList uses the first state set that matches, so an unchecked item gets
        // itemColor and a checked item gets selectedItemColor.
        val colorState = ColorStateList(arrayOf(
                intArrayOf(-android.R.attr.state_checked),  // unchecked
                intArrayOf(android.R.attr.state_checked)  // checked
        ), intArrayOf(themeColorModel.tabBar.itemColor.color, themeColorModel.tabBar.selectedItemColor.color))
        findViewById<BottomNavigationView>(R.id.bottomNavigation).itemTextColor = colorState
        findViewById<BottomNavigationView>(R.id.bottomNavigation).itemIconTintList = colorState
    }

    /**
     * Each tab is created on first selection and reused afterwards. Reselecting the current tab
     * returns true early, so no transaction runs and ad visibility is left unchanged.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.menu_input -> {
                // If the slot is still null while another tab is current, the two differ, so the
                // tab is created here.
                if (mCurrentFragment != mFragments[FRAGMENT_INPUT_INDEX]) {
                    if (mFragments[FRAGMENT_INPUT_INDEX] == null) {
                        mFragments[FRAGMENT_INPUT_INDEX] = KIP01InputFragment()
                    }
                    mCurrentFragment = mFragments[FRAGMENT_INPUT_INDEX]
                } else {
                    return true
                }
            }
            R.id.menu_calendar -> {
                // Tapping the calendar or graph tab counts toward the tips dialog, even when that
                // tab is already shown.
                showTipsDialog()
                if (mFragments[FRAGMENT_CALENDAR_INDEX] == null) {
                    mFragments[FRAGMENT_CALENDAR_INDEX] = CalendarFragment.getInstance()
                }
                if (mCurrentFragment == mFragments[FRAGMENT_CALENDAR_INDEX]) {
                    return true
                }
                mCurrentFragment = mFragments[FRAGMENT_CALENDAR_INDEX]
            }
            R.id.menu_graph -> {
                showTipsDialog()
                if (mFragments[FRAGMENT_GRAPH_INDEX] == null) {
                    // A graph tab that already exists is refreshed on every tap, including
                    // reselection, before the early return.
                    mFragments[FRAGMENT_GRAPH_INDEX] = KGP01GraphFragment()
                } else {
                    (mFragments[FRAGMENT_GRAPH_INDEX] as KGP01GraphFragment?)!!.refresh()
                }
                if (mCurrentFragment == mFragments[FRAGMENT_GRAPH_INDEX]) {
                    return true
                }
                mCurrentFragment = mFragments[FRAGMENT_GRAPH_INDEX]
            }
            R.id.menu_settings -> {
                if (mFragments[FRAGMENT_SETTING_INDEX] == null) {
                    mFragments[FRAGMENT_SETTING_INDEX] = KST01SettingsFragment()
                }
                if (mCurrentFragment == mFragments[FRAGMENT_SETTING_INDEX]) {
                    return true
                }
                mCurrentFragment = mFragments[FRAGMENT_SETTING_INDEX]
            }
            else -> {
                // With no current fragment nothing is shown, but ad visibility below is still
                // updated.
                mCurrentFragment = null
            }
        }
        // Switching to the input tab resets it to today's date in UTC and asks it to show the
        // keyboard.
        if (mCurrentFragment is KIP01InputFragment) {
            val calendar = Calendar.getInstance()
            calendar.setCalendarToDateUTC()
            (mCurrentFragment as KIP01InputFragment).mIsShowKeyBoard = true
            // A fresh instance (after a theme or language change) is not added yet: it dates itself
            // when its view is created.
            if (mCurrentFragment!!.isAdded) (mCurrentFragment as KIP01InputFragment).setDateTimeFormat(calendar, null)
        }
        mCurrentFragment?.let {
            showFragments(it)
        }

        // Unless ads were bought, the banner shows only on the calendar and graph tabs. For
        // example, choosing settings hides it, and choosing graph shows it.
        if (currentRemoveAdsState != RemovedAdsState.CHECKED_PURCHASED.value) {
            showOrHideAdsLayout(
                    if (item.itemId == R.id.menu_calendar || item.itemId == R.id.menu_graph) View.VISIBLE else View.GONE
            )
        } else {
            showOrHideAdsLayout(View.GONE)
        }

        return true
    }

    private fun showOrHideAdsLayout(visible: Int) {
        val layoutAdsMain = findViewById<LinearLayout>(R.id.layoutAdsMain)
        // The ?. covers a layout that has no ad container.
        layoutAdsMain?.visibility = visible
    }

    private fun showTipsDialog() {
        // The count rises by one per tap and is stored only while it stays at or below
        // CALENDAR_GRAPH_SCREEN_TAP_COUNT. The dialog therefore appears once, on the tap that
        // reaches the limit, and later taps leave the stored count at the limit.
        var tapCount = PrefUtils.getInstance(this).getValue("KEY_CALENDAR_GRAPH_SCREEN_TAP_COUNT", 0)
        tapCount++
        if (tapCount <= CALENDAR_GRAPH_SCREEN_TAP_COUNT) {
            if (tapCount == CALENDAR_GRAPH_SCREEN_TAP_COUNT) {
                showDialogTips()
            }
            PrefUtils.getInstance(this).putValue("KEY_CALENDAR_GRAPH_SCREEN_TAP_COUNT", tapCount)
        }
    }

    private fun initFragmentInput() {
        val calendar = Calendar.getInstance()
        calendar.setCalendarToDateUTC()
        // The old instance is replaced in the array only; it is shown the next time the input tab
        // is selected.
        mFragments[FRAGMENT_INPUT_INDEX] = KIP01InputFragment.getInstance(calendar)
    }

    /**
     * Adds the tab to the container on its first show, hides every other created tab and shows
     * this one in one transaction. commit is asynchronous, so the switch takes effect after this
     * method returns.
     */
    private fun showFragments(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        if (!fragment.isAdded) {
            transaction.add(R.id.frameLayoutContainer, fragment, "")
        }
        for (item in mFragments) {
            if (item == null || item == fragment) {
                continue
            }
            transaction.hide(item)
        }
        transaction.show(fragment)
        transaction.commit()
    }

    /**
     * Persists the new state first, so currentRemoveAdsState reads it at once. It then pushes the
     * state to the settings and input tabs and shows or removes the banner.
     */
    override fun onPurchaseState(state: RemovedAdsState) {
        PrefUtils(this).putValue("KEY_REMOVED_ADS_STATE", state.value)
        for (fragment in mFragments) {
            when (fragment) {
                is KST01SettingsFragment -> {
                    fragment.setUIWithAdsSettingsScreen(state.value)
                    fragment.updateUiWithPurchaseAds()
                }
                is KIP01InputFragment -> {
                    fragment.setUIWithAdsInputScreen(state.value)
                }
            }
        }
        initAdsView(state != RemovedAdsState.CHECKED_PURCHASED)
    }

    /**
     * Read from preferences on every access, with NOT_CHECK when nothing is stored yet.
     */
    val currentRemoveAdsState: Int
        get() {
            return PrefUtils(this).getValue("KEY_REMOVED_ADS_STATE", RemovedAdsState.NOT_CHECK.value)
        }

    /**
     * With state NOT_CHECK, the kept instance connects with 2. With any other state, a separate
     * check connects with 4, and the banner is set from the stored state without waiting for
     * billing.
     */
    private fun initBillingUtils() {
        val removeAdsState = PrefUtils(this).getValue("KEY_REMOVED_ADS_STATE", RemovedAdsState.NOT_CHECK.value)
        if (removeAdsState != RemovedAdsState.CHECKED_PURCHASED.value) {
            mBillingUtils = BillingUtils(this, this)
        }
        if (removeAdsState == RemovedAdsState.NOT_CHECK.value) {
            mBillingUtils?.connect(2)
        } else {
            checkAckKnowLedgePurchase()
            initAdsView(removeAdsState != RemovedAdsState.CHECKED_PURCHASED.value)
        }

    }

    private fun checkAckKnowLedgePurchase() {
        // This local instance has a null callback, so its result does not come back to this
        // activity, and it is not the mBillingUtils field that onDestroy ends.
        val mBillingUtils = BillingUtils(this, null)
        mBillingUtils.connect(4)
    }

    private fun initAdsView(isShowAds: Boolean) {
        if (isShowAds) {
            // MobileAds is initialized before the banner is built; any banner already in the
            // container is removed so only one is ever attached.
            MobileAds.initialize(this) { }
            val adView = AdsUtils.initAdsView(this)
            val layoutAdsMain = findViewById<LinearLayout>(R.id.layoutAdsMain)
            layoutAdsMain?.removeAllViews()
            layoutAdsMain?.addView(adView)
        } else {
            showOrHideAdsLayout(View.GONE)
        }
    }

    override fun onDestroy() {
        // The billing connection is closed before the activity is torn down.
        mBillingUtils?.endConnection()
        super.onDestroy()
    }

    fun showDialogRemoveAds() {
        val message = getString(R.string.kst01ConfirmRemoveAds)
        val positive = getString(R.string.kst01RemoveAdsButtonTitle)
        val negative = getString(R.string.kst01CancelRemoveAdsButtonTitle)
        showConfirmDialog(message, positive, negative, {
            // Nothing happens on confirm when mBillingUtils is null, that is, when the state was
            // already CHECKED_PURCHASED at startup.
            mBillingUtils?.connect(3)
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_FROM_MAIN_ACTIVITY && resultCode == RESULT_CODE_OPEN_GRAPH) {
            // Posting waits until the bar is ready. Setting selectedItemId fires
            // onNavigationItemSelected, which shows the graph tab.
            bottomNavigationView.post {
                bottomNavigationView.selectedItemId = R.id.menu_graph
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPurchaseRestore(state: RemovedAdsState, message: String) {
        // Applies the restored state like any purchase update, then shows the message with only an
        // OK button.
        onPurchaseState(state)
        val ok = getString(R.string.kip01Ok)
        showConfirmDialog(message, "", ok)
    }

    private fun requestConsent() {
        // Consent is requested with the user marked as not under the age of consent.
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
        mConsentInfo = UserMessagingPlatform.getConsentInformation(this)
        // A failed update is ignored, and no form is loaded then.
        mConsentInfo?.requestConsentInfoUpdate(
            this, params,
            object : ConsentInformation.OnConsentInfoUpdateSuccessListener {
                override fun onConsentInfoUpdateSuccess() {
                    // The form is loaded only when the service reports one is available.
                    if (mConsentInfo?.isConsentFormAvailable == true) {
                        loadForm()
                    }
                }
            },
            object : ConsentInformation.OnConsentInfoUpdateFailureListener {
                override fun onConsentInfoUpdateFailure(e: FormError) {
                }
            })
    }

    private fun loadForm() {
        UserMessagingPlatform.loadConsentForm(
            this,
            object : UserMessagingPlatform.OnConsentFormLoadSuccessListener {
                override fun onConsentFormLoadSuccess(consentForm: ConsentForm) {
                    mConsentForm = consentForm
                    // The loaded form is shown only while consent status is REQUIRED. Dismissing
                    // it, with or without an error, runs the analytics dialog check. A failed load
                    // does nothing.
                    if (mConsentInfo?.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                        mConsentForm?.show(
                            this@MainActivity,
                            object : ConsentForm.OnConsentFormDismissedListener {
                                override fun onConsentFormDismissed(e: FormError?) {
                                    checkShowDialogAnalytics()
                                }
                            })
                    }
                }
            },
            object : UserMessagingPlatform.OnConsentFormLoadFailureListener {
                override fun onConsentFormLoadFailure(e: FormError) {
                }
            }
        )
    }
}
