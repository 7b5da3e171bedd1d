package com.peltemex.componentmanager.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The component manager's service, run by the manager app (package
 * com.peltemex.componentmanager.module_service); modules bind to it by this class's name as the action.
 * This app does not run it.
 */
public class MessengerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so a client binding to this app's copy gets no messenger.
        return null;
    }
}
