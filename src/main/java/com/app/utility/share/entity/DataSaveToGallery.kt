package com.app.utility.share.entity

import android.graphics.Bitmap
import com.app.utility.ResourceUtils
import com.tripnow.dings.R
import kotlinx.parcelize.Parcelize

/**
 * This shows the album icon and the gallery label. It is valid only when a bitmap is present.
 */
@Parcelize
class DataSaveToGallery(
    val imageBitmap: Bitmap?
): DataShare("saveToAlbum", ResourceUtils.getString(R.string.save_to_gallery), R.drawable.hl_share_icon_album) {

    override fun isValid(): Boolean {
        return this.imageBitmap != null
    }
}
