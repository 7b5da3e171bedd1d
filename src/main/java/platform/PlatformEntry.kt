package platform

import android.content.Context
import android.widget.ImageView
import app.image.ImageLoader
import com.app.utility.share.entity.DataShare
import com.app.utility.share.invoker.PlatformInvoker
import share.ShareCallback

/**
 * One platform offered for a share: the data for it and the invoker that shares it.
 */
class PlatformEntry(
    val key: String,
    val invoker: PlatformInvoker<DataShare>,
    val data: DataShare
) {
    val title: String?
        get() = data.titleShow

    /**
     * Shows the platform's icon: its resource, else the picture at its URL.
     */
    fun bindIcon(imageView: ImageView?) {
        val resId = data.resIdShow
        // A null view does nothing. When there is neither a resource nor a URL, the view keeps
        // what it showed before.
        if (imageView == null) {
            return
        }
        // A resource wins over the URL when both are given.
        if (resId != null) {
            imageView.setImageResource(resId)
        } else if (!data.resUrlShow.isNullOrEmpty()) {
            ImageLoader.getInstance().load(data.resUrlShow, imageView)
        }
    }

    fun shareData(): DataShare {
        return data
    }

    fun share(context: Context, callback: ShareCallback) {
        invoker.invoke(context, data, callback)
    }
}
