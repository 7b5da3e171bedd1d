/*
 * Covers the bridge methods that hand work to app-level services: push registration, the consent
 * step that unlocks the Android ID, login, app exit and the isSupported lookup. pushRegister
 * answers asynchronously, so its test polls host.reply with host.settle for up to five seconds. It
 * then waits again to show that no second answer follows. freshInstall clears two static
 * singletons by reflection, so the consent test both starts and ends without stored values or an
 * agreed ID.
 */
package com.app.jrpc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.text.TextUtils;

import app.config.ProxyConfig;
import app.storage.NativeStorageManager;

import com.app.AppHost;
import com.app.AppTestBase;
import com.app.utility.AndroidIdManager;
import com.app.utility.AndroidIdProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import oaid.OaidManager;
import push.PushManager;

public class JsShareBridgeTest extends AppTestBase {

    private static JSONObject result(JSONObject reply) throws Exception {
        // Throws JSONException when the reply holds an error instead of a result, and
        // NullPointerException when there is no reply at all.
        return reply.getJSONObject("result");
    }

    @Test
    public void pushRegisterAnswersTheTokenOfTheChannelOnce() throws Exception {
        host.send("{\"jsonrpc\":\"2.0\",\"id\":\"p1\",\"method\":\"pushRegister\"}");
        // Five-second deadline; settle runs queued main-thread work between polls.
        long end = System.currentTimeMillis() + 5000;
        while (host.reply("p1") == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            host.settle();
        }
        JSONObject answer = result(host.reply("p1"));
        assertEquals("1", answer.getString("code"));
        assertFalse(TextUtils.isEmpty(answer.getString("token")));
        // The token and the platform must match what PushManager itself reports.
        assertEquals(PushManager.getDeviceToken(), answer.getString("token"));
        assertEquals(PushManager.getPushPlatform(), answer.getString("platform"));
        // the polling ends with the first token: no second answer a second later
        Thread.sleep(1500);
        host.settle();
        // Counts every message to the page with id p1, so a repeated answer would show up as 2.
        int answers = 0;
        for (JSONObject message : AppHost.messages(host.page())) {
            answers += "p1".equals(message.optString("id")) ? 1 : 0;
        }
        assertEquals(1, answers);
    }

    /** A fresh install in a new process: nothing stored, nothing agreed to, no Android ID read yet. */
    private static void freshInstall() {
        // Nulling these static fields makes their next use build fresh instances.
        ReflectionHelpers.setStaticField(NativeStorageManager.class, "instances", null);
        ReflectionHelpers.setStaticField(AndroidIdManager.class, "instance", null);
    }

    @Test
    public void afterAgreeUnlocksTheAndroidIdAndHandsItWithTheOaidToTheSdk() throws Exception {
        freshInstall();
        try {
            Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d12e4b678");
            // Before consent, the provider returns an empty string even though the setting holds
            // an ID.
            assertEquals("", AndroidIdProvider.getAndroidId());

            assertEquals("1", result(host.request("afterAgree", null)).getString("code"));
            assertEquals("5f3a9c0d12e4b678", AndroidIdProvider.getAndroidId());
            String oaid = OaidManager.getInstance().getOaid();
            assertFalse(TextUtils.isEmpty(oaid));
            // The first ShareLauncher log line records what was handed to the SDK, and it must
            // mention both IDs.
            String sdkLog = ShadowLog.getLogsForTag("ShareLauncher").get(0).msg;
            assertTrue(sdkLog, sdkLog.contains("oaid " + oaid) && sdkLog.contains("android id 5f3a9c0d12e4b678"));
        } finally {
            // Resets again so that later tests do not inherit the agreed state.
            freshInstall();
        }
    }

    @Test
    public void facebookLoginAnswersTheTokenAndUserId() throws Exception {
        JSONObject answer = result(host.request("facebookLogin", null));
        assertEquals("1", answer.getString("code"));
        assertFalse(TextUtils.isEmpty(answer.getString("token")));
        assertFalse(TextUtils.isEmpty(answer.getString("userId")));
    }

    @Test
    public void appExitClearsTheProxySettingAnswersAndClosesEveryPage() throws Exception {
        // Set to false first, so the test shows appExit restoring it to true.
        ProxyConfig.allowProxy = false;
        assertEquals("1", result(host.request("appExit", null)).getString("code"));
        assertTrue(ProxyConfig.allowProxy);
        assertTrue(host.activities().isEmpty());
    }

    @Test
    public void isSupportedNamesTheBridgeMethods() throws Exception {
        // Answers "1" for a method the bridge knows and "0" for any other name.
        assertEquals("1", result(host.request("isSupported", "{\"method\":\"pushRegister\"}")).getString("value"));
        assertEquals("0", result(host.request("isSupported", "{\"method\":\"noSuchMethod\"}")).getString("value"));
    }
}
