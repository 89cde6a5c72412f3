/*
 * Counts app opens in preferences and, at set milestones, emits a dialog case through
 * mShowDialogWithCaseLiveData asking for a review; the two click handlers change which dialog
 * later milestones show or when they come. It also fetches the holiday JSON, turns each date key
 * into a timestamp, writes the list to the repository on viewModelScope, and records when it
 * fetched.
 */
package com.fenbevik.smartdiet.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenbevik.smartdiet.common.PrefUtils
import com.fenbevik.smartdiet.common.TimeUtils
import com.fenbevik.smartdiet.common.isOverDays
import com.fenbevik.smartdiet.data.network.JapanHolidayEntity
import com.fenbevik.smartdiet.data.network.getJapanHolidayJson
import com.fenbevik.smartdiet.data.network.onFail
import com.fenbevik.smartdiet.data.network.onFinally
import com.fenbevik.smartdiet.data.network.onSuccess
import com.fenbevik.smartdiet.views.activities.MainActivity
import java.util.ArrayList
import java.util.Calendar
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : BaseViewModel(application) {

    var mShowDialogWithCaseLiveData = MutableLiveData<Int>()

    fun checkShowReviewDialog() {
        val count = PrefUtils.getInstance(mContext).getValue("KEY_OPEN_APP_COUNT", 0)
        val countPlus = count + 1

        val timeFirstTimeOpenApp = PrefUtils.getInstance(mContext).getValue("KEY_FIRST_TIME_OPEN_APP", 0L)
        // The first-open time is saved only once, and the local copy stays 0 for the rest of this
        // call.
        if (timeFirstTimeOpenApp == 0L) {
            PrefUtils.getInstance(mContext).putValue("KEY_FIRST_TIME_OPEN_APP", Calendar.getInstance().timeInMillis)
        }

        // Example: with the stored count at 4 and isOverDays false, countPlus is 5, so neither
        // branch saves it; the count stays at 4 until isOverDays becomes true, and that open then
        // reaches milestone 5.
        if (countPlus < 5 && !timeFirstTimeOpenApp.isOverDays()) {
            setOpenAppCount(countPlus)
        } else {
            // Past 200 the count is no longer saved, so no milestone is reached again.
            if (timeFirstTimeOpenApp.isOverDays() && countPlus <= 200) {
                setOpenAppCount(countPlus)
                val isReset = PrefUtils.getInstance(mContext).getValue("KEY_IS_RESET_COUNTING_TO_SHOW_REVIEW", false)
                // 5 counts as a milestone only until the reset flag is set; after a reset the
                // count restarts from 0, so the next dialog comes at 10.
                val list = arrayListOf(10, 25, 40, 70, 110, 200)
                if (!isReset) {
                    list.add(5)
                }
                if ((countPlus in list)) {
                    val isGotoAndroidReviewDialog = PrefUtils.getInstance(mContext).getValue("KEY_IS_GOTO_ANDROID_REVIEW_DIALOG", false)
                    if (isGotoAndroidReviewDialog) {
                        // The case tells observers which dialog to show, based on the earlier
                        // button choice.
                        mShowDialogWithCaseLiveData.value = MainActivity.SHOW_REVIEW_ANDROID_DIALOG_CASE
                    } else {
                        mShowDialogWithCaseLiveData.value = MainActivity.SHOW_REVIEW_DIALOG_STEP_1_CASE
                    }
                }
            }
        }
    }

    fun setOpenAppCount(count: Int) {
        PrefUtils.getInstance(mContext).putValue("KEY_OPEN_APP_COUNT", count)
    }

    fun clickGoodDialogReviewStep1() {
        PrefUtils.getInstance(mContext).putValue("KEY_IS_GOTO_ANDROID_REVIEW_DIALOG", true)
    }

    /**
     * Restarts counting from 0 and sets the flag that drops milestone 5 in checkShowReviewDialog.
     */
    fun clickUnknownDialogReviewStep1() {
        PrefUtils.getInstance(mContext).putValue("KEY_IS_RESET_COUNTING_TO_SHOW_REVIEW", true)
        setOpenAppCount(0)
    }

    fun loadJapanHolidayJson() {
        mContext.getJapanHolidayJson {
            onSuccess {
                it?.let {
                    val listData = ArrayList<JapanHolidayEntity>()
                    it.entries.forEach { entry ->
                        val key = entry.key
                        val value = entry.value
                        // A key that fails to parse as yyyy-MM-dd is stored with timestamp 0.
                        val date = TimeUtils.convertDateStringToTimeTS(key, "yyyy-MM-dd")?:0L
                        listData.add(JapanHolidayEntity(date, value))
                    }
                    // Insert holiday list to database
                    insertJapanHolidayDataInDb(listData)
                    PrefUtils(mContext).putValue("KEY_GET_JAPAN_HOLIDAY_JSON_DATE", Calendar.getInstance().timeInMillis)
                }
            }
            onFail { error, code ->
            }
            onFinally {
            }
        }
    }

    /**
     * Runs on viewModelScope, so the insert is cancelled if the ViewModel is cleared.
     */
    internal fun insertJapanHolidayDataInDb(listData: ArrayList<JapanHolidayEntity>) = viewModelScope.launch {
        mRepository.insertJsonJapanHoliday(listData)
    }

}
