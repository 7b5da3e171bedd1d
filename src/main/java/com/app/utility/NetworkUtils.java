/*
 * Reports the mobile network operator code and a coarse connection type as strings, returning ""
 * or "UNKNOWN" rather than failing. The operator lookup caches its result in public static fields:
 * a non-empty code is reused on later calls, and an empty one switches lookups off for the rest of
 * the process.
 */
package com.app.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import logging.Logger2;

public class NetworkUtils {


    /**
     * Once false, getOperatorName returns "" at once; within this class it is cleared only by the
     * empty-result branch below.
     */
    public static boolean operatorEnabled = true;
    public static String cachedOperator = "";

    public static String getOperatorName(Context context) {
        if (!operatorEnabled) {
            return "";
        }

        if (!TextUtils.isEmpty(cachedOperator)) {
            return cachedOperator;
        }

        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // CDMA phones get "" with nothing cached, so this check repeats on every call.
        if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            return "";
        }

        Logger2.info("tdvice getNetworkOperator");

        try {
            // getNetworkOperator gives the numeric country and network code, and a non-empty value
            // is cached for later calls.
            cachedOperator = telManager.getNetworkOperator();
            if (TextUtils.isEmpty(cachedOperator)) {
                operatorEnabled = false;
                return "";
            }
            return cachedOperator;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Maps the active connection to "wifi", or for mobile to "2G", "3G" or "4G" by radio subtype;
     * e.g. NETWORK_TYPE_NR is not listed and so gives "UNKNOWN". No active network, any other
     * connection type, or any exception also gives "UNKNOWN".
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int type = networkInfo.getType();
                // Types other than WIFI and MOBILE fall out of this switch to the final return.
                switch (type) {
                    case ConnectivityManager.TYPE_WIFI:
                        return "wifi";
                    case ConnectivityManager.TYPE_MOBILE:
                        TelephonyManager telMgr = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        switch (telMgr.getNetworkType()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return "2G";
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                return "3G";
                            case TelephonyManager.NETWORK_TYPE_LTE:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                return "4G";
                            default:
                                return "UNKNOWN";
                        }
                } // end switch
            }
        } catch (Exception ignored) {

        }
        return "UNKNOWN";
    }
}
