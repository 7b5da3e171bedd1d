/*
 * Saves the user agent reported by ScreenUtils under a fixed preference file and key, and reads it
 * back; appendQueryParams sends the read value as agent.
 */
package app.webview

import app.manager.AppContextHolder
import app.storage.NativePrefs
import com.app.utility.ScreenUtils

object UserAgentPrefs {
    @JvmStatic
    fun getUserAgent(): String {
        return NativePrefs.getString("SP_FILE_NAME", "ad_statistics_user_agent", "")!!
    }

    @JvmStatic
    fun saveUserAgent() {
        NativePrefs.putString(
            "SP_FILE_NAME",
            "ad_statistics_user_agent",
            ScreenUtils.getUserAgent(AppContextHolder.getContext())
        )
    }
}
