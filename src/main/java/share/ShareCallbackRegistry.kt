package share

import android.app.Activity

/**
 * Holds the callback of each WeChat request by its transaction until WeChat answers
 * (WXEntryActivity hands the answer to [dispatch]).
 */
class ShareCallbackRegistry private constructor() {
    /**
     * Keyed by transaction. Registering the same transaction again replaces the earlier callback.
     */
    private val callbacks = HashMap<String, (Int, Map<String, Any?>?, Activity?) -> Unit>()

    @Synchronized
    fun register(transaction: String, callback: (errCode: Int, extras: Map<String, Any?>?, activity: Activity?) -> Unit) {
        callbacks[transaction] = callback
    }

    /**
     * Runs and forgets the callback of [transaction]; an unknown transaction is ignored.
     */
    fun dispatch(transaction: String?, errCode: Int, extras: Map<String, Any?>?, activity: Activity?) {
        // Removed under the lock, so each callback runs at most once, and it runs outside the
        // lock. A null transaction never matches, since register takes only non-null keys.
        val callback = synchronized(this) { callbacks.remove(transaction) } ?: return
        callback(errCode, extras, activity)
    }

    companion object {
        private val instance = ShareCallbackRegistry()

        @JvmStatic
        fun getInstance(): ShareCallbackRegistry {
            return instance
        }
    }
}
