// Stands in for Google UMP's FormError (com.google.android.ump.FormError): why a consent form could not
// be loaded or shown.
package com.google.android.ump

class FormError(val errorCode: Int, val message: String) {
    object ErrorCode {
        const val INVALID_OPERATION = 3
    }
}
