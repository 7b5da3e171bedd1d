package sharing

import android.app.Activity
import com.app.utility.share.entity.Share
import com.app.utility.share.view.ShareBottomDialog
import share.ShareCallback
import share.ShareLauncher

/**
 * Shares from a page: the picker over the activity, or the one platform directly.
 */
object ShareDispatcher {
    @JvmStatic
    fun share(activity: Activity, share: Share, callback: ShareCallback) {
        // The picker is always a ShareBottomDialog over this activity. The callback hears the
        // outcome as the launcher's listener.
        ShareLauncher.Builder(activity)
            .setShareBean(share)
            .setDialog(ShareBottomDialog(activity))
            .addListener(callback)
            .build()
            .share()
    }
}
