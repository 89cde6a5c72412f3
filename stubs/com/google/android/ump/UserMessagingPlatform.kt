// Stands in for Google UMP's UserMessagingPlatform (com.google.android.ump.UserMessagingPlatform): hands
// out the stand-in ConsentInformation and loads a ConsentForm while one is available (otherwise the load
// fails). Callbacks come on the main thread.
package com.google.android.ump

import android.content.Context

object UserMessagingPlatform {
    interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(consentForm: ConsentForm)
    }

    interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(e: FormError)
    }

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = ConsentInformation(context)

    @JvmStatic
    fun loadConsentForm(context: Context, onSuccess: OnConsentFormLoadSuccessListener, onFailure: OnConsentFormLoadFailureListener) {
        val information = ConsentInformation(context)
        ConsentInformation.postToMainThread {
            if (information.isConsentFormAvailable) {
                onSuccess.onConsentFormLoadSuccess(ConsentForm(information))
            } else {
                onFailure.onConsentFormLoadFailure(FormError(FormError.ErrorCode.INVALID_OPERATION, "No consent form is available."))
            }
        }
    }
}
