package com.facebook

import android.content.Intent
import com.facebook.internal.CallbackManagerImpl

interface CallbackManager {

    /**
     * Logic for handling the result of an Activity. Can be called directly from the
     * Activity's onActivityResult method, or from the Fragment's onActivityResult method.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    /**
     * Holds the three arguments of an onActivityResult call together.
     */
    data class ActivityResultParameters(
        val requestCode: Int,
        val resultCode: Int,
        val data: Intent?
    )

    object Factory {
        /**
         * Lets Java callers write CallbackManager.Factory.create() without going through INSTANCE.
         */
        @JvmStatic
        fun create(): CallbackManager = CallbackManagerImpl()
    }

}
