/*
 * Observes the process lifecycle and logs two analytics events, each with a freshly created
 * message, on every move to the background or foreground. The background pair fires on stop and
 * the foreground pair fires on start.
 */
package com.app

import analytics.EventBus
import analytics.EventMessage
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import logging.Logger2

class AppLife : LifecycleObserver {

    /**
     * On the process lifecycle, ON_STOP comes only after the last activity stops, slightly
     * delayed, so configuration changes do not count as backgrounding.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        Logger2.debug(TAG, "onBackground")
        EventBus.getInstance().logEvent(
            "AppBackground",
            EventMessage.create()
        )
        EventBus.getInstance().logEvent(
            "AppEnterBackground",
            EventMessage.create()
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        Logger2.debug(TAG, "onForeground")
        EventBus.getInstance().logEvent(
            "AppForeground",
            EventMessage.create()
        )
        EventBus.getInstance().logEvent(
            "AppEnterForeground",
            EventMessage.create()
        )
    }

    companion object {
        private const val TAG = "AppLife"
    }

}
