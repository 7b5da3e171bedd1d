package push

import android.content.Intent
import app.manager.AppContextHolder
import com.app.utility.RomUtils
import logging.Logger2

/**
 * The push registration of the process: picks the vendor channel for the ROM, keeps the retry count that
 * [PushChannel.register] counts against, and hands the token each vendor callback reports to [PushManager].
 */
object PushRegistrationState {

    /**
     * Volatile because start writes it under the lock, while callbacks read it without the lock.
     */
    @Volatile
    private var channel: PushChannel? = null

    /**
     * Volatile gives readers the latest count. Increments made through get and set are not atomic.
     */
    @Volatile
    private var retryCount = 0

    /**
     * Picks the channel once: Huawei on EMUI/HarmonyOS, Xiaomi on MIUI, OPPO and vivo on their ROMs when the
     * vendor's push service is there, Xiaomi (the default channel) otherwise; then inits and registers it.
     */
    @JvmStatic
    @Synchronized
    fun start() {
        // A second call keeps the first channel and does not register again.
        if (channel != null) {
            return
        }
        val context = AppContextHolder.getContext()
        val chosen = when {
            RomUtils.isHuawei() -> HuaweiPushChannel()
            RomUtils.isMiui() -> XiaomiPushChannel()
            // An OPPO or vivo ROM without the vendor's push service falls through to the Xiaomi
            // default.
            RomUtils.isOppo() && OppoPushChannel().isSupported() -> OppoPushChannel()
            RomUtils.isVivo() && VivoPushChannel().isSupported() -> VivoPushChannel()
            else -> XiaomiPushChannel()
        }
        // Set before init and register, so a failure callback that arrives during register finds
        // this channel.
        channel = chosen
        Logger2.info(TAG, "推送渠道: ${chosen.getChannelName()}")
        chosen.init(context)
        chosen.register(context)
    }

    @JvmStatic
    fun getRetryCount(): Int = retryCount

    @JvmStatic
    fun setRetryCount(count: Int) {
        retryCount = count
    }

    /**
     * After the retries of the chosen channel: the default channel (Xiaomi) registers once, directly, since
     * [PushChannel.register] would stop at the count already reached.
     */
    @JvmStatic
    fun registerDefault() {
        val context = AppContextHolder.getContext()
        val default = XiaomiPushChannel()
        // Replaces the chosen channel, so later failures and push clicks go to the default.
        channel = default
        default.init(context)
        default.doRegister(context)
    }

    /** A vendor callback reported the token of [platform] ("HW", "MI", "OPPO", "VIVO"). */
    @JvmStatic
    fun onRegistered(token: String, platform: String) {
        // Both memory and storage take the new token and platform.
        PushManager.saveToken(token, platform)
    }

    @JvmStatic
    fun saveToken(token: String, platform: String) {
        onRegistered(token, platform)
    }

    /** A vendor callback reported a failed registration: the channel tries again (see [PushChannel.register]). */
    @JvmStatic
    fun onRegisterFailed() {
        // Before start picks a channel, a failure is dropped.
        channel?.register(AppContextHolder.getContext())
    }

    /** A push click that reached the launch screen goes to the channel that registered. */
    @JvmStatic
    fun handleIntent(intent: Intent) {
        // Before start picks a channel, the intent is dropped.
        channel?.onMessage(intent)
    }
}
