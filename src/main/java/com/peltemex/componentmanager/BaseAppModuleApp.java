/*
 * Application that on startup stores itself as a static singleton, loads an IComponent through
 * ServiceLoader as the shared BaseModule, initializes it and binds to MessengerService through
 * that module's connection; NoticeService later reads the module through getInstance().
 */
package com.peltemex.componentmanager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.peltemex.componentmanager.lib.BaseModule;
import com.peltemex.componentmanager.lib.IComponent;
import com.peltemex.componentmanager.lib.MessengerService;
import com.peltemex.module.tool.log.LoggerTool;

import java.util.Iterator;
import java.util.ServiceLoader;

public class BaseAppModuleApp extends Application {
    /**
     * Null until onCreate runs.
     */
    public static BaseAppModuleApp instance;
    public BaseModule module;

    public static BaseAppModuleApp getInstance() {
        return instance;
    }

    public void connectService() {
        Intent intent = new Intent(MessengerService.class.getCanonicalName());
        intent.setPackage("com.peltemex.componentmanager.module_service");

        // Needs module set first, since its mConnection receives the binding; BIND_AUTO_CREATE
        // starts the service if it is not running.
        boolean ok = bindService(intent, module.mConnection, Context.BIND_AUTO_CREATE);
        LoggerTool.i("Message connectService", " ServiceConnection-->bindService  mIsBound: " + ok);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Iterator<IComponent> iterator = ServiceLoader.load(IComponent.class).iterator();
        // Takes only the first provider; next() throws if none is registered, and the cast fails
        // unless it is a BaseModule.
        module = (BaseModule) iterator.next();
        module.init();
        connectService();
    }
}
