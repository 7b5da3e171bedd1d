/*
 * Drives the AMap location SDK with positions for tests. The constructor installs a proxy selector
 * for the whole JVM and binds APSService in-process through Robolectric. grant and locationOn then
 * set permissions and providers, and both return this so calls can chain. deliverUntil pushes GNSS
 * status and GPS fixes while moving the main looper's clock forward, until the caller's condition
 * holds or the rounds run out.
 */
package com.app.utility.location;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.location.APSService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Feeds positions to the real AMap location SDK under Robolectric through the system location service: its
 * APSService bound in-process, the GPS provider on, and fixes with satellites, altitude, speed and bearing (the SDK
 * drops a GPS fix that looks mocked). The SDK's own calls to its servers are sent to a closed port on this machine.
 */
public final class LocationFeed {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the shadow of the system LocationManager. It is used both to switch providers and to
     * push simulated status and fixes.
     */
    private final ShadowLocationManager locationManager =
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

    public LocationFeed() {
        // ProxySelector.setDefault is process-wide, so every later URL connection in this JVM goes
        // through this selector.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                // Host-less and loopback URIs go direct, so local test servers stay reachable.
                if (host == null || host.equals("localhost") || host.startsWith("127.")) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        Intent intent = new Intent(app, APSService.class);
        // create() runs onCreate before onBind, and the binder it returns is registered so
        // bindService to APSService gets it directly.
        APSService service = Robolectric.buildService(APSService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, APSService.class), service.onBind(intent));
    }

    public LocationFeed grant() {
        // Both fine and coarse location are granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return this;
    }

    public LocationFeed locationOn(boolean on) {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        // The network provider is switched off, so the SDK gets fixes only from GPS.
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        return this;
    }

    /** Sends GPS fixes at the position, letting time pass, until done says so (at most about a minute of fake time). */
    public void deliverUntil(double latitude, double longitude, BooleanSupplier done) {
        // There are at most 120 rounds of 500 ms of looper time each, so 120 × 0.5 s = 60 s. The
        // condition is checked first, so nothing is sent if it already holds.
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            GnssStatus.Builder status = new GnssStatus.Builder();
            // Eight GPS satellites (ids 1–8) are all marked as used in the fix, matching the
            // "satellites" extra of 8 below.
            for (int svid = 1; svid <= 8; svid++) {
                status.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 40f, 45f, 90f, true, true, true, false, 0f, false, 0f);
            }
            locationManager.simulateGnssStatus(status.build());
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(5f);
            fix.setAltitude(35.0);
            fix.setSpeed(1.5f);
            fix.setBearing(90f);
            // Wall-clock time and elapsed-realtime nanos are both set to now, so the fix reads as
            // current rather than stale.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            Bundle extras = new Bundle();
            extras.putInt("satellites", 8);
            fix.setExtras(extras);
            locationManager.simulateLocation(fix);
            try {
                // The real 50 ms sleep lets the SDK's own threads take in the fix before the
                // looper is idled.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and delivery stops early.
                Thread.currentThread().interrupt();
                return;
            }
            // idleFor moves Robolectric's main-looper clock forward 500 ms and runs the tasks that
            // fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
