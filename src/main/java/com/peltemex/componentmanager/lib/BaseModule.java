package com.peltemex.componentmanager.lib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A module of the component manager. {@link #mConnection} connects it to the manager's MessengerService;
 * messages sent to it arrive on its work thread through {@link #mWorkThread}'s messenger and go to
 * {@link #handleMessage}.
 */
public abstract class BaseModule implements IComponent {

    /**
     * True from a connect until the next disconnect.
     */
    public final AtomicBoolean isConnected = new AtomicBoolean(false);

    public WorkThread mWorkThread;

    /**
     * Both stay null when the module starts through the plain init; the connection callback then
     * skips them.
     */
    private CountDownLatch connectedLatch;

    private AtomicReference<Messenger> serviceMessenger;

    public final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Null when the plain init was used; then only isConnected records the connection.
            if (serviceMessenger != null) {
                serviceMessenger.set(new Messenger(service));
            }
            isConnected.set(true);
            // Counted down on every connect, so a latch of one releases its waiter on the first.
            if (connectedLatch != null) {
                connectedLatch.countDown();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isConnected.set(false);
        }
    };

    /**
     * Starts the work thread.
     */
    @Override
    public void init() {
        // One work thread per module; a repeated init keeps the running one.
        if (mWorkThread == null) {
            mWorkThread = new WorkThread(this);
        }
    }

    /**
     * Woken by the manager: once connected, the reference holds the manager's messenger and the latch is
     * counted down.
     */
    public void init(CountDownLatch latch, AtomicReference<Messenger> messengerRef) {
        // Stored before the thread starts so the connection callback can fill them.
        connectedLatch = latch;
        serviceMessenger = messengerRef;
        init();
    }

    /**
     * A message sent to this module, on its work thread.
     */
    protected void handleMessage(Message msg) {
    }

    public static class WorkThread extends HandlerThread {

        public final Messenger messenger;

        WorkThread(final BaseModule module) {
            super("module-" + module.getComponentId());
            // start() must come before getLooper(), which waits for the thread's looper; the
            // handler then runs every message on this thread.
            start();
            messenger = new Messenger(new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    module.handleMessage(msg);
                }
            });
        }
    }
}
