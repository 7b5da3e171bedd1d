/*
 * WeChat moments share payload that fixes key "weixinFriendCircle" with its own title and icon. It
 * passes every content field unchanged to DataWechat, so validity follows DataWechat.isValid.
 */
package com.app.utility.share.entity

import android.graphics.Bitmap
import com.app.utility.ResourceUtils
import com.tripnow.dings.R
import kotlinx.parcelize.Parcelize

/**
 * Every content field defaults to null, so passing only contentType gives a payload whose isValid
 * is false.
 */
@Parcelize
open class DataWechatCircle(
    override val contentType: Int,
    override val url: String? = null,
    override val title: String? = null,
    override val desc: String? = null,
    override val imageBitmap: Bitmap? = null,
    override val imageByteArray: ByteArray? = null,
    override val thumbByteArray: ByteArray? = null
) : DataWechat(
    invokerKey = "weixinFriendCircle",
    titleShow = ResourceUtils.getString(R.string.wechat_circle),
    resIdShow = R.drawable.hl_share_icon_wechat_circle,
    contentType = contentType,
    url = url,
    title = title,
    desc = desc,
    imageBitmap = imageBitmap,
    imageByteArray = imageByteArray,
    thumbByteArray = thumbByteArray
)
