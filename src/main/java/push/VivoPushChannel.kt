/*
 * Implements the vivo channel through the PushClient singleton. init initializes it with the
 * privacy statement accepted. doRegister is a two-step chain: turnOnPush first, and only when that
 * reports code 0 does getRegId run. Its result reaches PushRegistrationState through
 * VivoRegisterListener.
 */
package push

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.manager.AppContextHolder
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import logging.Logger2

class VivoPushChannel : PushChannel() {

    override fun getChannelName() = channelName

    /**
     * The version and support checks use the application context from AppContextHolder rather than
     * a passed-in context.
     */
    override fun getSdkVersion(): String {
        return PushClient.getInstance(AppContextHolder.getContext()).version
    }

    override fun isSupported(): Boolean {
        return PushClient.getInstance(AppContextHolder.getContext()).isSupport()
    }

    /**
     * Each extra with a non-empty key is read as a string, but the value is not used.
     */
    override fun onMessage(intent: Intent) {
        val bundle = intent.extras
        if (bundle != null) {
            val keySet = bundle.keySet()
            for (key in keySet) {
                if (!TextUtils.isEmpty(key)) {
                    val value = bundle.getString(key)
                }
            }
        }
    }

    override fun init(context: Context) {
        Logger2.info(TAG, "开始初始化Vivo推送")
        // agreePrivacyStatement is set to true unconditionally.
        PushClient.getInstance(context).initialize(
            PushConfig.Builder().agreePrivacyStatement(true).build()
        )
    }

    override fun doRegister(context: Context) {
        Logger2.info(TAG, "开始注册Vivo推送")
        // The lambda receives the switch state code and hands it to onTurnedOn, which decides
        // whether to go on.
        PushClient.getInstance(context).turnOnPush { state ->
            onTurnedOn(context, state)
        }
    }

    /**
     * Any non-zero code ends the attempt as a failure without asking for a regId.
     */
    private fun onTurnedOn(context: Context, code: Int) {
        if (code == 0) {
            Logger2.info(TAG, "Vivo推送开关开启成功")
            PushClient.getInstance(context).getRegId(VivoRegisterListener())
        } else {
            Logger2.warn(TAG, "Vivo推送开关开启失败")
            PushRegistrationState.onRegisterFailed()
        }
    }


    private companion object {
        const val channelName = "VIVO"
    }

}
