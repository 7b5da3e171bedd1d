/*
 * Hosts a web page in a WebView and surrounds it with a native title bar, menu buttons, permission
 * prompts and a JavaScript bridge. onCreate runs initData, which reads the intent extras and
 * builds currentRequestUrl, then initView, which inflates the layout, configures the WebView
 * clients and loads the page through requestPage. Link navigation is routed in
 * shouldOverrideUrlLoading: http and https links go to the WebView or to a blank-page activity,
 * and other schemes go to the router. A back press first asks the page whether it handles back
 * itself, and only then falls back to WebView history or finishing. Native APIs are honored only
 * for hosts that pass the allowed-host check, which is cached per host in domainPermits.
 */
package com.app.jrpc.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.core.net.toUri
import androidx.webkit.WebViewAssetLoader

import app.webview.DeviceInfo
import app.webview.FileChooserHelper

import com.app.control.FlatButton
import com.app.control.RotateImageView
import com.app.jrpc.response.JSNativeBridge
import com.app.jrpc.response.NativeMessage
import com.app.utility.ActivityNavigator
import com.app.utility.AppUtils
import com.app.utility.ColorUtils
import com.app.utility.JsonUtils
import com.app.utility.MapUtils
import com.app.utility.ResourceUtils
import com.app.utility.ScreenUtils
import com.app.utility.ToastUtils
import com.app.utility.TouchFeedback
import com.app.utility.UrlUtils
import com.app.utility.ViewUtils
import com.app.utility.WebUtils
import com.app.view.LoadingActivity
import com.app.view.base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.peltemex.annotationprocessor.annotation.BusId
import com.tripnow.dings.R

import app.extensions.dpToPx
import app.extensions.parseColor
import app.extensions.getStringOrNull
import app.extensions.orDefault
import app.extensions.isOneOf
import app.extensions.toFloatOrZero
import app.extensions.setGone
import app.extensions.setVisible
import app.extensions.setVisibleOrGone

import app.image.BitmapUtils

import app.manager.AppInfo
import app.manager.AppManager

import app.bridge.BridgeDispatcher

import app.permission.ui.PermissionTips

import app.dialog.DialogHelper

import app.config.ProxyConfig
import config.ReleaseFlags

import logging.Logger2

import analytics.EventMessage

import java.util.Arrays
import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

import routing.RouteListener

import routing.WebPage
import routing.WebPageManager

import app.router.UriMatcher

import callback.ResultCallback

import databinding.ActivityWebBinding

import assets.AssetImages

@BusId(eventId = ["MODULE_COMMON_EVENT_CLOASE_NATIVE_JRPC_ACTIVITY"])
class WebActivity : BaseActivity() {
    /**
     * Assigned in initView. onDestroy wraps its access in runCatching because initView is skipped
     * when initData fails.
     */
    private lateinit var binding: ActivityWebBinding

    /**
     * Created in initView after initWebView. The WebChromeClient callbacks reach it, so they must
     * not fire before that point.
     */
    private lateinit var jsBridge: JSNativeBridge
    /**
     * Maps each host to the result of DeviceInfo.containsAllowedHost. It is filled lazily by
     * isSupportNative and never cleared, so the first answer for a host holds for the life of the
     * activity.
     */
    private val domainPermits = HashMap<String, Boolean>()

    /**
     * Set by onReceivedError and read then reset by onPageFinished, so the next successful load
     * shows the WebView again.
     */
    private var isPageError = false
    /**
     * Built in initWebView. shouldInterceptRequest asks it first, and while it is null every
     * request falls through to the default handling.
     */
    private var assetLoader: WebViewAssetLoader? = null
    private var js = ""
    /**
     * Created with the main thread's looper during construction. It moves work from the
     * JavascriptInterface methods, which run on a WebView background thread, onto the UI thread.
     */
    private val uiHandler = Handler()
    private var fromStr = ""

    private val fileChooser = FileChooserHelper()

    /**
     * The locally set title. While it is non-empty, titles reported by the page are ignored.
     * initViewData stores customTitle here, so an empty custom title lets page titles through.
     */
    private var _title: String? = ""
    /**
     * The last font style chosen by setStatusBarStyle. setTitleBarVisible applies it again
     * whenever the bar is shown.
     */
    private var isStatusBarDarkFont = true

    /**
     * The URL this activity loads. initData builds it from the intent extras and generateUrl,
     * requestPage replaces it for local URLs, and onNewIntent overwrites it. finish returns it to
     * the caller, and the error page's reload button loads it again.
     */
    var currentRequestUrl = ""

    /**
     * Taken from INTENT_EXTRA_PREVIOUS_URL and sent to the page as prevUrl in every resume event.
     */
    private var previousUrl: String? = ""
    /**
     * Only compared with "POST" in generateUrl, where a POST keeps requestParams out of the URL.
     */
    private var requestMethod = ""
    /**
     * Parsed from INTENT_EXTRA_PARAMS. It stays null when parsing fails, and generateUrl then adds
     * nothing to the URL.
     */
    private var requestParams: Map<String, String>? = null
    private var requestHeader: Map<String, String>? = null

    /**
     * When true, onKeyDown consumes every key, back included, so no key closes or navigates the
     * page.
     */
    private var isModal = false

    /**
     * "0" selects white icons, and any other value, null included, selects black.
     * onProgressChanged applies it again after each full load.
     */
    private var tintColorStyle: String? = null

    /**
     * Created by setImmersionBar. Each later setter changes this same instance and calls init()
     * again so the change takes effect.
     */
    private lateinit var immersionBar: ImmersionBar

    /**
     * Tracks at most one dialog. showLoadingDialog dismisses the one that is showing before it
     * replaces it.
     */
    private var loadingDialog: Dialog? = null

    /**
     * Converted to RESULT_OK or RESULT_CANCELED by setResult. finish sends the current value again
     * on every close.
     */
    private var isResultOk = false

    private var customTitle = ""

    /**
     * Passed on to the intents that handleBlankUrl starts, when it is non-empty.
     */
    private var fromto = ""

    /**
     * The payload for the next resume event. The result callback in startJRPCNativeActivity sets
     * it, and callResume sends it once and then clears it.
     */
    private var resumeData: JSONObject? = null


