/*
 * Defines the contract each vendor push channel implements, plus the shared retry policy. Callers
 * use register, which counts attempts in PushRegistrationState and either calls the subclass
 * doRegister or falls back to the default channel.
 */
package push

import android.content.Context
import android.content.Intent
import logging.Logger2

/**
 * Log tag shared by every class in this package.
 */
internal const val TAG = "HBPush"

abstract class PushChannel {

    abstract fun getChannelName(): String

    abstract fun getSdkVersion(): String

    abstract fun onMessage(intent: Intent)

    abstract fun init(context: Context)

    abstract fun isSupported(): Boolean

    abstract fun doRegister(context: Context)

    /**
     * Counts 0, 1 and 2 become 1 to 3 and call doRegister. Count 3 becomes 4 and calls
     * registerDefault. Any count of 4 or more stops with a warning. This allows three channel
     * attempts and then one default attempt.
     */
    fun register(context: Context) {
        if (PushRegistrationState.getRetryCount() >= 3) {
            if (PushRegistrationState.getRetryCount() >= 4) {
                Logger2.warn(TAG, "推送注册失败，不再进行推送注册")
                return
            }
            PushRegistrationState.setRetryCount(PushRegistrationState.getRetryCount() + 1)
            Logger2.info(TAG, "开始注册默认渠道")
            PushRegistrationState.registerDefault()
        } else {
            PushRegistrationState.setRetryCount(PushRegistrationState.getRetryCount() + 1)
            Logger2.info(TAG, "开始进行第${PushRegistrationState.getRetryCount()}次重试注册推送")
            doRegister(context)
        }
    }

}
