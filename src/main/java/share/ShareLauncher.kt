/*
 * Turns a Shareable into a Share and starts sharing it, either straight through one platform or
 * through a dialog. Builder gathers the context, bean, dialog and listeners. share() does the
 * conversion inside a Single on the IO scheduler and hands the result to doShare on the main
 * thread. doShare wraps all listeners in one relaying ShareCallback, then picks the direct or
 * dialog path from the platform count.
 */
package share

import android.content.Context
import android.view.View
import app.extensions.size
import app.extensions.subscribeOnIoObserveOnMain
import com.app.utility.share.entity.DataShare
import com.app.utility.share.entity.Share
import dialog.ShareDialog
import io.reactivex.Single
import io.reactivex.SingleEmitter
import observer.SuccessObserver
import platform.Shareable

/**
 * 分享启动器
 */
class ShareLauncher private constructor(builder: Builder) {
    private val context = builder.context
    private val shareBean: Shareable? = builder.shareBean
    private val view: View? = builder.view
    private val dialog: ShareDialog? = builder.dialog
    /**
     * This is the same list object the Builder filled, not a copy, so listeners added to that
     * Builder later are also notified, in order of addition.
     */
    private val listeners: MutableList<ShareCallback>

    init {
        listeners = builder.listeners
    }

    fun share() {
        Single.create<Any?> { emitter: SingleEmitter<Any?> ->
            val bean = shareBean
            // Both the bean and the dialog must be set, even when the share would later go
            // straight to a single platform without showing the dialog.
            if (bean != null && dialog != null) {
                val share: Share = bean.convertToShare()
                if (share.isPlatformEmpty()) {
                    // Errors go to the SuccessObserver, which is overridden here only for success,
                    // so neither failure reaches the listeners.
                    emitter.onError(NullPointerException("无任何分享平台"))
                } else {
                    emitter.onSuccess(share)
                }
            } else {
                emitter.onError(NullPointerException("分享对象为空"))
            }
        }.subscribeOnIoObserveOnMain()
            .subscribe(object : SuccessObserver<Any?>() {
                // The cast holds because the only success value this Single emits is the converted
                // Share.
                override fun onSuccess(o: Any) {
                    super.onSuccess(o)
                    doShare(o as Share)
                }
            })
    }

    private fun doShare(data: Share) {
        // Relays every event to each listener in list order; the share's id and source fields set
        // below are stored on this relay only.
        val callback: ShareCallback = object : ShareCallback() {
            override fun onStart(context: Context, data: DataShare) {
                for (callback in listeners) {
                    callback.onStart(context, data)
                }
            }

            override fun onError(context: Context, data: DataShare) {
                for (callback in listeners) {
                    callback.onError(context, data)
                }
            }

            override fun onBegin(context: Context, data: DataShare) {
                // Closing the dialog at begin time removes the picker once a platform is about to
                // launch, before listeners hear onBegin.
                if (dialog != null) {
                    dialog.dismiss()
                }
                for (callback in listeners) {
                    callback.onBegin(context, data)
                }
            }

            override fun onFinish(context: Context, data: DataShare) {
                for (callback in listeners) {
                    callback.onFinish(context, data)
                }
            }

            override fun onSuccess(context: Context, data: DataShare) {
                for (callback in listeners) {
                    callback.onSuccess(context, data)
                }
            }

            override fun onCancel(context: Context, data: DataShare) {
                for (callback in listeners) {
                    callback.onCancel(context, data)
                }
            }
        }
        callback.setShareId(data.shareId)
        callback.setFrom(data.from)
        callback.setFromStr(data.fromStr)

        // A list with no platforms ends the share silently, and no listener is called.
        val platformList = data.createPlatformList()
        val platformCount = platformList.size()
        if (platformCount == 0) {
            return
        }

        // For example, one platform with isShowDialogWhenSinglePlatform false skips the dialog,
        // while one platform with the flag true, or two or more platforms, goes to the dialog.
        if (platformCount == 1 && !data.isShowDialogWhenSinglePlatform) {
            val first = platformList.firstOrNull() ?: return
            // Listeners get onBegin directly here rather than through the relay, so nothing is
            // dismissed on this path.
            for (callback in listeners) {
                callback.onBegin(context, first.shareData())
            }
            try {
                first.share(context, callback)
            } catch (e: Exception) {
                e.printStackTrace()
                for (listener in listeners) {
                    listener.onError(context, (first.shareData()))
                }
            }
        } else {
            // 尝试展示分享控件
            if (dialog != null) {
                // The dialog gets the relay rather than the raw list, so whatever it reports goes
                // through the fan-out above, including the dismiss on onBegin.
                dialog.bindShare(data, view, callback)
                dialog.show()
            }
        }
    }

    /**
     * Collects settings for one launcher; each setter returns the Builder for chaining, and build
     * passes this Builder itself to the private constructor.
     */
    class Builder(context: Context) {
        val context: Context
        var shareBean: Shareable? = null
            private set
        var view: View? = null
            private set
        var dialog: ShareDialog? = null
            private set
        val listeners: MutableList<ShareCallback>

        init {
            this.context = context
            this.listeners = ArrayList<ShareCallback>()
        }

        fun setShareBean(shareBean: Shareable): Builder {
            this.shareBean = shareBean
            return this
        }

        fun setDialog(dialog: ShareDialog?): Builder {
            this.dialog = dialog
            return this
        }

        /**
         * Null callbacks are dropped; the same callback added twice is kept twice and so notified
         * twice per event.
         */
        fun addListener(callback: ShareCallback?): Builder {
            if (callback != null) {
                listeners.add(callback)
            }
            return this
        }

        fun build(): ShareLauncher {
            return ShareLauncher(this)
        }
    }
}
