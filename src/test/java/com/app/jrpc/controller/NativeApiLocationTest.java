/*
 * Drives the bridge's location calls. It covers getCurrentPosition with a fix, with a denied
 * permission and with the system switch off; isOpenLocation; and showMapNavigation with no, one or
 * several map apps installed. A LocationFeed is set up in each test for the permission, switch and
 * fixes the calls see, and the shadow package manager decides which map apps count as installed.
 * Dialogs are answered by tapping the view that shows a given text, and started intents are picked
 * out by the start of their data URI.
 */
package com.app.jrpc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.AppTestBase;
import com.app.utility.AppUtils;
import com.app.utility.location.LocationFeed;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class NativeApiLocationTest extends AppTestBase {

    private LocationFeed feed;

    @Before
    public void setUp() {
        feed = new LocationFeed();
        // sInstalledCache is a static shared across tests; clearing it makes each test's lookups
        // see only the packages that test installs.
        AppUtils.sInstalledCache.clear();
    }

    private JSONObject result(String id) throws Exception {
        // Fails when no answer has come yet or when the answer is an error.
        return host.reply(id).getJSONObject("result");
    }

    /** The next activity intent started whose URI begins with [prefix]. */
    private Intent nextStarted(String prefix) {
        // Each poll removes the intent from the shadow's queue, so skipped intents are gone for
        // later calls; the loop returns null once the queue is empty.
        for (Intent next; (next = shadowOf(host.app).getNextStartedActivity()) != null; ) {
            if (next.getDataString() != null && next.getDataString().startsWith(prefix)) {
                return next;
            }
        }
        return null;
    }

    /**
     * Registers the package with the shadow package manager so the app finds it installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(host.app.getPackageManager()).installPackage(info);
    }

    /**
     * Searches the view tree depth-first for the first TextView whose text equals the given text
     * exactly, and returns null when none matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row or button that shows [text]. */
    private void tap(Dialog dialog, String text) {
        View view = findText(dialog.getWindow().getDecorView(), text);
        // The text view is often not the clickable one, so this climbs to the nearest ancestor
        // that has a click listener.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Settling runs the work the click posts before the test checks anything.
        host.settle();
    }

    @Test
    public void getCurrentPositionAnswersTheFixTheSystemGives() throws Exception {
        feed.grant().locationOn(true);
        // No answer comes at once; the position arrives later as id 1.
        assertNull(host.request("getCurrentPosition", "{\"canUseCache\":\"0\",\"isHightAccuracy\":\"1\"}"));
        // The predicate stops delivery once id 1 has been answered.
        feed.deliverUntil(48.8566, 2.3522, () -> host.reply("1") != null);
        JSONObject position = result("1");
        assertEquals(48.8566, Double.parseDouble(position.getString("latitude")), 1e-6);
        assertEquals(2.3522, Double.parseDouble(position.getString("longitude")), 1e-6);
        // Accuracy is sent as a string too; heading, speed and timestamp only need to be present.
        assertEquals(5.0, Double.parseDouble(position.getString("accuracy")), 1e-6);
        assertTrue(position.has("heading") && position.has("speed") && position.has("timestamp"));
    }

    @Test
    public void getCurrentPositionWithThePermissionDeniedAnswersTheCallbackError() throws Exception {
        feed.locationOn(true);
        // denied for now: the system may ask again
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION", true);
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.ACCESS_COARSE_LOCATION", true);
        // getCurrentPosition accepts null params and goes on to ask for the permission.
        host.request("getCurrentPosition", null);
        // SystemScreens answers the pending permission screen, after which the call ends in error
        // -1003.
        SystemScreens.answerPermissions(host);
        assertEquals(-1003, host.reply("1").getJSONObject("error").getInt("code"));
    }

    @Test
    public void getCurrentPositionWithLocationOffAsksToTurnItOnAndAnswersTheErrorOnCancel() throws Exception {
        // The permission is granted but the switch is off, so a dialog offers to turn location on.
        feed.grant().locationOn(false);
        host.request("getCurrentPosition", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel ends the call with the same -1003 as a denied permission.
        tap(dialog, "Cancel");
        assertEquals(-1003, host.reply("1").getJSONObject("error").getInt("code"));
    }

    @Test
    public void isOpenLocationTellsTheSystemSwitchAndWhetherThePageMayLocate() throws Exception {
        feed.locationOn(false);
        JSONObject off = host.request("isOpenLocation", null).getJSONObject("result");
        // With the switch off, systemLevelValue is 2 and value is 0; both become 1 once the switch
        // is on and the permission granted.
        assertEquals("2", off.getString("systemLevelValue"));
        assertEquals("0", off.getString("value"));
        feed.grant().locationOn(true);
        JSONObject on = host.request("isOpenLocation", null).getJSONObject("result");
        assertEquals("1", on.getString("systemLevelValue"));
        assertEquals("1", on.getString("value"));
    }

    @Test
    public void showMapNavigationWithoutAMapAppOpensTheAmapWebPage() {
        assertNull(host.request("showMapNavigation", "{\"latitude\":\"39.9\",\"longitude\":\"116.4\",\"poiname\":\"A\",\"mode\":\"walking\"}"));
        // With no map app installed, a web navigation page opens instead; the target is written
        // lon,lat,name and walking is shortened to walk.
        Intent web = nextStarted("https://uri.amap.com/navigation?");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString(), web.getDataString().startsWith("https://uri.amap.com/navigation?to=116.4,39.9,A&mode=walk&"));
    }

    @Test
    public void showMapNavigationWithOneMapAppLaunchesItDirectly() {
        install("com.baidu.BaiduMap");
        host.request("showMapNavigation", "{\"latitude\":\"39.9\",\"longitude\":\"116.4\",\"mode\":\"bus\"}");
        Intent baidu = nextStarted("baidumap:");
        // The one installed app is launched without a sheet: the target is written lat,lon, gcj02
        // coordinates are declared and bus becomes transit.
        assertEquals("baidumap://map/direction?destination=latlng:39.9,116.4&coord_type=gcj02&mode=transit", baidu.getDataString());
    }

    @Test
    public void showMapNavigationWithSeveralMapAppsOffersASheet() {
        install("com.baidu.BaiduMap");
        install("com.autonavi.minimap");
        host.request("showMapNavigation", "{\"latitude\":\"39.9\",\"longitude\":\"116.4\"}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // With two apps installed, a sheet lists them, and tapping a row starts that app's intent
        // bound to its package.
        tap(sheet, "Amap");
        Intent amap = nextStarted("androidamap:");
        assertEquals("com.autonavi.minimap", amap.getPackage());
        // The query carries the target as dlat and dlon, followed by fixed dev=0 and t=0.
        assertTrue(amap.getDataString(), amap.getDataString().contains("&dlat=39.9&dlon=116.4&dev=0&t=0"));
    }

    @Test
    public void showMapNavigationWithoutLatitudeIsInvalid() throws Exception {
        // A missing latitude is rejected at once with the JSON-RPC invalid-params code -32602.
        assertEquals(-32602, host.request("showMapNavigation", "{\"longitude\":\"116.4\"}").getJSONObject("error").getInt("code"));
    }
}
