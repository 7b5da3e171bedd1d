/*
 * Builds the device and app descriptors that are added to web page URLs, and decides which URLs
 * may receive them. appendParamsKeepFragment and appendQueryParams first check isAllowedHost, then
 * add each missing query parameter from buildParamValue, buildDeviceInfoJson, screenInfo and the
 * notch and status-bar readings, leaving parameters already in the URL as they are. All host
 * checks share the allowedHosts list through matchesAllowedHost. The remaining helpers classify
 * URLs, map bundled asset pages to a web address, set the modal flag for WebActivity and write
 * cookies into the WebView cookie store.
 */
package app.webview

import android.content.Context
import android.content.Intent
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import androidx.core.net.toUri
import notch.NotchScreenInfo
import app.extensions.getStringOrNull
import app.extensions.statusBarHeight
import app.extensions.screenHeight
import app.extensions.screenWidth
import app.extensions.toBoolean
import app.extensions.pxToDp
import logging.Logger2
import app.manager.AppContextHolder
import app.manager.AppInfo
import com.app.jrpc.activity.WebActivity
import com.app.utility.AppUtils
import com.app.utility.ChannelUtils
import com.app.utility.ScreenUtils
import com.app.utility.UrlUtils
import config.ReleaseFlags
import java.net.URLEncoder
import org.json.JSONObject

object DeviceInfo {
    /**
     * Entries are compared against a lowercased host, so they must be written in lowercase. A host
     * matches an entry exactly or as any subdomain of it.
     */
    private var allowedHosts: Array<String> = arrayOf<String>("h5.webapp.example", "app.webapp.example", "apptest.webapp.example", "h5.example", "h5-test.example", "web.example", "webtest.example")

    @JvmStatic
    fun buildDeviceInfoJson(urlEncode: Boolean, withBLock: Boolean): String {
        var deviceInfo = ""
        val deviceJsonObj = JSONObject()
        try {
            deviceJsonObj.put("name", AppInfo.appName)
            deviceJsonObj.put("module", "dings")
            deviceJsonObj.put("os", "android")
            deviceJsonObj.put("osVer", Build.VERSION.RELEASE.replace(",", "."))
            deviceJsonObj.put("model", Build.MODEL.replace(",", "."))
            deviceJsonObj.put("source", AppInfo.marketChannel.replace(",", "."))
            deviceJsonObj.put("root", if (ScreenUtils.isFullScreen) "1" else "0")
            deviceJsonObj.put("brand", Build.BRAND)
            deviceJsonObj.put("make", Build.MANUFACTURER)
            deviceJsonObj.put("pixel", ScreenUtils.densityDpi.toString())

            // Returns an empty string if building or encoding fails. urlEncode URL-encodes the
            // JSON for use as a query value.
            deviceInfo = if (urlEncode) {
                URLEncoder.encode(deviceJsonObj.toString(), "UTF-8")
            } else {
                deviceJsonObj.toString()
            }
        } catch (e: Exception) {
            Logger2.debug("Server", e.message)
        }
        return deviceInfo
    }

    @JvmStatic
    fun buildParamValue(): String {
        try {
            // Joins five comma-separated fields: the channel, the OS tag, the app name, a fixed
            // version string and the URL-encoded model. Commas in the channel become dots so the
            // channel cannot add extra fields. Any exception is logged and an empty string is
            // returned.
            return AppInfo.marketChannel.replace(",", ".") +
                    "," + AppUtils.getOsVersionTag() +
                    "," + AppInfo.appName +
                    ",1.7.9" +
                    "," + URLEncoder.encode("" + Build.MODEL, "UTF-8").replace(",", ".")
        } catch (e: java.lang.Exception) {
            Logger2.error("Server", "", e)
        }
        return ""
    }

