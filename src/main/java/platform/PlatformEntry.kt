package platform

import android.content.Context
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
    fun shareData(): DataShare {
        return data
    }

    fun share(context: Context, callback: ShareCallback) {
        invoker.invoke(context, data, callback)
    }
}
