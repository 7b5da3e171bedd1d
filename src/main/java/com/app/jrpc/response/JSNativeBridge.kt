/*
 * Carries JSON-RPC 2.0 messages both ways between a WebActivity's page and native code, and
 * registers itself as window.NativeAPI. Outgoing messages are serialized, escaped and run as a
 * call to NativeAPI.sendToJavaScript in the page; those wanting an answer store a ResultCallback
 * under a generated id. Incoming strings reach sendToNative, which hands requests to the activity
 * and matches replies to stored callbacks.
 */
package com.app.jrpc.response

import android.webkit.JavascriptInterface
import callback.ResultCallback
import com.app.jrpc.activity.WebActivity
import com.app.utility.JsonUtils
import logging.Logger2

/**
 * 双向通信管理器
 * 负责处理 JS→Native 与 Native→JS 的 JSON-RPC 2.0 调用闭环
 *
 * 【核心职责】
 * 1. 暴露 JS 接口给前端调用（@JavascriptInterface）
 * 2. 解析 JS 发来的 JSON-RPC 消息（请求/响应）
 * 3. 主动调用 JS 方法（sendToJavaScript）
 * 4. 管理请求ID→回调函数的映射（实现异步通信）
 */
class JSNativeBridge(private val activity: WebActivity) {

    companion object {
        const val TAG = "JSNativeBridge" // 日志TAG
        private const val JSONRPC_KEY_METHOD = "method" // JSON-RPC请求方法名
        private const val JSONRPC_KEY_PARAMS = "params" // JSON-RPC请求参数
        private const val JSONRPC_KEY_ID = "id" // JSON-RPC请求ID（关联回调）

        // 转义特殊字符，以便放入单引号包裹的 JS 字符串
        @JvmStatic
        fun doubleEscapeString(javascript: String): String {
            // Backslashes are doubled first so the backslashes added by later replacements aren't
            // doubled again; the text a"b followed by a newline becomes a\"b\n, which stays on one
            // line inside the single-quoted JS literal.
            return javascript
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\'", "\\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u000C", "\\f")
        }

        @JvmStatic
        fun sendToJavaScript(activity: WebActivity, params: Map<String, Any?>) {
            val jsonString = JsonUtils.convertMapToJson(params)
            val escapedJson = doubleEscapeString(jsonString)

            // JS端通过 NativeAPI.sendToJavaScript 接收
            val js = "javascript:NativeAPI.sendToJavaScript('$escapedJson');"
            Logger2.log(TAG, js)
            activity.execJavaScript(js)
        }

    }

    // 请求ID → 回调
    private val callbacks: MutableMap<String, ResultCallback> = LinkedHashMap()

    /**
     * Holds the id of the most recent callback registered in sendToJavaScriptWithCallback;
     * executeCurrentCallBack uses only this id, so an earlier pending callback can't be reached
     * through it once a newer one is registered.
     */
    private var currentCallBackId: String? = null

    /**
     * Counter behind the generated ids: the first call with a callback sends java_cb_1, the next
     * java_cb_2.
     */
    private var uniqueId: Long = 0L

    /**
     * 初始化：将当前类作为JS接口（JavascriptInterface）注册到WebView
     * 别名"NativeAPI" → JS中可通过window.NativeAPI访问当前类的@JavascriptInterface方法
     */
    init {
        activity.getWebView().addJavascriptInterface(this, "NativeAPI")
    }

    // 在UI线程执行最近一次注册的回调
    fun executeCurrentCallBack(result: Map<String, Any?>?, error: Map<String, Any?>?) {
        val callBackId = currentCallBackId
        if (!callBackId.isNullOrEmpty()) {
            // The entry is removed, as on the response path in sendToNative, so a callback runs once.
            val callback = callbacks.remove(callBackId)
            if (callback != null) {
                activity.runOnUiThread { callback.invoke(result, error) }
            }
        }
    }

    // 调用 JS 方法，回调可选
    fun sendToJavaScriptWithCallback(
        functionName: String?,
        params: String?,
        callback: ResultCallback? = null
    ) {
        val message = mutableMapOf<String, Any?>().apply { put("jsonrpc", "2.0") }

        if (callback != null) { // 只有需要回调时才生成ID
            uniqueId++
            val id = "java_cb_${uniqueId}"
            currentCallBackId = id
            callbacks[id] = callback
            message["id"] = id
        }

        if (!functionName.isNullOrEmpty()) {
            message[JSONRPC_KEY_METHOD] = functionName
        }
        if (!params.isNullOrEmpty()) {
            message[JSONRPC_KEY_PARAMS] = params
        }

        sendToJavaScript(activity, message)
    }

    /**
     * 暴露给JS的原生方法：JS通过 window.NativeAPI.sendToNative(json) 调用此方法
     * 注解 @JavascriptInterface：允许JS直接调用（Android安全限制，必须加）
     *
     * @param jsonRpcRequest JS传递的JSON-RPC字符串
     */
    @JavascriptInterface
    fun sendToNative(jsonRpcRequest: String?) {
        // Null or empty input is dropped with no reply.
        if (jsonRpcRequest.isNullOrEmpty()) {
            return
        }
        val nativeMsg = NativeMessage.fromJson(activity, jsonRpcRequest)
        if (nativeMsg.hasMethod()) {
            Logger2.log(TAG, "js发起，原生响应 $jsonRpcRequest")
            activity.runOnUiThread { activity.handle(nativeMsg) }
            return
        }

        Logger2.log(TAG, "原生发起，js响应 $jsonRpcRequest")
        activity.runOnUiThread {
            // A message without a method is a reply; its id finds and removes the callback stored
            // by sendToJavaScriptWithCallback, so a repeated or unknown id does nothing.
            val callback = nativeMsg.id?.let { callbacks.remove(it) }
            if (callback != null) callback(nativeMsg.result, nativeMsg.error)
        }
    }
}
