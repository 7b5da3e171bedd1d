/*
 * WeChat share payload that takes the key, title and icon from callers and forwards them to
 * DataShare. The Friend and Circle subclasses pin those three values and override the open content
 * fields.
 */
package com.app.utility.share.entity

import android.graphics.Bitmap
import kotlinx.parcelize.Parcelize

@Parcelize
open class DataWechat(
        override val invokerKey: String,
        override var titleShow: String?,
        override var resIdShow: Int?,
        open val contentType: Int,
        open val url: String?,
        open val title: String?,
        open val desc: String?,
        open val imageBitmap: Bitmap?,
        open val imageByteArray: ByteArray?,
        open val thumbByteArray: ByteArray?
) : DataShare(invokerKey, titleShow, resIdShow) {
    // Valid as soon as any text, link or image content is present
    override fun isValid(): Boolean {
        return if (title.isNullOrEmpty() && url.isNullOrEmpty() && desc.isNullOrEmpty()) {
            // Reached only when title, url and desc are all empty; thumbByteArray alone never
            // makes the payload valid.
            imageBitmap != null || imageByteArray != null
        } else {
            true
        }
    }
}
