/*
 * Shares a mini program card to a WeChat chat. invoke checks that the client is installed,
 * registers a result handler under a fresh transaction id, and fills a WXMiniProgramObject and
 * WXMediaMessage from DataWechatApp. It then sends a request whose transaction is that same id, so
 * the reply can be matched to the handler. Success and cancel come back through that handler, not
 * from invoke.
 */
package com.app.utility.share.invoker

import android.content.Context

import androidx.annotation.Keep

import com.app.control.SnackBarUtil
import com.app.utility.share.entity.DataWechatApp
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tripnow.dings.R
import app.extensions.orDefault
import app.extensions.toIntOrZero
import share.ShareCallback
import share.ShareCallbackRegistry
import share.ThumbnailCompressor
import share.WxApiProvider

/**
 * 分享到微信。
 *
 *
 * 小程序分享
 *
 *
 */
@Keep
open class InvokerWeChatApp : PlatformInvoker<DataWechatApp> {

    fun getDataClass(): Class<DataWechatApp> {
        return DataWechatApp::class.java
    }

    override fun getKey(): String {
        return "weixinapp"
    }

    override fun isSupport(): Boolean {
        return true
    }

    override fun invoke(context: Context, data: DataWechatApp, callback: ShareCallback) {
        val api = WxApiProvider.getApi(1)
        // Without the client installed, it shows a tip and reports onError before anything is
        // registered.
        if (!api.isWXAppInstalled) {
            SnackBarUtil.show(context, context.getString(R.string.no_wechat_client_tip))
            callback.onError(context, data)
            return
        }

        //注册回调
        val id = "miniProgram" + System.currentTimeMillis()
        // Only ERR_OK and ERR_USER_CANCEL reach the ShareCallback; any other code is ignored, so
        // those outcomes call nothing.
        ShareCallbackRegistry.getInstance().register(id) { errCode, extras, activity ->
            when (errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    callback.onSuccess(context, data)
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    callback.onCancel(context, data)
                }
                else -> {
                }
            }
        }

        val miniProgramObject = WXMiniProgramObject()
        miniProgramObject.webpageUrl = data.webpageUrl   // 兼容低版本的网页链接
        miniProgramObject.userName = data.appId          // 小程序原始id
        miniProgramObject.path = data.path               // 小程序页面路径

        val token = data.withShareTicket
        // A null or empty value, or "1", turns the ticket on; any other value, such as "0", turns
        // it off.
        miniProgramObject.withShareTicket = (token.isNullOrEmpty() || token == "1")

        val type = data.programType.toIntOrZero()
        // Only 1 and 2 pass through unchanged; any other result of toIntOrZero becomes 0.
        miniProgramObject.miniprogramType = when (type) {
            1 -> 1
            2 -> 2
            else -> 0
        }

        val msg = WXMediaMessage(miniProgramObject)
        // The title falls back to the dialog_title_default string through orDefault.
        msg.title = data.title.orDefault(context.getString(R.string.dialog_title_default))
        msg.description = data.desc

        val bitmap = data.imageBitmap
        // The thumbnail is compressed toward WeChat's mini-program limit of 128 KB, 128 * 1024 =
        // 131072 bytes, and sent as compressed; if compression yields nothing the original bitmap is used.
        val bytes = ThumbnailCompressor.compressToLimit(bitmap, 128 * 1024L)
        if (bytes == null || bytes.isEmpty()) {
            msg.setThumbImage(bitmap)
        } else {
            msg.thumbData = bytes
        }

        val req = SendMessageToWX.Req()
        req.transaction = id
        req.message = msg
        // WXSceneSession sends the card to a chat rather than the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }

    override fun getSort(): Int {
        return -100
    }
}
