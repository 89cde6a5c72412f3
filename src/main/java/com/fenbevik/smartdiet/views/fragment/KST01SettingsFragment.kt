/*
 * Builds and runs the settings screen: it inflates a fixed layout, then onViewCreated wires each
 * row, loads stored preferences and applies the current theme. Every method finds its views by id
 * through requireView, so none of them may run before the view exists. Reminder and passcode state
 * live in PrefUtils under string keys, and an empty string there means the feature is off. The
 * reminder switch opens a child screen for a result, and onActivityResult saves the returned time
 * and schedules it through the view model. Ad-removal state comes from MainActivity's field or
 * from prefs and hides, enables or disables rows.
 */
package com.fenbevik.smartdiet.views.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment

import com.fenbevik.smartdiet.R
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.RemovedAdsState
import com.fenbevik.smartdiet.common.ScreenName
import com.fenbevik.smartdiet.common.Utils
import com.fenbevik.smartdiet.common.showConfirmDialog
import com.fenbevik.smartdiet.model.ThemeColorModel
import com.fenbevik.smartdiet.viewmodels.KST01SettingViewModel
import com.fenbevik.smartdiet.views.activities.BackupRestoreActivity
import com.fenbevik.smartdiet.views.activities.KML001SettingLanguageActivity
import com.fenbevik.smartdiet.views.activities.KST01AppInformationActivity
import com.fenbevik.smartdiet.views.activities.KST01CommonWebViewActivity
import com.fenbevik.smartdiet.views.activities.KST01DetailBasicSettingActivity
import com.fenbevik.smartdiet.views.activities.KST06PassCodeActivity
import com.fenbevik.smartdiet.views.activities.KTT04ReminderSettingActivity
import com.fenbevik.smartdiet.views.activities.KTT07ThemeActivity
import com.fenbevik.smartdiet.views.activities.MainActivity
import com.fenbevik.smartdiet.views.exportdata.ExportDataActivity
import com.fenbevik.smartdiet.views.settings.CustomItemSelect

class KST01SettingsFragment : Fragment() {
    /**
     * Set in initEvents, which onViewCreated calls before any click callback can fire and before a
     * result can arrive in onActivityResult.
     */
    private lateinit var mFragmentSettingViewModel: KST01SettingViewModel

