package com.app.utility.share.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.utility.share.entity.Share
import com.tripnow.dings.R
import dialog.ShareDialog
import share.ShareCallback

/**
 * The share picker: a bottom dialog (hb_dialog_share) holding a ShareView and a cancel button.
 * Its content is inflated with the given context, so the platforms run with the Activity.
 */
class ShareBottomDialog(context: Context) : Dialog(context, R.style.HbDialogShare), ShareDialog {

    private val shareView: ShareView

    init {
        // With a null parent the root's own layout attributes are dropped, and setContentView
        // gives it new ones.
        val content = LayoutInflater.from(context).inflate(R.layout.hb_dialog_share, null)
        setContentView(content)
        // !! makes a layout without these ids fail at once, right here.
        shareView = content.findViewById<ShareView>(R.id.ll_platform)!!
        content.findViewById<View>(R.id.tv_cancel)!!.setOnClickListener { dismiss() }
    }

    override fun bindShare(share: Share, view: View?, callback: ShareCallback?) {
        shareView.bindShare(share, view, callback)
        window?.let {
            // Gravity and size are set on every bindShare call, because the width depends on
            // share.isWidthFull.
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(
                if (share.isWidthFull) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
