/*
 * Checks how a navigation mode word is turned into each map app's own code, and how the map web
 * page is launched when no page is open.
 */
package map.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.manager.AppContextHolder;
import app.manager.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationIntentsTest {

    /**
     * Examples: bus gives transit for one app and 1 for another, a null package still maps walking
     * to walk, a null or empty mode gives that app's driving value, and an unknown package gives
     * an empty string.
     */
    @Test
    public void eachMapAppGetsTheModeInItsOwnWords() {
        assertEquals("transit", NavigationIntents.getNaviMode("bus", "com.baidu.BaiduMap"));
        assertEquals("1", NavigationIntents.getNaviMode("bus", "com.autonavi.minimap"));
        assertEquals("2", NavigationIntents.getNaviMode("walking", "com.autonavi.minimap"));
        assertEquals("b", NavigationIntents.getNaviMode("riding", "com.google.android.apps.maps"));
        assertEquals("walk", NavigationIntents.getNaviMode("walking", null));
        // no mode: each app's driving value
        assertEquals("0", NavigationIntents.getNaviMode(null, "com.autonavi.minimap"));
        assertEquals("driving", NavigationIntents.getNaviMode("", "com.baidu.BaiduMap"));
        assertEquals("", NavigationIntents.getNaviMode("bus", "com.example.other"));
    }

    /**
     * With no current page in AppManager, the map web URL is started from the application context,
     * and a start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
     */
    @Test
    public void withNoPageOpenTheMapWebPageStartsFromTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        AppManager.updateCurrent(null);
        NavigationIntents.navigateAmapWeb("A", "39.9", "116.4", "Dings", null, "car");
        Intent started = shadowOf(app).getNextStartedActivity();
        // The destination is written as longitude, latitude, name: latitude 39.9 and longitude
        // 116.4 become to=116.4,39.9,A.
        assertTrue(started.getDataString().startsWith("https://uri.amap.com/navigation?to=116.4,39.9,A"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
