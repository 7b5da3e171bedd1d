package app.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Feeds AppManager from the application's activity lifecycle callbacks (App registers it): each activity that
 * is an ActivityRecord is pushed on create, made current and foreground on resume, and removed on destroy;
 * the app goes to the background when its last started activity stops.
 */
class ActivityLifecycleFeeder : Application.ActivityLifecycleCallbacks {

    /**
     * Counts starts minus stops of every activity, not only ActivityRecords. The app goes to the
     * background only when none is started.
     */
    private var startedCount = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is ActivityRecord) {
            AppManager.getInstance().dispatchCreate(activity, savedInstanceState)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is ActivityRecord) {
            AppManager.getInstance().dispatchForeground(activity)
        }
        // dispatchResume runs for every activity, after an ActivityRecord has been made current.
        AppManager.getInstance().dispatchResume()
    }

    override fun onActivityPaused(activity: Activity) {
        AppManager.getInstance().dispatchPause()
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount <= 0) {
            // Clamped at zero. A negative count would let a later stop report background while an
            // activity is still started.
            startedCount = 0
            AppManager.getInstance().dispatchBackground(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is ActivityRecord) {
            AppManager.getInstance().dispatchDestroy(activity)
        }
    }
}
