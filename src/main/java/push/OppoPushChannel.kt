/*
 * Implements the OPPO channel on top of HeytapPushManager. Support and the SDK version both come
 * from that SDK. init configures the manager, and doRegister starts registration, whose result
 * arrives later through OppoRegisterCallback.
 */
package push

import android.content.Context
import android.content.Intent
import app.manager.AppContextHolder
import com.heytap.msp.push.HeytapPushManager
import logging.Logger2

class OppoPushChannel : PushChannel() {

    override fun getChannelName() = channelName

    override fun getSdkVersion(): String {
        return HeytapPushManager.getSDKVersionName()
    }

    override fun isSupported() = HeytapPushManager.isSupportPush(AppContextHolder.getContext())

    /**
     * Incoming message intents are ignored by this channel.
     */
    override fun onMessage(intent: Intent) {
    }

    override fun init(context: Context) {
        Logger2.info(TAG, "开始初始化OPPO推送")
        HeytapPushManager.init(context, false)
    }

    override fun doRegister(context: Context) {
        Logger2.info(TAG, "开始注册OPPO推送")
        // This call returns before the outcome is known; OppoRegisterCallback reports success or
        // failure to PushRegistrationState.
        HeytapPushManager.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", OppoRegisterCallback())
    }

    companion object {
        private const val channelName = "OPPO"
    }

}
