/*
 * Checks how push registration picks a channel from the ROM name and the installed push packages,
 * how it retries and then falls back, and how tokens are stored and read back. setUp clears, by
 * reflection, the static channel, the retry count, PushManager's token and platform, and the
 * cached storage instances, so each start begins from nothing. expectChannel runs setUp again for
 * every ROM case inside one test. awaitPlatform idles the main looper until PushManager reports
 * the expected platform or five seconds pass.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import app.manager.AppContextHolder;
import app.storage.NativeStorageManager;

import com.app.utility.RomUtils;
import com.app.utility.push.platform.HmsMessageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationStateTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // The static channel is cleared so the next start has to choose one again.
        Field channel = PushRegistrationState.class.getDeclaredField("channel");
        channel.setAccessible(true);
        channel.set(null, null);
        PushRegistrationState.setRetryCount(0);
        clearStatic(PushManager.class, "token");
        clearStatic(PushManager.class, "platform");
        // Clears the cached NativeStorageManager instances so each test starts without them.
        clearStatic(NativeStorageManager.class, "instances");
    }

    /**
     * OPPO and VIVO ROMs get their own channel only while the matching push package is installed;
     * without it, and for a ROM such as SAMSUNG, MI is chosen.
     */
    @Test
    public void picksTheChannelOfTheRomAndXiaomiOtherwise() throws Exception {
        expectChannel("EMUI", "HW");
        expectChannel("MIUI", "MI");
        installPackage("com.heytap.mcs");
        expectChannel("OPPO", "OPPO");
        shadowOf(app.getPackageManager()).removePackage("com.heytap.mcs");
        expectChannel("OPPO", "MI");
        installPackage("com.vivo.pushservice");
        expectChannel("VIVO", "VIVO");
        expectChannel("SAMSUNG", "MI");
        // a push click reaching the launch screen goes to the channel, whatever the intent carries
        PushRegistrationState.handleIntent(new Intent(Intent.ACTION_VIEW));
    }

    /**
     * A retry count of 4 is the first attempt plus three retries before the MI fallback registers.
     */
    @Test
    public void retriesThreeTimesThenRegistersTheDefaultChannel() throws Exception {
        useRom("OPPO");
        installPackage("com.coloros.mcs");
        PushRegistrationState.start();
        // the push service goes away before the SDK answers: each attempt fails
        shadowOf(app.getPackageManager()).removePackage("com.coloros.mcs");
        awaitPlatform("MI");
        assertEquals(4, PushRegistrationState.getRetryCount());
    }

    /**
     * A token saved by either callback is visible through both getter pairs; once the in-memory
     * statics are cleared, the last token and platform written are read back from storage.
     */
    @Test
    public void aTokenWrittenUnderEitherNameIsReadByBothReaders() throws Exception {
        new OppoRegisterCallback().onRegister(0, "oppo-token", app.getPackageName(), null);
        assertStored("oppo-token", "OPPO");
        Robolectric.setupService(HmsMessageService.class).onNewToken("hw-token");
        assertStored("hw-token", "HW");
        // a later launch reads it back from the storage
        clearStatic(PushManager.class, "token");
        clearStatic(PushManager.class, "platform");
        assertStored("hw-token", "HW");
    }

    /**
     * The token and device-token getters must agree, and so must the platform and push-platform
     * getters.
     */
    private static void assertStored(String token, String platform) {
        assertEquals(token, PushManager.getToken());
        assertEquals(token, PushManager.getDeviceToken());
        assertEquals(platform, PushManager.getPlatform());
        assertEquals(platform, PushManager.getPushPlatform());
    }

    /**
     * Resets all state first so each ROM case is independent; a retry count of 1 is a single
     * attempt with no retry.
     */
    private void expectChannel(String rom, String platform) throws Exception {
        setUp();
        useRom(rom);
        PushRegistrationState.start();
        awaitPlatform(platform);
        assertEquals(rom, 1, PushRegistrationState.getRetryCount());
    }

    /**
     * Polls every 10 ms, idling the main looper each time, until the platform matches or 5 seconds
     * pass; the final assert reports the platform actually reached.
     */
    private static void awaitPlatform(String platform) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!platform.equals(PushManager.getPlatform()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(platform, PushManager.getPlatform());
    }

    private void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Sets a private static field to null; it only works for static fields, because no target
     * object is passed.
     */
    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Writes the ROM name directly into RomUtils' private static field.
     */
    private static void useRom(String rom) throws Exception {
        Field romName = RomUtils.class.getDeclaredField("romName");
        romName.setAccessible(true);
        romName.set(null, rom);
    }
}
