/*
 * Copy share option holding text; it is valid only when that text is neither null nor empty.
 */
package com.app.utility.share.entity

import com.app.utility.ResourceUtils
import com.tripnow.dings.R
import kotlinx.parcelize.Parcelize

@Parcelize
class DataCopy(
    val text: String? = null
): DataShare("copy", ResourceUtils.getString(R.string.copy), R.drawable.hl_share_icon_copy) {
    override fun isValid(): Boolean {
        return !text.isNullOrEmpty()
    }
}
