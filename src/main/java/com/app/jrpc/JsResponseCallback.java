package com.app.jrpc;

import android.os.Handler;
import android.webkit.WebView;

import com.app.jrpc.util.JSNativeBridge;
import com.app.utility.JsonUtils;
import com.app.utility.WebUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers one request of the page: the JSON-RPC response with the request's id goes back into the WebView
 * through NativeAPI.sendToJavaScript, on the UI thread. An error, when given, is sent instead of the result.
 */
public class JsResponseCallback implements ResponseCallback {
    private final Handler uiHandler;
    private final WebView webView;
    private final String id;

    public JsResponseCallback(Handler uiHandler, WebView webView, String id) {
        this.uiHandler = uiHandler;
        this.webView = webView;
        this.id = id;
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, Object> error) {
        Map<String, Object> message = new HashMap<>();
        message.put("jsonrpc", "2.0");
        message.put("id", id);
        // A JSON-RPC response holds either error or result, never both. When both are given, the
        // error wins.
        if (error != null) {
            message.put("error", error);
        } else {
            message.put("result", result);
        }
        // The JSON sits inside a single-quoted JavaScript string, so it is escaped before it is
        // embedded.
        String script = String.format("javascript:NativeAPI.sendToJavaScript('%s');",
                JSNativeBridge.doubleEscapeString(JsonUtils.convertMapToJson(message)));
        // onResult may run off the UI thread, and the WebView must be called on its own thread.
        uiHandler.post(() -> WebUtils.evaluateJs(webView, script));
    }
}
