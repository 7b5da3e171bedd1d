/*
 * Tests the native-to-page direction of JSNativeBridge once LegacyBridge installs it. A native
 * call becomes a message with a method, params and a generated id. The page's JSON-RPC answer, or
 * an uncaught script error, then ends the call.
 */
package com.app.jrpc.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.ConsoleMessage;

import com.app.AppHost;
import com.app.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JSNativeBridgeTest extends AppTestBase {

    @Test
    public void theAnswerToANativeCallReachesItsCallbackOnce() throws Exception {
        JSNativeBridge bridge = LegacyBridge.install(host.page());
        List<Map<String, Object>> answers = new ArrayList<>();
        // The callback records only the result map.
        bridge.send("{\"a\":\"1\"}", (result, error) -> answers.add(result), "headerRightBtnClick");
        host.settle();
        List<JSONObject> messages = AppHost.messages(host.page());
        JSONObject call = messages.get(messages.size() - 1);
        assertEquals("headerRightBtnClick", call.getString("method"));
        assertEquals("{\"a\":\"1\"}", call.getString("params"));

        // The answer echoes the id the bridge generated for the call.
        String answer = "{\"jsonrpc\":\"2.0\",\"id\":\"" + call.getString("id") + "\",\"result\":{\"ok\":\"1\"}}";
        host.send(answer);
        // The same answer sent twice reaches the callback once, since the first one ends the
        // pending call.
        host.send(answer);
        assertEquals(1, answers.size());
        assertEquals("1", answers.get(0).get("ok"));
    }

    @Test
    public void anUncaughtScriptErrorEndsTheCurrentCallWithMinus32601() {
        JSNativeBridge bridge = LegacyBridge.install(host.page());
        List<Map<String, Object>> errors = new ArrayList<>();
        bridge.send(null, (result, error) -> errors.add(error), "back");
        host.settle();
        // An uncaught error logged to the console while back is pending ends that call.
        shadowOf(host.page().getWebView()).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("Uncaught TypeError: back is not a function", "page.js", 3, ConsoleMessage.MessageLevel.ERROR));
        host.settle();
        assertEquals(1, errors.size());
        // The error's code is -32601, the JSON-RPC method-not-found code.
        assertEquals(-32601, errors.get(0).get("code"));
    }
}
