/*
 * Exercises the device-facing bridge methods by sending JSON-RPC requests through the shared test
 * host. Each test checks both the reply and the Robolectric shadows of the Android services
 * involved: storage, device and network info, notifications, NFC, installed apps, orientation,
 * clipboard, keyboard, dialer, APK install, location settings and proxy. For methods that open a
 * system screen, the test checks the started intent and then replays the user's return with
 * returnFrom, after which the pending request or posted notification gets its answer. Disk writes
 * go through TaskExecutor's executor, so waitForWrites runs before the files are read back.
 * installApp serves bytes from a local HTTP server and polls the reply and the started activities
 * until the installer shows up or time runs out.
 */
package com.app.jrpc.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;

import app.config.ProxyConfig;
import app.storage.NativePrefs;
import app.storage.NativeStorage;
import app.storage.TaskExecutor;

import com.app.AppHost;
import com.app.AppTestBase;
import com.app.utility.AndroidIdManager;
import com.app.utility.AppUtils;
import com.app.utility.NetworkUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.file.Files;
import java.time.Duration;

public class DeviceNativeApiTest extends AppTestBase {

    /**
     * Sends method with params and returns the result object. A null reply becomes an
     * AssertionError naming the method, and an error reply makes getJSONObject throw
     * JSONException.
     */
    private JSONObject result(String method, String params) throws Exception {
        JSONObject reply = host.request(method, params);
        if (reply == null) {
            throw new AssertionError("no answer to " + method);
        }
        return reply.getJSONObject("result");
    }

    private Intent lastStarted(String action) {
        // Searches the started intents newest first, so a repeated action returns its latest
        // intent; it throws if none matches.
        for (int i = host.started.size() - 1; i >= 0; i--) {
            if (action.equals(host.started.get(i).getAction())) {
                return host.started.get(i);
            }
        }
        throw new AssertionError("not started: " + action);
    }

    /** The user comes back from another app's screen the page opened for a result. */
    private void returnFrom(Intent intent) {
        // RESULT_CANCELED with no data is enough here, because the methods under test recheck
        // system state themselves when the user returns.
        shadowOf(host.page()).receiveResult(intent, Activity.RESULT_CANCELED, null);
        host.settle();
    }

    private static void waitForWrites() throws Exception {
        // Submits an empty task and waits for it. This only covers earlier writes if the executor
        // runs its tasks one at a time, in order.
        TaskExecutor.getExecutor().submit(() -> { }).get();
    }

    @Test
    public void storageKeepsAValueForTheProcessAndCanRemoveIt() throws Exception {
        // set answers OK, and get reads the value back within the same process.
        assertEquals("OK", result("storage", "{\"action\":\"set\",\"key\":\"k\",\"value\":\"v1\"}").getString("value"));
        assertEquals("v1", result("storage", "{\"action\":\"get\",\"key\":\"k\"}").getString("value"));
        result("storage", "{\"action\":\"remove\",\"key\":\"k\"}");
        // After remove, get answers JSON null for value.
        assertTrue(result("storage", "{\"action\":\"get\",\"key\":\"k\"}").isNull("value"));
        // Null params give -1002, while an empty action gives -32602, the JSON-RPC invalid-params
        // code.
        assertEquals(-1002, host.request("storage", null).getJSONObject("error").getInt("code"));
        assertEquals(-32602, host.request("storage", "{\"action\":\"\",\"key\":\"k\"}").getJSONObject("error").getInt("code"));
    }

    @Test
    public void diskStorageKeepsValuesOnDiskAndClearAppCacheWipesThem() throws Exception {
        // diskStorage uses save, read and remove rather than set, get and remove.
        assertEquals("OK", result("diskStorage", "{\"action\":\"save\",\"key\":\"a\",\"value\":\"1\"}").getString("value"));
        result("diskStorage", "{\"action\":\"save\",\"key\":\"b\",\"value\":\"2\"}");
        result("diskStorage", "{\"action\":\"remove\",\"key\":\"a\"}");
        assertEquals("2", result("diskStorage", "{\"action\":\"read\",\"key\":\"b\"}").getString("value"));
        // Waits for the queued writes before reading the jrpc_native store directly from disk.
        waitForWrites();
        NativeStorage onDisk = NativeStorage.create("jrpc_native");
        assertEquals("2", onDisk.getString("b", null));
        assertNull(onDisk.getString("a", null));

        // clearAppCache empties the same store, which shows both through diskStorage and on disk.
        assertEquals("OK", result("clearAppCache", null).getString("value"));
        assertTrue(result("diskStorage", "{\"action\":\"read\",\"key\":\"b\"}").isNull("value"));
        waitForWrites();
        assertTrue(NativeStorage.create("jrpc_native").getAll().isEmpty());
    }

