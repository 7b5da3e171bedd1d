/*
 * Stand-in for Huawei HMS push's com.huawei.hms.push.HmsMessageService, the service the app extends to hear of new
 * tokens (see aaid.HmsInstanceId). The stand-in's tokens come back from getToken, so nothing binds to it.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }
}
