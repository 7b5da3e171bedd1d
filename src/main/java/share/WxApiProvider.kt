/*
 * Every call builds a new IWXAPI from the application context and AppInfo.wechatAppId, and nothing
 * is cached between calls.
 */
package share

import android.content.Context
import app.manager.AppContextHolder
import app.manager.AppInfo
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信API
 */
object WxApiProvider {
    @JvmStatic
    fun createApi(): IWXAPI {
        return WXAPIFactory.createWXAPI(
            AppContextHolder.getAppContext(),
            AppInfo.wechatAppId
        )
    }

    /**
     * @param type 为 1 时向微信终端注册 appid
     */
    @JvmStatic
    fun getApi(type: Int): IWXAPI {
        // getApi always takes the application context from AppContextHolder.
        val context = AppContextHolder.getAppContext()
        return getApiRegistered(context, type)
    }

    @JvmStatic
    fun getApiRegistered(context: Context?, type: Int): IWXAPI {
        val api = createApi()
        // Only type 1 registers the app id; any other value returns the handle unregistered.
        if (type == 1) {
            api.registerApp(AppInfo.wechatAppId)
        }
        return api
    }
}
