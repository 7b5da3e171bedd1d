package app.manager

import android.os.Message

/**
 * A message held until a handler registers for [flag] or until expireTime passes.
 */
internal class PendingMessage {
    internal lateinit var message: Message
        private set
    internal lateinit var flag: String
        private set
    /**
     * Compared against SystemClock.elapsedRealtime(), so it must use the same clock.
     */
    internal var expireTime: Long = 0
        private set
}
