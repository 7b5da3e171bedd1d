package app.manager

import android.util.SparseArray
import com.app.utility.ActivityResultCallback

/**
 * Provides the asynchronous callbacks of an activity
 */
interface ActivityCallbackProvider {

    /**
     * Callbacks are keyed by an int, as SparseArray allows.
     */
    val activityAsyncCallback: SparseArray<ActivityResultCallback>
}
