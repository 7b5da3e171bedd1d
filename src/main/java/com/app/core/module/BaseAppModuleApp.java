/*
 * Application subclass that, at startup, stores itself as a static instance, takes the first
 * IComponent provider found by ServiceLoader as its BaseModule and initializes it, and then binds
 * to the MessengerService in a fixed external package through the module's connection. Other
 * components reach the module through getInstance, so they depend on onCreate having run first.
 */
package com.app.core.module;

import android.app.Application;
import android.content.Intent;

import com.peltemex.componentmanager.lib.BaseModule;
import com.peltemex.componentmanager.lib.IComponent;
import com.peltemex.componentmanager.lib.MessengerService;

import java.util.ServiceLoader;

import logging.Logger2;

public class BaseAppModuleApp extends Application {
    public BaseModule module;
    public static BaseAppModuleApp instance;

    public static BaseAppModuleApp getInstance() {
        return instance;
    }

    public void connectService() {
        Intent intent = new Intent(MessengerService.class.getCanonicalName());
        intent.setPackage("com.peltemex.componentmanager.module_service");
        boolean isBind = bindService(intent, module.mConnection, BIND_AUTO_CREATE);
        Logger2.info("Message connectService",  " ServiceConnection-->bindService  mIsBound: "+isBind);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 得到BaseModule的实现
        module = (BaseModule) ServiceLoader.load(IComponent.class).iterator().next();
        module.init();

        connectService();
    }

}
