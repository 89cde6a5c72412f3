// Stands in for Google UMP's ConsentRequestParameters (com.google.android.ump.ConsentRequestParameters):
// the options of a consent information update, built with its Builder.
package com.google.android.ump

class ConsentRequestParameters private constructor(val isTagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var tagForUnderAgeOfConsent = false

        fun setTagForUnderAgeOfConsent(underAgeOfConsent: Boolean): Builder {
            tagForUnderAgeOfConsent = underAgeOfConsent
            return this
        }

        fun build() = ConsentRequestParameters(tagForUnderAgeOfConsent)
    }
}
