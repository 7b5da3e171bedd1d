package com.app.jrpc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

public class WebActivityTest extends AppTestBase {

    @Test
    public void bridgeErrors() throws Exception {
        host.send("{\"jsonrpc\":\"2.0\",\"id\":\"1\",\"method\":\"noSuchMethod\"}");
        assertEquals(-32601, host.reply("1").getJSONObject("error").getInt("code"));

        host.send("{\"jsonrpc\":\"2.0\",\"id\":\"2\",\"method\":\"createWebView\"}");
        assertEquals(-1002, host.reply("2").getJSONObject("error").getInt("code"));

        // a page the app navigated to outside the allow-list gets no answer at all
        host.page().getWebView().loadUrl("https://elsewhere.example/page.html");
        host.settle();
        host.send("{\"jsonrpc\":\"2.0\",\"id\":\"3\",\"method\":\"noSuchMethod\"}");
        assertNull(host.reply("3"));
    }
}
