/*
 * Share option keyed "imagetoalbum" with the save-to-gallery label and album icon; it is valid
 * only when the bitmap is non-null.
 */
package com.app.utility.share.entity

import android.graphics.Bitmap
import com.app.utility.ResourceUtils
import com.tripnow.dings.R
import kotlinx.parcelize.Parcelize

@Parcelize
class DataSaveToAlbum(
    val imageBitmap: Bitmap?
): DataShare("imagetoalbum", ResourceUtils.getString(R.string.save_to_gallery), R.drawable.hl_share_icon_album) {

    override fun isValid(): Boolean {
        return this.imageBitmap != null
    }
}
