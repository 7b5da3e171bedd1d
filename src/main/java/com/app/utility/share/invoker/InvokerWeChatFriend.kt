/*
 * Shares generated content to a WeChat friend. execWXShare registers a result handler under an id
 * from buildTransaction, then subscribes to generateWXMediaMessage on the main thread, and
 * WeChatFriendShareCallback sends the message with that id. Unlike the timeline invoker, it does
 * no client version check, and the class is open for subclassing.
 */
package com.app.utility.share.invoker

import android.content.Context

import androidx.annotation.Keep

import com.app.utility.rx.SingleLife
import com.app.utility.share.entity.DataWechatFriend
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import app.extensions.observeOnMain
import share.ShareCallback
import share.ShareCallbackRegistry

/**
 * 微信好友分享
 */
@Keep
open class InvokerWeChatFriend : WeChatShareInvoker<DataWechatFriend>() {

    fun getDataClass(): Class<DataWechatFriend> {
        return DataWechatFriend::class.java
    }

    override fun getKey(): String {
        return "weixin"
    }

    protected override fun execWXShare(
            context: Context,
            api: IWXAPI,
            data: DataWechatFriend,
            callback: ShareCallback
    ) {
        //注册回调
        val id = buildTransaction("webpage")
        // Only ERR_OK and ERR_USER_CANCEL are forwarded; other response codes call nothing on the
        // ShareCallback.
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

        val observable = generateWXMediaMessage(data)
        observable.observeOnMain().subscribe(
                WeChatFriendShareCallback(context, api, id, callback, data)
        )
    }

    override fun getSort(): Int {
        return -100
    }

    /**
     * 分享到微信好友回调
     */
    private class WeChatFriendShareCallback(
            private val ctx: Context,
            private val api: IWXAPI,
            private val transaction: String,
            private val callback: ShareCallback,
            private val data: DataWechatFriend
    ) : SingleLife<WXMediaMessage>(ctx) {
        override fun onSuccess(message: WXMediaMessage) {
            super.onSuccess(message)
            // No scene is assigned, so the request keeps the Req's default scene instead of the
            // timeline scene set by the circle invoker.
            val req = SendMessageToWX.Req()
            req.transaction = transaction
            req.message = message
            api.sendReq(req)
        }

        /**
         * If the message cannot be generated, onError is reported and no request is sent.
         */
        override fun onError(e: Throwable) {
            super.onError(e)
            callback.onError(ctx, data)
        }
    }
}
