/*
 * Base class for WeChat share targets. invoke first checks that the WeChat app is installed. If it
 * is not, it shows a snackbar and reports onError; otherwise it hands off to the subclass's
 * execWXShare. Subclasses can build the outgoing WXMediaMessage with generateWXMediaMessage, which
 * runs on the IO scheduler, and can tag requests with buildTransaction.
 */
package com.app.utility.share.invoker

import android.content.Context
import app.extensions.subscribeOnIo
import app.image.BitmapUtils
import app.manager.AppContextHolder
import com.app.control.SnackBarUtil
import com.app.utility.share.entity.DataWechat
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tripnow.dings.R
import io.reactivex.Single
import io.reactivex.SingleEmitter
import share.ShareCallback
import share.ThumbnailCompressor
import share.WxApiProvider

abstract class WeChatShareInvoker<T : DataWechat> : PlatformInvoker<T> {
    override fun isSupport(): Boolean = true

    override fun invoke(context: Context, data: T, callback: ShareCallback) {
        val iwxapi = WxApiProvider.getApi(1)
        if (!iwxapi.isWXAppInstalled) {
            SnackBarUtil.show(context, context.getString(R.string.no_wechat_client_tip))
            callback.onError(context, data)
            return
        }
        execWXShare(context,iwxapi, data, callback)
    }

    protected abstract fun execWXShare(context: Context,iwxapi: IWXAPI, data: T, callback: ShareCallback)

    /**
     * Appends the current time in milliseconds to type, so "img" becomes "img" followed by the
     * digits, such as "img12345". An empty type yields only the digits.
     */
    fun buildTransaction(type: String): String {
        return if (type.isEmpty()) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    fun generateWXMediaMessage(data: T): Single<WXMediaMessage> {
        return Single.create<WXMediaMessage> { emitter: SingleEmitter<WXMediaMessage> ->
            val message: WXMediaMessage
            // 3001: image content
            if (data.contentType == 3001) {
                // Image content is saved first because the image object takes a path, not bytes. A
                // null or empty path fails the Single, and no message is emitted.
                val imagePath = ThumbnailCompressor.saveImageAndGetUri(data.imageByteArray, data.imageBitmap)
                if (imagePath.isNullOrEmpty()) {
                    emitter.onError(NullPointerException("图片保存失败"))
                    return@create
                }
                val imageObject = WXImageObject()
                imageObject.imagePath = imagePath
                message = WXMediaMessage(imageObject)
            } else {
                val webPage = WXWebpageObject()
                webPage.webpageUrl = data.url
                message = WXMediaMessage(webPage)
            }

            message.title = data.title
            message.description = data.desc

            // Title and description are set for both branches before the thumbnail is attached.
            message.thumbData = makeWeChatThumbData(data)
            emitter.onSuccess(message)
        }.subscribeOnIo()
    }

    /**
     * Uses the first source present, in the order thumbByteArray, imageBitmap, imageByteArray, and
     * compresses it to the 32768 limit. If none is present, the launcher icon is scaled to 100x100
     * and encoded as PNG without that limit.
     */
    private fun makeWeChatThumbData(wechat: T): ByteArray? {
        return if (wechat.thumbByteArray != null) {
            ThumbnailCompressor.compressBytesToLimit(wechat.thumbByteArray, 32768L)
        } else if (wechat.imageBitmap != null) {
            ThumbnailCompressor.compressToLimit(wechat.imageBitmap, 32768L)
        } else if (wechat.imageByteArray != null) {
            ThumbnailCompressor.compressBytesToLimit(wechat.imageByteArray, 32768L)
        } else {
            val pic = BitmapUtils.drawableToBitmap(
                AppContextHolder.getContext().resources
                    .getDrawable(R.drawable.ic_launcher)
            )
            BitmapUtils.bitmapToPngBytes(BitmapUtils.scaleBitmap(pic, 100, 100))
        }
    }
}
