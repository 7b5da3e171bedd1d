/*
 * Starts a mail compose with the share subject and content. When there is a bitmap and
 * ScreenUtils.isExistSdcard() is true, it attaches the bitmap as a JPEG. In that case the bitmap
 * is first written to the temp directory on an IO thread, and MailSaveCallback then sends the mail
 * with the file's path on the main thread. Without an image, a plain mail is sent at once.
 */
package com.app.utility.share.invoker

import android.content.Context
import android.graphics.Bitmap

import androidx.annotation.Keep

import com.app.utility.MediaUtils
import com.app.utility.MessageIntents
import com.app.utility.ScreenUtils
import com.app.utility.share.entity.DataMail
import app.extensions.subscribeOnIoObserveOnMain
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import app.image.BitmapUtils
import observer.SuccessObserver
import share.ShareCallback

import java.io.File

@Keep
class InvokerMail : PlatformInvoker<DataMail> {

    fun getDataClass(): Class<DataMail> {
        return DataMail::class.java
    }

    override fun getKey(): String {
        return "mail"
    }

    override fun isSupport(): Boolean {
        return true
    }

    override fun invoke(context: Context, data: DataMail, callback: ShareCallback) {
        val bitmap = data.imageBitmap
        if (bitmap != null && ScreenUtils.isExistSdcard()) {
            val observable = Single.create(saveMailImageSource(bitmap))
            observable.subscribeOnIoObserveOnMain().subscribe(MailSaveCallback(context, data))
        } else
            MessageIntents.sendMail(context, data.subject, data.content)

        // Success is reported as soon as the compose starts or the save is scheduled, not after
        // the mail app returns.
        callback.onSuccess(context, data)
    }

    private fun saveMailImageSource(bitmap: Bitmap): SingleOnSubscribe<File> {
        // Every save targets the fixed name mail_temp.jpg. A null result makes the !! throw, which
        // Single.create delivers as an error, so sendMailWithAttachment is never reached.
        return SingleOnSubscribe<File> { emitter ->
            emitter.onSuccess(
                BitmapUtils.saveBitmapNamed(
                    bitmap,
                    File(MediaUtils.getTempDir(false)),
                    "mail_temp.jpg"
                )!!
            )
        }
    }

    override fun getSort(): Int {
        return -50
    }

    private class MailSaveCallback internal constructor(
        private val mContext: Context,
        private val mData: DataMail
    ) :
        SuccessObserver<File>() {
        override fun onSuccess(t: File) {
            super.onSuccess(t)
            MessageIntents.sendMailWithAttachment(
                mContext,
                mData.subject,
                mData.content,
                t.absolutePath
            )
        }
    }
}
