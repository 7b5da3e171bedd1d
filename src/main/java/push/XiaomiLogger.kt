/*
 * Routes the Xiaomi SDK's log output into Logger2 under the package TAG.
 */
package push

import com.xiaomi.channel.commonutils.logger.LoggerInterface
import logging.Logger2

class XiaomiLogger : LoggerInterface {
    /**
     * The SDK-supplied tag is discarded, so every message is logged under TAG.
     */
    override fun setTag(tag: String) {
    }

    override fun log(content: String) {
        Logger2.info(TAG, content)
    }

    /**
     * Messages with a throwable are logged at error level; the others are logged at info level.
     */
    override fun log(content: String, t: Throwable) {
        Logger2.error(TAG, content, t)
    }
}
