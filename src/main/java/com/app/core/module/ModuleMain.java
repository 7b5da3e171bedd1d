/*
 * Keeps one shared module object, created lazily under a lock, and adopts whichever instance the
 * framework connects; it reports component id 1.
 */
package com.app.core.module;

import com.peltemex.componentmanager.lib.BaseModule;

public class ModuleMain extends BaseModule {

    private static volatile ModuleMain mInstance;

    public static ModuleMain getInstance() {
        if (mInstance == null) {
            synchronized (ModuleMain.class) {
                if (mInstance == null) {
                    mInstance = new ModuleMain();
                }
            }
        }
        return mInstance;
    }

    @Override
    public int getComponentId() {
        return 1;
    }

    @Override
    public void afterConnected() {
        // Replaces any lazily built instance with the connected one.
        mInstance = this;
    }
}
