/*
 * Holds a Message waiting for a flag's handler, with an elapsedRealtime expiry.
 */
package app.manager

import android.os.Message

internal class PendingMessage(message: Message, flag: String, expireTime: Long) {
    internal var message: Message = message
        private set
    internal var flag: String = flag
        private set
    internal var expireTime: Long = expireTime
        private set
}
