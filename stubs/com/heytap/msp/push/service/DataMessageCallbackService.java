/*
 * Stand-in for the Heytap push SDK's com.heytap.msp.push.service.DataMessageCallbackService, the service the app
 * extends to receive pass-through messages (see HeytapPushManager). The stand-in sends none, so nothing binds to it.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DataMessageCallbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
