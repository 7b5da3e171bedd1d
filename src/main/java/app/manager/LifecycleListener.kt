/*
 * Callbacks that AppManager fans out to each listener, most receiving the current record after
 * pruning.
 */
package app.manager

import android.app.Activity
import android.os.Bundle

/**
 * listener for the application lifecycle events dispatched by [AppManager]
 */
interface AppLifecycleListener {

    /**
     * duration is milliseconds spent in background, or -1 when already foreground.
     */
    fun onForeground(activity: ActivityRecord?, duration: Long)

    fun onPause(activity: ActivityRecord?)

    fun onResume(activity: ActivityRecord?)

    fun onBackground(activity: Activity?)

    fun onDestroy(activity: ActivityRecord?)

    fun onCreate(activity: ActivityRecord?, bundle: Bundle?)

    fun onRestore(activity: ActivityRecord?, bundle: Bundle?)

    fun onSave(activity: ActivityRecord?, bundle: Bundle?)
}
