/* Stand-in for the Xiaomi MiPush SDK's com.xiaomi.mipush.sdk.Logger (see MiPushClient): where the SDK writes its log. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    private static volatile LoggerInterface logger;

    private Logger() {
    }

    public static void setLogger(Context context, LoggerInterface logger) {
        Logger.logger = logger;
    }

    static void log(String content) {
        LoggerInterface current = logger;
        if (current != null) {
            current.log(content);
        }
    }
}
