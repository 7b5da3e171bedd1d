/*
 * WeChat chat share payload with key "weixin" and the WeChat title and icon. Content fields pass
 * unchanged to DataWechat, which performs the validity check.
 */
package com.app.utility.share.entity

import android.graphics.Bitmap
import com.app.utility.ResourceUtils
import com.tripnow.dings.R
import kotlinx.parcelize.Parcelize

/**
 * Only contentType is required; for example, contentType plus an imageBitmap is valid, while
 * contentType with only thumbByteArray is not.
 */
@Parcelize
open class DataWechatFriend(
        override val contentType: Int,
        override val url: String? = null,
        override val title: String? = null,
        override val desc: String? = null,
        override val imageBitmap: Bitmap? = null,
        override val imageByteArray: ByteArray? = null,
        override val thumbByteArray: ByteArray? = null
) : DataWechat(
        invokerKey = "weixin",
        titleShow = ResourceUtils.getString(R.string.wechat),
        resIdShow = R.drawable.hl_share_icon_wechat,
        contentType = contentType,
        url = url,
        title = title,
        desc = desc,
        imageBitmap = imageBitmap,
        imageByteArray = imageByteArray,
        thumbByteArray = thumbByteArray
)
