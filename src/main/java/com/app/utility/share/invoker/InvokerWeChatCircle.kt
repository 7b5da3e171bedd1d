/*
 * Shares to the WeChat timeline. execWXShare turns away clients whose supported API level is not
 * above Build.TIMELINE_SUPPORTED_SDK_INT, then registers a result handler under a transaction from
 * buildTransaction. It waits for generateWXMediaMessage to emit the message on the main thread,
 * and WeChatCircleShareCallback sends it with the timeline scene and the same transaction. Success
 * and cancel return later through the registered handler.
 */
package com.app.utility.share.invoker

import android.content.Context

import androidx.annotation.Keep

import com.app.control.SnackBarUtil
import com.app.utility.rx.SingleLife
import com.app.utility.share.entity.DataWechatCircle
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import app.extensions.observeOnMain
import share.ShareCallback
import share.ShareCallbackRegistry

/**
 * 微信朋友圈分享
 */
@Keep
class InvokerWeChatCircle : WeChatShareInvoker<DataWechatCircle>() {

    fun getDataClass(): Class<DataWechatCircle> {
        return DataWechatCircle::class.java
    }

    override fun getKey(): String {
        return "weixinFriendCircle"
    }

    protected override fun execWXShare(
            context: Context,
            api: IWXAPI,
            data: DataWechatCircle,
            callback: ShareCallback
    ) {
        // 判断当前微信的版本是否支持OpenApi
        if (api.getWXAppSupportAPI() <= Build.TIMELINE_SUPPORTED_SDK_INT) {
            SnackBarUtil.show(context, "对不起，您的微信版本过低")
            callback.onError(context, data)
            return
        }

        //注册回调
        val transaction = buildTransaction("webpage")
        // The handler is registered before the message is generated, so it exists under this
        // transaction before sendReq runs. Codes other than OK and cancel reach no callback
        // method.
        ShareCallbackRegistry.getInstance().register(transaction) { errCode, extras, activity ->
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

        val observable = generateWXMediaMessage(data)
        observable.observeOnMain().subscribe(
                WeChatCircleShareCallback(context, api, transaction, callback, data)
        )
    }

    override fun getSort(): Int {
        return -90
    }

    /**
     * 分享到微信朋友圈回调
     */
    private class WeChatCircleShareCallback(
            private val ctx: Context,
            private val api: IWXAPI,
            private val transaction: String,
            private val callback: ShareCallback,
            private val data: DataWechatCircle
    ) : SingleLife<WXMediaMessage>(ctx) {

        /**
         * The request reuses the registered transaction, so the reply is routed to the handler
         * above.
         */
        override fun onSuccess(message: WXMediaMessage) {
            super.onSuccess(message)
            val req = SendMessageToWX.Req()
            req.transaction = transaction
            req.message = message
            req.scene = SendMessageToWX.Req.WXSceneTimeline
            api.sendReq(req)
        }

        /**
         * If generating the message fails, onError is reported and no request is sent.
         */
        override fun onError(e: Throwable) {
            super.onError(e)
            callback.onError(ctx, data)
        }

    }


}
