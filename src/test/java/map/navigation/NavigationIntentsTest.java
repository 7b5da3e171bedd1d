package map.navigation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationIntentsTest {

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
}
