package com.app

import analytics.Analytics
import analytics.AnalyticsParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import logging.Logger2

class AppLife : LifecycleObserver {

    /**
     * ProcessLifecycleOwner sends ON_STOP once the last activity stops, and ON_START when the
     * first one starts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        Logger2.debug(TAG, "onBackground")
        Analytics.getInstance().logEvent(
            "AppBackground",
            AnalyticsParams.create()
        )
        Analytics.getInstance().logEvent(
            "AppEnterBackground",
            AnalyticsParams.create()
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        Logger2.debug(TAG, "onForeground")
        Analytics.getInstance().logEvent(
            "AppForeground",
            AnalyticsParams.create()
        )
        Analytics.getInstance().logEvent(
            "AppEnterForeground",
            AnalyticsParams.create()
        )
    }

    companion object {
        private const val TAG = "AppLife"
    }

}