    /**
     * Sends "in" or "out" under appGroundHandle. onCreate registers the only callers, and only in
     * one case.
     */
    private fun callAppGround(type: String) {
        jsBridge.sendToJavaScriptWithCallback(CLIENT_METHOD_APP_GROUND, type)
    }

    /**
     * Example: after a child activity started by startJRPCNativeActivity returns, the page
     * receives {prevUrl, nextUrl}. On every other resume it receives only {prevUrl}, because
     * resumeData is cleared after each send. Exceptions from JSON or the bridge are swallowed.
     */
    private fun callResume() {
        try {
            if(resumeData == null){
                val data = JSONObject();
                data.put("prevUrl", previousUrl)
                resumeData = data
            }

            executeJs(CLIENT_METHOD_RESUME, resumeData)
            resumeData = null

        } catch (t: Exception) {

        }
    }

    fun closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * When there is history, the close button appears so the user can leave in one step. For
     * allowed hosts, a script tells JSBridge.doNativeBack whether
     * window.NativeAPI.sendToJavaScript is a function, and that starts the chain through the page.
     * Other hosts go straight to executeWebViewBack.
     */
    private fun doBack() {
        if (binding.webView.canGoBack()) {
            binding.closeBtn.setVisible()
        }

        if (isSupportNative()) {
            WebUtils.evaluateJs(
                binding.webView,
                "javascript:window.JSBridge.doNativeBack(Object.prototype.toString.call(window.NativeAPI.sendToJavaScript));"
            )
        } else {
            executeWebViewBack()
        }
    }

    fun doBottomSheetClose() {
        finish()
    }

    private fun executeBack() {
        // An error reply falls back to native navigation, so a failed call to the page does not
        // block going back.
        jsBridge.sendToJavaScriptWithCallback(CLIENT_METHOD_BACK, null, object : ResultCallback {
            override fun onResult(response: Map<String, Any>?, error: Map<String, Any>?) {
                // 网页按返回键有捕获 预期返回key为 { preventDefault: true } 阻止当前事件执行 不做页面返回
                if (error != null) {
                    executeWebViewBack()
                    return
                }

                val prevent = MapUtils.getString(response, "preventDefault")

                if ("true" == prevent) {
                    return
                }

                executeWebViewBack()
            }
        })
    }


    /**
     * Converts a client method and its JSON data into a bridge call. "back" goes through
     * executeBack, which waits for the page's answer. A header button click sends only the text of
     * data.value. Every other method sends the JSON text, or "" when data is null. Any exception
     * is swallowed, and nothing is then sent.
     */
    private fun executeJs(action: String, data: JSONObject?) {
        try {
            when (action) {
                CLIENT_METHOD_BACK -> executeBack()
                CLIENT_METHOD_HEADER_RIGHT_BTN_CLICK -> {
                    var value: String? = null
                    if (data != null) {
                        val obj = data.get("value")
                        if (obj != null) {
                            value = obj.toString()
                        }
                    }

                    jsBridge.sendToJavaScriptWithCallback(action, value)
                }

                CLIENT_METHOD_RESUME -> {
                    val value = data?.toString() ?: ""
                    jsBridge.sendToJavaScriptWithCallback(CLIENT_METHOD_RESUME, value)
                }

                else -> {
                    val value = data?.toString() ?: ""
                    jsBridge.sendToJavaScriptWithCallback(action, value)
                }
            }
        } catch (t: Exception) {
            // do nothing
        }
    }