    @Test
    public void getDeviceInfoGivesTheAndroidIdOnlyAfterConsent() throws Exception {
        // Clears the consent flag so that the first call runs as if no consent had been given.
        NativePrefs.putBoolean("android_id_cache", "SP_KEY_AGREE", false);
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        JSONObject info = result("getDeviceInfo", null);
        // Before consent, androidId is an empty string even though the setting holds a value.
        assertEquals("", info.getString("androidId"));
        assertEquals("dings", info.getString("module"));
        assertEquals("AMarket", info.getString("channel"));
        assertFalse(info.getString("uuid").isEmpty());
        // p is only checked for containing ",android.", and hlo_platform only for parsing as a
        // JSON object.
        assertTrue(info.getString("p").contains(",android."));
        new JSONObject(info.getString("hlo_platform"));

        // After setAgreed, the same method returns the stored ANDROID_ID.
        AndroidIdManager.getInstance().setAgreed();
        assertEquals("a1b2c3", result("getDeviceInfo", null).getString("androidId"));
    }

    @Test
    public void getNetworkInfoReadsTheOperatorAndNetworkType() throws Exception {
        // Clears the cached operator and enables reading it, so the TelephonyManager shadow's
        // values are used.
        NetworkUtils.cachedOperator = "";
        NetworkUtils.operatorEnabled = true;
        TelephonyManager telephony = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
        // "310260" splits into its first three digits as mcc (310) and the rest as mnc (260).
        shadowOf(telephony).setNetworkOperator("310260");
        // NETWORK_TYPE_LTE is reported as "4G".
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        JSONObject info = result("getNetworkInfo", null);
        assertEquals("310", info.getString("mcc"));
        assertEquals("260", info.getString("mnc"));
        assertEquals("4G", info.getString("networkType"));
    }

    @Test
    public void getNotificationStatusAndOpenSystemApnsSettingPostOnReturnWhenEnabled() throws Exception {
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        // With notifications disabled the status is "2"; after they are enabled it is "1".
        assertEquals("2", result("getNotificationStatus", null).getString("value"));
        // a page watching the event the return posts (request 2)
        assertNull(host.request("addNotification", "{\"name\":\"hbApnsOpenSuccess_Notify\"}"));

        // Opens the app's notification settings, with the package name passed as an extra.
        host.request("openSystemApnsSetting", null);
        Intent settings = lastStarted("android.settings.APP_NOTIFICATION_SETTINGS");
        assertEquals(host.app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        shadowOf(notifications).setNotificationsEnabled(true);
        // Returning with notifications enabled posts hbApnsOpenSuccess_Notify, which answers the
        // watching request 2.
        returnFrom(settings);
        assertEquals("1", result("getNotificationStatus", null).getString("value"));
        assertNotNull(host.reply("2"));
    }

    @Test
    public void isSupportNfcAnswersWhetherTheDeviceHasNfc() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(false);
        // Without NFC hardware the answer is "0"; with the hardware present and FEATURE_NFC
        // declared it is "1".
        assertEquals("0", result("isSupportNFC", null).getString("value"));
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        assertEquals("1", result("isSupportNFC", null).getString("value"));
    }

    @Test
    public void isAppInstalledAndIsInstallAppAskThePackageManager() throws Exception {
        // Clears the installed-app cache so that answers from earlier tests are not reused.
        AppUtils.sInstalledCache.clear();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(host.app.getPackageManager()).installPackage(wechat);
        // isAppInstalled takes a short app name. A known name whose package is installed gives
        // "1", a known name that is not installed gives "0", and an unknown name gives "-1".
        assertEquals("1", result("isAppInstalled", "{\"name\":\"weixin\"}").getString("value"));
        assertEquals("0", result("isAppInstalled", "{\"name\":\"alipay\"}").getString("value"));
        assertEquals("-1", result("isAppInstalled", "{\"name\":\"other\"}").getString("value"));
        // isInstallApp takes the package name directly and answers "1" or "0".
        assertEquals("1", result("isInstallApp", "{\"appIdentifier\":\"com.tencent.mm\"}").getString("value"));
        assertEquals("0", result("isInstallApp", "{\"appIdentifier\":\"com.example.none\"}").getString("value"));
    }

