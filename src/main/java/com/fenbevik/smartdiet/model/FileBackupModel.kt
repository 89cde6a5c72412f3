/*
 * Pairs a backup file's display name with its Android content Uri.
 */
package com.fenbevik.smartdiet.model

import android.net.Uri

data class FileBackupModel(
    var displayName: String,
    var uri: Uri,
)