    /**
     * Order: WebView history first. When there is none and isFromJs() is true, the task moves to
     * the background and this activity stays alive. Otherwise the activity finishes.
     */
    private fun executeWebViewBack() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
            return
        }


        if (isFromJs()) {
            moveTaskToBack(true)
        } else {
            val count = AppManager.getActivityCount()
            // When this is the last activity the app counts, finishing it also clears the proxy
            // configuration.
            if (count <= 1) {
                finish()
                ProxyConfig.clearProxy()
            } else {
                finish()
            }
        }
    }

    /**
     * Posted to the UI thread because JsBridge calls it from the JavaScript thread, and the
     * WebView must be used on the UI thread.
     */
    fun execJavaScript(script: String?) {
        uiHandler.post {
            WebUtils.evaluateJs(
                binding.webView,
                script
            )
        }
    }

    /**
     * Every close path, including the close button, the bus event and native back, passes through
     * here. So the caller always gets the last currentRequestUrl under INTENT_EXTRA_NEXT_URL, and
     * startJRPCNativeActivity reads it back as nextUrl.
     */
    override fun finish() {
        val i = intent
        i.putExtra(INTENT_EXTRA_NEXT_URL, currentRequestUrl)
        setResult(isResultOk, i)
        super.finish()
    }

    /**
     * With q from UrlUtils.buildQueryString: "…/p" becomes "…/p?q", "…/p?x=1" becomes "…/p?x=1&q",
     * and "…/p?" or "…/p&" simply get q appended. POST requests and empty params leave the URL
     * unchanged. Any exception leaves it as it was.
     */
    private fun generateUrl() {
        try {
            if (requestMethod.equals("POST", ignoreCase = true)) return
            if (requestParams.isNullOrEmpty()) return
            val requests = UrlUtils.buildQueryString(requestParams)

            currentRequestUrl = if (currentRequestUrl.endsWith("?") || currentRequestUrl.endsWith("&")) {
                currentRequestUrl + requests
            } else {
                if (currentRequestUrl.contains("?")) {
                    "$currentRequestUrl&$requests"
                } else {
                    "$currentRequestUrl?$requests"
                }
            }

        } catch (ex: Throwable) {

        }
    }

    fun getNativeBar(): View {
        return binding.nativeBar
    }

    fun getWebView(): WebView {
        return binding.webView
    }

    //    处理跳转空白页的URL
    private fun handleBlankUrl(url: String): Boolean {
        // Returns true only when DeviceInfo.isBlankUrl matches and the activity has been started
        // with the URL, and with fromto when it is set. The caller then treats the navigation as
        // consumed.
        var isBlankUrl = false
        val isNative = DeviceInfo.isBlankUrl(url)
        if (isNative) {
            val context = getSelfContext()
            val intent = DeviceInfo.createIntent(context, url)
            intent.putExtra(INTENT_EXTRA_URL, url)
            if (!TextUtils.isEmpty(fromto)) {
                intent.putExtra("fromto", fromto)
            }
            startActivity(intent)
            isBlankUrl = true
        }
        return isBlankUrl
    }

    /**
     * ProceedInterceptor lets the request pass every interception step, so WebPageManager opens it
     * directly. The listener receives the outcome.
     */
    private fun handleUrl(url: String, listener: RouteListener) {
        val request = WebPage(this.getSelfContext(), url)
        request.addInterceptor(ProceedInterceptor())
        request.setListener(listener)
        WebPageManager.open(request)
    }

    /**
     * The entry point for native messages from the page. For hosts that fail isSupportNative, the
     * message is only logged and gets no reply. Methods that BridgeDispatcher does not handle are
     * answered with error -32601 and a method-not-found message.
     */
    fun handle(message: NativeMessage) {
        if (!isSupportNative()) {
            Logger2.d(TAG, "此域名不在白名单中，API被禁用")
            return
        }

        val handled = BridgeDispatcher.dispatch(message)
        if (!handled) {
            Logger2.w(TAG, "未找到对应的API处理器: ${message.method}")
            message.sendError(-32601, "方法不存在")
        }
    }

    override fun handleEvent(eventId: String, message: EventMessage) {
        super.handleEvent(eventId, message)
        if ("MODULE_COMMON_EVENT_CLOASE_NATIVE_JRPC_ACTIVITY" == eventId) finish()
    }

    /**
     * Writes the app cookies only when the target host differs from the current page's host.
     * Example: on host A, a link to A writes nothing, while a link to B writes the cookies for B.
     * With no current page, the original host is null, so every host triggers a write.
     */
    private fun initCookies(url: String?) {
        if (url.isNullOrEmpty()) return

        var originalHost: String? = null
        val originUrl = binding.webView.url
        if (originUrl != null) {
            val originUri = originUrl.toUri()
            originalHost = originUri.host
        }

        val curUrl = url.toUri()
        val host = curUrl.host
        if (originalHost != host) {
            DeviceInfo.setCookies(
                this,
                url, arrayOf("appName=dings", "appVer=1.7.9")
            )
        }
    }

    /**
     * Returns false only when the URL extra is present but empty. In that case it shows a toast
     * and finishes. When the URL extra is absent, currentRequestUrl stays "" and the method still
     * returns true. requestMethod and requestParams must be read before generateUrl, which depends
     * on both.
     */
    private fun initData(): Boolean {
        val i = intent

        if (i.hasExtra("com.tripnow.dings.BaseWXPageActivity.INTENT_EXTRA_MODAL")) {
            isModal = i.getBooleanExtra("com.tripnow.dings.BaseWXPageActivity.INTENT_EXTRA_MODAL", false)
        }

        if (i.hasExtra(INTENT_EXTRA_URL)) {
            currentRequestUrl = i.getStringExtra(INTENT_EXTRA_URL).orEmpty()

            if (currentRequestUrl.isEmpty()) {
                ToastUtils.showToast(ResourceUtils.getString(R.string.back_reload))
                finish()
                return false
            }
        }

        if (i.hasExtra(INTENT_EXTRA_METHOD)) {
            requestMethod = i.getStringExtra(INTENT_EXTRA_METHOD).orEmpty()
        }

        if (i.hasExtra(INTENT_EXTRA_PARAMS)) {
            try {
                requestParams = JsonUtils.parseJsonMap(i.getStringExtra(INTENT_EXTRA_PARAMS))
            } catch (ex: Throwable) {

            }
        }

        if (i.hasExtra(INTENT_EXTRA_HEADER)) {
            try {
                requestHeader = JsonUtils.parseJsonMap(i.getStringExtra(INTENT_EXTRA_HEADER))
            } catch (ex: Throwable) {

            }
        }

        if (i.hasExtra(INTENT_EXTRA_JAVASCRIPT)) {
            js = i.getStringExtra(INTENT_EXTRA_JAVASCRIPT).orEmpty()
        }

        if (i.hasExtra(INTENT_EXTRA_TITLE)) {
            customTitle = i.getStringExtra(INTENT_EXTRA_TITLE).orEmpty()
        }

        generateUrl()

        if (i.hasExtra("fromStr")) {
            fromStr = i.getStringExtra("fromStr").orEmpty()
        }
        if (i.hasExtra("fromto")) {
            fromto = i.getStringExtra("fromto").orEmpty()
        }

        return true
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        try {
            WebView(this)
        } catch (ex: Throwable) {

        }

        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setImmersionBar()

        TouchFeedback.attachFeedback(binding.closeBtn)
        binding.closeBtn.setOnClickListener { finish() }
        binding.backBtn.setOnClickListener { doBack() }
        // The back button is shown only when AppManager.countExcluding, with LoadingActivity
        // excluded, is above zero.
        binding.backBtn.setVisibleOrGone(AppManager.countExcluding(LoadingActivity::class.java.name) > 0)
        TouchFeedback.expandTouchAreaBy(binding.btnMenu, 20, 20, 20, 20)

        binding.logoView.setImageDrawable(AssetImages.loadAsset(this, "ic_logo.png"))

        // Order matters: the WebView is configured and the JSBridge interface is added before
        // initViewData loads the page. An interface added with addJavascriptInterface only appears
        // in pages loaded after the call.
        initWebView()
        jsBridge = JSNativeBridge(this)
        binding.webView.addJavascriptInterface(JsBridge(), "JSBridge")
        initViewData()


        // This extra is applied after initViewData, so it can hide the bar even when the URL's own
        // naviBarHidden query left it visible.
        val naviBarHidden = intent.getStringExtra("naviBarHidden")
        if (naviBarHidden == "1") {
            binding.nativeBar.setGone()
        }
    }


    private fun initViewData() {
        val i = intent
        if (i.extras != null) {
            val extras = i.extras
            if (extras!!.containsKey(INTENT_EXTRA_PREVIOUS_URL)) {
                previousUrl = extras.getString(INTENT_EXTRA_PREVIOUS_URL)
            }

            if (extras.containsKey(INTENT_EXTRA_URL)) {
                val url = extras.getString(INTENT_EXTRA_URL)
                // Title bar styling comes from the query of the original URL extra, not from
                // currentRequestUrl with its added params.
                val param = UrlUtils.parseQueryMap(url, null)
                setTitleBarStyle(param)
            }
        }

        updateTitle(customTitle, true)
        val url = this.currentRequestUrl
        DeviceInfo.setCookies(
            this,
            url,
            arrayOf("appName=dings", "appVer=1.7.9")
        )

//        是否展示第三方隐私协议弹框
        val param = UrlUtils.getQueryParam("hlo_thirdprivacy", url)
        // "hlo_thirdprivacy=1" shows the consent dialog before anything loads. Any other non-empty
        // value is stripped from the URL, which then loads. With no value, the URL loads as it is.
        if (param.isNotEmpty() && "1" == param) {
            showThirdPartyDialog(url)
        } else {
            requestPage(
                if (param.isNotEmpty()) UrlUtils.removeParams(
                    url,
                    "hlo_thirdprivacy"
                ) else url, null
            )
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {

        // Requests to the release or test domain, chosen by ReleaseFlags, are served by
        // AssetPathHandler for every path under "/".
        assetLoader = WebViewAssetLoader.Builder()
            .setDomain(if (ReleaseFlags.IS_RELEASE) "web.example" else "webtest.example")
            .addPathHandler("/", AssetPathHandler(this))
            .build()

        binding.webView.isFocusable = true
        binding.webView.isFocusableInTouchMode = true
        binding.webView.isSaveEnabled = true

        binding.webView.isVerticalScrollBarEnabled = false
        binding.webView.isHorizontalScrollBarEnabled = false

        val webSettings = binding.webView.settings
        webSettings.builtInZoomControls = false
        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.setSupportZoom(false)
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptEnabled = true
        // LOAD_NO_CACHE makes every load go to the network.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        // File URLs are kept from reading other files or other origins, while the file and content
        // access settings above stay on for the WebView itself.
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.setGeolocationEnabled(true)

        // HTTPS pages may not load any HTTP subresource.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(binding.webView, true)
        webSettings.mediaPlaybackRequiresUserGesture = true

        // Adds an app name and version token to the end of the default user agent.
        webSettings.userAgentString = webSettings.userAgentString + " " + AppInfo.appName + "/1.7.9"

        webSettings.setGeolocationDatabasePath(this.applicationContext.getDir("database", Context.MODE_PRIVATE).path)
        binding.webView.webChromeClient = object : WebChromeClient() {
            // Logs each console line. On an uncaught ReferenceError, TypeError or SecurityError,
            // it fails the bridge's current pending callback with -32601, so native code does not
            // keep waiting for a page that has crashed. Returning true marks the message as
            // handled.
            override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
                val message = "line(" + cm.lineNumber() + "): " + cm.message() + "\n"
                Logger2.d("Console", message)
                if (message.contains("Uncaught ReferenceError:") || message.contains("Uncaught TypeError:") || message.contains(
                        "Uncaught SecurityError:"
                    )
                ) {
                    Logger2.w("Console", "Terminating test case on uncaught ReferenceError or TypeError.")
                    jsBridge.executeCurrentCallBack(null, NativeMessage.buildErrorMap(-32601))
                }

                return true
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback
            ) {
                // Hosts that fail isSupportNative get a permission prompt, and the answer arrives
                // through GeolocationCallback. Allowed hosts get the current location permission
                // state at once, with no prompt. Neither path retains the decision.
                if (!isSupportNative()) {
                    val call = PermissionTips.requestPermissions(
                        this@WebActivity, true, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )


                    call.subscribe(GeolocationCallback(callback, origin))
                } else {
                    val hasPermissions = PermissionTips.hasPermissions(
                        this@WebActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    callback.invoke(origin, hasPermissions, false);
                }
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult
            ): Boolean {
                // cancel() releases the page's script right away, because a toast replaces the
                // alert dialog.
                result.cancel()
                Toast.makeText(this@WebActivity, message, Toast.LENGTH_SHORT).show()
                return true
            }

            // Only a request whose first resource is audio capture is turned into a RECORD_AUDIO
            // prompt, answered through PermissionCallback. All other requests go to the default
            // handling, which denies them.
            override fun onPermissionRequest(request: PermissionRequest) {
                val resourceString = Arrays.toString(request.resources)
                Logger2.d(TAG, "onPermissionRequest$resourceString")
                var permissions: Array<String>? = null
                if (request.resources[0] == PermissionRequest.RESOURCE_AUDIO_CAPTURE) {
                    permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
                }

                if (permissions != null && permissions.isNotEmpty()) {
                    val call =
                        PermissionTips.requestPermissions(this@WebActivity, true, *permissions)
                    call.subscribe(PermissionCallback(request))
                } else {
                    super.onPermissionRequest(request)
                }
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // After a full load, the history may have changed, so the back icon and the close
                // button are updated again.
                if (newProgress >= 100) {
                    binding.progressBar.setGone()
                    switchBtnLeftIcon(tintColorStyle)
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Page titles apply only while no local title is set. updateTitle also drops
                // titles that are valid URLs, such as a page that reports its address as its
                // title.
                if (_title.isNullOrEmpty()) {
                    updateTitle(title, false)
                }
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Returning true means this activity now owns filePathCallback, and
                // FileChooserHelper must answer it. Only the first accepted MIME type is passed
                // on.
                fileChooser.openFileChooser(
                    this@WebActivity,
                    filePathCallback,
                    fileChooserParams.mode == FileChooserParams.MODE_OPEN_MULTIPLE,
                    fileChooserParams.acceptTypes.firstOrNull(),
                    fileChooserParams.isCaptureEnabled,
                    fileChooserParams.createIntent()
                )
                return true
            }
        }

        binding.webView.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(
                url: String,
                userAgent: String,
                contentDisposition: String,
                mimetype: String,
                contentLength: Long
            ) {
                // Downloads open in the first browser app found. A toast appears when there is no
                // browser, and another appears if starting the browser fails.
                try {
                    val browserApps = AppUtils.getBrowserApps(this@WebActivity)
                    if (browserApps.isNotEmpty()) {
                        val intent = Intent()
                        intent.setComponent(
                            ComponentName(
                                browserApps[0].activityInfo.packageName,
                                browserApps[0].activityInfo.name
                            )
                        )
                        intent.setAction("android.intent.action.VIEW")
                        intent.setData(url.toUri())
                        startActivity(intent)
                    } else {
                        ToastUtils.showToast(ResourceUtils.getString(R.string.no_browser))
                    }
                } catch (t: Exception) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.url_error))
                }
            }
        })

        binding.webView.webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                Logger2.d(TAG, "onLoadResource - url: $url")
            }


            override fun onPageFinished(view: WebView, url: String?) {
                Logger2.d(TAG, url)
                // onPageFinished also runs after a failed load. The error flag keeps the WebView
                // hidden behind the error page, and then it is reset for the next load.
                if (isPageError) {
                    view.setGone()
                } else {
                    view.setVisible()
                    binding.emptyPage.setGone()
                }
                isPageError = false

            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Logger2.d(TAG, url)
                binding.emptyPage.setGone()
            }

            override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // Hides the WebView and shows the error page. Its reload button reloads
                // currentRequestUrl, which can differ from failingUrl.
                Logger2.d(TAG, "errorCode: $errorCode description: $description")
                try {
                    isPageError = true
                    view.setGone()

                    val emptyPage = binding.emptyPage
                    emptyPage.setVisible()
                    emptyPage.setMessage(ResourceUtils.getString(R.string.load_failed_reload))
                    emptyPage.setButton(true, ResourceUtils.getString(R.string.reload)) {
                        view.setVisible()
                        view.loadUrl(currentRequestUrl)
                    }
                } catch (ex: Throwable) {

                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
                Logger2.d(TAG, "error: $error")
                // Every certificate error cancels the load. No case lets the load proceed.
                handler.cancel()
            }

            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                // Asset URLs are served locally first. A null result, or a missing loader, falls
                // back to the default network load.
                return assetLoader?.shouldInterceptRequest(request.url) ?: super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                Logger2.d(TAG, "url: $url")
                val headerMap = HashMap<String, String>()

                // A Referer header is added for this one payment host. requestPage sends it only
                // when the link loads through the WebView here.
                if (url.startsWith("https://wx.tenpay.com")) {
                    headerMap["Referer"] = "https://web.example/"
                }
                initCookies(url)

                if (TextUtils.isEmpty(url)) {
                    return false
                }

                val request = WebPage(this@WebActivity, url)

                // Only http and https, compared in lowercase, count as web links. Every other
                // scheme, or an unmatched URL with a null scheme, goes to the router through
                // handleUrl.
                val scheme = UriMatcher.getInstance().match(request)?.scheme?.lowercase(Locale.getDefault())
                val isMatched = scheme.isOneOf("http", "https")

                if (isMatched) {
                    if (handleBlankUrl(request.toString())) {
                        return true
                    }

                    // When the hit test reports UNKNOWN_TYPE, returning false lets the WebView
                    // load the URL itself, without the extra headers. Other web links are loaded
                    // again through requestPage.
                    if (view.hitTestResult.type == WebView.HitTestResult.UNKNOWN_TYPE) {
                        return false
                    }

                    requestPage(url, headerMap)
                } else {
                    handleUrl(url, NoOpRouteListener())
                }

                return true
            }
        }
    }

    private fun isSupportNative(): Boolean {
        // Example: a null URL or one that cannot be parsed gives false. For host H, the first call
        // stores DeviceInfo.containsAllowedHost for the full URL under H, and later calls reuse
        // that result.
        val current = binding.webView.url ?: return false

        val uri = try {
            current.toUri()
        } catch (t: Exception) {
            null
        }
        val host = uri?.host ?: return false

        if (!domainPermits.containsKey(host)) {
            domainPermits[host] = DeviceInfo.containsAllowedHost(binding.webView.url)
        }

        return java.lang.Boolean.TRUE == domainPermits[host]
    }

    private fun request(url: String?, headers: HashMap<String, String>?) {
        if (url.isNullOrEmpty()) return
        Logger2.d(TAG, url)
        // The headers are copied into a new map, so loadUrl never gets null and the caller's map
        // is never passed on as it is.
        val map = HashMap<String, String>()

        if (!headers.isNullOrEmpty()) {
            map.putAll(headers)
        }

        binding.webView.loadUrl(url.toString(), map)
    }

    private fun requestPage(url: String, headers: HashMap<String, String>?) {
        // A local URL is resolved, stored as currentRequestUrl and loaded without headers. Any
        // other URL loads with the given headers and leaves currentRequestUrl unchanged.
        if (DeviceInfo.isLocalUrl(url)) {
            currentRequestUrl = DeviceInfo.resolveLocalUrl(url)
            request(currentRequestUrl, null)
            return
        }

        request(url, headers)
    }

    fun setBackgroundColor(@ColorInt backgroundColor: Int) {
        binding.webView.setBackgroundColor(backgroundColor)
    }

    private fun setImmersionBar() {
        // Full screen with a transparent status bar, so content is drawn under it.
        // setTitleBarVisible therefore pads the native bar by the status bar height. The instance
        // is kept for the later color and font changes.
        val bar = ImmersionBar.with(this)
        immersionBar = bar
        bar.transparentStatusBar()
            .barColorInt(Color.TRANSPARENT)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .flymeOSStatusBarFontColorInt(Color.BLACK)
            .fullScreen(true)
            .barColorTransformInt(0)
            .navigationBarEnable(true)
            .navigationBarWithKitkatEnable(true)
            .navigationBarWithEMUI3Enable(true)
            .keyboardEnable(true)
            .init()
    }


    private fun setMenuTintColor(view: FlatButton) {
        try {
            // Re-tints the icon that is already set. Here "1" selects black, and every other
            // value, null included, selects white. An empty icon or a missing view leaves the
            // button unchanged.
            val btnImg = view.findViewById<RotateImageView>(R.id.btnImgRight)!!
            val currentIcon = btnImg.drawable

            if (currentIcon != null) {
                if ("1" == tintColorStyle) {
                    btnImg.setImageDrawable(
                        BitmapUtils.tintDrawable(currentIcon, ColorStateList.valueOf(Color.BLACK))
                    )
                } else {
//                    设置为白色
                    btnImg.setImageDrawable(
                        BitmapUtils.tintDrawable(currentIcon, ColorStateList.valueOf(Color.WHITE))
                    )
                }
            }
        } catch (ex: Throwable) {

        }
    }

    fun setNavigationBarColorInt(color: Int) {
        immersionBar.navigationBarColorInt(color).init()
    }

    /**
     * Merges the extras from data into this activity's own intent and returns that intent. Extras
     * set earlier therefore stay. Example: setResult(true, x) and then finish return RESULT_OK
     * with x's extras plus INTENT_EXTRA_NEXT_URL.
     */
    fun setResult(isResultOk: Boolean, data: Intent?) {
        this.isResultOk = isResultOk
        val i = intent

        if (data != null) {
            val extras = data.extras
            if (extras != null) i.putExtras(extras)
        }
        super.setResult(if (this.isResultOk) RESULT_OK else RESULT_CANCELED, i)
    }

    fun setStatusBarColor(color: Int) {
        // The native bar is colored together with the status bar, so the two match under the
        // full-screen layout.
        binding.nativeBar.setBackgroundColor(color)
        val bar = immersionBar.statusBarColorInt(color)
        bar.init()
    }