    /**
     * Order matters: appThemeColor runs last, so its colors win over those set earlier. For
     * example, initViews paints rightAction pink, then appThemeColor repaints it with
     * navigationTintColor.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        initEvents()
        setTimeReminderSetting()
        handleEventClick()
        initSettingValue()
        appThemeColor(ThemeColorModel.getCurrentTheme(requireContext()))

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Public, so it can be called again with another theme. The navigation views use safe calls
     * and are skipped when absent; the setting rows do not.
     */
    fun appThemeColor(themeColorModel: ThemeColorModel){
        // Show the current theme name
        requireView().findViewById<CustomItemSelect>(R.id.ctThemeSetting).findViewById<TextView>(R.id.tvValue).visibility = View.VISIBLE
        requireView().findViewById<CustomItemSelect>(R.id.ctThemeSetting).findViewById<TextView>(R.id.tvValue).text = getString(themeColorModel.name)
        // Back button
        requireView().findViewById<ImageView>(R.id.btnBackCommon)?.setColorFilter(themeColorModel.common.navigationTintColor.color)
        requireView().findViewById<ImageView>(R.id.btnBackCommon)?.setBackgroundColor(themeColorModel.common.navigationBackgroundColor.color)
        // Apply theme setting to title and action buttons
        requireView().findViewById<TextView>(R.id.leftAction)?.setTextColor(themeColorModel.common.navigationTintColor.color)
        requireView().findViewById<TextView>(R.id.rightAction)?.setTextColor(themeColorModel.common.navigationTintColor.color)
        requireView().findViewById<ConstraintLayout>(R.id.llCommonContainer)?.setBackgroundColor(themeColorModel.common.navigationBackgroundColor.color)
        requireView().findViewById<TextView>(R.id.tvTitleCommon)?.setTextColor(themeColorModel.common.navigationTitleColor.color)

        // Setting rows
        requireView().findViewById<LinearLayout>(R.id.layoutContainItemSetting).setBackgroundColor(themeColorModel.tableView.backgroundColor.color)
        // Only direct children are matched by type, and LinearLayout groups are searched one level
        // down. A CustomItemSelect nested deeper is left unthemed.
        requireView().findViewById<LinearLayout>(R.id.layoutContainItemSetting).children.forEach {
            when (it) {
                is CustomItemSelect -> {
                    it.applyTheme(themeColorModel)
                    // Reapplied after each row's applyTheme so the clear-all title stays red once
                    // theming is done.
                    requireView().findViewById<CustomItemSelect>(R.id.ctClearAllData).findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorRedE31730))
                }
                is TextView -> {
                    it.setBackgroundColor(themeColorModel.tableView.backgroundColor.color)
                    it.setTextColor(themeColorModel.common.textColor.color)
                }
                is LinearLayout -> {
                    it.setBackgroundColor(themeColorModel.tableView.backgroundColor.color)
                    it.children.forEach{
                        if(it is CustomItemSelect) {
                            it.applyTheme(themeColorModel)
                        }
                    }
                }
            }
        }

        // Hard cast: the host activity must be MainActivity, or this throws ClassCastException.
        val stateRemovedAds = (requireActivity() as MainActivity).currentRemoveAdsState
        setUIWithAdsSettingsScreen(stateRemovedAds)
    }

    /**
     * The version label is formatted from a resource that takes the app name and a version string.
     */
    private fun initSettingValue() {
        // Version
        requireView().findViewById<TextView>(R.id.appVersion).text = getString(R.string.kst01SettingFooterLabelLabel, getString(R.string.app_name), "1.2.0")
        // About series app
        requireView().findViewById<CustomItemSelect>(R.id.cvMoneyNote).setTitle("${getString(R.string.kst01KakeiboAppNameLabel)}${getString(R.string.kst01ADAppNameLabel)}")
        // Each title joins two strings with no separator, so any spacing has to come from the
        // resources.
        requireView().findViewById<CustomItemSelect>(R.id.cvCalendar).setTitle("${getString(R.string.kst01SimpleCalendarAppNameLabel)}${getString(R.string.kst01ADAppNameLabel)}")
        requireView().findViewById<CustomItemSelect>(R.id.cvSimpleDiary).setTitle("${getString(R.string.simpleDiary)}${getString(R.string.kst01ADAppNameLabel)}")
        requireView().findViewById<CustomItemSelect>(R.id.cvSimpleMemo).setTitle("${getString(R.string.kst01SimpleNoteAppNameLabel)}${getString(R.string.kst01ADAppNameLabel)}")
        requireView().findViewById<CustomItemSelect>(R.id.cvShoppingList).setTitle("${getString(R.string.kst01ShoppingListAppNameLabel)}${getString(R.string.kst01ADAppNameLabel)}")
        requireView().findViewById<CustomItemSelect>(R.id.cvQRCode).setTitle("${getString(R.string.ks01QRAppNameLabel)}${getString(R.string.kst01ADAppNameLabel)}")
        requireView().findViewById<CustomItemSelect>(R.id.cvSimpleTodo).setTitle("${getString(R.string.kst01SimpleTodoAppNameLabel)}${getString(R.string.kst01ADAppNameLabel)}")
        requireView().findViewById<CustomItemSelect>(R.id.cvSimpleMultiTodo).setTitle("${getString(R.string.ks01MultiToDoAppNameLabel)}${getString(R.string.kst01ADAppNameLabel)}")
    }

    /**
     * Each series-app row opens the store listing for the package id passed in.
     */
    private fun handleEventClick() {
        requireView().findViewById<CustomItemSelect>(R.id.cvCalendar).setOnItemClick {
            Utils.openAppPlayStore(requireActivity(), "com.fenbevik.SimpleCalendar")
        }
        requireView().findViewById<CustomItemSelect>(R.id.cvSimpleDiary).setOnItemClick {
            Utils.openAppPlayStore(requireActivity(), "com.fenbevik.diary")
        }
        requireView().findViewById<CustomItemSelect>(R.id.cvMoneyNote).setOnItemClick {
            Utils.openAppPlayStore(requireActivity(), "com.fenbevik.kakeibo")
        }
        requireView().findViewById<CustomItemSelect>(R.id.cvSimpleMemo).setOnItemClick {
            Utils.openAppPlayStore(requireActivity(), "com.fenbevik.memo")
        }
        requireView().findViewById<CustomItemSelect>(R.id.cvShoppingList).setOnItemClick {
            Utils.openAppPlayStore(requireActivity(), "com.fenbevik.shoppinglist")
        }
        requireView().findViewById<CustomItemSelect>(R.id.cvQRCode).setOnItemClick {
            Utils.openAppPlayStore(requireActivity(), "com.fenbevik.qr")
        }
        requireView().findViewById<CustomItemSelect>(R.id.cvSimpleTodo).setOnItemClick {
            Utils.openAppPlayStore(requireActivity(), "com.fenbevik.simpletodo")
        }
        requireView().findViewById<CustomItemSelect>(R.id.cvSimpleMultiTodo).setOnItemClick {
            Utils.openAppPlayStore(requireActivity(), "com.fenbevik.multitodo")
        }
        // Remove ads
        requireView().findViewById<CustomItemSelect>(R.id.ctRemoveAds).setOnItemClick {
            (requireActivity() as? MainActivity)?.showDialogRemoveAds()
        }
        // Theme set
        requireView().findViewById<CustomItemSelect>(R.id.ctThemeSetting).setOnItemClick {
            // Rows that only open another screen use startActivity. Any change made there shows up
            // on return only if onResume re-reads it.
            val intent  = Intent(requireContext(), KTT07ThemeActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<CustomItemSelect>(R.id.ctHelpFAQSetting).setOnItemClick {
            val intent  = Intent(requireContext(), KST01CommonWebViewActivity::class.java)
            intent.putExtra("EXTRA_TO_SCREEN_NAME", ScreenName.HelpFAQ.name)
            startActivity(intent)
        }
        // The help button in the top bar opens the same FAQ web view as the help row.
        requireView().findViewById<TextView>(R.id.rightAction).setOnClickListener {
            val intent  = Intent(requireContext(), KST01CommonWebViewActivity::class.java)
            intent.putExtra("EXTRA_TO_SCREEN_NAME", ScreenName.HelpFAQ.name)
            startActivity(intent)
        }
        requireView().findViewById<CustomItemSelect>(R.id.ctInForAppSetting).setOnItemClick {
            val intent  = Intent(requireContext(), KST01AppInformationActivity::class.java)
            startActivity(intent)
        }
        requireView().findViewById<CustomItemSelect>(R.id.ctBasicSetting).setOnItemClick {
            val intent  = Intent(requireContext(), KST01DetailBasicSettingActivity::class.java)
            startActivity(intent)
        }
        // The callback receives the new switch state. When it is on, the switch stays checked
        // while the reminder screen is open. If the user leaves without returning RESULT_OK, the
        // pref is still empty, so onResume sets the switch back to off.
        requireView().findViewById<CustomItemSelect>(R.id.ctReminderSetting).setSwipeCallBack {
            if (it) {
                val intent  = Intent(requireContext(), KTT04ReminderSettingActivity::class.java)
                intent.putExtra("EXTRA_TO_SCREEN_NAME",ScreenName.CreateReminderFromSetting.name)
                startActivityForResult(intent, REQUEST_CODE_SETTING)
            } else {
                // Turning the reminder off clears the stored time, cancels the schedule in the
                // view model and hides the value text.
                val sharePref = PrefUtils.getInstance(requireContext())
                sharePref.putValue("KEY_VALUE_SETTING_REMINDERS", "")
                mFragmentSettingViewModel.cancelTimeReminder()
                requireView().findViewById<CustomItemSelect>(R.id.ctReminderSetting).setVisibilityTextViewValue(false)
            }
        }
        // Clear all data after a second confirmation
        requireView().findViewById<CustomItemSelect>(R.id.ctClearAllData).setOnItemClick {
            // Deletion runs only from the confirm action of the second, nested dialog, so the user
            // must agree twice.
            requireContext().showConfirmDialog(getString(R.string.kst01ConfirmDeleteAll), getString(R.string.kst01DeleteButtonTitle), getString(R.string.kst01CancelButtonTitle), {
                requireContext().showConfirmDialog(getString(R.string.kst01ConfirmAgainDeleteAll), getString(R.string.kst01DeleteButtonTitle), getString(R.string.kst01CancelButtonTitle), {
                    mFragmentSettingViewModel.deleteAllDataDB()
                })
            })
        }
        // Turning the passcode on opens the creation screen without a result. onResume then calls
        // initPassCode, so the switch matches whatever passcode got saved. Turning it off just
        // clears the stored passcode.
        requireView().findViewById<CustomItemSelect>(R.id.ctPassCodeSetting).setSwipeCallBack {
            if (it) {
                val intent  = Intent(requireContext(), KST06PassCodeActivity::class.java)
                intent.putExtra("EXTRA_TO_SCREEN_NAME", ScreenName.CreatePassCodeFromSetting.name)
                startActivity(intent)
            } else {
                val sharePreference = PrefUtils.getInstance(requireContext())
                sharePreference.putValue("KEY_SETTING_PASS_CODE", "")
            }
        }
        requireView().findViewById<CustomItemSelect>(R.id.ctChangeLanguageSetting).setOnItemClick {
            val intent  = Intent(requireContext(), KML001SettingLanguageActivity::class.java)
            startActivity(intent)
        }

        // Restore
        requireView().findViewById<CustomItemSelect?>(R.id.ctRestoreAds)?.setOnItemClick {
            (requireActivity() as? MainActivity)?.mBillingUtils?.connect(1)
        }
        // Output
        requireView().findViewById<CustomItemSelect?>(R.id.ctOutPutWeightData)?.setOnItemClick {
            val intent  = Intent(requireContext(), ExportDataActivity::class.java)
            startActivity(intent)
        }
        // Backup
        requireView().findViewById<CustomItemSelect?>(R.id.ctBackupRestore)?.setOnItemClick {
            val intent  = Intent(requireContext(), BackupRestoreActivity::class.java)
            startActivity(intent)
        }
    }


    /**
     * attachToRoot is false because the fragment manager adds the view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    /**
     * The state comes from MainActivity's field, not from prefs. With NOT_CHECK the remove-ads row
     * is enabled and restore is disabled. With CHECKED_PURCHASED remove-ads is disabled. Restore
     * is enabled only for CHECKED_CAN_RESTORED.
     */
    fun setUIWithAdsSettingsScreen(stateRemovedAds: Int) {
        if (stateRemovedAds == RemovedAdsState.CHECKED_PURCHASED.value) {
            requireView().findViewById<CustomItemSelect>(R.id.ctRemoveAds).setEnable(false)
        } else {
            requireView().findViewById<CustomItemSelect>(R.id.ctRemoveAds).setEnable(true)
        }
        // UI of restore
        requireView().findViewById<CustomItemSelect>(R.id.ctRestoreAds).setEnable(stateRemovedAds == RemovedAdsState.CHECKED_CAN_RESTORED.value)
    }

    private fun initEvents() {
        // The view model is built directly from the application rather than through a provider, so
        // each view creation gets a new instance.
        mFragmentSettingViewModel = KST01SettingViewModel(requireActivity().application)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled result or another request code changes nothing here. Prefs stay as they
        // were, and onResume then syncs the switch.
        if (requestCode == REQUEST_CODE_SETTING && resultCode == Activity.RESULT_OK) {
            val timeReminder = data?.getStringExtra("EXTRA_VALUE_TIME_REMINDER")
            // The value text is shown even if the time extra turns out to be null.
            requireView().findViewById<CustomItemSelect>(R.id.ctReminderSetting).setVisibilityTextViewValue(true)
            timeReminder?.let {time ->
                requireView().findViewById<CustomItemSelect>(R.id.ctReminderSetting).setValue(time)
                // The view model parses the time first and then schedules it in setTimeReminder.
                // The time is also saved under the same key that setTimeReminderSetting and
                // onResume read.
                mFragmentSettingViewModel.convertStringToCalendar(time)
                val sharePref = PrefUtils.getInstance(requireContext())
                sharePref.putValue("KEY_VALUE_SETTING_REMINDERS",time)
                mFragmentSettingViewModel.setTimeReminder()
            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Runs again each time the user returns from a child screen. It re-syncs only the reminder
     * switch, not its value text, and then the passcode switch.
     */
    override fun onResume() {
        val sharePref = PrefUtils.getInstance(requireContext())
        val timeStore = sharePref.getValue("KEY_VALUE_SETTING_REMINDERS", "")
        requireView().findViewById<CustomItemSelect>(R.id.ctReminderSetting).setSwitchStatus(timeStore.isNotEmpty())
        initPassCode()
        super.onResume()
    }

    private fun initViews() {
        requireView().findViewById<CustomItemSelect>(R.id.ctClearAllData).findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorRedE31730))
        // back button
        requireView().findViewById<ImageView>(R.id.btnBackCommon).visibility = View.GONE
        // Title
        requireView().findViewById<TextView>(R.id.tvTitleCommon).text = getString(R.string.kst01Title)
        // Help
        requireView().findViewById<TextView>(R.id.rightAction).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.rightAction).text = getString(R.string.kst01HelpBarButtonItemTitle)
        requireView().findViewById<TextView>(R.id.rightAction).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPinkDark))
        // ui passcode
        initPassCode()
        // ui with ads
        updateUiWithPurchaseAds()
    }

    private fun initPassCode() {
        val sharePref = PrefUtils.getInstance(requireContext())
        val passCode = sharePref.getValue("KEY_SETTING_PASS_CODE", "")
        // A null or empty passcode leaves the switch off, and any other value turns it on.
        requireView().findViewById<CustomItemSelect>(R.id.ctPassCodeSetting).findViewById<Switch>(R.id.swEnabled).isChecked = !passCode.isNullOrEmpty()
    }

    /**
     * Runs once, from onViewCreated. A non-empty stored time shows the value text, checks the
     * switch and displays the time. An empty one hides the text and unchecks the switch.
     */
    private fun setTimeReminderSetting() {
        val sharePref = PrefUtils.getInstance(requireContext())
        val timeStore = sharePref.getValue("KEY_VALUE_SETTING_REMINDERS", "")
        if (timeStore.isNotEmpty()) {
            requireView().findViewById<CustomItemSelect>(R.id.ctReminderSetting).setVisibilityTextViewValue(true)
            requireView().findViewById<CustomItemSelect>(R.id.ctReminderSetting).setSwitchStatus(true)
            requireView().findViewById<CustomItemSelect>(R.id.ctReminderSetting).setValue(timeStore)
        } else {
            requireView().findViewById<CustomItemSelect>(R.id.ctReminderSetting).setVisibilityTextViewValue(false)
            requireView().findViewById<CustomItemSelect>(R.id.ctReminderSetting).setSwitchStatus(false)
        }
    }

    /**
     * This reads the ad state from prefs, defaulting to NOT_CHECK, whereas
     * setUIWithAdsSettingsScreen uses MainActivity's field. Only CHECKED_PURCHASED hides the
     * series-app section.
     */
    fun updateUiWithPurchaseAds() {
        val currentState = PrefUtils(requireContext()).getValue("KEY_REMOVED_ADS_STATE", RemovedAdsState.NOT_CHECK.value)
        if (currentState == RemovedAdsState.CHECKED_PURCHASED.value) {
            requireView().findViewById<LinearLayout>(R.id.llContentSeriesApp).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llContentSeriesApp).visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * onActivityResult checks this code to pick out results from the reminder screen.
         */
        const val REQUEST_CODE_SETTING = 1
    }
}
