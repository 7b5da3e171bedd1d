/*
 * Application entry point that sets up process-wide services and releases Glide's memory cache
 * when memory runs low. attachBaseContext registers the context holder and installs MultiDex
 * before onCreate runs. onCreate then attaches the foreground/background observer and the activity
 * stack feeder, loads the native library, and initializes screen metrics, the Facebook SDK and
 * proxy config. The memory callbacks pass to Glide and log any throwable instead of letting it
 * propagate.
 */
package com.app

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import com.bumptech.glide.Glide
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import app.config.ProxyConfig
import logging.Logger2
import app.manager.ActivityLifecycleFeeder
import app.manager.AppContextHolder
import com.app.utility.ScreenUtils
import oaid.OaidManager

class App : Application() {

    
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Registered this early so that code running before onCreate can already reach the
        // context; onCreate registers it a second time.
        AppContextHolder.init(this)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        // Life
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLife())
        // AppManager keeps the activity stack from these callbacks
        registerActivityLifecycleCallbacks(ActivityLifecycleFeeder())
        OaidManager.loadNativeLib()
        AppContextHolder.init(this)
        ScreenUtils.initScreen(this)
        // FaceBook
        FacebookSdk.sdkInitialize(this)
        AppEventsLogger.activateApp(this)
        ProxyConfig.init(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        try {
            Glide.get(this).clearMemory()
        } catch (e: Throwable) {
            Logger2.error(e.message)
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        try {
            Glide.get(this).trimMemory(level)
        } catch (e: Throwable) {
            Logger2.error(e.message)
        }
    }

}
