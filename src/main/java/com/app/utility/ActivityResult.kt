/*
 * Bundles request code, result code and optional returned intent; isResultOk compares against
 * Activity.RESULT_OK.
 */
package com.app.utility

import android.app.Activity
import android.content.Intent

data class ActivityResult(
    val requestCode: Int,
    val resultCode: Int,
    val intent: Intent?
) {
    fun isResultOk(): Boolean {
        return resultCode == Activity.RESULT_OK
    }
}
