/*
 * Holds one parsed JSON-RPC message from the page and builds the replies to it. fromJson extracts
 * id, method, params, result and error; a request handler reads arguments through the param
 * getters, then answers with sendSuccess, sendError or sendResult. Each of these wraps its payload
 * with jsonrpc and the same id and passes it to JSNativeBridge.sendToJavaScript. The statusCodes
 * map collects fields for sendResult through the with* methods and is emptied after each send, and
 * as an EventBus callback the same object can answer again whenever an observed event fires.
 */
package com.app.jrpc.response

import analytics.EventBus
import analytics.EventMessage
import app.extensions.orDefault
import com.app.jrpc.activity.WebActivity
import com.app.utility.JsonUtils
import com.app.utility.MapUtils

/**
 * 原生消息（指令）封装类
 * 存储JSON-RPC请求的核心信息（id/method/params/result/error），并提供构造方法
 *
 * @param activity 关联的WebActivity（用于JS交互）
 * @param id 请求ID
 * @param method 方法名
 * @param params 请求参数
 * @param result 成功结果
 * @param error 错误信息
 */
class NativeMessage(
    private val activity: WebActivity,
    val id: String?,
    val method: String?,
    private val params: Map<String, Any?>?,
    val result: Map<String, Any?>?,
    val error: Map<String, Any?>?
) : EventBus.EventCallback {
    /**
     * These starting entries appear only in the first sendResult reply, because sendResult clears
     * the map after sending.
     */
    private val statusCodes: MutableMap<String, Any?> = mutableMapOf(
        "UNKNOWN" to "-1",
        "SUCC" to "1",
        "FAIL" to "0",
        "CANCEL" to "2"
    )

    /**
     * 获取关联的WebActivity（用于JS交互）
     */
    fun getActivity(): WebActivity {
        return activity
    }

    /**
     * 获取参数值（支持泛型类型转换）
     *
     * @param key 参数键名
     * @return 参数值（类型需与泛型匹配）
     */
    fun <T> getParam(key: String): T? {
        return MapUtils.getValue(params, key)
    }

    /**
     * 获取嵌套Map参数（适用于params中包含子对象的场景）
     *
     * @param key 子对象键名
     * @return 嵌套Map
     */
    fun getMapParam(key: String): Map<String, Any?>? {
        return MapUtils.getMap(params, key)
    }

    /**
     * 获取任意类型参数（无类型约束）
     *
     * @param key 参数键名
     * @return 原始参数值
     */
    fun getAnyParam(key: String): Any? {
        return MapUtils.getObject(params, key)
    }

    /**
     * 获取字符串类型参数
     *
     * @param key 参数键名
     * @return 字符串值（可能为null）
     */
    fun getStringParam(key: String): String? {
        return MapUtils.getString(this.params, key)
    }

    // ---------------------- 基础状态判断 ----------------------
    /**
     * 判断是否包含method字段（区分请求与响应）
     *
     * @return true（是请求）/false（是响应）
     */
    fun hasMethod(): Boolean {
        return !this.method.isNullOrEmpty()
    }

    /**
     * 判断params字段是否为空
     *
     * @return true（params为空）/false（params非空）
     */
    fun hasNoParams(): Boolean {
        return this.params == null || this.params.isEmpty()
    }

    // ---------------------- 链式配置方法 ----------------------
    /**
     * 自定义状态码（链式调用）
     */
    fun withStatusField(key: String, value: Any?): NativeMessage {
        // Setting "code" here replaces the default "1" that sendResult would otherwise add.
        statusCodes[key] = value
        return this
    }

    /**
     * 批量自定义状态码（链式调用）
     */
    fun withStatusFields(fields: Map<String, Any?>?): NativeMessage {
        // Null or empty input leaves the map unchanged; keys already present are overwritten.
        fields?.takeIf { it.isNotEmpty() }?.let { statusCodes.putAll(it) }
        return this
    }

    // ---------------------- 响应构建方法 ----------------------
    /**
     * 发送 result 响应（code 为 "0"）
     *
     * @param message 提示信息（为空时使用"未知错误"）
     */
    fun sendSuccess(message: String?) {
        // The same text fills both errDesc and message; the code here is the string "0", while
        // sendError puts in an Int code.
        val safeMessage = message.orDefault("未知错误")
        val result = mapOf(
            "result" to mapOf(
                "code" to "0",
                "errDesc" to safeMessage,
                "message" to safeMessage
            )
        )
        sendResponse(result)
    }

    /**
     * 发送错误响应
     *
     * @param errorCode 错误码
     * @param customMessage 自定义错误信息（默认使用[messageForCode]）
     */
    fun sendError(errorCode: Int, customMessage: String? = null) {
        // Without a custom message the text comes from messageForCode, so sendError(-1002) sends
        // code -1002 with that code's message in both message and errDesc.
        val safeErrMessage = customMessage.orDefault(messageForCode(errorCode))
        val errorMap = mapOf(
            "error" to mapOf(
                "code" to errorCode,
                "message" to safeErrMessage,
                "errDesc" to safeErrMessage
            )
        )
        sendResponse(errorMap)
    }

    /**
     * 发送参数错误响应（简化调用）
     */
    fun sendInvalidParams() {
        sendError(-32602)
    }

    /**
     * 发送参数为空错误响应（简化调用）
     */
    fun sendMissingParams() {
        sendError(-1002)
    }

    /**
     * 发送回调参数为空错误响应（简化调用）
     */
    fun sendMissingCallback() {
        sendError(-1003)
    }

    /**
     * 发送状态码结果响应
     */
    fun sendResult() {
        // A "code" set earlier through withStatusField is kept; otherwise "1" is added.
        if (!statusCodes.containsKey("code")) {
            statusCodes["code"] = "1"
        }
        val result = mapOf("result" to statusCodes)
        sendResponse(result)
        // A second sendResult on this message, as from a later event, carries only fields set
        // since then plus the default code.
        statusCodes.clear()
    }

    /**
     * An event this request observes (JS addNotification) answers the request with the event's value.
     */
    override fun onEvent(eventId: String?, event: EventMessage?) {
        // Every event answers with the same id; after the first, the reply holds only value and
        // code "1", since sendResult cleared the earlier fields.
        withStatusField("value", event?.value).sendResult()
    }

    // ---------------------- 核心工具方法 ----------------------
    /**
     * 发送JSON-RPC响应给JS端
     *
     * @param payload 响应载荷（成功/失败）
     */
    private fun sendResponse(payload: Map<String, Any?>?) {
        // 校验ID有效性
        if (this.id.isNullOrEmpty()) {
            // A message without an id gets no reply, so every send for it is skipped.
            return
        }

        // 构建基础响应字段
        val baseFields = mutableMapOf<String, Any?>(
            "jsonrpc" to "2.0",
            "id" to this.id
        )
        // 合并业务载荷（可选）
        payload?.let { baseFields.putAll(it) }

        // 通过JSNativeBridge发送响应
        JSNativeBridge.sendToJavaScript(this.activity, baseFields)
    }

    companion object {
        /**
         * 错误码对应的默认错误信息映射
         */
        private fun messageForCode(errorCode: Int): String {
            return when (errorCode) {
                -1002 -> "参数为空"
                -32601 -> "该方法不存在或无效"
                -1003 -> "回调参数为空"
                -32602 -> "无效的方法参数"
                else -> "未知错误"
            }
        }

        /**
         * 构建自定义错误Map
         */
        @JvmStatic
        @JvmOverloads
        fun buildErrorMap(errorCode: Int, customMessage: String? = null): Map<String, Any?>? {
            try {
                // 动态生成错误信息
                val safeErrMessage = customMessage.orDefault(messageForCode(errorCode))

                // 返回标准错误结构
                return mutableMapOf(
                    "error" to mutableMapOf(
                        "code" to errorCode,
                        "message" to safeErrMessage,
                        "errDesc" to safeErrMessage
                    )
                )
            } catch (e: Exception) {
                // If building the map throws, callers get null instead of an exception.
                return null
            }
        }

        /**
         * 构建原生消息
         *
         * @param activity 关联的WebActivity（用于JS交互）
         * @param jsonRpcRequest JSON-RPC字符串（来自JS）
         * @return 初始化后的Message
         */
        @JvmStatic
        fun fromJson(activity: WebActivity, jsonRpcRequest: String): NativeMessage {
            val jsonObject = JsonUtils.parseJson(jsonRpcRequest)
            // 解析基础字段
            val id = JsonUtils.getString(jsonObject, "id")
            val method = JsonUtils.getString(jsonObject, "method")
            // params, result and error are each read as a string and then turned into a map by
            // JsonUtils.toMap, which supplies the Map values the getters and callbacks use.
            val paramsStr = JsonUtils.getString(jsonObject, "params")
            val resultStr = JsonUtils.getString(jsonObject, "result")
            val errorStr = JsonUtils.getString(jsonObject, "error")

            // 转换JSON字符串→Map
            val params = JsonUtils.toMap(paramsStr)
            val result = JsonUtils.toMap(resultStr)
            val error = JsonUtils.toMap(errorStr)

            return NativeMessage(activity, id, method, params, result, error)
        }
    }
}
