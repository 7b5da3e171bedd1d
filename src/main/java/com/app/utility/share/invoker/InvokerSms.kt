/*
 * Opens an SMS compose with the share text and reports success right after launching it, without
 * waiting for the message to be sent.
 */
package com.app.utility.share.invoker

import android.content.Context

import androidx.annotation.Keep

import com.app.utility.MessageIntents
import com.app.utility.TextFormatter
import com.app.utility.share.entity.DataSms
import share.ShareCallback

@Keep
class InvokerSms : PlatformInvoker<DataSms> {

    fun getDataClass(): Class<DataSms> {
        return DataSms::class.java
    }

    override fun getKey(): String {
        return "sms"
    }

    override fun isSupport(): Boolean {
        return true
    }

    override fun invoke(context: Context, data: DataSms, callback: ShareCallback) {
        // The text passes through stripHtmlSegments, with "<" and ">" as its delimiters, before
        // becoming the SMS body.
        MessageIntents.sendSmsBody(context, TextFormatter.stripHtmlSegments(data.text, "<", ">"))
        callback.onSuccess(context, data)
    }

    override fun getSort(): Int {
        return -60
    }
}