    @JvmStatic
    fun createIntent(context: Context, customWebUrl: String?): Intent {
        // Only hlo_showmodal changes the intent. A value of exactly "1" adds the modal extra; if
        // the parameter is absent or has any other value, WebActivity starts without it.
        val params = UrlUtils.parseQuery(customWebUrl)
        params.getStringOrNull("hlo_showfrombottom")
        val showModal = params.getStringOrNull("hlo_showmodal") == "1"
        val intent = Intent(context, WebActivity::class.java)
        if (showModal) intent.putExtra("com.tripnow.dings.BaseWXPageActivity.INTENT_EXTRA_MODAL", true)
        return intent
    }

    /**
     * The URL is returned unchanged when it already has a non-empty p parameter or its host is not
     * allowed, so a URL handled once is not extended again. urlString is reassigned only after the
     * whole build finishes, so any exception returns the input as given.
     */
    fun appendQueryParams(url: String): String {
        var urlString = url
        try {
            val uri = urlString.toUri()
            val cVer = uri.getQueryParameter("cver")
            val pChannel = uri.getQueryParameter("source")
            val pParam = uri.getQueryParameter("p")
            val screen = uri.getQueryParameter("screen")
            val notchHeight = uri.getQueryParameter("notchscreenheight")
            val notchWidth = uri.getQueryParameter("notchscreenwidth")
            val agent = uri.getQueryParameter("agent")
            val pixel = uri.getQueryParameter("pixel")
            val hlo_platform = uri.getQueryParameter("hlo_platform")
            val inset_top = uri.getQueryParameter("inset_top")
            if (!pParam.isNullOrEmpty() || !isAllowedHost(urlString)) {
                return urlString
            }
            val urlBuilder = StringBuilder(urlString)
            if (!urlString.contains("?")) {
                urlBuilder.append("?")
            } else if (!urlString.endsWith("&") && !urlString.endsWith("?")) {
                urlBuilder.append("&")
            }

            // Each parameter below is added only when the incoming URL lacks it or has it empty,
            // so values the page already set are kept.
            if (agent.isNullOrEmpty()) {
                urlBuilder.append(UrlUtils.appendParam("agent", java.net.URLEncoder.encode(UserAgentPrefs.getUserAgent(), "UTF-8")))
            }

            if (pixel.isNullOrEmpty()) {
                urlBuilder.append(UrlUtils.appendParam("pixel", ScreenUtils.densityDpi.toString()))
            }

            if (cVer.isNullOrEmpty()) {
                urlBuilder.append(UrlUtils.appendParam("cver", "1.7.9"))
            }
            if (pChannel.isNullOrEmpty()) {
                urlBuilder.append(UrlUtils.appendParam("source", ChannelUtils.defaultChannel))
            }
            if (pParam.isNullOrEmpty()) {
                urlBuilder.append(UrlUtils.appendParam("p", buildParamValue()))
            }
            if (hlo_platform.isNullOrEmpty()) {
                // The device JSON is URL-encoded here because it goes inside a query value.
                urlBuilder.append(UrlUtils.appendParam("hlo_platform", buildDeviceInfoJson(true, false)))
            }

            if (inset_top.isNullOrEmpty()) {
                urlBuilder.append(UrlUtils.appendParam("inset_top", AppContextHolder.getContext().statusBarHeight().pxToDp().toString()))
            }
            if (screen.isNullOrEmpty()) {
                val screenInfo: String? = this.screenInfo
                if (!screenInfo.isNullOrEmpty()) {
                    urlBuilder.append(UrlUtils.appendParam("screen", screenInfo))
                }
            }

            // Notch dimensions are added only on devices reported to have a notch.
            if (NotchScreenInfo.hasNotch) {
                if (notchHeight.isNullOrEmpty()) {
                    urlBuilder.append(UrlUtils.appendParam("notchscreenheight", NotchScreenInfo.notchHeight.toString()))
                }
                if (notchWidth.isNullOrEmpty()) {
                    urlBuilder.append(UrlUtils.appendParam("notchscreenwidth", NotchScreenInfo.notchWidth.toString()))
                }
            }
            // platform is always appended last, so the builder always ends with an appended
            // parameter before its last character is trimmed.
            urlBuilder.append(
                UrlUtils.appendParam("platform", URLEncoder.encode("" + Build.MODEL, "UTF-8"))
            )
            // drop the trailing separator left by the last appended parameter
            urlString = urlBuilder.substring(0, urlBuilder.length - 1)
        } catch (e: Exception) {
            Logger2.log(e.message)
        }
        return urlString
    }

