/*
 * Open share entity whose key, label and icon come from subclasses and pass through to DataShare;
 * it is valid only when title is non-empty.
 */
package com.app.utility.share.entity

import kotlinx.parcelize.Parcelize

@Parcelize
open class DataQQ(
    open override val invokerKey: String,
    override var titleShow: String? = null,//显示的title
    override var resIdShow: Int? = null,//显示的resourceId
    open val title: String?,//必选
    open val desc: String?,
    open val targetUrl: String?,
    open val imageUrl: String?,
    open val imageLocal: String?,
): DataShare(invokerKey, titleShow, resIdShow) {
    override fun isValid(): Boolean {
        return !this.title.isNullOrEmpty()
    }
}
