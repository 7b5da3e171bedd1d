/*
 * Hands out a per-install identifier through a lazily built singleton. Construction starts a
 * background thread that reads the stored id; if it is empty, the thread creates a random UUID and
 * saves it, then marks the instance ready and wakes any waiters. getUuid blocks on the instance's
 * monitor until that has happened.
 */
package com.app.utility;

import android.text.TextUtils;

import logging.Logger2;
import app.storage.NativePrefs;

import java.util.UUID;

public class DeviceTokenManager {


    /**
     * volatile so the double-checked read in getInstance sees a fully constructed instance.
     */
    private static volatile DeviceTokenManager instance;

    private boolean ready = false;
    private String uuid = "";

    private DeviceTokenManager() {
        startLoading();
    }

    private void startLoading() {
        synchronized (this) {
            ready = false;
        }
        new Thread("DeviceTokenManager-load") {
            @Override
            public void run() {
                load();
            }
        }.start();
    }

    private void load() {
        synchronized (this) {
            if (ready) {
                return;
            }
        }

        loadUuidFromStore();

        synchronized (this) {
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                NativePrefs.putString("DEVICE_TOKEN", "uuid", uuid);
            }
            ready = true;
            Logger2.log("notifyAll new");
            // Wakes any getUuid caller parked in waitForReady.
            notifyAll();
        }
    }

    private void loadUuidFromStore() {
        uuid = NativePrefs.getString("DEVICE_TOKEN", "uuid");
    }

    public static DeviceTokenManager getInstance() {
        if (instance == null) {
            synchronized (DeviceTokenManager.class) {
                if (instance == null) {
                    instance = new DeviceTokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run while holding this monitor, since wait() requires it; the loop makes spurious
     * wakeups and swallowed interrupts simply wait again.
     */
    private void waitForReady() {
        if (!ready) {
            Logger2.log("init is not ready.");
        }
        while (!ready) {
            try {
                Logger2.log("init wait");
                wait();
            } catch (InterruptedException e) {
            }
        }
    }


    public String getUuid() {
        synchronized (this) {
            waitForReady();
            // An empty or "0" value is read from the store again before it is returned.
            if (TextUtils.isEmpty(uuid) || TextUtils.equals(uuid, "0")) {
                loadUuidFromStore();
            }
            Logger2.info("getUuid");
            return uuid;
        }
    }
}
