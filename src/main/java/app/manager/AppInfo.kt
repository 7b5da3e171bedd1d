package app.manager

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.app.utility.ChannelUtils
import routing.WebPageManager

/**
 * application-wide information
 */
object AppInfo {

    @JvmStatic
    val appName: String get() = "sampleapp"

    val wechatAppId: String get() = "YOUR_WECHAT_APP_ID"

    // returns resolved market channel
    @JvmStatic
    val marketChannel: String get() = ChannelUtils.resolveChannel(AppContextHolder.getContext(), "AMarket")
 

    // will open page from [context] only if on main thread, false otherwise
    @JvmStatic
    fun openPageOnMainThread(pageName: String?, context: Context?): Boolean {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return false
        }

        return if (context is Activity) {
            WebPageManager.openPage(context, pageName)
            true
        } else {
            false
        }
    }
}
