/*
 * Stand-in for the MSA (China Mobile Security Alliance) OAID SDK, com.bun.miitmdid (MdidSdkHelper), which no package
 * registry serves. It has no native library and checks no certificate: InitSdk answers at once through the
 * IIdentifierListener the SDK uses, with an OAID computed from the device's build identity.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    /** The ids were handed to the listener before InitSdk returned. */
    public static final int INIT_RESULT_OK = 1008610;
    public static final int SDK_CALL_ERROR = 1008615;

    private MdidSdkHelper() {
    }

    /** Takes the app's certificate (PEM text); true when there is one. */
    public static boolean InitCert(Context context, String certPem) {
        return context != null && !TextUtils.isEmpty(certPem);
    }

    /** The stand-in answers at once, so there is no wait to bound. */
    public static void setGlobalTimeout(long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean logOn, boolean getOaid, boolean getVaid, boolean getAaid,
                              IIdentifierListener listener) {
        if (context == null || listener == null) {
            return SDK_CALL_ERROR;
        }
        listener.onSupport(new IdSupplierImpl(true, getOaid ? deviceOaid() : ""));
        return INIT_RESULT_OK;
    }

    /** Nothing limits the OAID here, so the request is granted at once. */
    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        listener.onGranted(new String[0]);
    }

    /** The same for every app on the device: derived from the build's identity. */
    private static String deviceOaid() {
        String device = Build.MANUFACTURER + '/' + Build.MODEL + '/' + Build.BOARD + '/' + Build.HARDWARE + '/'
                + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