//    设置状态栏字体颜色
    fun setStatusBarStyle(statusBarStyle: String?) {
        // Null, "" or "1" give dark font. Only "0" gives light font.
        isStatusBarDarkFont = statusBarStyle.isNullOrEmpty() || statusBarStyle != "0"
        immersionBar.statusBarDarkFont(isStatusBarDarkFont).init()
    }

//    设置某些组件的色调(tintcolor)
    fun setTintColorStyle(style: String?) {
        this.tintColorStyle = style
        val isAlternative = "0" == style
        val buttonImageResource: Int
        val closeImageResource: Int
        val titleTextColor: Int
        val menuTextColor: Int
        // "0" selects white icons and white menu text. Any other value selects black icons and a
        // fixed menu text color. Menu buttons tagged with native_right_button_color keep their own
        // text color, but their icons are tinted again in every case.
        if (isAlternative) {
            buttonImageResource = R.drawable.icon_back_btn_white
            closeImageResource = R.drawable.icon_close_btn_white
            titleTextColor = Color.WHITE
            menuTextColor = Color.WHITE
        } else {
            buttonImageResource = R.drawable.icon_back_btn_black
            closeImageResource = R.drawable.icon_close_btn_black
            titleTextColor = Color.BLACK
            menuTextColor = -15628033
        }
        binding.backBtn.setImageResource(buttonImageResource)
        binding.closeBtn.setImageResource(closeImageResource)
        binding.titleText.setTextColor(titleTextColor)
        if (binding.btnMenu.getTag(R.id.native_right_button_color) == null) {
            binding.btnMenu.setTextColor(menuTextColor)
        }
        setMenuTintColor(binding.btnMenu)
        // Each child of menuContainer is cast to FlatButton. This relies on updateMenu adding
        // nothing else.
        for (i in 0 until binding.menuContainer.childCount) {
            val v: FlatButton = binding.menuContainer.getChildAt(i) as FlatButton
            if (v.getTag(R.id.native_right_button_color) == null) {
                v.setTextColor(menuTextColor)
            }
            setMenuTintColor(v)
        }
        switchBtnLeftIcon(style)
    }


    // tintColorStyle 0:白色图标 其他:黑色图标

    // 开关原生titleBar  naviBarHidden: 1:隐藏

    private fun setTitleBarStyle(paramObject: HashMap<String, String>?) {
        // Reads the styling from the URL query. backgroundColor falls back to white when it cannot
        // be parsed, and tintColor falls back to color_title_bg. The visibility step runs before
        // setStatusBarColor because showing the bar resets its background, which tintColor then
        // overrides. statusBarStyle and tintColorStyle are applied even when they are absent,
        // which gives dark font and black icons.
        val backgroundColor = if (paramObject != null) paramObject.getStringOrNull("backgroundColor") else null

        if (!backgroundColor.isNullOrEmpty()) {
            setBackgroundColor(ColorUtils.parseColorOrDefault(backgroundColor, Color.WHITE))
        }

        setTitleBarVisible(!("1" == if (paramObject != null) paramObject.getStringOrNull("naviBarHidden") else null))

        val statusBarColor = if (paramObject != null) paramObject.getStringOrNull("tintColor") else null
        if (!statusBarColor.isNullOrEmpty()) {
            setStatusBarColor(parseColor(statusBarColor, resources.getColor(R.color.color_title_bg)))
        }

        setStatusBarStyle(if (paramObject != null) paramObject.getStringOrNull("statusBarStyle") else null)
        setTintColorStyle(if (paramObject != null) paramObject.getStringOrNull("tintColorStyle") else null)
    }

    fun setTitleBarVisible(isVisible: Boolean) {
        Logger2.d(TAG, "setNavigationBarVisible isShow = $isVisible")
        if (isVisible) {
            getNativeBar().let {
                // Pads the bar by the cached status bar height, so its content sits below the
                // status bar of the full-screen layout.
                it.setPadding(0, ScreenUtils.getCachedStatusBarHeight(this), 0, 0);
                it.setBackgroundResource(R.color.color_title_bg)
                it.setVisible()
            }
            immersionBar.statusBarDarkFont(isStatusBarDarkFont).init()
        } else {
            binding.nativeBar.setGone()
        }
    }

    fun showLoadingDialog(msg: String?, listener: DialogInterface.OnCancelListener?) {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
        // The dialog is created as cancelable, and the listener is told when the user cancels it.
        val loadingDialog = DialogHelper.createLoadingDialog(msg, this, true, listener)
        loadingDialog.show()
        this.loadingDialog = loadingDialog
    }

    private fun showThirdPartyDialog(url: String) {
        // The dialog cannot be dismissed by tapping outside it or by back. Cancel finishes the
        // activity, and confirm loads the URL with hlo_thirdprivacy removed.
        val dialog = DialogHelper.createConfirmCancelDialog(this, getString(R.string.dialog_title_default), getString(R.string.third_tip),
            getString(R.string.cancel), { finish() }, getString(R.string.confirm_continue), {
                requestPage(
                    UrlUtils.removeParams(url, "hlo_thirdprivacy"),
                    null
                )
            }, null)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.show()
    }

    fun startJRPCNativeActivity(url: String?) {
        val intent = DeviceInfo.createIntent(this, url)
        intent.putExtra(INTENT_EXTRA_URL, url)
        intent.putExtra(INTENT_EXTRA_PREVIOUS_URL, currentRequestUrl)
        // On return, a RESULT_OK result with a valid callback URL loads that URL here. Every
        // result that carries an intent also stores {prevUrl, nextUrl} in resumeData, and onResume
        // sends it to the page through callResume.
        ActivityNavigator.startActivityWithCallback(this, intent, 4114) { result ->
            val data = result.intent ?: return@startActivityWithCallback

            if (result.isResultOk()) {
                val callbackUrl = data.getStringExtra(INTENT_EXTRA_CALLBACK_URL)
                if (URLUtil.isValidUrl(callbackUrl)) {
                    requestPage(callbackUrl!!, null)
                }
            }

            try {
                val jsonObject = JSONObject()
                jsonObject.put("prevUrl", previousUrl)
                jsonObject.put("nextUrl", data.getStringExtra(INTENT_EXTRA_NEXT_URL))
                resumeData = jsonObject
            } catch (tx: Throwable) {

            }
        }

//        禁用跳转动效
        val tag = UrlUtils.getQueryParam("forbiddenanimated", url)
        // Only "forbiddenanimated=1" disables the transition. It is applied after the start call.
        if (tag.isNotEmpty() && "1" == tag) {
            ActivityNavigator.disableActivityAnimation()
        }
    }

    private fun switchBtnLeftIcon(style: String?) {
        try {
            if (style == "0") {
                binding.backBtn.setImageResource(R.drawable.icon_back_btn_white)
            } else {
                binding.backBtn.setImageResource(R.drawable.icon_back_btn_black)
            }
            // The close button shows only while the WebView has history to go back through.
            binding.closeBtn.setVisibleOrGone(binding.webView.canGoBack())
        } catch (ex: Throwable) {

        }
    }

    fun updateMenu(id: String, options: List<Map<String, Any>>?) {
        // "show" and "hide" change the container's visibility, and other ids leave it as it is.
        // Null or empty options keep the existing buttons. Otherwise all buttons are rebuilt, only
        // the first gets an 8dp right margin, and a missing color defaults to "#1188FF".
        if (id == "show") {
            binding.menuContainer.setVisible()
        } else if (id == "hide") {
            binding.menuContainer.setGone()
        }

        if (options == null || options.isEmpty()) return

        binding.menuContainer.removeAllViews()

        options.forEachIndexed { index, item ->
            val data = MapUtils.getObject(item, "data")
            val btn = FlatButton(this)
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            if (index == 0) {
                layoutParams.rightMargin = 8f.dpToPx()
            }
            btn.layoutParams = layoutParams
            binding.menuContainer.addView(btn)

            updateMenuItem(
                btn,
                item.getStringOrNull("icon"),
                item.getStringOrNull("text"),
                data,
                item.getStringOrNull("color").orDefault("#1188FF")
            )
        }
    }


    /**
     * Shows an icon if one is given, otherwise text. Whichever the page sends, the click reports
     * data back to the page as headerRightBtnClick.
     */
    private fun updateMenuItem(view: FlatButton, icon: String?, text: String?, data: Any?, color: String?) {
        if (data != null) {
            view.setTag(R.id.native_right_button_tag, data)
        }

        view.setOnClickListener {
            val obj = JSONObject()
            try {
                obj.put("value", data)
            } catch (t: Throwable) {

            }

            // JSONObject.put with a null value stores nothing, so a button without data reports
            // null instead of an empty object.
            executeJs(CLIENT_METHOD_HEADER_RIGHT_BTN_CLICK, if (obj.length() == 0) null else obj)
        }

        if (!color.isNullOrEmpty()) {
            // The color tag marks the color as set by the page, so setTintColorStyle will not
            // replace the text color later.
            view.setTag(R.id.native_right_button_color, color)
            view.setTextColor(
                ColorUtils.parseColorOrDefault(
                    color, parseColor("#1188FF")
                )
            )
        }

        if (!icon.isNullOrEmpty()) {
            // The icon takes precedence over the text. If the base64 cannot be decoded, the text
            // path below is used. Example: a 40×20 image becomes 17dp tall and 34dp wide, because
            // the height is fixed and the width keeps the aspect ratio.
            val img = BitmapUtils.base64ToBitmap(icon)
            if (img != null) {
                view.setMiddleTxt("")
                val btnRightIcon = view.findViewById<RotateImageView>(R.id.btnImgRight)!!
                val lp = btnRightIcon.layoutParams
                lp.height = 17.dpToPx()
                lp.width =
                    (lp.height.toFloat() * (img.width.toFloat() / img.height.toFloat())).toInt()
                btnRightIcon.layoutParams = lp
                btnRightIcon.scaleType = ImageView.ScaleType.FIT_XY
                view.setRightIcon(img)
                view.setLeftIcon(-1)
                setMenuTintColor(view)
                return
            }
        }

        // With neither a usable icon nor text, the button keeps whatever content it showed before.
        if (!text.isNullOrEmpty()) {
            view.setTextSize(14)
            view.setMiddleTxt(text)
            view.setRightIcon(-1)
            view.setLeftIcon(-1)
        }
    }

    /**
     * Does the same as updateMenuItem, but for the single built-in right button.
     */
    fun updateMenu(id: String?, icon: String?, text: String?, data: Any?, color: String?) {
        if (id == "show") {
            binding.btnMenu.setVisible()
        } else if (id == "hide") {
            binding.btnMenu.setGone()
        }

        val btn: FlatButton = binding.btnMenu
        updateMenuItem(btn, icon, text, data, color)
    }

    fun updateTitle(title: String?, style: String?, weight: String?) {
        binding.titleText.text = title
        // style is read as a font size in dip, so "16" gives 16dip. A non-numeric, zero or
        // negative value leaves the size unchanged.
        val fontSize = style.toFloatOrZero()
        if (fontSize > 0) {
            binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        }
        if (!weight.isNullOrEmpty()) {
            // A weight of "bold", in any case, turns fake bold on. Any other non-empty weight
            // turns it off, and an empty weight leaves it as it is.
            binding.titleText.paint.isFakeBoldText = ("bold" == weight.lowercase(Locale.getDefault()))
        }
        // With no style given, the text auto-sizes between 18 and 13 to fit the screen width minus
        // 120dp.
        if (style.isNullOrEmpty()) {
            ViewUtils.autoSizeText(
                binding.titleText,
                windowManager.defaultDisplay.width - 120f.dpToPx(),
                18,
                13
            )
        }
    }

    private fun updateTitle(title: String?, isLocalTitle: Boolean) {
        // Skips titles that are valid URLs. Only local titles are stored, and they then block
        // later page titles in onReceivedTitle.
        if (URLUtil.isValidUrl(title)) return
        updateTitle(title, null, null)
        if (isLocalTitle) this._title = title
    }

    /**
     * The back key is consumed in onKeyDown, which routes it through doBack.
     */
    override fun onBackPressed() {
        // 禁止系统关闭
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isInitSuccess = initData()
        // When initData fails, it has already called finish, so nothing else is set up.
        if (!isInitSuccess) return
        initView()
        val count = AppManager.getActivityCount()
        // The foreground and background events are registered only when exactly two activities
        // exist and the first class name is LoadingActivity.
        if (count == 2 && AppManager.getInstance().getClassNames()[0] == "com.app.view.LoadingActivity") {
            registerEventBus("AppForeground", { _, _ -> callAppGround("in") }, 0)
            registerEventBus("AppBackground", { _, _ -> callAppGround("out") }, 0)
        }
    }

    override fun onDestroy() {
        // runCatching covers the case where initData failed and binding was never assigned.
        // JavaScript is turned off and loading stops before destroy, so no script runs during
        // teardown.
        runCatching {
            val webView: WebView = binding.webView
            webView.settings.javaScriptEnabled = false
            webView.stopLoading()
            webView.clearHistory()
            webView.destroy()
        }

        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A modal page consumes every key, so none reaches the cases below.
        if (isModal) return true

        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                doBack()
                return true
            }

            // The menu key is consumed and does nothing.
            KeyEvent.KEYCODE_MENU -> {
                true
            }

            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Updates only the title, URL and origin fields. It then loads the new URL directly,
        // without the query building of initData or the local-URL resolution of requestPage.
        if (intent.hasExtra(INTENT_EXTRA_TITLE)) {
            customTitle = intent.getStringExtra(INTENT_EXTRA_TITLE).orEmpty()
        }
        if (intent.hasExtra(INTENT_EXTRA_URL)) {
            currentRequestUrl = intent.getStringExtra(INTENT_EXTRA_URL).orEmpty()
        }

        if (intent.hasExtra("fromStr")) {
            fromStr = intent.getStringExtra("fromStr").orEmpty()
        }
        if (intent.hasExtra("fromto")) {
            fromto = intent.getStringExtra("fromto").orEmpty()
        }
        binding.webView.loadUrl(currentRequestUrl)
    }

    override fun onPause() {
        // Pauses the WebView's work while the activity is in the background.
        binding.webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
        // The resume event is sent on every resume, the first one after onCreate included.
        callResume()
    }

    /**
     * Exposed to the page as window.JSBridge. Its methods run on a WebView background thread, so
     * those that touch views post to uiHandler.
     */
    private inner class JsBridge {
        @JavascriptInterface
        fun controlToolbar(show: Boolean) {

        }

        @JavascriptInterface
        fun controlGoBackButton(show: Boolean) {

        }

        @JavascriptInterface
        fun controlForwardButton(show: Boolean) {

        }

        //        历史返回
        @JavascriptInterface
        fun doJavaScriptBack(backType: String) {
            // The second step of the back chain. "function", meaning window.back exists, calls the
            // page's global back(). Any other value goes back through native history.
            Logger2.d(TAG, backType)
            if ("function" == backType) {
                execJavaScript("javascript:$CLIENT_METHOD_BACK()")
            } else {
                uiHandler.post { executeWebViewBack() }
            }
        }

        @JavascriptInterface
        fun doNativeBack(sendToJavaScriptType: String) {
            Logger2.d(TAG, sendToJavaScriptType)
            // "[object Function]" is what Object.prototype.toString gives for a function. In that
            // case the page is asked through executeBack. Otherwise the chain checks window.back
            // next.
            if ("[object Function]" == sendToJavaScriptType) {
                uiHandler.post { executeBack() }
            } else {
                execJavaScript("javascript:window.JSBridge.doJavaScriptBack(typeof(window.back));")
            }
        }

        @JavascriptInterface
        fun requestHTML(html: String?) {
        }

        @JavascriptInterface
        fun excuteHTML(html: String?) {
        }

        @JavascriptInterface
        fun refreshPage() {

        }

        @JavascriptInterface
        fun fetchExitAlertInfo(paramString1: String?, paramString2: String?, paramString3: String?) {

        }
    }

    companion object {
        private const val TAG = "WebActivity"
        const val INTENT_EXTRA_URL: String = "com.tripnow.dings.WebActivity.INTENT_EXTRA_URL"
        const val INTENT_EXTRA_TITLE: String = "com.tripnow.dings.WebActivity.INTENT_EXTRA_TITLE"
        /**
         * The CLIENT_METHOD_* names are the method names sent to the page through jsBridge. "back"
         * is also called directly as a global function in doJavaScriptBack.
         */
        private const val CLIENT_METHOD_HEADER_RIGHT_BTN_CLICK = "headerRightBtnClick"
        private const val CLIENT_METHOD_BACK = "back"
        private const val CLIENT_METHOD_APP_GROUND = "appGroundHandle"
        private const val INTENT_EXTRA_JAVASCRIPT = "com.tripnow.dings.WebActivity.INTENT_EXTRA_JAVASCRIPT"
        private const val INTENT_EXTRA_METHOD = "com.tripnow.dings.WebActivity.INTENT_EXTRA_METHOD"
        private const val INTENT_EXTRA_PARAMS = "com.tripnow.dings.WebActivity.INTENT_EXTRA_PARAMS"
        private const val INTENT_EXTRA_HEADER = "com.tripnow.dings.WebActivity.INTENT_EXTRA_HEADER"
        private const val INTENT_EXTRA_PREVIOUS_URL = "com.tripnow.dings.NativeBaseActivity.INTENT_EXTRA_PREVIOUS_URL"
        private const val CLIENT_METHOD_RESUME = "resume"
        private const val INTENT_EXTRA_NEXT_URL = "com.tripnow.dings.NativeBaseActivity.INTENT_EXTRA_NEXT_URL"
        const val INTENT_EXTRA_CALLBACK_URL = "com.tripnow.dings.NativeBaseActivity.INTENT_EXTRA_CALLBACK_URL"
    }
}