    fun appendParamsKeepFragment(urlString: String?): String {
        if (urlString.isNullOrEmpty()) {
            return ""
        }
        if (!isAllowedHost(urlString)) {
            return urlString
        }
        var result: String = urlString
        try {
            val index = urlString.indexOf("#")
            if (index > 0) {
                val url = urlString.substring(0, index)
                val newUrl = appendQueryParams(url)
                val fragment = urlString.substring(index)
                result = newUrl + fragment
            } else {
                result = appendQueryParams(urlString)
            }
        } catch (ignored: Exception) {
        }
        return result
    }

    val screenInfo: String?
        get() {
            val width = AppContextHolder.getContext().screenWidth().toString()
            val height = AppContextHolder.getContext().screenHeight().toString()
            val density = ScreenUtils.density.toString()
            if (width.isEmpty() || height.isEmpty() || density.isEmpty()) {
                return null
            }
            return StringBuilder()
                .append(width)
                .append(',')
                .append(height)
                .append(',')
                .append(density)
                .toString()
        }

    /** A page bundled with the app, addressed as a file under android_asset. */
    fun isLocalUrl(url: String?): Boolean {
        return url != null && url.startsWith("file:///android_asset/")
    }

    /** The address WebActivity's asset loader serves a bundled page at (AssetPathHandler reads assets/dings/<file>). */
    fun resolveLocalUrl(url: String): String {
        val domain = if (ReleaseFlags.IS_RELEASE) "web.example" else "webtest.example"
        return "https://" + domain + "/" + url.substringAfterLast('/')
    }

    /**
     * A null or empty URL is never a blank page. Otherwise the result depends only on the blank
     * query parameter.
     */
    fun isBlankUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        val uri = url.toUri()
        return uri.getQueryParameter("blank").toBoolean()
    }

    /**
     * Any file: URL is accepted whatever its path. Other URLs need a host that matchesAllowedHost
     * accepts, so a URL with no host is rejected.
     */
    fun isAllowedHost(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        val uri = url.toUri()
        val scheme = uri.scheme
        if ("file" == scheme) {
            return true
        }
        val host = uri.host
        return matchesAllowedHost(host)
    }

    private fun matchesAllowedHost(host: String?): Boolean {
        // The dot before the entry means "xweb.example" does not match "web.example", while
        // "m.web.example" does.
        if (host.isNullOrEmpty()) return false
        val name = host.lowercase()
        return allowedHosts.any { allowedHost -> name == allowedHost || name.endsWith(".$allowedHost") }
    }

    /**
     * Unlike isAllowedHost, this has no file: exemption, so a file URL with no host gives false. A
     * parse failure also returns false.
     */
    fun containsAllowedHost(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        try {
            val host = url.toUri().host
            return matchesAllowedHost(host)
        }
        catch (e: java.lang.Exception) {
            return false
        }
    }

    /**
     * A null or empty cookie array leaves the store untouched. CookieSyncManager.getInstance needs
     * createInstance to have run first, so the creation call must stay before the sync. Each
     * cookie string is set for the same url, and then a sync is requested.
     */
    fun setCookies(context: Context, url: String, cookies: Array<String>?) {
        if (cookies.isNullOrEmpty()) {
            return
        }
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        for (cookie in cookies) {
            cookieManager.setCookie(url, cookie)
        }
        CookieSyncManager.getInstance().sync()
    }
}
