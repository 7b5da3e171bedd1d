/*
 * Keeps one shared ModuleCore. getInstance creates it lazily with a volatile double check under a
 * class lock, and afterConnected replaces it with whichever instance the framework connected.
 */
package com.app.utility;

import com.peltemex.componentmanager.lib.BaseModule;

public class ModuleCore extends BaseModule {

    private static volatile ModuleCore mInstance = null;

    public static ModuleCore getInstance() {

        if (mInstance == null) {
            synchronized (ModuleCore.class) {
                if (mInstance == null) {
                    mInstance = new ModuleCore();
                }
            }
        }

        return mInstance;
    }

    @Override
    public int getComponentId() {
        return 2;
    }

    @Override
    public void afterConnected() {
        mInstance = this;
    }
}
