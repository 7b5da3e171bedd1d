/*
 * WeChat mini-program share payload with key "weixinapp", reusing the WeChat friend title and
 * icon.
 */
package com.app.utility.share.entity

import android.graphics.Bitmap
import com.app.utility.ResourceUtils
import com.tripnow.dings.R
import kotlinx.parcelize.Parcelize

@Parcelize
class DataWechatApp(
        val title: String?,
        val desc: String?,
        val imageBitmap: Bitmap?,
        val appId: String?,
        val path: String?,
        val webpageUrl: String?,
        val programType: String?,
        val withShareTicket: String?
) : DataShare(
        invokerKey = "weixinapp",
        titleShow = ResourceUtils.getString(R.string.wechat_friend),
        resIdShow = R.drawable.hl_share_icon_wechat
) {
    override fun isValid(): Boolean {
        // Needs both path and appId non-empty; the image, webpageUrl, programType and
        // withShareTicket fields are not checked.
        return !path.isNullOrEmpty() && !appId.isNullOrEmpty()
    }
}
