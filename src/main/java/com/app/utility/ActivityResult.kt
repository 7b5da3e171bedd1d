package com.app.utility

import android.app.Activity
import android.content.Intent

data class ActivityResult(
    val requestCode: Int,
    val resultCode: Int,
    val intent: Intent?
) {
    // Only RESULT_OK counts; cancelled or custom codes return false.
    val isResultOk: Boolean
        get() = resultCode == Activity.RESULT_OK
}
