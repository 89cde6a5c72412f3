// Stands in for Google UMP's ConsentForm (com.google.android.ump.ConsentForm). Nothing is displayed: a
// shown form is dismissed at once, the consent status becomes OBTAINED, and the dismissed listener is
// called (on the main thread) with a null error.
package com.google.android.ump

import android.app.Activity

class ConsentForm internal constructor(private val consentInformation: ConsentInformation) {
    interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(e: FormError?)
    }

    @Suppress("UNUSED_PARAMETER")
    fun show(activity: Activity, onDismissed: OnConsentFormDismissedListener) {
        consentInformation.setObtained()
        ConsentInformation.postToMainThread { onDismissed.onConsentFormDismissed(null) }
    }
}