    @Test
    public void setOrientationTurnsThePage() throws Exception {
        // "landscape" is applied to the top page as SCREEN_ORIENTATION_LANDSCAPE and answered with
        // "1".
        assertEquals("1", result("setOrientation", "{\"orientation\":\"landscape\"}").getString("value"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.page().getRequestedOrientation());
    }

    @Test
    public void copyToClipboardThenGetClipboardDataReadsItBack() throws Exception {
        // The copied text lands on the system clipboard as the first item, and getClipboardData
        // reads it back unchanged.
        assertEquals("1", result("copyToClipboard", "{\"text\":\"hello 123\"}").getString("value"));
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello 123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("hello 123", result("getClipboardData", null).getString("value"));
    }

    @Test
    public void showKeyboardTogglesTheSoftKeyboard() throws Exception {
        InputMethodManager imm = (InputMethodManager) host.app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Records the state first, since showKeyboard toggles the keyboard rather than setting it
        // to a fixed state.
        boolean before = shadowOf(imm).isSoftInputVisible();
        assertNull(host.request("showKeyboard", null));
        // The toggle lands asynchronously, so this polls up to 50 times at 20 ms each, about one
        // second.
        for (int i = 0; i < 50 && shadowOf(imm).isSoftInputVisible() == before; i++) {
            Thread.sleep(20);
        }
        assertEquals(!before, shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void callPhoneOpensTheDialerOnTheNumber() throws Exception {
        host.request("callPhone", "{\"number\":\"10086\"}");
        Intent dial = shadowOf(host.page()).getNextStartedActivity();
        // callPhone opens the dialer (ACTION_DIAL) with the number as a tel: URI and does not
        // place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    /** Has the page ask installApp for the file [apk] (read as the package [packageName]); the installer started, or null. */
    private Intent installApp(String id, byte[] apk, String packageName) throws Exception {
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        // Tells the PackageManager shadow which package the downloaded file at
        // files/apks/dings.apk declares.
        shadowOf(host.app.getPackageManager()).setPackageArchiveInfo(new File(host.app.getFilesDir(), "apks/dings.apk").getPath(), archive);
        // Port 0 lets the OS pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // Serves the apk bytes with their exact length.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            host.send("{\"jsonrpc\":\"2.0\",\"id\":\"" + id + "\",\"method\":\"installApp\",\"params\":{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk\"}}");
            // Polls up to 100 times at 50 ms each (about five seconds) until a reply arrives,
            // idling the main looper each time so that posted work runs.
            for (int i = 0; i < 100 && host.reply(id) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                // Drains every started activity and returns the first install intent; any other
                // intents are skipped.
                for (Intent next; (next = shadowOf(host.page()).getNextStartedActivity()) != null; ) {
                    if (Intent.ACTION_INSTALL_PACKAGE.equals(next.getAction())) {
                        return next;
                    }
                }
            }
            return null;
        } finally {
            // stop(0) shuts the server down without a grace period, on every exit path.
            server.stop(0);
        }
    }

    @Test
    public void installAppDownloadsTheApkAndStartsTheInstallerOnlyForTheAppsOwnPackage() throws Exception {
        // Makes the PackageManager report that the app may request package installs.
        shadowOf(host.app.getPackageManager()).setCanRequestPackageInstalls(true);
        byte[] apk = "PK-not-really-an-apk".getBytes("UTF-8");
        Intent install = installApp("1", apk, host.app.getPackageName());
        // If no installer started, the reply text becomes the failure message.
        assertNotNull(String.valueOf(host.reply("1")), install);
        // The installer receives the file through the app's FileProvider content URI, not through
        // a file path.
        assertEquals("content://com.tripnow.dings.fileprovider/files/apks/dings.apk", install.getDataString());
        // The saved file holds exactly the bytes that were served.
        assertArrayEquals(apk, Files.readAllBytes(new File(host.app.getFilesDir(), "apks/dings.apk").toPath()));

        // When the archive declares another package, no installer starts and the reply code is
        // "0".
        assertNull(installApp("2", apk, "com.example.other"));
        assertEquals("0", host.reply("2").getJSONObject("result").getString("code"));
    }

    @Test
    public void jumpToSystemAppSettingOpensLocationSettingsAndAnswersOnReturn() throws Exception {
        LocationManager location = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off, so location counts as disabled when the method is called.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // "1": the page asks first, and the settings open from the dialog's button
        assertNull(host.request("jumpToSystemAppSetting", "{\"showPrompt\":\"1\"}"));
        // The dialog's button is found by its label.
        AppHost.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Go to Settings").performClick();
        host.settle();
        Intent settings = lastStarted(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Enabling GPS alone before returning is enough for request 1 to be answered with value
        // "1".
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        returnFrom(settings);
        assertEquals("1", host.reply("1").getJSONObject("result").getString("value"));
    }

    @Test
    public void setAllowProxyDecidesWhetherDownloadsGoThroughTheSystemProxy() throws Exception {
        host.request("setAllowProxy", "{\"allow\":\"0\"}");
        // allow "0" forces Proxy.NO_PROXY, while "1" leaves ProxyConfig.proxy() null, meaning
        // there is no override.
        assertEquals(Proxy.NO_PROXY, ProxyConfig.proxy());
        host.request("setAllowProxy", "{\"allow\":\"1\"}");
        assertNull(ProxyConfig.proxy());
    }
}
