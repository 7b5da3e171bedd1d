package dialog

import android.view.View
import com.app.utility.share.entity.Share
import share.ShareCallback

/**
 * A picker that shows the platforms of a Share; a tap on one shares through the callback.
 */
interface ShareDialog {
    /**
     * The view and callback may be null, as their types allow.
     */
    fun bindShare(share: Share, view: View?, callback: ShareCallback?)

    fun show()

    fun dismiss()
}
