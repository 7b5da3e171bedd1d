package platform

import com.app.utility.share.entity.Share

/**
 * Anything ShareLauncher can share: it turns itself into a Share on the IO thread.
 */
interface Shareable {
    /**
     * This runs on the IO thread, so blocking work is allowed here.
     */
    fun convertToShare(): Share
}
