/*
 * Mail share option with a subject, body text and an optional bitmap; isValid accepts any one of
 * the three, for example an image alone.
 */
package com.app.utility.share.entity

import android.graphics.Bitmap
import com.app.utility.ResourceUtils
import com.tripnow.dings.R
import kotlinx.parcelize.Parcelize

/**
 * 这个是邮箱
 */
@Parcelize
class DataMail(
    val subject: String? = null,
    val content: String? = null,
    val imageBitmap: Bitmap? = null
) : DataShare("mail", ResourceUtils.getString(R.string.mail), R.drawable.hl_share_icon_mail) {

    override fun isValid(): Boolean {
        return !this.subject.isNullOrEmpty() || !this.content.isNullOrEmpty() || imageBitmap != null
    }
}
