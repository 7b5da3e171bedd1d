/*
 * Bound service that wakes the application's module when another process binds to it. If the
 * module is not yet connected, the service initializes it with a latch and a messenger holder,
 * runs its afterConnected hook and then waits briefly on the binding thread. The returned binder
 * is the module's work-thread Messenger, so clients talk to that thread.
 */
package com.app.core.module.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import androidx.annotation.Nullable;

import com.app.core.module.BaseAppModuleApp;
import com.peltemex.componentmanager.lib.BaseModule;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import logging.Logger2;

public class NoticeService extends Service {
    /**
     * Single-use: once it has been counted down, any later await returns at once, so only the
     * first wake can actually wait.
     */
    private CountDownLatch connectedLatch = new CountDownLatch(1);
    private AtomicReference<Messenger> messengerRef = new AtomicReference<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        //唤醒
        Logger2.info("Message", getPackageName() + " 收到唤醒通知");
        BaseModule currentModule = BaseAppModuleApp.getInstance().module;
        // A bind that arrives after the module is connected skips re-initialization and returns
        // the binder straight away.
        if (!currentModule.isConnected.get()) {
            Logger2.info("Message", getPackageName() + " 我被唤醒啦");
            currentModule.init(connectedLatch, messengerRef);
            currentModule.afterConnected();
            try {
                // Waits up to 2000 milliseconds on the binding thread; the
                // result is ignored, so a timeout still falls through to return the binder.
                connectedLatch.await(2000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return currentModule.mWorkThread.messenger.getBinder();
    }
}
