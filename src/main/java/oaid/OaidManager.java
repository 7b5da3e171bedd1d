/*
 * Obtains the device OAID through the MSA SDK and keeps it both in memory and in the "appcommon"
 * native storage. getOaidAsync answers at once from that cache, or else initialises the SDK with a
 * RetryingCallback wrapped around the caller's callback. The SDK hands an IdSupplier to
 * onIdsAvailable, which records the support, limit and permission flags and passes the OAID on.
 * loadNativeLib must run first, because results are ignored while libLoaded is false. The static
 * accessors let RetryingCallback read those flags and mark the permission as requested.
 */
package oaid;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.storage.NativeStorageManager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import logging.Logger2;

import app.manager.AppContextHolder;

/**
 * OAID封装工具类
 */


public class OaidManager {
    private static volatile OaidManager instance;
    /**
     * Set by loadNativeLib only on non-x86 ABIs; gates every SDK result.
     */
    private boolean libLoaded = false;
    private OaidCallback callback;
    /**
     * Starts true so a cached in-memory OAID counts before the SDK has reported.
     */
    private boolean supported = true;
    private boolean certInitialized = false;
    private String oaid;
    private boolean limited = false;
    private boolean supportsOaidPermission = false;
    /**
     * Set by RetryingCallback so the permission request is made at most once per manager.
     */
    private boolean permissionRequested = false;

    private OaidManager() {}

    static boolean isSupported(OaidManager manager) {
        return manager.supported;
    }

    static boolean isPermissionRequested(OaidManager manager) {
        return manager.permissionRequested;
    }

    static boolean isLimited(OaidManager manager) {
        return manager.limited;
    }

    static boolean canRequestOaidPermission(OaidManager manager) {
        return manager.supportsOaidPermission;
    }

    static void setPermissionRequested(OaidManager manager, boolean requested) {
        manager.permissionRequested = requested;
    }

    /**
     * 初始化sdk，获取设备信息
     */
    private void initSdk(@NonNull final OaidCallback callback) {
        // Replaces any earlier callback; only the most recent caller is notified by
        // onIdsAvailable.
        this.callback = callback;

        // init cert
        if (!certInitialized) {
            try {
                certInitialized = MdidSdkHelper.InitCert(AppContextHolder.getContext(), readCertPem(AppContextHolder.getContext()));
            } catch (Error err) {
                Logger2.error("OAIDHelper", err.getMessage());
            }
            if (!certInitialized) {
                Logger2.warn("OAIDHelper", "getDeviceIds: cert init failed");
            }
        }

        // global SDK timeout
        try {
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error err) {
            err.printStackTrace();
        }

        // listener receiving the id supplier
        final IIdentifierListener idsListener = (idSupplier) -> onIdsAvailable(idSupplier);

        // get deviceIds
        int code = 0;
        try {
            // If InitSdk throws, code stays 0 and the default branch only logs.
            code = MdidSdkHelper.InitSdk(AppContextHolder.getContext(), false, true, false, false, idsListener);
        } catch (Error err) {
            Logger2.logError(err.getMessage());
        }


        // The failure codes feed this fresh supplier to the listener, so the callback is still
        // reached through onIdsAvailable.
        final IdSupplierImpl supplier = new IdSupplierImpl();
        // MSA SDK result codes
        switch (code) {
            case 1008610:
                Logger2.info("OAIDHelper", "result ok (sync)");
                break;
            case 1008613:
                Logger2.warn("OAIDHelper", "failed to load config file");
                idsListener.onSupport(supplier);
                break;
            case 1008614:
                // result arrives later in the listener
                Logger2.info("OAIDHelper", "result delay (async)");
                break;
            case 1008616:
                Logger2.warn("OAIDHelper", "cert not init or check not pass");
                idsListener.onSupport(supplier);
                break;
            case 1008612:
                Logger2.warn("OAIDHelper", "device not supported");
                idsListener.onSupport(supplier);
                break;
            case 1008611:
                Logger2.warn("OAIDHelper", "manufacturer not supported");
                idsListener.onSupport(supplier);
                break;
            case 1008615:
                Logger2.warn("OAIDHelper", "sdk call error");
                idsListener.onSupport(supplier);
                break;
            // Also covers 0 from a thrown InitSdk; no listener call is made here, so the callback
            // only fires if the SDK calls back later.
            default:
                Logger2.warn("OAIDHelper", "getDeviceIds: unknown code: " + code);
                break;
        }
    }

    /**
     * OAID 工具单例
     *
     * @return OaidManager
     */

    public static OaidManager getInstance() {
        // Double-checked locking relies on the volatile field so other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    private void onIdsAvailable(IdSupplier supplier) {
        if (supplier == null) {
            return;
        }
        // Without the native library, results are dropped and the callback is never invoked.
        if (!libLoaded) {
            return;
        }
        try {
            supported = supplier.isSupported();
            limited = supplier.isLimited();
            supportsOaidPermission = supplier.isSupportRequestOAIDPermission();
            String oaid = supplier.getOAID();
            // An empty OAID does not overwrite the cached or stored value, but the callback still
            // receives it, which lets RetryingCallback decide whether to request permission.
            if (!TextUtils.isEmpty(oaid)) {
                this.oaid = oaid;
                Logger2.log("oaid:" + this.oaid);
                NativeStorageManager.getInstance("appcommon").edit().putString("storage_oaid", this.oaid).apply();
            }
            if (callback != null) {
                callback.onOaidObtained(oaid);
            }
        } catch (Exception e) {
        }
    }

    public static void loadNativeLib() {
        try {
            String abi;
            // SystemProperties is not public API, so the CPU ABI is read through reflection; any
            // failure is swallowed and the library stays unloaded.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            abi = (String) get.invoke(systemProperties, "ro.product.cpu.abi", "");
            // x86 平台不加载 so
            if (!abi.contains("x86")) {
                getInstance().libLoaded = true;
                System.loadLibrary("msaoaidsec");
            }
        } catch (Throwable e) {
        }
    }

    @NonNull
    private static String readCertPem(@NonNull Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            // Line endings are normalised to '\n'; on an IOException the empty string is returned
            // and passed to InitCert.
            InputStream is = context.getAssets().open("com.tripnow.dings.cert.pem");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Logger2.error("OAIDHelper", "loadPemFromAssetFile failed");
            return "";
        }
    }

    public String getOaid() {
        Logger2.debug("oaid", "has oaid permission");

        // When the SDK reported no support, the in-memory value is ignored and the stored one is
        // used instead.
        String id = supported ? oaid : "";
        if (TextUtils.isEmpty(id)) {
            id = NativeStorageManager.getInstance("appcommon").getString("storage_oaid", "");
        }

        Logger2.debug("OAIDHelper", "oaid:" + id);

        return id;
    }

    public void getOaidAsync(@NonNull final OaidCallback callback) {

        // Fast path: a cached or stored OAID is delivered synchronously and the SDK is not
        // touched.
        String id = getOaid();
        if (!TextUtils.isEmpty(id)) {
            callback.onOaidObtained(id);
            return;
        }
        // The wrapper may request the OAID permission once and re-enter getOaidAsync before the
        // caller's callback sees an empty result.
        initSdk(new RetryingCallback(this, callback));
    }

    public interface OaidCallback {
        void onOaidObtained(@NonNull String oaid);
    }
}
