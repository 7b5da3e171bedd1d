/*
 * Handles MiPush command callbacks and saves a successful registration ID through
 * PushRegistrationState.saveToken tagged "MI". Both callbacks accept only the "register" command
 * with result code 0 and read the ID from the first command argument, so either path can save it.
 */
package com.app.utility.push.platform

import android.content.Context
import androidx.annotation.Keep
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import logging.Logger2
import push.PushRegistrationState

//@Keep 会在代码混淆时,保持类名和方法名不被混淆; 该属性适用于类、注解、构造方法、方法、字段等
@Keep
class XiaoMiPushMessageReceiver : PushMessageReceiver() {

    override fun onCommandResult(context: Context, message: MiPushCommandMessage) {
        Logger2.debug("HBPush", "小米推送 message = $message")
        if ("register" == message.command) {
            if (message.resultCode == 0L) {
                // With no arguments the call returns without saving or logging success.
                val mRegId = message.commandArguments.firstOrNull() ?: return
                Logger2.debug("HBPush", "小米推送注册成功 token = $mRegId")
                PushRegistrationState.saveToken(mRegId, "MI")
            } else {
                // Any non-zero result code is only logged with the SDK's reason, and nothing is
                // saved.
                Logger2.error("HBPush", "小米推送注册失败 reason = ${message.reason}")
            }
        }
    }

    override fun onReceiveRegisterResult(context: Context, message: MiPushCommandMessage) {
        val mRegId = message.commandArguments.firstOrNull()
        if (message.command == "register"
            && message.resultCode == 0L
            && !mRegId.isNullOrEmpty()
        ) {
            Logger2.debug("HBPush", "小米推送注册成功 token = $mRegId")
            PushRegistrationState.saveToken(mRegId, "MI")
        }
    }
}
