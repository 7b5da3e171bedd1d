/*
 * Copies the share text to the system clipboard, shows a "copied" snackbar and reports success. It
 * is registered under the key "copy", and isSupport always returns true.
 */
package com.app.utility.share.invoker

import android.content.ClipboardManager
import android.content.Context

import androidx.annotation.Keep

import com.app.control.SnackBarUtil
import com.app.utility.share.entity.DataCopy
import com.tripnow.dings.R

import share.ShareCallback

@Keep
class InvokerCopy : PlatformInvoker<DataCopy> {

    fun getDataClass(): Class<DataCopy> {
        return DataCopy::class.java
    }

    override fun getKey(): String {
        return "copy"
    }

    override fun isSupport(): Boolean {
        return true
    }

    override fun invoke(context: Context, data: DataCopy, callback: ShareCallback) {
        // The cast is nullable, so if the service is not a ClipboardManager nothing is copied, but
        // the snackbar and onSuccess still follow.
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

        manager?.text = data.text
        SnackBarUtil.show(context, context.getString(R.string.text_has_copy))

        callback.onSuccess(context, data)
    }


    override fun getSort(): Int {
        return -40
    }
}
