// Stands in for Google UMP's ConsentInformation (com.google.android.ump.ConsentInformation). No consent
// service is rebuilt: the status lives in the app's SharedPreferences, in this stand-in's own file. The
// first update makes it REQUIRED, with a form available; showing the form once makes it OBTAINED (and no
// form is available after that). Callbacks come on the main thread.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper

class ConsentInformation internal constructor(context: Context) {
    object ConsentStatus {
        const val UNKNOWN = 0
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(e: FormError)
    }

    private val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

    val consentStatus: Int
        get() = prefs.getInt(KEY_STATUS, ConsentStatus.UNKNOWN)

    val isConsentFormAvailable: Boolean
        get() = consentStatus == ConsentStatus.REQUIRED

    @Suppress("UNUSED_PARAMETER")
    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    ) {
        if (consentStatus == ConsentStatus.UNKNOWN) {
            prefs.edit().putInt(KEY_STATUS, ConsentStatus.REQUIRED).apply()
        }
        postToMainThread { onSuccess.onConsentInfoUpdateSuccess() }
    }

    internal fun setObtained() {
        prefs.edit().putInt(KEY_STATUS, ConsentStatus.OBTAINED).apply()
    }

    internal companion object {
        const val PREFS_FILE = "ump_consent_stand_in"
        const val KEY_STATUS = "consent_status"
        fun postToMainThread(action: () -> Unit) {
            Handler(Looper.getMainLooper()).post(action)
        }
    }
}
