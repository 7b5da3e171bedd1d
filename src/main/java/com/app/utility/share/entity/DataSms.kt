/*
 * SMS share payload whose key, title and SMS icon are fixed in the superclass call.
 */
package com.app.utility.share.entity

import com.app.utility.ResourceUtils
import com.tripnow.dings.R
import kotlinx.parcelize.Parcelize

@Parcelize
class DataSms(
        val text: String?
) : DataShare(
        invokerKey = "sms",
        titleShow = ResourceUtils.getString(R.string.sms),
        resIdShow = R.drawable.hl_share_icon_sms
) {
    override fun isValid(): Boolean {
        // Null or empty text fails; any non-empty text passes, even whitespace, since no trimming
        // is done.
        return !text.isNullOrEmpty()
    }
}
