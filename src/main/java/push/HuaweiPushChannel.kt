/*
 * Implements the Huawei channel of the push framework. onMessage logs each extra of an incoming
 * intent, and init only writes a log line. doRegister fetches an HMS token inside a runOnIo block
 * and passes the outcome to PushRegistrationState: a non-empty token is recorded under the "HW"
 * name, and an ApiException counts as a failure.
 */
package push

import android.content.Context
import android.content.Intent
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import app.extensions.runOnIo
import logging.Logger2

/**
 * Unlike the other channels, this one reports a fixed version from getSdkVersion and is always treated
 * as supported.
 */
class HuaweiPushChannel : PushChannel() {

    override fun getChannelName() = channelName

    override fun getSdkVersion(): String {
        return "6.9.0.300"
    }

    override fun isSupported() = true

    /**
     * Each extra is read with getString, so a value that is not a String is logged as null.
     */
    override fun onMessage(intent: Intent) {
        val bundle = intent.extras
        if (bundle != null) {
            val keySet = bundle.keySet()
            if (keySet != null) {
                for (key in keySet) {
                    Logger2.info(TAG, "receive data from push, key = $key, content = ${bundle.getString(key)}")
                }
            }
        }
    }

    /**
     * Nothing is set up here, so registration depends entirely on the getToken call in doRegister.
     */
    override fun init(context: Context) {
        Logger2.info(TAG, "开始初始化华为推送")
    }

    override fun doRegister(context: Context) {
        Logger2.info(TAG, "开始注册华为推送")
        runOnIo {
            try {
                val token = HmsInstanceId.getInstance(context).getToken("YOUR_HUAWEI_APP_ID", "HCM")
                // A null or empty token reports neither success nor failure, so
                // PushRegistrationState hears nothing from this attempt.
                if (!token.isNullOrEmpty()) {
                    Logger2.info(TAG, "华为推送注册成功 token = $token")
                    PushRegistrationState.onRegistered(token, channelName)
                }
            } catch (e: ApiException) {
                Logger2.warn(TAG, "华为推送注册失败")
                PushRegistrationState.onRegisterFailed()
            }
        }

    }

    companion object {
        private const val channelName = "HW"
    }

}
