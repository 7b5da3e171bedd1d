/*
 * Bound service that, on each bind, wakes the shared BaseModule if it is not yet connected, waits
 * briefly for it, and returns the binder of the module's work-thread messenger.
 */
package com.peltemex.componentmanager.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import androidx.annotation.Nullable;

import com.peltemex.componentmanager.BaseAppModuleApp;
import com.peltemex.module.tool.log.LoggerTool;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class NoticeService extends Service {
    /**
     * Count of one, handed to module.init; created once per service instance, so after it reaches
     * zero any later await returns at once.
     */
    private CountDownLatch latch = new CountDownLatch(1);
    private AtomicReference<Messenger> messengerRef = new AtomicReference<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LoggerTool.i("Message", getPackageName() + " 收到唤醒通知");
        BaseModule module = BaseAppModuleApp.getInstance().module;
        if (!module.isConnected.get()) {
            LoggerTool.i("Message", getPackageName() + " 我被唤醒啦");
            module.init(latch, messengerRef);
            module.afterConnected();
            try {
                // Waits up to 2000 milliseconds; an interrupt is only printed and the binder is
                // still returned.
                latch.await(2000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on both paths; a timed-out wait is ignored, so the binder is returned whether or
        // not the latch was counted down.
        return module.mWorkThread.messenger.getBinder();
    }
}
