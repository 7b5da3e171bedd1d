/*
 * Grid view that shows one cell per share platform and starts a share when a cell is clicked.
 * bindShare must be called first: it fills the grid from the Share's platform list and stores the
 * outer callback. Each cell's click runs that platform's share with a wrapping callback. The
 * wrapper passes every event to the ShareCallback defaults and then to the stored callback.
 * dismiss does nothing, and show only makes the view visible.
 */
package com.app.utility.share.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.extensions.setGone
import com.tripnow.dings.R.styleable
import com.app.control.GridExtendLayout
import com.app.utility.TouchFeedback
import com.app.utility.ViewUtils
import com.app.utility.share.entity.DataShare
import com.app.utility.share.entity.Share
import com.tripnow.dings.R
import share.ShareCallback
import dialog.ShareDialog
import platform.PlatformEntry

class ShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :GridExtendLayout<PlatformEntry>(context, attrs), ShareDialog {

    private var callback: ShareCallback? = null
    private var titleEnabled = false

    init {
        val ta = context.obtainStyledAttributes(attrs, styleable.ShareView)
        // Titles show by default.
        titleEnabled = ta.getBoolean(styleable.ShareView_sv_is_show_title, true)
        ta.recycle()
    }

    override fun bindShare(share: Share, view: View?, callback: ShareCallback?) {
        // Replaces the grid contents completely, and a callback from an earlier bind is
        // overwritten.
        setDataList(share.createPlatformList())
        this.callback = callback
    }

    override fun bindItemView(sharePlatform: PlatformEntry, view: View) {
        val title = view.findViewById<TextView>(R.id.tv_share_title)
        // When titles are disabled, the label is set to gone rather than just hidden, so it takes
        // no space in the cell.
        if (titleEnabled) {
            ViewUtils.showViews(title)
            title?.text = sharePlatform.title
        } else {
            title.setGone()
        }
        val image = view.findViewById<ImageView>(R.id.iv_share_icon)
        sharePlatform.bindIcon(image) //初始化图标

        TouchFeedback.attachFeedback(view)

        // Each override runs the ShareCallback default first, then forwards the same context and
        // data to callback. The forwarding is skipped when callback is null.
        val wrappedCallback:ShareCallback = object : ShareCallback(){
            override fun onStart(context: Context, data: DataShare) {
                super.onStart(context, data)
                callback?.onStart(context,data)
            }

            override fun onError(context: Context, data: DataShare) {
                super.onError(context, data)
                callback?.onError(context,data)
            }

            override fun onBegin(context: Context, data: DataShare) {
                super.onBegin(context, data)
                callback?.onBegin(context,data)
            }

            override fun onFinish(context: Context, data: DataShare) {
                super.onFinish(context, data)
                callback?.onFinish(context,data)
            }

            override fun onSuccess(context: Context, data: DataShare) {
                super.onSuccess(context, data)
                callback?.onSuccess(context,data)
            }

            override fun onCancel(context: Context, data: DataShare) {
                super.onCancel(context, data)
                callback?.onCancel(context,data)
            }

        }
        view.setOnClickListener { v: View ->
            run {
                handleShareClick(wrappedCallback, this, sharePlatform, v )
            }
        }
    }

    override fun getItemLayoutId(): Int {
        return R.layout.hb_item_share
    }

    override fun dismiss() {
        //DO NOTHING
    }

    override fun show() {
        ViewUtils.showViews(this)
    }

    companion object {

        /**
         * Fires onBegin before sharing starts. An exception thrown synchronously by share is
         * printed and turned into onError for the platform's data. Results reported later arrive
         * through the callback itself.
         */
        private fun handleShareClick(
            callback: ShareCallback,
            shareView: ShareView,
            sharePlatform: PlatformEntry,
            view: View
        ) {
            callback.onBegin(shareView.context,sharePlatform.data)
            try {
                sharePlatform.share(shareView.context,callback)
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onError(shareView.context,sharePlatform.data)
            }
        }
    }
}
