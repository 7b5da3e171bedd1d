/*
 * Checks LocationUtil.getLocation against the real AMap SDK, fed by LocationFeed. A cached fix is
 * reused while its age is within the allowed maximum: the second argument, in seconds, with 1200
 * by default. Otherwise a new fix is fetched. A null result from the SDK fails the request. setUp
 * gives AppContextHolder the application, starts a Page so there is a current activity, and grants
 * location with GPS on.
 */
package com.app.utility.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import app.manager.AppContextHolder;

import com.amap.api.location.AMapLocation;
import com.app.view.base.BaseFragmentActivity;

import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {

    private LocationFeed feed;

    /** A page for AppManager's current activity, which AMapLocator hands to the SDK's privacy call. */
    public static class Page extends BaseFragmentActivity {
        @Override
        public Handler getNotifyHandler() {
            return null;
        }
    }

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // setup() takes the page through to resumed, so it is the current activity when the SDK's
        // privacy call asks for one.
        Robolectric.buildActivity(Page.class).setup();
        feed = new LocationFeed().grant().locationOn(true);
    }

    @Test
    public void aCachedFixIsReusedOnlyWithinTheAgeTheCallerAllows() {
        // No cached fix exists yet, so this request waits for the SDK.
        TestObserver<LocationData> first = LocationUtil.getLocation(true, null, true).test();
        feed.deliverUntil(48.8566, 2.3522, () -> first.valueCount() > 0);
        first.assertNoErrors();
        LocationData fix = first.values().get(0);
        assertEquals(48.8566, fix.getLatitude(), 1e-6);
        // 100 s later: fresh enough for 1200 s (the default), too old for 60 s
        fix.setTime(System.currentTimeMillis() - 100_000);

        // The cached fix is returned at once and as the same instance, with no SDK round.
        LocationUtil.getLocation(true, null, true).test().assertValue(v -> v == fix);
        TestObserver<LocationData> strict = LocationUtil.getLocation(true, "60", true).test();
        // No value is emitted yet, because the 100 s old cache is refused and a new fix is needed.
        strict.assertNoValues();
        feed.deliverUntil(48.8566, 2.3522, () -> strict.valueCount() > 0);
        // a new fix from the SDK, not the cached one
        assertNotSame(fix, strict.values().get(0));
        assertTrue(strict.values().get(0).isNotExpire(60));
    }

    @Test
    public void aNullResultFromTheSdkFailsTheRequest() throws Exception {
        TestObserver<LocationData> request = LocationUtil.getLocation(false, null, true).test();
        // what the SDK's listener hands AMapLocator
        Method delivered = AMapLocator.class.getDeclaredMethod("onLocationChanged", AMapLocation.class);
        delivered.setAccessible(true);
        delivered.invoke(AMapLocator.Companion.getInstance(), (Object) null);
        request.assertError(LocationException.class);
    }
}
