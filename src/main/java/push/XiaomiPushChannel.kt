/*
 * Implements the Xiaomi channel. The version and support values are fixed constants, and init only
 * logs. doRegister calls MiPushClient.registerPush and then installs XiaomiLogger. This class has
 * no registration callback of its own, so it never reports success or failure to
 * PushRegistrationState.
 */
package push

import android.content.Context
import android.content.Intent
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushMessage
import logging.Logger2

class XiaomiPushChannel : PushChannel() {

    override fun getChannelName() = channelName

    override fun getSdkVersion(): String {
        return version
    }

    override fun isSupported() = supported

    override fun onMessage(intent: Intent) {
        // A missing extra or one of another type gives null. The message is read but not
        // used.
        val message = intent.getSerializableExtra(
            "key_message"
        ) as? MiPushMessage
    }

    override fun init(context: Context) {
        Logger2.info(TAG, "开始初始化小米推送")
    }

    /**
     * Because registerPush runs first, SDK logging from inside that call may happen before
     * XiaomiLogger is installed.
     */
    override fun doRegister(context: Context) {
        Logger2.info(TAG, "开始注册小米推送")
        MiPushClient.registerPush(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY")
        Logger.setLogger(context, XiaomiLogger())
    }

    /**
     * These constants are returned as-is by getChannelName, isSupported and getSdkVersion, without
     * asking the SDK.
     */
    companion object {
        private const val channelName = "MI"
        private const val supported = true
        private const val version = "5.1.0"
    }

}
