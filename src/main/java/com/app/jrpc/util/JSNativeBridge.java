/*
 * Connects a WebView page and native code through JSON-RPC 2.0 style messages in both directions.
 * The constructor turns on JavaScript, exposes this object to the page as NativeAPI, and installs
 * a chrome client that logs console output and shows alerts as toasts. Native-to-page calls go
 * through send, which can store a ResponseCallback under a generated id and then evaluates
 * NativeAPI.sendToJavaScript with the escaped JSON. Page-to-native messages arrive in
 * sendToNative. One without a method is a reply, matched by id to a stored callback; one with a
 * method goes to the handler registered for that method. Handlers and callbacks run on the main
 * thread through _uiHandler.
 */
package com.app.jrpc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.app.jrpc.JsResponseCallback;
import com.app.jrpc.ResponseCallback;
import com.app.utility.JsonUtils;
import com.app.utility.WebUtils;
import com.peltemex.module.tool.log.LoggerTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JSNativeBridge {
    private static final String TAG = "JSNativeBridge";

    private static final String JSONRPC_KEY_METHOD = "method";
    private static final String JSONRPC_KEY_PARAMS = "params";
    private static final String JSONRPC_KEY_ID = "id";
    private static final String JSONRPC_KEY_RESULT = "result";
    private static final String JSONRPC_KEY_ERROR = "error";

    private final Context _context;
    private final WebView _webview;
    /**
     * Handlers keyed by JSON-RPC method name, filled by registerHandler and read in sendToNative.
     */
    private final Map<String, MessageHandler> _messageHandlers;
    private final MessageHandler _defaultMessageHandler;
    /**
     * Pending callbacks for calls sent to the page, keyed by generated ids such as java_cb_3; an
     * entry is removed only when the page's reply with that id reaches sendToNative.
     */
    private final Map<String, ResponseCallback> _responseCallbacks;
    /**
     * Bound to the context's main looper, so every handler, callback and WebView evaluation posted
     * through it runs on the UI thread.
     */
    private final Handler _uiHandler;
    /**
     * _uniqueId counts up once per send that has a callback; _currentCallBackId keeps the id of
     * the latest such send for executeCurrentCallBack.
     */
    private long _uniqueId = 0;
    private String _currentCallBackId;

    @SuppressLint("SetJavaScriptEnabled")
    public JSNativeBridge(Context context, WebView webView, MessageHandler defaultMessageHandler) {
        _context = context;
        _webview = webView;
        _defaultMessageHandler = defaultMessageHandler;
        _messageHandlers = new HashMap<>();
        _responseCallbacks = new HashMap<>();
        _uiHandler = new Handler(context.getMainLooper());

        _webview.getSettings().setJavaScriptEnabled(true);
        // The page can then call the @JavascriptInterface method sendToNative as
        // NativeAPI.sendToNative(json).
        _webview.addJavascriptInterface(this, "NativeAPI");
        _webview.setWebChromeClient(new WebChromeClient() {
            /* Logs console messages from JS. */
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String msg = "CONSOLE MESSAGE: line " + consoleMessage.lineNumber() + ": " + consoleMessage.message() + "\n";
                LoggerTool.d(msg);

                // an uncaught JS error ends the current call with a JSON-RPC error
                if (msg.contains("Uncaught ReferenceError:") || msg.contains("Uncaught TypeError:")) {
                    LoggerTool.w(TAG, "Terminating test case on uncaught ReferenceError or TypeError.");
                    // The error reaches whichever callback the latest send registered, because the
                    // lookup uses _currentCallBackId.
                    executeCurrentCallBack(null, ResultUtil.error(-32601));
                }
                // Returning true marks the message as handled by this client.
                return true;
            }

            /* Shows the text of alert() from JS as a toast instead of a dialog. */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Cancelling the JsResult lets the page's script continue, and returning true
                // keeps the WebView from showing its own dialog.
                result.cancel();
                Toast.makeText(_context, message, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    public void registerHandler(String method, MessageHandler handler) {
        // A second registration for the same method replaces the first.
        _messageHandlers.put(method, handler);
    }

    public void send(String data, ResponseCallback callback, String method) {
        _sendData(data, callback, method);
    }

    private void _sendData(String data, ResponseCallback callback, String method) {
        Map<String, Object> message = new HashMap<>();
        message.put("jsonrpc", "2.0");
        // Empty or null data leaves params out of the message.
        if (!TextUtils.isEmpty(data)) {
            message.put(JSONRPC_KEY_PARAMS, data);
        }

        //have a callback, generate a uniqueId
        if (callback != null) {
            // The pre-increment gives ids java_cb_1, java_cb_2 and so on; a send without a
            // callback carries no id.
            String callbackId = "java_cb_" + (++_uniqueId);
            _responseCallbacks.put(callbackId, callback);
            message.put(JSONRPC_KEY_ID, callbackId);
            _currentCallBackId = callbackId;
        }

        //call javascript method
        if (method != null) {
            message.put(JSONRPC_KEY_METHOD, method);
        }
        _dispatchMessage(message);
    }

    /**
     * Execute the callback of last JS call
     *
     * @param result, Result data. Optional, you can pass in null
     * @param error,  Error info. Optional, you can pass in null
     */
    public void executeCurrentCallBack(Map<String, Object> result, Map<String, Object> error) {
        // The callback is looked up now and invoked later on the main thread; unlike a reply
        // handled in sendToNative, this leaves its entry in _responseCallbacks.
        final ResponseCallback callback = !TextUtils.isEmpty(_currentCallBackId) ? _responseCallbacks.get(_currentCallBackId) : null;
        _uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResponse(result, error);
                }
            }
        });
    }

    private void _dispatchMessage(Map<String, Object> message) {
        String messageJSON = JsonUtils.convertMapToJson(message);
        LoggerTool.d(String.format("=== JRPC === \n[response]:%s", messageJSON));
        // The JSON is placed inside a single-quoted JavaScript string literal below, so its
        // quotes, backslashes and line breaks must be escaped first.
        messageJSON = doubleEscapeString(messageJSON);
        final String javascriptCommand = String.format("javascript:NativeAPI.sendToJavaScript('%s');", messageJSON);

        // WebView methods must be called on its UI thread, so the evaluation is posted there.
        _uiHandler.post(() -> WebUtils.evaluateJs(_webview, javascriptCommand));
    }

    public static String doubleEscapeString(String javascript) {
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again; for example, a quote becomes backslash-quote and a newline becomes
        // backslash-n.
        return javascript.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\'", "\\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\f", "\\f");
    }

    /**
     * The WebView calls this on a background thread, not the UI thread, so all handler and
     * callback work is posted to _uiHandler.
     */
    @JavascriptInterface
    public void sendToNative(final String request) {
        JSONObject json = JsonUtils.parseJson(request);

        String method = JsonUtils.getString(json, JSONRPC_KEY_METHOD);
        String params = JsonUtils.getString(json, JSONRPC_KEY_PARAMS);
        String id = JsonUtils.getString(json, JSONRPC_KEY_ID);
        String result = JsonUtils.getString(json, JSONRPC_KEY_RESULT);
        String error = JsonUtils.getString(json, JSONRPC_KEY_ERROR);

        LoggerTool.d(String.format("=== JRPC === \n[request]:%s", request));

        if (TextUtils.isEmpty(method)) { // resultCallBack calls
            // Reply path: the id picks the callback stored by _sendData, and empty result or error
            // strings become null maps. The entry is removed after it runs, so a second reply with
            // the same id is ignored.
            _uiHandler.post(() -> {
                ResponseCallback responseCallback = !TextUtils.isEmpty(id) ? _responseCallbacks.get(id) : null;
                if (responseCallback != null) {
                    responseCallback.onResponse(TextUtils.isEmpty(result) ? null : JsonUtils.toMap(result), TextUtils.isEmpty(error) ? null : JsonUtils.toMap(error));
                    _responseCallbacks.remove(id);
                }
            });
            return;
        }

        ResponseCallback responseCallback = null;
        // A request with an id expects an answer, so its handler gets a JsResponseCallback bound
        // to that id; without an id the handler gets null.
        if (!TextUtils.isEmpty(id)) {
            responseCallback = new JsResponseCallback(_uiHandler, _webview, id);
        }

        MessageHandler handler;
        if (!TextUtils.isEmpty(method)) {
            handler = _messageHandlers.get(method);
        } else {
            handler = _defaultMessageHandler;
        }

        // An unknown method is only logged, and no reply goes back to the page, even when the
        // request carried an id.
        if (handler == null) {
            LoggerTool.e("=== JRPC === \n[error]:没有找到方法%s", method);
            return;
        }

        ResponseCallback finalResponseCallback = responseCallback;
        MessageHandler finalHandler = handler;
        try {
            // The handler receives the method name, the params parsed into a map, and the
            // callback, which may be null.
            _uiHandler.post(() -> finalHandler.handle(method, JsonUtils.toMap(params), finalResponseCallback));
        } catch (Exception e) {
            LoggerTool.e("=== JRPC === \n[error]:执方法异常%s", e.getMessage());
        }
    }

    /**
     * Implemented for each method and registered through registerHandler; it is invoked on the
     * main thread.
     */
    public interface MessageHandler {
        void handle(String method, Map<String, Object> data, ResponseCallback responseCallback);
    }
}
