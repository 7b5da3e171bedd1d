package share

import android.content.Context
import com.app.utility.share.entity.DataShare

/**
 * 分享回调
 */
open class ShareCallback {
    /**
     * All hooks default to no-ops, so a subclass overrides only the stages it needs; ShareLauncher
     * fills these three fields from the Share before dispatch.
     */
    private var shareId //分享Id
            : String? = null
    private var from //分享来源
            : String? = null
    private var fromStr //分享来源标识
            : String? = null

    /**
     * share开始回调
     *
     * @param data    当前分享实体
     */
    open fun onStart(context: Context, data: DataShare) {}

    /**
     * share出错回调
     *
     * @param data    当前分享实体
     */
    open fun onError(context: Context, data: DataShare) {}

    /**
     * share即将调起
     *
     * @param data    当前分享实体
     */
    open fun onBegin(context: Context, data: DataShare) {}

    /**
     * share结束回调
     *
     * @param data    当前分享实体
     */
    open fun onFinish(context: Context, data: DataShare) {}

    /**
     * share成功回调
     *
     * @param data    当前分享实体
     */
    open fun onSuccess(context: Context, data: DataShare) {}

    /**
     * share取消回调
     *
     * @param data    当前分享实体
     */
    open fun onCancel(context: Context, data: DataShare) {}

    fun setShareId(shareId: String?) {
        this.shareId = shareId
    }

    fun setFrom(from: String?) {
        this.from = from
    }

    fun setFromStr(fromStr: String?) {
        this.fromStr = fromStr
    }
}
