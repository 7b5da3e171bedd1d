/*
 * Holds one shared SuppressedHelper, created when the object is first accessed.
 */
package app.util

import helper.SuppressedHelperImpl
import kotlin.jvm.JvmField

object SuppressedHelperHolder {
    @JvmField
    val helper: SuppressedHelper = SuppressedHelperImpl()
}
