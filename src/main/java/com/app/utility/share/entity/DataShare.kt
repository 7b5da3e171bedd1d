/*
 * Abstract parcelable share payload: subclasses fix the channel key, display title and icon, and
 * define validity.
 */
package com.app.utility.share.entity

import android.os.Bundle
import android.os.Parcelable

abstract class DataShare(
        open val invokerKey: String,
        open var titleShow: String? = null,
        open var resIdShow: Int? = null,
        open var resUrlShow: String? = null,
        val other: Bundle = Bundle()
) : Parcelable {
    /**
     * Subclasses choose which fields must be filled.
     */
    abstract fun isValid(): Boolean
}
