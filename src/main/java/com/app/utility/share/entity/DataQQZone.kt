/*
 * Sets the key "shareqqzone" with its own label and icon and forwards the five content fields to
 * DataQQ, so validity depends only on title.
 */
package com.app.utility.share.entity

import com.app.utility.ResourceUtils
import com.tripnow.dings.R
import kotlinx.parcelize.Parcelize

@Parcelize
class DataQQZone(
    override val title: String?,
    override val desc: String?,
    override val targetUrl: String?,
    override val imageUrl: String?,
    override val imageLocal: String?,
): DataQQ("shareqqzone", ResourceUtils.getString(R.string.qq_zone), R.drawable.hl_share_icon_qq_zone, title, desc, targetUrl, imageUrl, imageLocal)
